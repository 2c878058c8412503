/*
 * Draws a filled circle in the behind color and offsets itself on a ring around its laid-out
 * position. Angle and radius come from XML or setters, and each change to either recomputes the
 * translation. Drawing ignores that offset and fills a circle sized by the view's width.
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

public class CommunityCircleView extends FrameLayout
{
    private static final Logger log = LoggerFactory.getLogger(CommunityCircleView.class);

    Drawable mLargeIconDrawable;

    private final Paint mPaint = new Paint();
    private float mAngleDegrees;
    private int mRadius;
    private int mDesiredRadius;

    public CommunityCircleView(Context context)
    {
        super(context);
        // Reads no attributes, so angle and radius stay zero, and the view sits untranslated until
        // a setter changes them.
        init(context);
    }

    public CommunityCircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        readAttributes(context, attrs, 0);
        init(context);
    }

    public CommunityCircleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        readAttributes(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // FrameLayout skips onDraw by default, so without this the circle would never be painted.
        setWillNotDraw(false);

        setBehindColor(context.getResources().getColor(R.color.bubblegum));

        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Views are bound here, once XML children exist, rather than in a constructor.
        CheeseKnife.inject(this);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityCircleView, defStyle, 0);

        mDesiredRadius = typedArray.getDimensionPixelSize(R.styleable.CommunityCircleView_bubbleRadius, 0);
        mAngleDegrees = typedArray.getFloat(R.styleable.CommunityCircleView_bubbleAngleDegrees, 0);
        mLargeIconDrawable = typedArray.getDrawable(R.styleable.CommunityCircleView_bubleLargeIconDrawable);

        typedArray.recycle();

        // The current radius starts at the desired one. setDesiredRadius later changes only the
        // stored value, not mRadius or the position.
        mRadius = mDesiredRadius;

        placeViewAroundCenter();
    }

    public void setAngleDegrees(float angleDegrees)
    {
        if (angleDegrees != mAngleDegrees) {
            mAngleDegrees = angleDegrees;
            placeViewAroundCenter();
        }
    }

    public void setRadius(int radius)
    {
        if (radius != mRadius) {
            mRadius = radius;
            placeViewAroundCenter();
        }
    }

    private void placeViewAroundCenter()
    {
        // The angle runs clockwise from straight up: x uses sine, y uses cosine, and Y is negated
        // because screen Y grows downward. Example: radius 100 at 90 degrees gives dx 100 and dy
        // 0, a shift right; at 0 degrees the view moves 100 pixels up. The int casts truncate
        // toward zero.
        double rads = Math.toRadians(mAngleDegrees);
        int dx = (int)((mRadius) * Math.sin(rads));
        int dy = (int)((mRadius) * Math.cos(rads));
        setTranslationY(-dy);
        setTranslationX(dx);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The radius is half the width, centred at (r, r), so the height is not consulted.
        final int r = getWidth() / 2;
        canvas.drawCircle(r, r, r, mPaint);
    }

    public int getBehindColor()
    {
        return mPaint.getColor();
    }

    public void setBehindColor(int behindColor)
    {
        // Repaints only when the color actually changes.
        if (mPaint.getColor() != behindColor) {
            mPaint.setColor(behindColor);
            invalidate();
        }
    }

    public float getAngleDegrees()
    {
        return mAngleDegrees;
    }

    public int getRadius()
    {
        return mRadius;
    }

    public int getDesiredRadius()
    {
        return mDesiredRadius;
    }

    public void setDesiredRadius(int mDesiredRadius)
    {
        this.mDesiredRadius = mDesiredRadius;
    }

    public Drawable getLargeIconDrawable()
    {
        return mLargeIconDrawable;
    }

    public void setLargeIconDrawable(Drawable largeIconDrawable)
    {
        this.mLargeIconDrawable = largeIconDrawable;
    }
}
