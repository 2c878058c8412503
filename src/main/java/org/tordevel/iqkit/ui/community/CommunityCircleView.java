/*
 * Draws a filled, anti-aliased circle as its own background and uses translation to move itself to
 * a point at a given radius and angle from its laid-out position. Angle 0 points straight up and
 * angles grow clockwise. Radius and angle come from XML attributes or from setters, and each real
 * change reapplies the translation. The view also holds a large icon drawable and a desired radius
 * that it only stores.
 */
package org.tordevel.iqkit.ui.community;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nextfaze.cheeseknife.CheeseKnife;

import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view that draws a background circle and places itself at an angle and radius around its position.
 */
public class CommunityCircleView extends FrameLayout {

    private static final Logger log = LoggerFactory.getLogger(CommunityCircleView.class);

    private final Paint mPaint = new Paint();

    // The desired radius is the radius set in the Xml attributes or set by the user of the class.
    private int mRadius;
    private int mDesiredRadius;

    Drawable mLargeIconDrawable;

    /**
     * In degrees, where 0 is up and 90 is to the right.
     */
    private float mAngleDegrees;

    public CommunityCircleView(Context context) {
        // This constructor reads no attributes, so radius and angle stay 0 and no offset is
        // applied.
        super(context);
        init(context);
    }

    public CommunityCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init, and init then sets the circle colour to the default.
        readAttributes(context, attrs, 0);
        init(context);
    }

    public CommunityCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false); // We want custom drawing

        setBehindColor(context.getResources().getColor(R.color.bubblegum));

        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until inflation finishes so child views declared in XML exist.
        CheeseKnife.bind(this);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityCircleView,
                defStyle, 0);

        // A missing attribute leaves the radius and angle at 0.
        mDesiredRadius = typedArray.getDimensionPixelSize(R.styleable.CommunityCircleView_bubbleRadius, 0);
        mAngleDegrees = typedArray.getFloat(R.styleable.CommunityCircleView_bubbleAngleDegrees, 0);
        mLargeIconDrawable = typedArray.getDrawable(R.styleable.CommunityCircleView_bubleLargeIconDrawable);

        typedArray.recycle();

        // The current radius starts at the XML value and the view is placed at once.
        mRadius = mDesiredRadius;
        placeViewAroundCenter();
    }

    public void setAngleDegrees(float angleDegrees) {
        if (angleDegrees != this.mAngleDegrees) {
            this.mAngleDegrees = angleDegrees;
            placeViewAroundCenter();
        }
    }

    public void setRadius(int radius) {
        if (radius != this.mRadius) {
            this.mRadius = radius;
            placeViewAroundCenter();
        }
    }

    private void placeViewAroundCenter() {
        final double rads = Math.toRadians(mAngleDegrees);
        // Radius 100 at 90 degrees gives dx=100 and dy=0 (the cosine rounds away when cast), so
        // the translation is (100, 0); at 0 degrees it is (0, -100), straight up. Casting to int
        // truncates toward zero.
        final int dx = (int) (mRadius * Math.sin(rads));
        final int dy = (int) (mRadius * Math.cos(rads));
        setTranslationY(-dy);
        setTranslationX(+dx);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width serves as both the centre and the radius, so the circle fits only a view
        // that is at least as tall as it is wide.
        final int radius = getWidth() / 2;
        canvas.drawCircle(radius, radius, radius, mPaint);
    }

    public int getBehindColor() {
        return mPaint.getColor();
    }

    public void setBehindColor(final int color) {
        // Redraws only when the colour actually changes.
        if (mPaint.getColor() != color) {
            mPaint.setColor(color);
            invalidate();
        }
    }

    public float getAngleDegrees() {
        return mAngleDegrees;
    }

    public int getRadius() {
        return mRadius;
    }

    public int getDesiredRadius() {
        return mDesiredRadius;
    }

    public void setDesiredRadius(final int mDesiredRadius) {
        // Does not change the current radius and does not move the view.
        this.mDesiredRadius = mDesiredRadius;
    }

    public Drawable getLargeIconDrawable() {
        return mLargeIconDrawable;
    }

    public void setLargeIconDrawable(final Drawable mLargeIconDrawable) {
        this.mLargeIconDrawable = mLargeIconDrawable;
    }

}
