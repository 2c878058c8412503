/*
 * Shows channels as a horizontal strip of fixed-width images that repeats without end once there
 * are enough channels, and treats the centred item as the selection. setChannels loads the list
 * and restores or picks a selection. setSelectedChannel turns a channel index into an adapter
 * position deep inside a huge virtual range, scrolls there and notifies the change listener. When
 * a user scroll settles, the scroll listener reads the channel under the probe point through
 * getMiddleChannel and reselects it, which snaps it into alignment. Image clicks and long clicks
 * go through onChannelClick and onChannelLongClick to the optional listeners.
 */
package org.tordevel.iqkit.ui.iq;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.RemoteImageView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CarouselView extends FrameLayout {

    private static final Logger log = LoggerFactory.getLogger(CarouselView.class);

    private static final long SELECTED_CHANNEL_CHANGE_ANTI_JITTER_DELAY = 250;

    private final int SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
    /**
     * 80 dp converted to pixels, for example 160 px at densityDpi 320. Field initialisers run
     * after the superclass constructor, so getResources() is available here.
     */
    private final int GALLERY_ITEM_WIDTH = 80 * getResources().getDisplayMetrics().densityDpi / 160;

    /**
     * Number of whole item slots left of the centred item, counted by the constructor loop.
     */
    private final int GALLERY_ITEM_OFFSET;

    /**
     * Left margin of the gallery, zero or negative, which aligns the item GALLERY_ITEM_OFFSET
     * slots from the left edge with the screen centre.
     */
    private final int GALLERY_ITEM_X;

    @InjectView
    RecyclerView mGallery;

    LinearLayoutManager mGalleryLayoutManager;

    @Nullable
    private OnChannelClickListener mOnChannelClickListener;

    @Nullable
    private OnChannelLongClickListener mOnChannelLongClickListener;

    @Nullable
    private OnChannelChangeListener mOnChannelChangeListener;

    @NonNull
    private final Handler mHandler;

    @NonNull
    private final List<Channel> mChannels;

    @Nullable
    private Channel mSelectedChannel;

    private int mSelectedPosition;

    private final RecyclerView.OnScrollListener mOnScrollListener;

    private final RecyclerView.Adapter<ChannelHolder> mAdapter;

    public CarouselView(final Context context) {
        this(context, null);
    }

    public CarouselView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Steps left from the centred item's left edge one item at a time. Example: screen 1080,
        // item 160 gives x = 460, then 300, 140 and -20, so the offset is 3 and x is -20. With the
        // margin applied, slot 3 spans -20 + 3 * 160 = 460 to 620, which is centred.
        int x = SCREEN_WIDTH / 2 - GALLERY_ITEM_WIDTH / 2;
        int offset = 0;
        while (x > 0) {
            x-= GALLERY_ITEM_WIDTH;
            offset++;
        }
        GALLERY_ITEM_OFFSET = offset;
        GALLERY_ITEM_X = x;

        log.debug("screen width: {}, item width: {}, item offset: {}, item x: {}", SCREEN_WIDTH, GALLERY_ITEM_WIDTH, GALLERY_ITEM_OFFSET, GALLERY_ITEM_X);

        mHandler = new Handler(Looper.getMainLooper());
        mChannels = new ArrayList<>();
        // -1 means no position is set yet, so setSelectedChannel computes a fresh one from the
        // middle of the range.
        mSelectedPosition = -1;

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    log.debug("scroll state idle");
                    // Reselecting the centre channel scrolls again with offset 0, snapping a
                    // partly scrolled strip back to whole slots.
                    setSelectedChannel(getMiddleChannel());
                }
            }
        };

        mAdapter = new RecyclerView.Adapter<ChannelHolder>() {
            @Override
            public ChannelHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                // The view is inflated without a parent, so it gets explicit layout params: fixed
                // item width and full height.
                View view = View.inflate(parent.getContext(), R.layout.carousel_view_item, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(GALLERY_ITEM_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
                return new ChannelHolder(view);
            }

            @Override
            public void onBindViewHolder(final ChannelHolder holder, final int position) {
                // The modulo maps the huge virtual range back onto the real list. For example,
                // position 7 with 5 channels shows channel 2. With no channels getItemCount is 0,
                // so this is never reached.
                final Channel channel = mChannels.get(position % mChannels.size());
                holder.setChannel(channel);
                RemoteImageView imageView = holder.getImageView();
                imageView.setUri(channel.getImageUri());
                imageView.setContentDescription(channel.getTitle());
                // The listeners capture the channel bound at this moment, and each rebind of a
                // recycled holder replaces them.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onChannelClick(channel);
                    }
                });
                imageView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        onChannelLongClick(channel);
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                int channelCount = mChannels.size();
                // Fewer channels than fit across the screen (1080 / 160 = 6 in the example) are
                // shown once. Otherwise Integer.MAX_VALUE items make the strip repeat in both
                // directions.
                return channelCount < SCREEN_WIDTH / GALLERY_ITEM_WIDTH ? channelCount : Integer.MAX_VALUE;
            }
        };

        View.inflate(context, R.layout.carousel_view, this);
        CheeseKnife.inject(this);

        mGalleryLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mGallery.setLayoutManager(mGalleryLayoutManager);
        mGallery.setAdapter(mAdapter);
        mGallery.setHasFixedSize(true);
        mGallery.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        // This setter replaces any scroll listener set earlier on the gallery.
        mGallery.setOnScrollListener(mOnScrollListener);

        // One item wider than the screen and shifted left by GALLERY_ITEM_X, so partly visible
        // items cover both screen edges.
        int galleryWidth = SCREEN_WIDTH + GALLERY_ITEM_WIDTH;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGallery.getLayoutParams();
        params.width = galleryWidth;
        params.leftMargin = GALLERY_ITEM_X;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Nullable
    public Channel getMiddleChannel() {
        // Returns null when no child or holder lies at the probe point, for example before the
        // first layout.
        View selectedView = mGallery.findChildViewUnder(mGallery.getWidth() / 2 - GALLERY_ITEM_X, 0);
        if (selectedView == null) return null;
        int position = mGallery.getChildPosition(selectedView);
        ChannelHolder holder = (ChannelHolder) mGallery.findViewHolderForPosition(position);
        if (holder == null) return null;
        log.debug("middle channel view: {}, position: {}, channel: {}", selectedView, position, holder.getChannel());
        return holder.getChannel();
    }

    /**
     * Does nothing when the list is empty.
     */
    public void selectMainChannel() {
        if (mChannels.size() > 0) {
            Channel channel = mChannels.get(0);
            setSelectedChannel(channel);
        }
    }

    public void setSelectedChannel(@Nullable final Channel channel) {

        // A null channel, an empty list or a channel not in the list leaves the scroll and the
        // selection unchanged.
        if (null == channel || mChannels.isEmpty()) return;

        int index = mChannels.indexOf(channel);
        if (index < 0) {
            log.trace("setSelectedChannel: could not find channel {}", channel);
            return;
        }

        int selectedPosition = mSelectedPosition;

        // With an existing selection, moves by the shortest wrap-around step instead of jumping
        // back to the middle. Example: 5 channels, offset 2, position 1073741818 (centre index 0),
        // target index 1. Java's remainder keeps the dividend's sign, so (1 - 1073741818 - 2) % 5
        // = -4. That is below -5 / 2 = -2, so the delta becomes 1 and the strip moves one slot
        // forward rather than four back.
        if (null != mSelectedChannel && mSelectedPosition > 0) {
            int delta = (index - selectedPosition + (-GALLERY_ITEM_OFFSET)) % mChannels.size();
            if (delta < -mChannels.size() / 2) {
                delta = delta + mChannels.size();
            }
            selectedPosition += delta;
            log.debug("delta: {}", delta);
        }
        else {
            // Starts near the middle of the item range so scrolling works both ways. E.g. 5
            // channels, index 0: (Integer.MAX_VALUE / 2) / 5 = 214748364, times 5 = 1073741820,
            // minus offset 2 = 1073741818.
            int multiplier = (mAdapter.getItemCount() / 2) / mChannels.size();
            selectedPosition = multiplier * mChannels.size() - GALLERY_ITEM_OFFSET + index;
            log.debug("adjusted selected position to {}, index: {}", selectedPosition, index);
        }
        final int position = selectedPosition;
        log.debug("scrolling to position: {}", position);
        // Puts the position at the gallery's left edge, so the centred item is the one
        // GALLERY_ITEM_OFFSET slots further on, which is the wanted channel index.
        mGalleryLayoutManager.scrollToPositionWithOffset(position, 0);

        // The scroll above always happens, but state and listener change only when the position
        // differs and the channel is a different object; the comparison uses ==, not equals.
        if (position == mSelectedPosition || channel == mSelectedChannel) return;

        log.debug("set selected channel: {}, position: {}", channel, position);

        log.debug("set selection: {}", position);
        mSelectedChannel = channel;
        mSelectedPosition = position;
        if (mOnChannelChangeListener != null) {
            mOnChannelChangeListener.onChange(CarouselView.this, channel);
        }
    }

    /**
     * Lists that compare equal element by element are ignored. Otherwise the selection is cleared
     * so setSelectedChannel recentres from the middle of the range. If the previous channel is no
     * longer in the new list, setSelectedChannel returns quietly and nothing stays selected.
     */
    public void setChannels(@NonNull final List<Channel> channels) {
        if (null == channels)
            throw new NullPointerException("channels");

        if (!Objects.equal(channels, mChannels)) {
            log.debug("updating channels, count: {}", channels.size());
            final Channel currentChannel = mSelectedChannel;

            mChannels.clear();
            mChannels.addAll(channels);

            // Notified before reselecting, so getItemCount already reflects the new list when the
            // middle position is computed.
            mAdapter.notifyDataSetChanged();

            mSelectedPosition = -1;
            mSelectedChannel = null;

            if (currentChannel != null){
                setSelectedChannel(currentChannel);
            }
            else {
                selectMainChannel();
            }
        }
    }

    /**
     * Compares only what remains after path, query and fragment are stripped: scheme, authority
     * and so on. Channels without a search pattern are skipped, and the first match wins.
     */
    public void updateSelectedChannelToMatchUrl(@NonNull final String url) {
        if (null == url)
            throw new NullPointerException("url");

        log.trace("match carousel to {}", url);
        Uri newUri = Uri.parse(url).buildUpon()
                .path(null)
                .query(null)
                .fragment(null)
                .build();
        for (Channel channel : getChannels()) {
            final String searchQueryPattern = channel.getSearchQueryPattern();
            if (searchQueryPattern == null) continue;

            Uri uri = Uri.parse(searchQueryPattern);
            uri = uri.buildUpon()
                    .path(null)
                    .query(null)
                    .fragment(null)
                    .build();
            if (newUri.equals(uri)) {
                setSelectedChannel(channel);
                log.trace("found match: {} with url {}", channel.getTitle(), channel.getSearchQueryPattern());
                return;
            }
        }
        log.trace("found no matching channel");
    }

    @NonNull
    public List<Channel> getChannels() {
        // The copy is immutable, so callers cannot alter the internal list through it.
        return ImmutableList.copyOf(mChannels);
    }

    private void onChannelClick(@NonNull final Channel channel) {
        if (null == channel)
            throw new NullPointerException("channel");

        // Selecting first means the change listener, when it fires, runs before the click
        // listener.
        setSelectedChannel(channel);
        if (mOnChannelClickListener != null) {
            mOnChannelClickListener.onClick(this, channel);
        }
    }

    /**
     * A long click notifies the listener only and leaves the selection as it is.
     */
    private void onChannelLongClick(@NonNull final Channel channel) {
        if (null == channel)
            throw new NullPointerException("channel");

        if (mOnChannelLongClickListener != null) {
            mOnChannelLongClickListener.onLongClick(this, channel);
        }
    }

    public static interface OnChannelClickListener {
        void onClick(@NonNull CarouselView view, @NonNull Channel channel);
    }

    @Nullable
    public OnChannelClickListener getOnChannelClickListener() {
        return mOnChannelClickListener;
    }

    public void setOnChannelClickListener(@Nullable final OnChannelClickListener onChannelClickListener) {
        mOnChannelClickListener = onChannelClickListener;
    }

    public static interface OnChannelLongClickListener {
        void onLongClick(@NonNull CarouselView view, @NonNull Channel channel);
    }

    @Nullable
    public OnChannelLongClickListener getOnChannelLongClickListener() {
        return mOnChannelLongClickListener;
    }

    public void setOnChannelLongClickListener(@Nullable final OnChannelLongClickListener onChannelLongClickListener) {
        mOnChannelLongClickListener = onChannelLongClickListener;
    }

    public static interface OnChannelChangeListener {
        void onChange(@NonNull CarouselView view, @NonNull Channel channel);
    }

    @Nullable
    public OnChannelChangeListener getOnChannelChangeListener() {
        return mOnChannelChangeListener;
    }

    public void setOnChannelChangeListener(@Nullable final OnChannelChangeListener onChannelChangeListener) {
        mOnChannelChangeListener = onChannelChangeListener;
    }

    @Nullable
    public Channel getSelectedChannel() {
        return mSelectedChannel;
    }

    /**
     * Remembers which channel was last bound so getMiddleChannel can map a visible view back to
     * its channel.
     */
    private class ChannelHolder extends RecyclerView.ViewHolder {
        private RemoteImageView mImageView;
        private Channel mChannel;

        public ChannelHolder(final View itemView) {
            super(itemView);
            // The layout's image view must be a RemoteImageView, or this cast throws.
            mImageView = (RemoteImageView) itemView.findViewById(R.id.image);
        }

        public void setChannel(final Channel channel) {
            mChannel = channel;
        }

        public void setImageView(final RemoteImageView imageView) {
            mImageView = imageView;
        }

        public Channel getChannel() {
            return mChannel;
        }

        public RemoteImageView getImageView() {
            return mImageView;
        }
    }
}
