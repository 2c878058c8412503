/*
 * Lists the community sections, each with a channel-store key and resource IDs for its title,
 * button and background. ENABLED_SECTIONS limits which sections the fragment's pager shows, and
 * findByKey maps a channel's app name back to a section.
 */
package org.tordevel.iqkit.ui.community;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.tordevel.iqkit.ui.R;

public enum CommunitySection {

    /**
     * The arguments are the key, title string, button drawable and background drawable; 0 marks a
     * section that has no such drawable.
     */
    MUSIC ("iqmusic", R.string.community_ui_listen, 0, R.drawable.iq_fragment_main_music_anim),
    SOCIAL ("iqsocial", R.string.community_ui_social, R.drawable.iq_fragment_main_button, 0),
    SEARCH ("tordevel", R.string.community_ui_search, R.drawable.iq_fragment_main_search, 0);

    public static final List<CommunitySection> ENABLED_SECTIONS;

    static{
        // Only SEARCH is enabled, so the pager has one page, at position 0.
        ENABLED_SECTIONS = ImmutableList.<CommunitySection>builder()
                .add(SEARCH)
                .build();
    }

    private final String mKey;
    private final int mTitleRes;
    private final int mButtonRes;
    private final int mBackgroundRes;

    private CommunitySection(String key, int titleRes, int buttonRes, int backgroundRes){
        mKey = key;
        mTitleRes = titleRes;
        mButtonRes = buttonRes;
        mBackgroundRes = backgroundRes;
    }

    /**
     * Scans all sections in turn; returns null for an unknown key or a null key.
     */
    public static CommunitySection findByKey(String key){
        for (CommunitySection section : values()){
            if (section.getKey().equals(key)){
                return section;
            }   // endif
        }   // endfor
        return null;
    }

    public String getKey() {
        return mKey;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public int getButtonRes() {
        return mButtonRes;
    }

    public int getBackgroundRes(){
        return mBackgroundRes;
    }

}
