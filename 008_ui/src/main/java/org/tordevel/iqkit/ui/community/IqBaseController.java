/*
 * Routes a channel load either to a subclass hook for the main channel or to a search URI built
 * from the current query, which is then pushed to the fragment's UI bridge. setFragment must be
 * called before any load, because both the search query and the bridge are read through the
 * fragment on every call.
 */
package org.tordevel.iqkit.ui.community;

import android.net.Uri;

import javax.annotation.Nullable;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.tordevel.iqkit.model.Channel;

@Slf4j
public abstract class IqBaseController implements CommunityUiController {
    @NonNull
    CommunityFragment mFragment;

    @Override
    public void onLoadChannel(@NonNull Channel channel) {
        log.debug("on load: {}", channel);
        // Main channels are handled entirely by the subclass, and every other channel gets a
        // search URI built from its query pattern.
        if (channel.isMain()) {
            onLoadChannelMain();

        } else {
            loadChannelQuery(channel, getSearchQuery());
        }
    }

    public abstract void onLoadChannelMain();

    private void loadChannelQuery(@NonNull Channel channel, @Nullable CommunitySearch searchQuery) {
        log.debug("Loading query '{}' on {} channel (query pattern: '{}')", searchQuery, channel, channel.getSearchQueryPattern());
        // An exception from building or changing the URI is logged and not rethrown, so a channel
        // with a bad query pattern does not break the caller.
        try {
            Uri searchUri = channel.buildSearchUri(CommunitySearch.getStringQuery(searchQuery));
            getUiBridge().changeUri(searchUri);

        } catch (Exception e) {
            log.error("Error building search URI for channel {} with query '{}'", channel.getTitle(), searchQuery, e);
        }
    }

    protected CommunityFragment.UiBridge getUiBridge() {
        return mFragment.getUiBridge();
    }

    /**
     * The query is read fresh from the bridge on each call rather than cached, so it reflects
     * whatever the search bar holds at that moment.
     */
    protected CommunitySearch getSearchQuery() {
        return getUiBridge().getSearchQuery();
    }

    @NonNull
    public CommunityFragment getFragment() {
        return mFragment;
    }

    @Override
    public void setFragment(@NonNull CommunityFragment mFragment) {
        this.mFragment = mFragment;
    }
}
