package org.tordevel.iqkit.api;

import com.squareup.otto.Bus;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Works out from a response's status and version headers whether a newer build exists and whether
 * it is mandatory.
 */
public class AppUpdate {
	
	private final static Logger log = LoggerFactory.getLogger(AppUpdate.class);
	
	private static String MIN_BUILD_HEADER = "IQ-APP-VERSION-MIN";
	
	private static String LATEST_BUILD_HEADER = "IQ-APP-VERSION-LATEST";
	
	// TODO: need a way to update this value automatically
	private static int CURRENT_BUILD = 6;
	
	// version of the API the app was built for
	private static String CURRENT_API = "0.9";
	
	private transient Response mResponse;
    
    private transient RetrofitError mError;
	
	private boolean mIsAvailable;
	
	private boolean mIsRequired;

	public AppUpdate(Response mResponse) {
        this.mResponse = mResponse;
		checkForUpdate(mResponse);
	}

    /**
     * this(...) must come first, so the error's response is checked before the null test. A
     * response-less error sets neither flag.
     */
    public AppUpdate(@NonNull RetrofitError error) {
        this(error.getResponse());
        if (error == null) throw new NullPointerException("error");
        mError = error;
    }

    @Nullable
    public static AppUpdate fromThrowable(Throwable e) {
        if (e instanceof RetrofitError) {
            return new AppUpdate((RetrofitError) e);
        }
        return null;
    }

    public static void postEventIfAvailable(Throwable e, Bus bus) {
        AppUpdate appUpdate = AppUpdate.fromThrowable(e);
        if (appUpdate != null && appUpdate.isAvailable()) {
            bus.post(new Event(appUpdate));
        }
    }
	
	/**
	 * update the availability of this object based on response headers
	 * @param resp
	 */
	private void checkForUpdate(Response resp) {
		if (resp == null) return;

        // check if response returned 501
        if (resp.getStatus() == 501) {
            log.debug("status 501 response, mandatory update required");
            mIsAvailable = true;
            mIsRequired = true;
            return;
        }

        // iterate through response headers
		for (Header h : resp.getHeaders()) {
			if (h.getName() == null || h.getValue() == null) continue;
			
			boolean minMatch = MIN_BUILD_HEADER.equals(h.getName());
			boolean latestMatch = LATEST_BUILD_HEADER.equals(h.getName());
			if (!minMatch && ! latestMatch) continue;
			
			log.debug("{}: {}, current build: {}", h.getName(), h.getValue(), CURRENT_BUILD);
			
			// check if current build is below
			int build = Integer.valueOf(h.getValue());
			
			// Only a build strictly above CURRENT_BUILD counts. Once set, mIsRequired stays set,
			// so header order does not matter. With MIN 5, LATEST 7 and current 6, an update is
			// available but not required.
			if (build > CURRENT_BUILD) {
				// TODO: check api version as well
				mIsRequired = mIsRequired || minMatch;
                mIsAvailable = true;
			}
		}
	}
	
	public boolean isAvailable() {
		return mIsAvailable;
	}
	/**
	 * True if the user is NOT allowed to use the app to access the service's resources
	 */
	public boolean isRequired() {
		return mIsRequired;
	}


    public static class Event {
        AppUpdate mUpdate;

        public Event(AppUpdate mUpdateAvailable) {
            this.mUpdate = mUpdateAvailable;
        }

        @Override
        public String toString() {
            return String.format("available: %s, required: %s", mUpdate.isAvailable(), mUpdate.isRequired());
        }

        public AppUpdate getUpdate() {
            return mUpdate;
        }
    }
}
