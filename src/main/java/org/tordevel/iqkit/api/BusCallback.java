/*
 * Turns Retrofit callbacks into posts on an Otto bus. On success or failure it first lets
 * AppUpdate decide whether to post a separate update event. It then fills the single Event object
 * it was given with the outcome and posts that same object. Because the event is reset and reused,
 * a subscriber that keeps a reference sees it overwritten by the next callback.
 */
package org.tordevel.iqkit.api;

import com.squareup.otto.Bus;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BusCallback<T> implements Callback<T> {
    private static final Logger log = LoggerFactory.getLogger(BusCallback.class);

    private Bus mBus;
    /**
     * Posted as the result of each callback; the same instance is reused rather than copied.
     */
    private Event<T> mEvent;

    public BusCallback(@NonNull Bus bus, Event<T> event) {
        if (bus == null) {
            throw new NullPointerException("bus");
        }
        mBus = bus;
        mEvent = event;
    }

    @Override
    public void success(T t, Response response) {
        initAppUpdate(new AppUpdate(response));
        // Reset comes first, so fields from an earlier result, such as an old error, do not carry
        // into this one.
        mEvent.reset();
        mEvent.setRetrofitResponse(response);
        mEvent.setResponse(t);
        mEvent.setSuccess(true);
        mBus.post(mEvent);
    }

    @Override
    public void failure(RetrofitError error) {
        log.error("callback failure", error);
        AppUpdate.postEventIfAvailable(error, mBus);
        mEvent.reset();
        mEvent.setError(error);
        // A RetrofitError may carry no response, for example on a network failure, so the stored
        // response can be null here.
        mEvent.setRetrofitResponse(error.getResponse());
        mEvent.setSuccess(false);
        mBus.post(mEvent);
    }

    private void initAppUpdate(AppUpdate update) {
        if (update.isAvailable()) {
            log.debug("posting update available event!");
            mBus.post(new AppUpdate.Event(update));
        }
    }

    public static class Event<T> {
        private Response mRetrofitResponse;
        private T mResponse;
        private boolean mIsSuccess=true;
        private RetrofitError mError;

        /**
         * Restores the defaults: no response, no error and success set to true.
         */
        public void reset()  {
            mRetrofitResponse = null;
            mResponse = null;
            mError = null;
            mIsSuccess = true;
        }

        public Response getRetrofitResponse() {
            return mRetrofitResponse;
        }

        public void setRetrofitResponse(Response retrofitResponse) {
            mRetrofitResponse = retrofitResponse;
        }

        public T getResponse() {
            return mResponse;
        }

        public void setResponse(T response) {
            mResponse = response;
        }

        public boolean isSuccess() {
            return mIsSuccess;
        }

        public void setSuccess(boolean isSuccess) {
            mIsSuccess = isSuccess;
        }

        public RetrofitError getError() {
            return mError;
        }

        public void setError(RetrofitError error) {
            mError = error;
        }
    }
}
