/*
 * Turns "facebook_share" instructions into a Facebook link-share dialog and reports the user's
 * outcome back through an InstructionHandlerCallback. canHandleInstruction accepts the instruction
 * when its parameter is either a web URL or text starting with '{'. handleInstruction needs an
 * Activity context and turns the parameter into a ShareObject, either parsed from JSON with the
 * injected Gson or holding only the URL. showShareDialog then builds the ShareLinkContent and
 * registers a Facebook callback on the activity's shared CallbackManager. getIntent returns null,
 * so all the work happens in handleInstruction.
 */
package org.tordevel.iqkit.ui.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Patterns;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.uri.Instruction;
import org.tordevel.iqkit.ui.uri.InstructionHandler;
import org.tordevel.iqkit.ui.uri.InstructionHandlerCallback;
import org.tordevel.iqkit.util.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * InstructionHandler for "facebook_share" Instruction objects. The parameter is either a web URL
 * or a JSON object describing the link content to share.
 */
public class FacebookShareInstructionHandler implements InstructionHandler {

    private static final Logger log = LoggerFactory.getLogger(FacebookShareInstructionHandler.class);

    @NonNull
    private final Gson mGson;

    public FacebookShareInstructionHandler(@NonNull Gson gson) {
        mGson = gson;
    }

    @Override
    public boolean canHandleInstruction(@NonNull Instruction instruction) {
        // A parameter such as "{not json" still passes here through isJsonObject; the parse
        // failure only shows up later in handleInstruction, which answers it with onCancel.
        return "facebook_share".equals(instruction.getMethod())
                && (isValidUri(instruction.getParam()) || isJsonObject(instruction.getParam()));
    }

    @Nullable
    @Override
    public Intent getIntent(@NonNull Context context, @NonNull Instruction instruction) {
        // No Intent is offered for this instruction.
        return null;
    }

    @Override
    public void handleInstruction(@NonNull Context context, @NonNull Instruction instruction, @NonNull InstructionHandlerCallback callback) {
        // ShareDialog is built from an Activity, so any other context cancels the instruction
        // instead of failing.
        if (!(context instanceof Activity)) {
            log.warn("Attempted Facebook share {} with non-Activity context of {}", instruction, context);
            callback.onCancel();
            return;
        }

        Activity activity = (Activity) context;

        // Any Throwable thrown while parsing or showing the dialog is logged and reported as
        // onCancel, not onError.
        if (isJsonObject(instruction.getParam())) {
            try {
                ShareObject shareObject = mGson.fromJson(instruction.getParam(), ShareObject.class);

                showShareDialog(activity, shareObject, callback);
            } catch (Throwable t) {
                log.warn("error while parsing facebook json object {}", instruction.getParam(), t);
                callback.onCancel();
            }
        } else {
            // URL branch: only contentUrl is set and every other ShareObject field stays null.
            // This branch has no try block, so an exception here reaches the caller.
            ShareObject shareObject = new ShareObject();
            shareObject.contentUrl = Uri.parse(instruction.getParam());
            showShareDialog(activity, shareObject, callback);
        }
    }

    private void showShareDialog(@NonNull Activity activity, @NonNull ShareObject shareObject, @NonNull final InstructionHandlerCallback callback) {
        log.debug("showing share dialog");

        // initialize the callback manager
        CallbackManager callbackManager = UIComponentFactory.getInstance(activity).getFacebookCallbackManager();

        ShareDialog shareDialog = new ShareDialog(activity);

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

        // Fields common to every ShareContent are applied first; the link-only fields follow, and
        // any the JSON left out are passed as null.
        applyShareContentValues(builder, shareObject);

        ShareLinkContent linkContent = builder.setContentDescription(shareObject.contentDescription)
                .setContentTitle(shareObject.contentTitle)
                .setImageUrl(shareObject.imageUrl)
                .setQuote(shareObject.quote)
                .build();

        // add a handler for the user action
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(@NonNull Sharer.Result result) {
                log.debug("success");
                // A success result that has no post id is reported to the instruction callback as
                // a cancel, not a success.
                if (result.getPostId() != null) {
                    callback.onSuccess();
                } else {
                    log.debug("no post id, sending onCancel to instruction handler callback");
                    callback.onCancel();
                }
            }

            @Override
            public void onCancel() {
                log.debug("cancel");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                log.error("error", e);
                callback.onError(e);
            }
        });

        // show the dialog
        shareDialog.show(linkContent);
    }

    /**
     * Takes the base ShareContent.Builder, so it serves any content builder type. The hashtag is
     * added only when the string is neither null nor empty, so "" adds no hashtag.
     */
    private static void applyShareContentValues( @NonNull ShareContent.Builder builder,  @NonNull ShareObject shareObject) {
        builder.setContentUrl(shareObject.contentUrl)
                .setPeopleIds(shareObject.peopleIds)
                .setPlaceId(shareObject.placeId)
                .setRef(shareObject.ref);

        if (!Objects.isNullOrEmpty(shareObject.hashTag)) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(shareObject.hashTag).build());
        }
    }

    /**
     * The whole string must match Patterns.WEB_URL; null or empty input gives false.
     */
    private static boolean isValidUri( @Nullable CharSequence uriString) {
        return !Objects.isNullOrEmpty(uriString) && Patterns.WEB_URL.matcher(uriString).matches();
    }

    /**
     * Checks only that the first character is '{'; it does not check that the rest is valid JSON.
     */
    private static boolean isJsonObject( @Nullable CharSequence str) {
        return !Objects.isNullOrEmpty(str) && str.charAt(0) == '{';
    }

    /**
     * Gson target for the JSON parameter. Several JSON keys differ in case from the field names,
     * for example "imageURL" fills imageUrl and "peopleIDs" fills peopleIds.
     */
    private static class ShareObject {

        @SerializedName("contentDescription")
        @Nullable
        private String contentDescription;

        @SerializedName("contentTitle")
        @Nullable
        private String contentTitle;

        @SerializedName("contentUrl")
        @Nullable
        private Uri contentUrl;

        @SerializedName("imageURL")
        @Nullable
        private Uri imageUrl;

        @SerializedName("peopleIDs")
        @Nullable
        private List<String> peopleIds;

        @SerializedName("placeID")
        @Nullable
        private String placeId;

        @SerializedName("ref")
        @Nullable
        private String ref;

        @SerializedName("hashtag")
        @Nullable
        private String hashTag;

        @SerializedName("quote")
        @Nullable
        private String quote;
    }

}
