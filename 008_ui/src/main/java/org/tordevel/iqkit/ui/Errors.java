/*
 * Turns an exception into user-facing dialog text taken from string resources. getTitle gives the
 * same error title for any exception. getMessage picks a message by exception type, and checks for
 * a timeout anywhere in the cause chain first.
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

    @Inject
    public Errors( @NonNull Context context ) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        mContext = context;
    }

    public @NonNull
    String getTitle( @NonNull Throwable e ) {
        if (e == null) {
            throw new NullPointerException("e");
        }
        return mContext.getString( R.string.error );
    }

    public @NonNull String getMessage( @NonNull Throwable e ) {
        if (e == null) {
            throw new NullPointerException("e");
        }
        // The order of these checks matters: SocketTimeoutException, SocketException and
        // UnknownHostException are all IOException subclasses, so they must be tested before the
        // general IOException branch. Example: an IOException whose cause is a
        // SocketTimeoutException gets the timeout message, not the general I/O one.
        if ( isCausedByTimeout( e ) ) {
            return mContext.getString( R.string.error_message_timeout );
        }
        else if ( e instanceof SocketException ) {
            return mContext.getString( R.string.error_message_connection_failed );
        }
        else if ( e instanceof UnknownHostException ) {
            return mContext.getString( R.string.error_message_network_offline );
        }
        else if ( ( e instanceof JsonParseException ) || ( e instanceof RetrofitError ) ) {
            return mContext.getString( R.string.error_message_parse_response );
        }
        else if ( e instanceof IOException ) {
            return mContext.getString( R.string.error_message_general_io );
        }
        return mContext.getString( R.string.error_message_default );
    }
    
    private static boolean isCausedByTimeout( @Nullable Throwable e ) {
        if ( e == null ) {
            return false;
        }
        else if ( e instanceof SocketTimeoutException ) {
            return true;
        }
        // Walks the cause chain one link per call until it finds a timeout or reaches null. The
        // self-cause check ends the walk on a throwable that names itself as its cause.
        Throwable cause = e.getCause();
        if ( cause == e ) {
            return false;
        }
        return isCausedByTimeout( cause );
    }

    private final @NonNull Context mContext;

}
