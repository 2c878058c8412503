/*
 * Turns a Throwable into user-facing dialog text using string resources. The title is the same for
 * every error, and the message is chosen by exception type. Timeouts are found anywhere in the
 * cause chain; every other type is matched only on the throwable itself.
 */
package org.tordevel.iqkit.ui;

import android.content.Context;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import retrofit.RetrofitError;

public class Errors {

    @NonNull
    private final Context mContext;

    @Inject
    public Errors(@NonNull Context context) {
        if (context == null) {throw new NullPointerException("context");}
        mContext = context;
    }

    @NonNull
    public String getTitle(@NonNull Throwable e) {
        if (e == null) {throw new NullPointerException("e");}
        return mContext.getString(R.string.error);
    }

    @NonNull
    public String getMessage(@NonNull Throwable e) {
        if (e == null) {throw new NullPointerException("e");}
        return getMessage(e, null);
    }

    @NonNull
    public String getMessage(@NonNull Throwable e, @Nullable String defaultMessage) {

        if (e == null) {throw new NullPointerException("e");}

        // The timeout check comes first and follows causes, so a RetrofitError wrapping a
        // SocketTimeoutException gets the timeout message, not the parse one.
        if (isCausedByTimeout(e)) {
            return mContext.getString(R.string.error_message_timeout);
        } else if (e instanceof SocketException) {
            return mContext.getString(R.string.error_message_connection_failed);
        } else if (e instanceof UnknownHostException) {
            return mContext.getString(R.string.error_message_network_offline);
        } else if (e instanceof JsonParseException || e instanceof RetrofitError) {
            return mContext.getString(R.string.error_message_parse_response);
        } else if (e instanceof IOException) {
            return mContext.getString(R.string.error_message_general_io);
        } else if (defaultMessage != null) {
            return defaultMessage;
        } else {
            return mContext.getString(R.string.error_message_default);
        }
    }

    /**
     * Walks the cause chain recursively. It ends on a null cause, on a throwable that reports
     * itself as its own cause, or on the first SocketTimeoutException.
     */
    private static boolean isCausedByTimeout(@Nullable Throwable e) {

        if (e == null) {
            return false;
        } else if (e instanceof SocketTimeoutException) {
            return true;
        } else {
            Throwable cause = e.getCause();
            if (cause == e) {
                return false;
            } else {
                return isCausedByTimeout(cause);
            }
        }
    }
}
