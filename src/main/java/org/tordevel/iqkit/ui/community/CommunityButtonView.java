/*
 * Composite button made of a text label, a main image and two disc images behind it that rotate
 * and can be scaled. The constructor inflates the layout, binds the child views, applies the text
 * attribute and, outside the layout editor, starts spinning the discs, then puts the view and both
 * discs on hardware layers. A click listener set on this view is attached to the main image only.
 * Callers call setRingScale repeatedly, and each value is blended with the previous one so the
 * discs grow and shrink smoothly.
 */
package org.tordevel.iqkit.ui.community;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.IQTextView;

public class CommunityButtonView extends FrameLayout {

    /**
     * Fade length in milliseconds, used both for fading in and for fading out.
     */
    private static long ALPHA_CHANGE_DURATION = 1400;

    @Bind(name = "community_view_text")
    IQTextView mTextView;

    @Bind(name = "community_view_main_button")
    ImageView mButtonView;

    @Bind(name = "community_view_innerdisc")
    ImageView mInnerDiscImageView;

    @Bind(name = "community_view_outerdisc")
    ImageView mOuterDiscImageView;

    /**
     * Last scale applied to the discs; it starts at 1 so the first call blends from normal size.
     */
    private float mPreviousScale = 1;

    public CommunityButtonView(Context context) {
        this(context, null, 0);
    }

    public CommunityButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.community_button_view, this);
        // Binding must follow inflation because the child views only exist after it, and
        // readAttributes needs mTextView to be bound.
        CheeseKnife.bind(this);
        readAttributes(context, attrs, defStyle);

        // Hardware layers let the alpha fades and rotations on these views redraw from cached
        // layers.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        mInnerDiscImageView.setLayerType(LAYER_TYPE_HARDWARE, null);
        mOuterDiscImageView.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityButtonView,
                defStyle, 0);

        final String text = typedArray.getString(R.styleable.CommunityButtonView_text);
        typedArray.recycle();

        // When the attribute is missing, the text from the layout is kept.
        if (text != null) {
            mTextView.setText(text);
        }

        // The layout editor preview skips the animation.
        if (!isInEditMode()) {
            startSpinningAnimation();
        }
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // Clicks on other parts of the frame do not reach this listener.
        mButtonView.setOnClickListener(listener);
    }

    public void setButtonImage(Drawable drawable) {
        mButtonView.setImageDrawable(drawable);
    }

    public void setRingScale(float scale) {
        // An input of 50 gives a target of 1.5, and with a previous scale of 1 the blend gives
        // 0.8*1 + 0.2*1.5 = 1.1.
        float finalScale = (1 + (scale / 100f));

        // Smooth the scale against the previous value
        finalScale = (mPreviousScale * 0.8f) + (finalScale * 0.2f);
        mInnerDiscImageView.setScaleX(finalScale);
        mInnerDiscImageView.setScaleY(finalScale);
        mOuterDiscImageView.setScaleX(finalScale);
        mOuterDiscImageView.setScaleY(finalScale);

        mPreviousScale = finalScale;
    }

    public void startSpinningAnimation() {
        // Alpha is reset to 0 so each start fades in from invisible, while the rotation runs as a
        // separate view Animation.
        mInnerDiscImageView.setAlpha(0f);
        mInnerDiscImageView.animate().alpha(1f).setDuration(ALPHA_CHANGE_DURATION);
        Animation rotationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_fast);
        mInnerDiscImageView.startAnimation(rotationAnimation);

        mOuterDiscImageView.setAlpha(0f);
        mOuterDiscImageView.animate().alpha(1f).setDuration(ALPHA_CHANGE_DURATION);
        rotationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_slow);
        mOuterDiscImageView.startAnimation(rotationAnimation);
    }

    public void stopSpinningAnimation() {
        mInnerDiscImageView.animate().alpha(0f).setDuration(ALPHA_CHANGE_DURATION);
        mOuterDiscImageView.animate().alpha(0f).setDuration(ALPHA_CHANGE_DURATION);
        // The rotation stops at once while the fade-out started above keeps running.
        mInnerDiscImageView.clearAnimation();
        mOuterDiscImageView.clearAnimation();
    }

    public IQTextView getTextView() {
        return mTextView;
    }

}
