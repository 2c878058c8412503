package org.tordevel.iqkit.ui.coupons;

/**
 * Unchecked exception for encoding failures, so callers need not declare it; its four constructors
 * pass their arguments straight to RuntimeException.
 */
public class EncoderException extends RuntimeException {

    public EncoderException() {
    }

    public EncoderException(String detailMessage) {
        super(detailMessage);
    }

    public EncoderException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public EncoderException(Throwable throwable) {
        super(throwable);
    }
}
