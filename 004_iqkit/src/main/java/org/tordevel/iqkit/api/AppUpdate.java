/*
 * Reads an HTTP error response to decide whether a newer app build is available or required, and
 * can announce the result on an Otto bus. fromThrowable accepts only a RetrofitError that carries
 * a response and builds an instance from it. The constructor runs checkForUpdate once, which sets
 * the two flags that isAvailable and isRequired return. postEventIfAvailable chains these steps
 * and posts an Event only when an update is available.
 */
package org.tordevel.iqkit.api;

import com.squareup.otto.Bus;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class AppUpdate
{
    private static final Logger log = LoggerFactory.getLogger(AppUpdate.class);

    private static final String MIN_BUILD_HEADER = "IQ-APP-VERSION-MIN";
    private static final String LATEST_BUILD_HEADER = "IQ-APP-VERSION-LATEST";
    /**
     * Build number that the header values are compared against; only a header build strictly
     * greater than this counts as newer.
     */
    private static final int CURRENT_BUILD = 49;

    /**
     * Returns null for null input, for any throwable that is not a RetrofitError, and for a
     * RetrofitError that has no response (for example a connection failure).
     */
    @Nullable public static AppUpdate fromThrowable(@Nullable Throwable throwable)
    {
        AppUpdate out = null;
        if (throwable instanceof RetrofitError)
        {
            Response response = ((RetrofitError) throwable).getResponse();
            if (response != null)
            {
                out = new AppUpdate(response);
            }
        }
        return out;
    }

    /**
     * The bus is checked before the throwable is looked at, so a null bus throws
     * NullPointerException even when there is nothing to post.
     */
    public static void postEventIfAvailable(@Nullable Throwable throwable, @NonNull Bus bus)
    {
        if (bus == null)
        {
            throw new NullPointerException("bus");
        }

        AppUpdate appUpdate = AppUpdate.fromThrowable(throwable);
        if (appUpdate != null && appUpdate.isAvailable())
        {
            bus.post(new Event(appUpdate));
        }
    }

    public static class Event
    {
        @NonNull private final AppUpdate mUpdate;

        public Event(@NonNull AppUpdate update)
        {
            if (update == null)
            {
                throw new NullPointerException("update");
            }

            mUpdate = update;
        }

        /**
         * Reports the two flags of the wrapped update, e.g. "available: true, required: false".
         */
        @Override
        public @NonNull String toString()
        {
            return String.format("available: %s, required: %s",
                                 mUpdate.isAvailable(), mUpdate.isRequired());
        }

        @NonNull
        public AppUpdate getUpdate()
        {
            return mUpdate;
        }
    }

    private boolean mAvailable;
    private boolean mRequired;

    public AppUpdate(@NonNull Response response)
    {
        if (response == null)
        {
            throw new NullPointerException("response");
        }

        checkForUpdate(response);
    }

    /**
     * A 501 status sets both flags and returns at once, without reading any headers. Otherwise
     * every header named IQ-APP-VERSION-MIN or IQ-APP-VERSION-LATEST is compared with
     * CURRENT_BUILD. Headers with a null name or value are skipped, and other names are ignored.
     */
    private void checkForUpdate(@NonNull Response response)
    {
        if (response == null)
        {
            throw new NullPointerException("response");
        }

        // status 501 means a mandatory update is required
        if (response.getStatus() == 501)
        {
            log.debug("status 501 response, mandatory update required");
            mAvailable = true;
            mRequired = true;
            return;
        }

        // check headers
        for (Header header : response.getHeaders())
        {
            if (header.getName() == null || header.getValue() == null)
            {
                continue;
            }

            boolean isUpdateRequired = MIN_BUILD_HEADER.equals(header.getName());
            boolean isUpdateAvailable = LATEST_BUILD_HEADER.equals(header.getName());

            if (isUpdateRequired || isUpdateAvailable)
            {
                // keep only the last four digits of the build number
                int build = Integer.valueOf(header.getValue()) % 10000;
                log.debug("{}: {}, current build: {}, expected: {}",
                        header.getName(), header.getValue(), CURRENT_BUILD, build);

                if (build > CURRENT_BUILD)
                {
                    // The OR keeps required true once a newer minimum build has been seen,
                    // whatever order the headers arrive in. A newer latest build on its own sets
                    // only available.
                    mRequired = mRequired || isUpdateRequired;
                    mAvailable = true;
                }
            }
        }
    }

    public boolean isAvailable()
    {
        return mAvailable;
    }

    public boolean isRequired()
    {
        return mRequired;
    }
}
