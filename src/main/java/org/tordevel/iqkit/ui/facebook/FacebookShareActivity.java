package org.tordevel.iqkit.ui.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.tordevel.iqkit.ui.app.BaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An Activity to bring up the share dialog for Facebook, sharing an arbitrary link.
 * Start it with the intent from:
 * <pre>
 * {@code
 *  Uri uri = ...; // the link to share
 *  startActivity(FacebookShareActivity.getIntent(context, uri));
 * }
 * </pre>
 */
public class FacebookShareActivity extends BaseActivity {

    private static final Logger log = LoggerFactory.getLogger(FacebookShareActivity.class);


    private static final String EXTRA_URI = "uri";

    /**
     * Stays true once the dialog has been shown, so later resumes of this Activity do not open
     * another dialog.
     */
    private boolean shownDialog;

    /**
     * Receives the share dialog's result from onActivityResult and hands it to the callback.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * The link is stored as a Parcelable extra under EXTRA_URI and read back in showShareDialog.
     */
    public static Intent getIntent( Context context, Uri url) {
        Intent i = new Intent(context, FacebookShareActivity.class);
        i.putExtra(EXTRA_URI, url);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize facebook SDK
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        log.debug("content changed");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        log.debug("resume");

        // Only the first resume opens the dialog. Returning to this Activity, for example after
        // the dialog closes, skips it.
        if (!shownDialog) {
            showShareDialog();
        }
    }

    /**
     * brings up the share dialog and marks it as shown.
     */
    private void showShareDialog() {
        // Set before anything else so that a resume during the steps below cannot trigger a second
        // dialog.
        shownDialog = true;
        log.debug("showing share dialog");

        // get the uri to share from the intent
        Uri uri = getIntent().getParcelableExtra(EXTRA_URI);

        ShareDialog shareDialog = new ShareDialog(this);

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(uri)
                .build();

        // add a handler for the user action
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                log.debug("success");
                finish();
            }

            @Override
            public void onCancel() {
                log.debug("cancel");
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                log.error("error", e);
                finish();
            }
        });

        // show the dialog
        shareDialog.show(linkContent);
    }
}
