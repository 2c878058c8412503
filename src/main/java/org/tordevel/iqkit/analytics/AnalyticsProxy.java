/*
 * Turns analytics calls into Event objects and posts them on an Otto Bus. Each overload narrows to
 * the next until the all-string form builds the event: enum categories and actions become strings
 * through getValue, a missing label becomes an empty string and a missing value becomes null.
 */
package org.tordevel.iqkit.analytics;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import org.tordevel.iqkit.model.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analytics proxy class for posting Analytics events through the Otto Bus.
 */
public class AnalyticsProxy {

    private static final Logger log = LoggerFactory.getLogger(AnalyticsProxy.class);

    private Bus mBus;

    @Inject
    public AnalyticsProxy(Bus bus) {
        mBus = bus;
    }

    public void analyticsEvent(Event.Category category, Event.Action action) {
        // A two-argument call reaches the bus with label "" and a null value.
        analyticsEvent(category, action, "");
    }

    public void analyticsEvent(Event.Category category, Event.Action action, String label) {
        analyticsEvent(category, action, label, null);
    }

    public void analyticsEvent(Event.Category category, Event.Action action, String label, Long value) {
        analyticsEvent(category, action.getValue(), label, value);
    }

    public void analyticsEvent(Event.Category category, String action, String label) {
        analyticsEvent(category, action, label, null);
    }

    public void analyticsEvent(Event.Category category, String action, String label, Long value) {
        analyticsEvent(category.getValue(), action, label, value);
    }

    /**
     * Each call builds and posts one new Event; the proxy keeps no state besides the bus.
     */
    public void analyticsEvent(String category, String action, String label, Long value) {
        Event event = new Event(category, action, label, value);
        mBus.post(event);
    }

}
