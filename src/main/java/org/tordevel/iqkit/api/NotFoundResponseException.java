package org.tordevel.iqkit.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p>This exception is thrown by retrofit middleware when a HTTP 404 response is received from the
 * server(s).</p>
 *
 * <p>This is wrapper around {@link RetrofitError} to have a type which can be handled differently.
 * The body and response of the original instance are available through
 * {@link NotFoundResponseException#getBody()} and {@link NotFoundResponseException#getResponse()}.
 * </p>
 */
public class NotFoundResponseException extends IOException {
    /**
     * Set only by the RetrofitError constructor. After the other constructors, all three getters
     * return null.
     */
    @Nullable
    private RetrofitError mRetrofitError;

    public NotFoundResponseException() {
    }

    public NotFoundResponseException(String detailMessage) {
        super(detailMessage);
    }

    public NotFoundResponseException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFoundResponseException(@NonNull RetrofitError error) {
        // Passes the error's cause, not the error itself. IOException then uses the cause's
        // toString() as its message, or null if there is no cause.
        super(error.getCause());
        mRetrofitError = error;
    }

    @Nullable
    public Object getBody() {
        return (mRetrofitError != null) ? mRetrofitError.getBody() : null;
    }

    @Nullable
    public Object getBodyAs(@NonNull Type type) {
        return (mRetrofitError != null) ? mRetrofitError.getBodyAs(type) : null;
    }

    @Nullable
    public Response getResponse() {
        return (mRetrofitError != null) ? mRetrofitError.getResponse() : null;
    }
}
