/*
 * Shows channels in an expandable list grouped by each channel's group name, with one checkbox per
 * child to toggle whether that channel is enabled. DataStructure keeps the groups in the order
 * their names first appear, a map from each name to its group index, and a copy of the input list
 * in its original order. Toggling replaces a child in its group with the result of withEnabled and
 * refreshes the list. getUpdatedChannels writes the changed entries back into the input order and
 * returns that list.
 */
package org.tordevel.iqkit.ui.channels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupedChannelsAdapter extends BaseExpandableListAdapter {
    private static final Logger log = LoggerFactory.getLogger(GroupedChannelsAdapter.class);

    /**
     * Every adapter query delegates to this single instance, and setChannels rebuilds it in place.
     */
    private DataStructure mData = new DataStructure();

    @Override
    public int getGroupCount() {
        return mData.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.getChildrenCount(groupPosition);
    }

    @Override
    public String getGroup(int groupPosition) {
        return mData.getGroup(groupPosition);
    }

    @Override
    public Channel getChild(int groupPosition, int childPosition) {
        return mData.getChannel(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        final String group = getGroup(groupPosition);
        // The id comes from the group name's hashCode; an empty group, whose name is null, gets
        // -1.
        return group != null ? group.hashCode() : -1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        final Channel channel = getChild(groupPosition, childPosition);
        return channel != null ? channel.hashCode() : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.channels_fragment_group_item, parent, false);
        }
        // The header is bound with the group's first child; every group is created together with
        // its first channel, so index 0 exists.
        GroupView channelView = (GroupView) convertView;
        channelView.setChannel(getChild(groupPosition, 0));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.channels_fragment_channel_item, parent, false);
        }
        ChannelView channelView = (ChannelView) convertView;
        channelView.setChannel(getChild(groupPosition, childPosition), ChannelView.ViewMode.SELECT);
        // A new listener is set on every bind, so a recycled row toggles the positions of its
        // latest binding and not of earlier ones.
        channelView.setOnCheckChangeListener(new ChannelView.OnCheckChangeListener() {
            @Override
            public void onCheckChange(@NonNull ChannelView v) {
                if (v == null) {
                    throw new NullPointerException("v");
                }
                // Toggles by position in the data, not through the ChannelView's own state, and
                // then refreshes the list.
                toggleChildChecked(groupPosition, childPosition);
            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void toggleChildChecked(int groupPosition, int childPosition) {
        mData.toggleChildChecked(groupPosition, childPosition);
        notifyDataSetChanged();
    }

    public void setChannels(@NonNull List<Channel> channels) {
        if (channels == null) {
            throw new NullPointerException("channels");
        }
        // The data is rebuilt before the list is notified, so views bind against the new groups.
        mData.setChannels(channels);
        notifyDataSetChanged();
    }

    public List<Channel> getUpdatedChannels() {
        return mData.getUpdatedChannels();
    }

    public int getEnabledChannelsCount() {
        return mData.getEnabledChannelsCount();
    }

    /**
     * Groups keep the order in which their names first appear in the input list; for example
     * groups x, y, x put both x channels at index 0 and the y channel at index 1.
     */
    private class DataStructure {
        @NonNull
        List<List<Channel>> mGroupedChannelData = new ArrayList<List<Channel>>(5);
        @NonNull
        Map<String, Integer> mGroupToPosition = new HashMap<String, Integer>(5);
        @NonNull
        List<Channel> mInputList = new ArrayList<Channel>();

        public void setChannels(@NonNull List<Channel> channels) {
            if (channels == null) {
                throw new NullPointerException("channels");
            }
            // All three structures are reset together so that the group indices and the input list
            // never mix old and new data.
            mGroupedChannelData.clear();
            mInputList.clear();
            mGroupToPosition.clear();
            for (final Channel c : channels) {
                addChannelToGroup(c);
            }
            // The original order is kept separately, because getUpdatedChannels reports changes in
            // input order rather than group order.
            mInputList.addAll(channels);
        }

        public List<Channel> getUpdatedChannels() {
            for (List<Channel> group : mGroupedChannelData) {
                for (Channel channel : group) {
                    // The match comes from indexOf, so which entry is found depends on
                    // Channel.equals; grouped channels without a match are skipped.
                    final int i = mInputList.indexOf(channel);
                    if (i == -1) {
                        continue;
                    }
                    final Channel storedChannel = mInputList.get(i);
                    if (channel.isEnabled() == storedChannel.isEnabled()) {
                        continue;
                    }
                    // store updated channel back into original list
                    mInputList.set(i, channel);
                }
            }
            // Returns the internal list itself, which the next setChannels clears.
            return mInputList;
        }

        private void addChannelToGroup(@NonNull Channel c) {
            if (c == null) {
                throw new NullPointerException("c");
            }

            List<Channel> channels;
            // HashMap accepts a null key, so channels whose group is null share one group.
            if (mGroupToPosition.containsKey(c.getGroup())) {
                channels = getChannelsForGroup(c.getGroup());
            } else {
                channels = createNewGroup(c.getGroup());
            }
            channels.add(c);
        }

        @NonNull
        private List<Channel> createNewGroup(String group) {
            if (mGroupedChannelData.contains(group))
				;
            final List<Channel> channels = new ArrayList<Channel>();
            // The index is recorded before the list is added, so it equals the new group's
            // position: the first group gets 0.
            mGroupToPosition.put(group, mGroupedChannelData.size());
            mGroupedChannelData.add(channels);
            return channels;
        }

        private List<Channel> getChannelsForGroup(final String groupName) {
            // Logs and returns an empty list when the name has no group; addChannelToGroup checks
            // containsKey before calling this.
            if (!mGroupToPosition.containsKey(groupName)) {
                log.error("getChannelsForGroup {} failed to find a group", groupName);
                return Collections.emptyList();
            }
            return getNthGroup(mGroupToPosition.get(groupName));
        }

        public int getGroupCount() {
            return mGroupedChannelData.size();
        }

        public int getChildrenCount(final int groupPosition) {
            return getNthGroup(groupPosition).size();
        }

        private List<Channel> getNthGroup(final int groupPosition) {
            return mGroupedChannelData.get(groupPosition);
        }

        public String getGroup(final int groupPosition) {
            final List<Channel> group = getNthGroup(groupPosition);
            // Returns null only for an empty group.
            if (group.size() > 0) {
                return group.get(0).getGroup();
            } else
                return null;
        }

        public void toggleChildChecked(int groupPosition, int childPosition) {
            final Channel child = getChild(groupPosition, childPosition);
            final List<Channel> group = mGroupedChannelData.get(groupPosition);
            // The grouped list gets the result of withEnabled, while mInputList keeps the old
            // entry until getUpdatedChannels runs.
            group.set(childPosition, child.withEnabled(!child.isEnabled()));
            notifyDataSetChanged();
        }

        /**
         * Counts across all groups, so toggles that have not been written back are included.
         */
        public int getEnabledChannelsCount() {
            int count = 0;
            for (final List<Channel> gChannels : mGroupedChannelData) {
                for (final Channel c : gChannels) {
                    if (c.isEnabled())
                        count++;
                }
            }
            return count;
        }

        public Channel getChannel(final int groupPosition, final int childPosition) {
            return getNthGroup(groupPosition).get(childPosition);
        }
    }
}
