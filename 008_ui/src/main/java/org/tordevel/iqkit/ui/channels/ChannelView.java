/*
 * A list row for one channel that shows its image, its title, a drag handle and a checkbox, and
 * reports only user taps on the checkbox to a single OnCheckChangeListener. setChannel copies the
 * channel's enabled flag into the checkbox with the checkbox callback detached, so loading data
 * never fires the listener. The ViewMode passed with each new channel decides whether the checkbox
 * (SORT) or the drag handle and background (SELECT) is hidden. mChecked mirrors the checkbox, and
 * mDispatching stops the listener from being called again while it is already running.
 */
package org.tordevel.iqkit.ui.channels;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.RemoteImageView;

public class ChannelView extends RelativeLayout {

    /**
     * Exposed so a drag-sort controller can find the handle child inside each row by id.
     */
    public static final int DRAG_HANDLE_ID = R.id.drag_handle;

    @InjectView View mChannelViewRoot;
    @InjectView RemoteImageView mImageView;
    @InjectView TextView mTitleView;
    @InjectView View mDragHandleView;
    @InjectView CheckBox mCheckBox;

    @Nullable
    private Channel mChannel;
    private boolean mDragHandleEnabled;
    private boolean mChecked;
    @Nullable
    private OnCheckChangeListener mOnCheckChangeListener;
    /**
     * True only while dispatchCheckChange is calling the listener, so a check change caused from
     * inside the listener is not dispatched again.
     */
    private boolean mDispatching;

    @NonNull
    private final CompoundButton.OnCheckedChangeListener mCheckBoxOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mChecked = isChecked;
            dispatchCheckChange();
        }
    };

    public ChannelView(Context context) {
        this(context, null);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout must be inflated before CheeseKnife.inject, which binds the fields above to
        // these inflated children.
        inflate(context, R.layout.channel_view, this);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChannelView, defStyle, 0);
        // When the attribute is absent the handle starts visible.
        mDragHandleEnabled = typedArray.getBoolean(R.styleable.ChannelView_dragHandleEnabled, true);
        typedArray.recycle();

        CheeseKnife.inject(this);
        mCheckBox.setOnCheckedChangeListener(mCheckBoxOnCheckedChangeListener);

        // With no channel yet, this clears the image and the title.
        updateChannel();
        updateDragHandle();
    }

    public void setChannel(@Nullable final Channel channel, @NonNull final ViewMode viewMode) {
        if (viewMode == null) {
            throw new NullPointerException("viewMode");
        }

        // Identity comparison: passing the same instance again skips everything, including the
        // check state and the ViewMode visibility changes.
        if (channel != mChannel) {
            mChannel = channel;
            updateChannel();

            // A null channel, or a disabled one, leaves the box unchecked.
            setChecked(channel != null && channel.isEnabled());

            if (viewMode == ViewMode.SORT) {
                mCheckBox.setVisibility(View.GONE);
            } else {
                setDragHandleEnabled(false);
                mChannelViewRoot.setBackgroundResource(0);
            }
        }
    }

    public void setDragHandleEnabled(boolean dragHandleEnabled) {
        if (dragHandleEnabled != mDragHandleEnabled) {
            mDragHandleEnabled = dragHandleEnabled;
            updateDragHandle();
        }
    }

    public void setChecked(boolean checked) {
        if (checked != mChecked) {
            mChecked = checked;

            // temporarily disable callback
            mCheckBox.setOnCheckedChangeListener(null);
            // The listener is detached around this call, so OnCheckChangeListener never hears
            // about programmatic changes.
            mCheckBox.setChecked(checked);
            mCheckBox.setOnCheckedChangeListener(mCheckBoxOnCheckedChangeListener);
        }
    }

    private void updateChannel() {
        mImageView.setUri(mChannel != null ? mChannel.getImageUri() : null);
        mTitleView.setText(mChannel != null ? mChannel.getTitle() : null);
    }

    private void updateDragHandle() {
        // INVISIBLE rather than GONE keeps the handle's space, so titles stay aligned whether or
        // not a row has a handle.
        mDragHandleView.setVisibility(mDragHandleEnabled ? VISIBLE : INVISIBLE);
    }

    private void dispatchCheckChange() {
        // Does nothing when no listener is set or when a dispatch is already running; the finally
        // block clears the flag even if the listener throws.
        if (mOnCheckChangeListener != null && !mDispatching) {
            mDispatching = true;
            try {
                mOnCheckChangeListener.onCheckChange(this);
            } finally {
                mDispatching = false;
            }
        }
    }

    @Nullable
    public Channel getChannel() {
        return mChannel;
    }

    public boolean isDragHandleEnabled() {
        return mDragHandleEnabled;
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Nullable
    public OnCheckChangeListener getOnCheckChangeListener() {
        return mOnCheckChangeListener;
    }

    public void setOnCheckChangeListener(@Nullable OnCheckChangeListener mOnCheckChangeListener) {
        this.mOnCheckChangeListener = mOnCheckChangeListener;
    }

    /**
     * SORT hides the checkbox for reordering; SELECT hides the drag handle for choosing channels.
     */
    public enum ViewMode {
        SORT,
        SELECT
    }

    public interface OnCheckChangeListener {

        void onCheckChange(@NonNull ChannelView v);
    }
}
