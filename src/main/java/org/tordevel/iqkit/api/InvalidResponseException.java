package org.tordevel.iqkit.api;

import java.io.IOException;

/**
 * Thrown by retrofit middleware when a response body cannot be converted.
 */
public class InvalidResponseException extends IOException {

    public InvalidResponseException(Throwable cause) {
        super(cause);
    }
}
