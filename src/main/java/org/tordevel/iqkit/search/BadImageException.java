/*
 * Checked exception whose four constructors pass an optional message and cause straight to
 * Exception, so callers must catch or declare it.
 */
package org.tordevel.iqkit.search;

public class BadImageException extends Exception {

    public BadImageException() {
    }

    public BadImageException(String detailMessage) {
        super(detailMessage);
    }

    public BadImageException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BadImageException(Throwable throwable) {
        super(throwable);
    }
}
