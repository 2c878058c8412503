/*
 * Carries the artist biography text that Gson reads from the "bio" JSON key.
 */
package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

public class OpenAuraArtistInfo
{

    @SerializedName("bio")
    String mBioText;

    public String getBioText()
    {
        return mBioText;
    }

    public void setBioText(String bioText)
    {
        this.mBioText = bioText;
    }
}
