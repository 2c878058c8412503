/*
 * Feeds an expandable list that shows channels grouped by their group name, with each group's
 * channels kept in position order. The inner DataStructure holds the grouped lists, a map from
 * group name to group index and a copy of the input list, and the adapter's methods delegate to
 * it. A check-box change on a child row replaces that channel in its group with a copy whose
 * enabled flag is inverted. getUpdatedChannels then copies the changed flags into the input list
 * so the caller can save them.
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
     * Rebuilt in place by setChannels; the adapter holds no other channel state.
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
        // Ids come from hash codes and hasStableIds reports them stable; -1 is returned for a
        // group with no channels, which setChannels does not create.
        String group = getGroup(groupPosition);
        return group != null ? group.hashCode() : -1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Channel child = getChild(groupPosition, childPosition);
        return child != null ? child.hashCode() : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.channels_fragment_group_item, parent, false);
        }

        GroupView channelView = (GroupView) convertView;
        // The header is drawn from the group's first channel, which exists because a group is
        // created only when a channel is added to it.
        channelView.setChannel(getChild(groupPosition,0));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.channels_fragment_channel_item, parent, false);
        }

        Channel channel = getChild(groupPosition,childPosition);

        ChannelView channelView = (ChannelView) convertView;
        channelView.setChannel(channel, ChannelView.ViewMode.SELECT);

        // Replaced on every bind, so a recycled view toggles the positions it currently shows.
        channelView.setOnCheckChangeListener(view -> toggleChildChecked(groupPosition, childPosition));

        return convertView;
    }

    public void toggleChildChecked(int groupPosition, int childPosition) {
        mData.toggleChildChecked(groupPosition,childPosition);
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setChannels(@NonNull List<Channel> channels) {
        if (channels == null) throw new NullPointerException("channels");
        mData.setChannels(channels);
        notifyDataSetChanged();
    }

    public List<Channel> getUpdatedChannels() {
        return mData.getUpdatedChannels();
    }

    public int getEnabledChannelsCount() {
        return mData.getEnabledChannelsCount();
    }

    class DataStructure {
        /**
         * Group index to that group's channels, in ascending position order.
         */
        @NonNull List<List<Channel>> mGroupedChannelData = new ArrayList<>(5);
        /**
         * Group name to its index in mGroupedChannelData, so a name seen again reuses its list.
         */
        @NonNull Map<String, Integer> mGroupToPosition = new HashMap<>(5);
        /**
         * The caller's list in its original order; getUpdatedChannels patches and returns it.
         */
        @NonNull List<Channel> mInputList = new ArrayList<>();

        private DataStructure() {
        }

        public void setChannels(@NonNull List<Channel> channels) {
            if (channels == null) throw new NullPointerException("channels");

            mGroupedChannelData.clear();
            mInputList.clear();
            mGroupToPosition.clear();

            List<Channel> sortedChannels = new ArrayList<>(channels);

            // Sorting by position before grouping sets both the group order, by each group's first
            // channel, and the order inside groups. Example: A(g1, pos 2), B(g2, pos 0), C(g1, pos
            // 1) give g2:[B] then g1:[C,A].
            Collections.sort(sortedChannels, (lhs, rhs) -> Integer.compare(lhs.getPosition(), rhs.getPosition()));

            for (Channel c : sortedChannels) {
                addChannelToGroup(c);
            }

            // The unsorted input is kept separately, so the output of getUpdatedChannels keeps the
            // caller's order.
            mInputList.addAll(channels);
        }

        /**
         * Each grouped channel is matched in the input list with indexOf (equals) and swapped in
         * only when its enabled flag differs; unmatched channels are skipped. The list returned is
         * mInputList itself, not a copy.
         */
        public List<Channel> getUpdatedChannels() {
            for (List<Channel> group : mGroupedChannelData) {
                for (Channel channel : group) {
                    int i = mInputList.indexOf(channel);
                    if (i == -1) continue;

                    Channel storedChannel = mInputList.get(i);
                    if (channel.isEnabled() != storedChannel.isEnabled()) {
                        mInputList.set(i, channel);
                    }
                }
            }
            return mInputList;
        }

        private void addChannelToGroup(@NonNull Channel c) {
            if (c == null) throw new NullPointerException("c");

            List<Channel> channels;
            if (mGroupToPosition.containsKey(c.getGroup())) {
                channels = getChannelsForGroup(c.getGroup());
            } else {
                channels = createNewGroup(c.getGroup());
            }
            channels.add(c);
        }

        @NonNull
        private List<Channel> createNewGroup(String group) {
            if (mGroupToPosition.containsKey(group)) {
                //TODO log warning
            }
            List<Channel> channels = new ArrayList<>();
            // The new group's index is the current size, so it goes last.
            mGroupToPosition.put(group, mGroupedChannelData.size());
            mGroupedChannelData.add(channels);
            return channels;
        }

        private List<Channel> getChannelsForGroup(String groupName) {
            if(!mGroupToPosition.containsKey(groupName)){
                log.error("getChannelsForGroup {} failed to find a group",groupName);
                // A missing name is logged and answered with an empty list rather than an
                // exception.
                return Collections.emptyList();
            }

            return getNthGroup(mGroupToPosition.get(groupName));
        }

        public int getGroupCount() {
            return mGroupedChannelData.size();
        }

        public int getChildrenCount(int groupPosition) {
            return getNthGroup(groupPosition).size();
        }

        private List<Channel> getNthGroup(int groupPosition) {
            return mGroupedChannelData.get(groupPosition);
        }

        public String getGroup(int groupPosition) {
            List<Channel> group = getNthGroup(groupPosition);
            if(group.size() > 0){
                return group.get(0).getGroup();
            }
            return null;
        }

        public void toggleChildChecked(int groupPosition, int childPosition) {
            Channel child = GroupedChannelsAdapter.this.getChild(groupPosition, childPosition);

            // Ignore changes to main channel
            if (child.isMain()) return;

            // The result of withEnabled with the inverted flag takes the same index; the input
            // list stays untouched until getUpdatedChannels.
            List<Channel> group = mGroupedChannelData.get(groupPosition);
            group.set(childPosition,child.withEnabled(!child.isEnabled()));
            GroupedChannelsAdapter.this.notifyDataSetChanged();
        }

        /**
         * Counts enabled channels across all groups, including toggles not yet copied back.
         */
        public int getEnabledChannelsCount() {
            int count = 0;

            for(List<Channel> gChannels: mGroupedChannelData){
                for(Channel c: gChannels){
                    if(c.isEnabled()) count++;
                }
            }
            return count;
        }

        public Channel getChannel(int groupPosition, int childPosition) {
            return getNthGroup(groupPosition).get(childPosition);
        }
    }
}
