package org.tordevel.iqkit.api;

/**
 * Only holds constants; there is no state or behaviour here.
 */
public class Settings {

    /**
     * Version of the tordeVel API.
     */
    public static final String IQ_API_VERSION = "0.8";
}
