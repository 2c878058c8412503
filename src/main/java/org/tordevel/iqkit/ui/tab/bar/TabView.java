/*
 * A single tab cell for the tab bar, made of a label and a close button. A selected flag both
 * bolds the label and adds a custom drawable state, so the background can style the selected tab.
 * The setters change state only when the value differs, then reapply the label text and typeface
 * through update. The selected flag is saved and restored with the view state, and the close
 * button forwards to a listener set by the bar.
 */
package org.tordevel.iqkit.ui.tab.bar;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;
import com.nextfaze.cheeseknife.OnClick;

import javax.annotation.Nullable;

import org.tordevel.iqkit.ui.R;

final class TabView extends RelativeLayout {

    private static final String KEY_SUPER_STATE = "superState";
    private static final String KEY_TAB_SELECTED = "tabSelected";

    /**
     * Extra drawable state merged in while the tab is selected, so the background drawable can
     * match on it.
     */
    private static final int[] STATE_TAB_SELECTED = { R.attr.state_tab_selected };

    @InjectView(name = "tab_view_label") TextView mLabelView;

    @Nullable private CharSequence mLabel;
    private boolean mTabSelected;

    @Nullable private OnClickListener mCloseOnClickListener;

    public TabView(Context context) {
        this(context, null, 0);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.tab_view_tab_background);

        // Inflate view and own it
        View.inflate(context, R.layout.tab_view, this);
        CheeseKnife.inject(this);

        // Applies the initial state: a null label in normal weight.
        update();
    }

    @Override protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        bundle.putBoolean(KEY_TAB_SELECTED, mTabSelected);
        return bundle;
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing key reads as false.
            mTabSelected = bundle.getBoolean(KEY_TAB_SELECTED);
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
        }
        // Runs even when the state is not a Bundle, reapplying the current flag to the drawable
        // state and the label.
        refreshDrawableState();
        update();
    }

    @Override protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so mergeDrawableStates has room for the single selected state.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mTabSelected) {
            mergeDrawableStates(state, STATE_TAB_SELECTED);
        }
        return state;
    }

    public void setTabSelected(boolean tabSelected) {
        if (tabSelected != mTabSelected) {
            mTabSelected = tabSelected;
            refreshDrawableState();
            update();
        }
    }

    public void setLabel(@Nullable CharSequence label) {
        // Objects.equal treats two nulls as equal, so clearing an already empty label does
        // nothing.
        if (!Objects.equal(label, mLabel)) {
            mLabel = label;
            update();
        }
    }

    @OnClick(name = "tab_view_close_button") void onCloseButtonClick() {
        dispatchClose();
    }

    private void dispatchClose() {
        if (mCloseOnClickListener != null) {
            mCloseOnClickListener.onClick(this);
        }
    }

    private void update() {
        mLabelView.setText(mLabel);
        final int style = mTabSelected ? Typeface.BOLD : Typeface.NORMAL;
        // Builds from the label's current typeface so only the weight changes: selected gives BOLD
        // and unselected gives NORMAL. Passing the style again lets TextView fake the bold when
        // the font family lacks that weight.
        mLabelView.setTypeface(Typeface.create(mLabelView.getTypeface(), style), style);
    }

    @Nullable
    public CharSequence getLabel() {
        return mLabel;
    }

    public boolean isTabSelected() {
        return mTabSelected;
    }

    @Nullable
    public OnClickListener getCloseOnClickListener() {
        return mCloseOnClickListener;
    }

    public void setCloseOnClickListener(@Nullable OnClickListener mCloseOnClickListener) {
        this.mCloseOnClickListener = mCloseOnClickListener;
    }
}
