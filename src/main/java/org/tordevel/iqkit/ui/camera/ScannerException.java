/*
 * Checked exception that Scanner.scanImage throws when zBar reports an error. The scan loop logs
 * it and continues with the next frame.
 */
package org.tordevel.iqkit.ui.camera;

/**
 * A scanner error.
 */
public class ScannerException extends Exception {

    public ScannerException() {
    }

    public ScannerException(String detailMessage) {
        super(detailMessage);
    }

    public ScannerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ScannerException(Throwable throwable) {
        super(throwable);
    }

}
