/*
 * Checked exception the Scanner throws when ZBar reports an error for a frame; the scan loop logs
 * it and moves on to the next frame.
 */
package org.tordevel.iqkit.ui.camera;

/**
 * Scanning-related exception.
 */
public class ScanException extends Exception {

    public ScanException() {
    }

    public ScanException(final String detailMessage) {
        super(detailMessage);
    }

    public ScanException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ScanException(final Throwable throwable) {
        super(throwable);
    }
}
