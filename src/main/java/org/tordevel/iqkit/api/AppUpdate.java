package org.tordevel.iqkit.api;

import com.squareup.otto.Bus;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.BuildConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * <p>Decapsulates http response headers and status codes for information about app updates.</p>
 *
 * <p>An instance of {@link AppUpdate} should be created as soon as the response has been received
 * by the http client.</p>
 */
public class AppUpdate {
    /**
     * The status code and version headers are read once, at construction, so later changes to the
     * response are not reflected.
     */
    private static final Logger log = LoggerFactory.getLogger(AppUpdate.class);
    private static final String MIN_BUILD_HEADER = "IQ-APP-VERSION-MIN";
    private static final String LATEST_BUILD_HEADER = "IQ-APP-VERSION-LATEST";
    /**
     * Header values are compared against this build number of the app.
     */
    private static final int CURRENT_BUILD = BuildConfig.APP_VERSION_CODE;
    private boolean mAvailable;
    private boolean mRequired;

    /**
     * <p>Creates an instance of AppUpdate and analyzes the http response for version header and
     * status codes.</p>
     *
     * @param response HTTP response to analyze.
     */
    public AppUpdate(@NonNull Response response) {
        if (response == null) {
            throw new NullPointerException("response");
        }
        checkForUpdate(response);
    }


    /**
     * <p>Looks for {@link AppUpdate} information for a given throwable. Returns null if no
     * information could be found or if the throwable doesn't carry an http response.</p>
     *
     * @param throwable Throwable, ideally a {@link RetrofitError}, carrying an http response
     *                  with 'update available' information.
     *
     * @return Returns an instance of {@link AppUpdate} for a given {@link Throwable} throwable
     *      or null if this throwable doesn't carry an http response.
     */
    @Nullable
    public static AppUpdate fromThrowable(@Nullable Throwable throwable) {
        // A null throwable fails instanceof and yields null. So does a RetrofitError without a
        // response, such as a network failure.
        if (throwable instanceof RetrofitError) {
            Response response = ((RetrofitError)throwable).getResponse();
            return (response != null) ? new AppUpdate(response) : null;
        }
        return null;
    }

    /**
     * <p>Helper method that looks for and posts AppUpdate events to an event bus.</p>
     *
     * @param throwable Mostly used in {@link rx.Subscriber#onError(Throwable)} handlers.
     * @param bus       Event bus to post {@link AppUpdate.Event}s to.
     */
    public static void postEventIfAvailable(@Nullable Throwable throwable, @NonNull Bus bus) {
        if (bus == null) {
            throw new NullPointerException("bus");
        }
        AppUpdate update = fromThrowable(throwable);
        // Posts only when an update is available. Every required update is also available, so
        // required updates are always posted.
        if ((update != null) && update.isAvailable()) {
            bus.post(new Event(update));
        }
    }

    private void checkForUpdate(@NonNull Response response) {
        if (response == null) {
            throw new NullPointerException("response");
        }
        // special status code: 501 means: update required
        if (response.getStatus() == 501) {
            log.debug("status 501 response, mandatory update required");
            mAvailable = true;
            mRequired = true;
            return;
        }
        // evaluate http response headers for minimum required version, if present, or the latest
        // version available
        for (Header header: response.getHeaders()) {
            if (header.getName() != null && header.getValue() != null) {
                boolean isMinVersion = MIN_BUILD_HEADER.equals(header.getName());
                boolean isLatestVersion = LATEST_BUILD_HEADER.equals(header.getName());
                if (isMinVersion || isLatestVersion) {
                    // Only the last four digits are compared. For example, "1000052" % 10000 = 52
                    // and "48" stays 48. A non-numeric value throws NumberFormatException out of
                    // the constructor.
                    int buildNumber = Integer.valueOf(header.getValue()) % 10000;
                    log.debug("{}: {}, current build: {}, expected: {}", header.getName(),
                            header.getValue(), CURRENT_BUILD, buildNumber);
                    // With current build 50, a minimum of 48 and a latest of 52, the update is
                    // available but not required. Only a minimum header above the current build
                    // sets required.
                    if (buildNumber > CURRENT_BUILD) {
                        mRequired = mRequired || isMinVersion;
                        mAvailable = true;
                    }
                }
            }
        }
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public boolean isRequired() {
        return mRequired;
    }

    /**
     * <p>Model class for posting AppUpdate events to an EventBus (otto).</p>
     */
    public static class Event {
        /**
         * Never null; the constructor rejects null.
         */
        @NonNull
        private final AppUpdate mUpdate;

        public Event(@NonNull AppUpdate update) {
            if (update == null) {
                throw new NullPointerException("update");
            }
            mUpdate = update;
        }

        @Override
        @NonNull
        public String toString() {
            return String.format("available: %s, required: %s", mUpdate.isAvailable(),
                    mUpdate.isRequired());
        }

        @NonNull
        public AppUpdate getUpdate() {
            return mUpdate;
        }
    }
}
