package org.tordevel.iqkit.api;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.util.ServiceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

/**
 * Application event and usage logging.
 */
public class LogService {
    private static final Logger log = LoggerFactory.getLogger(LogService.class);

    @NonNull
    private final TordevelService mTordevelService;

    @Inject
    public LogService(@NonNull TordevelService service) {
        // Fails at construction rather than on first use.
        if (service == null) throw new NullPointerException("tordevelService");
        mTordevelService = service;
    }

    /**
     * The strings are wrapped as TypedString to match the field types of TordevelService.logSearch.
     */
    public Observable<Void> logSearch(String query, String channelId) {
	    return mTordevelService.logSearch(
                ServiceUtils.typedString(query),
                ServiceUtils.typedString(channelId));
    }
}
