/*
 * A FrameLayout that draws a filled circle in the current color with a gray outline, centered in
 * the view and sized to fit inside its padding. onSizeChanged works out the circle's radius and
 * bounds. draw paints the circle over the children, and setColor changes the fill. The color
 * starts as white.
 */
package org.tordevel.iqkit.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;

public final class ColorView extends FrameLayout {

    @NonNull
    private final Paint mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @NonNull
    private final RectF mColorRect = new RectF();
    @Px
    private final int mBorderWidth;

    private float mColorRadius;

    @ColorInt
    private int mColor = Color.TRANSPARENT;

    public ColorView(@NonNull Context context) {
        this(context, null);
    }

    public ColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = context.getResources();
        mBorderWidth = res.getDimensionPixelSize(R.dimen.color_view_border_width);

        mColorPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.GRAY);

        // ViewGroups are flagged to skip their own drawing by default. Clearing the flag lets draw
        // run and paint the circle.
        setWillNotDraw(false);
        setColor(Color.WHITE);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The whole border width is subtracted because the stroke is centered on the circle's
        // edge. Example: at 100x60 px with padding 10 on each side and a 4 px border, the space is
        // 76x36, so the radius is 18.
        int availableWidth = w - getPaddingLeft() - getPaddingRight() - mBorderWidth;
        int availableHeight = h - getPaddingTop() - getPaddingBottom() - mBorderWidth;
        mColorRadius = availableWidth > availableHeight ? availableHeight / 2 : availableWidth / 2;
        // The center comes from the full size, not the padded area, so uneven padding changes only
        // the radius. In the example above the rect spans 32..68 by 12..48.
        int centerX = w / 2;
        int centerY = h / 2;
        mColorRect.set(centerX - mColorRadius, centerY - mColorRadius, centerX + mColorRadius, centerY + mColorRadius);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A corner radius of half the square's side turns the rect into a circle. The fill is
        // drawn before the border so the outline stays on top.
        canvas.drawRoundRect(mColorRect, mColorRadius, mColorRadius, mColorPaint);
        canvas.drawRoundRect(mColorRect, mColorRadius, mColorRadius, mBorderPaint);
    }

    public void setColor(@ColorInt int color) {
        // Equal colors are skipped to avoid a redraw. The constructor's first call still applies
        // white, because mColor starts transparent.
        if (mColor != color) {
            mColor = color;
            mColorPaint.setColor(color);
            invalidate();
        }
    }

    public int getMColor() {
        return mColor;
    }
}
