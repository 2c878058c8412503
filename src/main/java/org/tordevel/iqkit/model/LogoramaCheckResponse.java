/*
 * Gson model of a check response with a single registered flag, which stays null when the key is
 * absent.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

public class LogoramaCheckResponse {
    @SerializedName("registered")
    Boolean mRegistered;

    public Boolean getRegistered() {
        return mRegistered;
    }

    public void setRegistered(Boolean registered) {
        this.mRegistered = registered;
    }
}
