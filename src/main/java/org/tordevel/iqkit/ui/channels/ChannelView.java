/*
 * Displays one channel as a list row with an image, a title, a check box and a drag handle.
 * setChannel fills the row and, based on the view mode, chooses whether the check box or the drag
 * handle is shown. setChecked changes the box without notifying anyone. A tap on the box by the
 * user updates mChecked and then calls the registered OnCheckChangeListener. The handle's
 * visibility follows mDragHandleEnabled, whose starting value comes from the dragHandleEnabled
 * layout attribute.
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

import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.RemoteImageView;

/**
 * Channel list item that supports check state and drag handle.
 */
public class ChannelView extends RelativeLayout {
    /**
     * Exposed so a drag-sort controller can find the handle inside each row by its id.
     */
    public static final int DRAG_HANDLE_ID = R.id.drag_handle;

    @Bind
    View mChannelViewRoot;
    @Bind
    RemoteImageView mImageView;
    @Bind
    TextView mTitleView;
    @Bind
    View mDragHandleView;
    @Bind
    CheckBox mCheckBox;

    /**
     * Null until setChannel is given a channel; updateChannel and setChannel both treat null as an
     * empty row.
     */
    @Nullable
    private Channel mChannel;
    private boolean mDragHandleEnabled;
    /**
     * Mirrors the check box, kept in sync both by setChecked and by the box's own listener.
     */
    private boolean mChecked;

    @Nullable
    private OnCheckChangeListener mOnCheckChangeListener;
    /**
     * True while the listener runs, so a nested dispatch triggered from inside it is dropped.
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

        // Inflation must come before binding, otherwise the bound child views would not exist yet.
        inflate(context, R.layout.channel_view, this);

        // The handle is shown unless the layout sets dragHandleEnabled to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChannelView, defStyle, 0);
        mDragHandleEnabled = a.getBoolean(R.styleable.ChannelView_dragHandleEnabled, true);
        a.recycle();

        CheeseKnife.bind(this);

        mCheckBox.setOnCheckedChangeListener(mCheckBoxOnCheckedChangeListener);

        // This first pass renders the empty state: no image, no title and a disabled check box.
        updateChannel();
        updateDragHandle();
    }

    public void setChannel(@Nullable Channel channel, @NonNull ViewMode viewMode) {
        if (viewMode == null) throw new NullPointerException("viewMode");

        // Compared by reference, so rebinding the same Channel object leaves the row, its check
        // state and its mode setup unchanged, even if a different viewMode is passed.
        if (channel != mChannel) {
            this.mChannel = channel;

            updateChannel();

            // Goes through setChecked, so loading a channel does not notify the listener.
            setChecked(channel != null ? channel.isEnabled() : false);

            // SORT hides the check box; SELECT hides the drag handle and clears the row
            // background.
            if (viewMode == ViewMode.SORT) {
                mCheckBox.setVisibility(GONE);
            } else {
                setDragHandleEnabled(false);
                mChannelViewRoot.setBackgroundResource(0);
            }
        }
    }

    public void setDragHandleEnabled(boolean dragHandleEnabled) {
        if (dragHandleEnabled != mDragHandleEnabled) {
            this.mDragHandleEnabled = dragHandleEnabled;

            updateDragHandle();
        }
    }

    public void setChecked(boolean checked) {
        if (checked != mChecked) {
            this.mChecked = checked;

            // N.B. detach and attach listener so we do not dispatch event back to parent
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(checked);
            mCheckBox.setOnCheckedChangeListener(mCheckBoxOnCheckedChangeListener);
        }
    }

    private void updateChannel() {
        mImageView.setUri(mChannel != null ? mChannel.getImageUri() : null);
        mTitleView.setText(mChannel != null ? mChannel.getTitle() : null);

        // The main channel can't be unchecked from the row, and a row with no channel has an inert
        // box.
        mCheckBox.setEnabled(mChannel == null ? false : !mChannel.isMain());
    }

    private void updateDragHandle() {
        // INVISIBLE rather than GONE keeps the row layout the same whether or not the handle
        // shows.
        mDragHandleView.setVisibility(mDragHandleEnabled ? VISIBLE : INVISIBLE);
    }

    private void dispatchCheckChange() {
        // Guard against recursive calling for when changing state in handler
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

    public enum ViewMode {
        SORT, SELECT
    }

    public interface OnCheckChangeListener {
        void onCheckChange(@NonNull ChannelView channelView);
    }
}
