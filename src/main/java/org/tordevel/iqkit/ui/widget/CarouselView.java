/*
 * Shows channels as a horizontal strip of fixed-width images, with the centre slot marking the
 * selected channel. Once the channels fill the screen, the adapter reports Integer.MAX_VALUE items
 * and binds each position modulo the channel count, so the strip wraps. setSelectedChannel turns a
 * channel into an adapter position and scrolls it into the centre slot. The scroll listener,
 * clicks, setChannels and URL matching all route through it. mSelectedChannel and
 * mSelectedPosition keep the last selection and feed the next position calculation.
 */
package org.tordevel.iqkit.ui.widget;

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
import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CarouselView extends FrameLayout {
  private static final Logger log = LoggerFactory.getLogger(CarouselView.class);

  public interface OnChannelClickListener {
    void onClick(@NonNull CarouselView carouselView, @NonNull Channel channel);
  }

  public interface OnChannelLongClickListener {
    void onLongClick(@NonNull CarouselView carouselView, @NonNull Channel channel);
  }

  public interface OnChannelChangeListener {
    void onChange(@NonNull CarouselView carouselView, @NonNull Channel channel);
  }

  final int SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
  /**
   * Field initialisers run after the FrameLayout constructor, so getResources is usable here. The
   * item width is 80 dp in whole pixels: at 480 dpi, 80*480/160 = 240.
   */
  final int GALLERY_ITEM_WIDTH = 80*getResources().getDisplayMetrics().densityDpi/160;
  /**
   * GALLERY_ITEM_X is the first item's left edge (zero or negative), and GALLERY_ITEM_OFFSET is
   * the number of items left of the centred one. Both are set once in the constructor.
   */
  private final int GALLERY_ITEM_X;
  private final int GALLERY_ITEM_OFFSET;
  @Bind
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
  final List<Channel> mChannels;

  @Nullable
  private Channel mSelectedChannel;
  /**
   * The adapter position scrolled to the left edge, which is GALLERY_ITEM_OFFSET items before the
   * centred channel. -1 means nothing has been scrolled to yet.
   */
  private int mSelectedPosition;

  private final RecyclerView.OnScrollListener mOnScrollListener;
  private final RecyclerView.Adapter<ChannelHolder> mAdapter;

  public CarouselView(Context context) {
    this(context, null);
  }

  public CarouselView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CarouselView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Count the items left of the centred one; the remainder becomes the gallery's left margin
    int x=SCREEN_WIDTH/2-GALLERY_ITEM_WIDTH/2;
    int off=0;
    // Example: on a 1080 px screen with 240 px items, x starts at 540 - 120 = 420 and steps to
    // 180, then -60. That gives offset 2 and x = -60, so items start at -60, 180 and 420, and the
    // third one is centred.
    while(x>0) {
      x-=GALLERY_ITEM_WIDTH;
      off++;
    }
    GALLERY_ITEM_OFFSET=off;
    GALLERY_ITEM_X=x;
    log.debug("screen width: {}, item width: {}, item offset: {}, item x: {}",SCREEN_WIDTH,GALLERY_ITEM_WIDTH,GALLERY_ITEM_OFFSET,GALLERY_ITEM_X);

    mHandler=new Handler(Looper.getMainLooper());
    mChannels=new ArrayList<>();
    mSelectedPosition=-1;

    mOnScrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // When scrolling settles, the channel under the centre becomes selected and
        // setSelectedChannel scrolls it flush into the centre slot. A null middle channel is
        // ignored there.
        if(newState==RecyclerView.SCROLL_STATE_IDLE) {
          log.debug("scroll state idle");
          setSelectedChannel(getMiddleChannel());
        }
      }
    };

    mAdapter = new RecyclerView.Adapter<ChannelHolder>() {
      @Override
      public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = View.inflate(parent.getContext(), R.layout.carousel_view_item, null);
        // The width is fixed at GALLERY_ITEM_WIDTH and a height of -1 fills the parent, so every
        // item has the width the offset arithmetic assumes.
        view.setLayoutParams(new RecyclerView.LayoutParams(GALLERY_ITEM_WIDTH,-1));
        return new ChannelHolder(view);
      }

      @Override
      public void onBindViewHolder(ChannelHolder holder, int position) {
        // Positions past the channel count wrap by modulo: position 503 with 10 channels shows
        // channel 3.
        final Channel channel = mChannels.get(position%mChannels.size());
        holder.setChannel(channel);
        final RemoteImageView imageView = holder.getImageView();
        imageView.setUri(channel.getImageUri());
        imageView.setContentDescription(channel.getTitle());
        imageView.setOnClickListener(v -> onChannelClick(channel));
        imageView.setOnLongClickListener(v -> {
          onChannelLongClick(channel);
          return true;
        });
      }

      @Override
      public int getItemCount() {
        // Repeat the channels endlessly once they fill the screen
        final int nChannels=mChannels.size();
        // The threshold is how many whole items fit across the screen, 1080/240 = 4 in the
        // example. Below it, including zero channels, the count is just the channel count.
        return (nChannels<(SCREEN_WIDTH/GALLERY_ITEM_WIDTH)?nChannels:Integer.MAX_VALUE);
      }
    };

    inflate(context, R.layout.carousel_view,this);
    CheeseKnife.bind(this);

    mGalleryLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
    mGallery.setLayoutManager(mGalleryLayoutManager);
    mGallery.setAdapter(mAdapter);
    mGallery.setHasFixedSize(true);
    mGallery.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
    mGallery.addOnScrollListener(mOnScrollListener);

    // The gallery is one item wider than the screen and shifted left by GALLERY_ITEM_X, so partial
    // items cover both edges. The cast requires mGallery to sit in a RelativeLayout.
    int galleryWidth = SCREEN_WIDTH+GALLERY_ITEM_WIDTH;
    RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)mGallery.getLayoutParams());
    lp.width=galleryWidth;
    lp.leftMargin=GALLERY_ITEM_X;

  }


  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Nullable
  public Channel getMiddleChannel() {
    // Returns null when no laid-out child is under this point. The item at the top edge stands
    // for the whole column.
    final View selectedView=mGallery.findChildViewUnder(mGallery.getWidth()/2-GALLERY_ITEM_X,0);
    if(selectedView==null) {
      return null;
    }
    final int position=mGallery.getChildAdapterPosition(selectedView);
    final ChannelHolder holder=(ChannelHolder)mGallery.findViewHolderForAdapterPosition(position);
    if(holder==null) {
      return null;
    }
    log.debug("middle channel view: {}, position: {}, channel: {}",selectedView,position,holder.getChannel());
    return holder.getChannel();
  }

  public void selectMainChannel() {
    selectMainChannel(true);
  }

  /**
   * setChannels passes false here, so replacing the list fires no change callback. With no
   * channels nothing happens.
   */
  private void selectMainChannel(boolean notifyListener) {
    if(mChannels.size()>0) {
      final Channel channel=mChannels.get(0);
      setSelectedChannel(channel,notifyListener);
    }
  }

  public void setSelectedChannel(@Nullable Channel channel) {
    setSelectedChannel(channel,true);
  }

  /**
   * Scrolls the channel into the centre slot, then records it and notifies if asked. A null
   * channel, an empty list or an unknown channel leaves everything unchanged.
   */
  private void setSelectedChannel(@Nullable Channel channel,boolean notifyListener) {
    log.info("setting selected channel: {}",channel);
    if(channel==null||mChannels.isEmpty()) {
      return;
    }
    int index=mChannels.indexOf(channel);
    if(index<0) {
      log.trace("setSelectedChannel: could not find channel {}",channel);
      return;
    }
    int selectedPosition=mSelectedPosition;
    // With a previous position, the wrap-around step is added to it. Example: 10 channels, offset
    // 2, position 498 (centre 500, channel 0) and index 3 give (3 - 498 - 2) % 10 = -7. That is
    // below -5, so adding 10 gives 3, and position 501 centres channel 3.
    if(mSelectedChannel!=null&&mSelectedPosition>0) {
      int delta=(index-selectedPosition-GALLERY_ITEM_OFFSET)%mChannels.size();
      if(delta<-(mChannels.size()/2)) {
        delta+=mChannels.size();
      }
      selectedPosition+=delta;
      log.info("delta: {}",delta);
    } else {
      // Otherwise a position near the middle of the adapter is chosen, so there is room to scroll
      // both ways. With 10 channels and Integer.MAX_VALUE items the multiplier is 107374182,
      // giving 1073741820 - 2 + 3 = 1073741821, whose centre 1073741823 maps to channel 3.
      int multiplier=(mAdapter.getItemCount()/2)/mChannels.size();
      selectedPosition=multiplier*mChannels.size()-GALLERY_ITEM_OFFSET+index;
      log.info("adjusted selected position to {}, index: {}", selectedPosition, index);
    }
    log.info("scrolling to position: {}",selectedPosition);
    // The scroll runs even when the selection is unchanged, which re-aligns the strip to the
    // centre slot.
    mGalleryLayoutManager.scrollToPositionWithOffset(selectedPosition,0);
    // Choosing the current channel again at its current position fires no change.
    if(selectedPosition!=mSelectedPosition&&channel!=mSelectedChannel) {
      log.info("set selected channel: {}, position: {}",channel,selectedPosition);
      this.mSelectedChannel=channel;
      this.mSelectedPosition=selectedPosition;
      if(mOnChannelChangeListener!=null&&notifyListener) {
        mOnChannelChangeListener.onChange(this,channel);
      }
    }
  }

  public void setChannels(@NonNull List<Channel> channels) {
    if(channels==null) {
      throw new NullPointerException("channels");
    }
    // Objects.equal compares the lists by equals, so passing an equal list does nothing and keeps
    // the scroll position.
    if(!Objects.equal(channels,mChannels)) {
      log.debug("updating channels, count: {}", channels.size());
      final Channel currentChannel=mSelectedChannel;
      mChannels.clear();
      mChannels.addAll(channels);
      mAdapter.notifyDataSetChanged();
      // Resetting to -1 sends the reselection below through the mid-adapter branch. A channel
      // still present stays selected; otherwise the first channel is chosen. Neither case
      // notifies.
      mSelectedPosition=-1;
      mSelectedChannel=null;
      if(currentChannel!=null&&channels.indexOf(currentChannel)>=0) {
        setSelectedChannel(currentChannel,false);
      } else {
        selectMainChannel(false);
      }
    }
  }

  public void updateSelectedChannelToMatchUrl(@NonNull String url) {
    if(url==null) {
      throw new NullPointerException("url");
    }
    log.debug("match carousel to {}",url);
    // Path, query and fragment are removed on both sides, so only the remaining scheme and host
    // part is compared. The first matching channel is selected with notification.
    Uri newUri=Uri.parse(url).buildUpon().path(null).query(null).fragment(null).build();
    for(Channel channel : getChannels()) {
      final String searchQueryPattern = channel.getSearchQueryPattern();
      if(searchQueryPattern==null) {
        continue;
      }
      Uri uri=Uri.parse(searchQueryPattern);
      uri=uri.buildUpon().path(null).query(null).fragment(null).build();
      if(newUri.equals(uri)) {
        log.debug("found match: {} with url {}",channel.getTitle(),channel.getSearchQueryPattern());
        setSelectedChannel(channel);
        return;
      }
    }
    log.trace("found no matching channel");
  }

  @NonNull
  public List<Channel> getChannels() {
    // Callers get an immutable copy and cannot change the carousel's list through it.
    return ImmutableList.copyOf(mChannels);
  }

  /**
   * The listener runs before the selection moves, so getSelectedChannel still returns the previous
   * channel inside it.
   */
  final void onChannelClick(@NonNull Channel channel) {
    if(channel==null) {
      throw new NullPointerException("channel");
    }
    if(mOnChannelClickListener!=null) {
      mOnChannelClickListener.onClick(this,channel);
    }
    setSelectedChannel(channel);
  }

  final void onChannelLongClick(@NonNull Channel channel) {
    if(channel==null) {
      throw new NullPointerException("channel");
    }
    if(mOnChannelLongClickListener!=null) {
      mOnChannelLongClickListener.onLongClick(this,channel);
    }
  }

  @Nullable
  public OnChannelClickListener getOnChannelClickListener() {
    return mOnChannelClickListener;
  }

  public void setOnChannelClickListener(@Nullable OnChannelClickListener mOnChannelClickListener) {
    this.mOnChannelClickListener = mOnChannelClickListener;
  }

  @Nullable
  public OnChannelLongClickListener getOnChannelLongClickListener() {
    return mOnChannelLongClickListener;
  }

  public void setOnChannelLongClickListener(@Nullable OnChannelLongClickListener mOnChannelLongClickListener) {
    this.mOnChannelLongClickListener = mOnChannelLongClickListener;
  }

  @Nullable
  public OnChannelChangeListener getOnChannelChangeListener() {
    return mOnChannelChangeListener;
  }

  public void setOnChannelChangeListener(@Nullable OnChannelChangeListener mOnChannelChangeListener) {
    this.mOnChannelChangeListener = mOnChannelChangeListener;
  }

  @Nullable
  public Channel getSelectedChannel() {
    return mSelectedChannel;
  }

  /**
   * Remembers the channel bound to this item, which getMiddleChannel reads back from the centred
   * child.
   */
  class ChannelHolder extends RecyclerView.ViewHolder {
    private Channel mChannel;
    private RemoteImageView mImageView;

    public ChannelHolder(View itemView) {
      super(itemView);
      mImageView=(RemoteImageView)itemView.findViewById(R.id.image);
    }

    public void setChannel(Channel mChannel) {
      this.mChannel = mChannel;
    }

    public void setImageView(RemoteImageView mImageView) {
      this.mImageView = mImageView;
    }

    public Channel getChannel() {
      return mChannel;
    }

    public RemoteImageView getImageView() {
      return mImageView;
    }
  }
}
