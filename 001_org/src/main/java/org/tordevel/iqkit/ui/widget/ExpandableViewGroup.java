/*
 * A LinearLayout that starts hidden and is shown or hidden through a ViewExpander it owns, which
 * tracks both the expanded state and any running animation. Every public method forwards to that
 * expander. toggleExpanded refuses to start a new change while one is still animating.
 */
package org.tordevel.iqkit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.tordevel.iqkit.ui.util.ViewExpander;

public class ExpandableViewGroup extends LinearLayout {

    private final static int ANIMATION_DURATION = 250;

    private final ViewExpander mViewExpander = new ViewExpander(this);

    public ExpandableViewGroup(Context context) {
        this(context, null);
    }

    public ExpandableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewExpander.setDuration(ANIMATION_DURATION);

        // gone by default
        setVisibility(GONE);
    }

    /**
     * @return true = toggled, false = already running an animation.
     */
    public boolean toggleExpanded() {
        // Checking the animation first stops a second tap from reversing a change midway. The
        // caller learns of the refusal from the false result.
        if (!isAnimating()) {
            setExpanded(!isExpanded(), true);
            return true;
        }
        return false;
    }

    public boolean isExpanded() {
        return mViewExpander.isExpanded();
    }

    public void setExpanded(boolean expanded, boolean animated) {
        mViewExpander.setExpanded(expanded, animated);
    }

    public boolean isAnimating() {
        return mViewExpander.isAnimating();
    }
}
