package org.tordevel.iqkit.api;

/**
 * Carries no data; the type alone signals a sign-out.
 */
public final class SignedOutEvent {
    public SignedOutEvent() {
    }
}
