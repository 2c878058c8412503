package org.tordevel.iqkit.ui.tab.overview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import javax.annotation.Nullable;

import org.tordevel.iqkit.ui.injection.UIComponentFactory;

/**
 * A tab's preview: the bitmap it is given, or else the image its URI names (a tab preview URI,
 * loaded through the UI Picasso), at a height of ratio times its width (0: as measured).
 */
public class PreviewImageView extends ImageView {

    private boolean mUseBitmap;
    private float mRatio;

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseBitmap(boolean useBitmap) {
        mUseBitmap = useBitmap;
    }

    public void setUri(@Nullable Uri uri) {
        if (!mUseBitmap) {
            UIComponentFactory.getInstance(getContext()).getUIPicasso().load(uri).into(this);
        }
    }

    public void setRatio(float ratio) {
        if (ratio != mRatio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() * mRatio));
        }
    }
}
