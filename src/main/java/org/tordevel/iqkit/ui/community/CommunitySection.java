/*
 * Lists the community sections, each pairing a lookup key with a title string resource, and
 * findByKey maps a key back to its section.
 */
package org.tordevel.iqkit.ui.community;

import org.tordevel.iqkit.ui.R;

public enum CommunitySection {

    SEARCH("tordevel", R.string.community_ui_search);

    private final String mKey;
    private final int mTitleRes;

    CommunitySection(String key, int titleRes) {
        mKey = key;
        mTitleRes = titleRes;
    }

    public static CommunitySection findByKey(String key) {
        for (CommunitySection communitySection : CommunitySection.values()) {
            // A null key just fails equals, so the method returns null.
            if (communitySection.getKey().equals(key)) {
                return communitySection;
            }
        }

        return null;
    }

    public String getKey() {
        return mKey;
    }

    public int getTitleRes() {
        return mTitleRes;
    }
}
