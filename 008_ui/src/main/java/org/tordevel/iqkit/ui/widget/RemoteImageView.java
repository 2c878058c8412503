/*
 * Image view that loads its uri through the shared Picasso instance, resized to the view's content
 * area inside the padding. A load starts when the uri changes or the content size changes. The
 * size is checked at construction and after every layout pass. Nothing is requested while either
 * dimension is zero or negative. Placeholder and error drawables come from styled attributes, and
 * the scale type picks the crop mode.
 */
package org.tordevel.iqkit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import javax.annotation.Nullable;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.util.Objects;

/**
 * {@link android.widget.ImageView} that takes care about loading and processing
 * of the contents behind provided {@link #setUri(Uri)}.
 */
public class RemoteImageView extends ImageView {

    /**
     * A value of 0 means the attribute was absent, so no placeholder or error drawable is set.
     */
    private final int mPlaceholderResource;
    private final int mErrorResource;

    @Nullable
    private Uri mUri;

    /**
     * Last content size seen; both start at 0 so the first real layout counts as a change.
     */
    private int mWidth, mHeight;

    public RemoteImageView(Context context) {
        this(context, null);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RemoteImageView, defStyle, 0);
        mPlaceholderResource = a.getResourceId(R.styleable.RemoteImageView_placeholderDrawable, 0);
        mErrorResource = a.getResourceId(R.styleable.RemoteImageView_errorDrawable, 0);
        a.recycle();
        // Before layout, getWidth() is 0, so horizontal padding of 8 on each side gives a width of
        // -16. That differs from 0 and calls load(), which then does nothing because the size is
        // not positive.
        updateDimensions();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateDimensions();
    }


    /**
     * @param uri to be loaded. It may be {@code null}.
     */
    public void setUri(@Nullable Uri uri) {
        // Setting the same uri again returns early, so no duplicate request is made.
        if (!Objects.equal(uri, mUri)) {
            mUri = uri;
            invalidateBitmap();
        }
    }

    private void updateDimensions() {
        changeDimensions(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private void changeDimensions(int width, int height) {
        // Layout passes that keep the same size do not restart the request.
        if ((width != mWidth) || (height != mHeight)) {
            mWidth = width;
            mHeight = height;
            invalidateBitmap();
        }
    }

    private void invalidateBitmap() {
        load();
    }

    private void load() {
        if (isInEditMode()) {
            return;
        }
        if (mWidth > 0 && mHeight > 0) {
            final Picasso picasso = IQKit.getInstance().getIQKitComponent().getPicasso();
            final RequestCreator requestCreator = picasso.load(mUri);
            if (mPlaceholderResource > 0) {
                requestCreator.placeholder(mPlaceholderResource);
            }
            if (mErrorResource > 0) {
                requestCreator.error(mErrorResource);
            }
            requestCreator.resize(mWidth, mHeight);
            // The other scale types, such as CENTER, MATRIX, FIT_START and FIT_END, get only the
            // resize, with no crop mode.
            switch (getScaleType()) {
                case CENTER_CROP:
                    requestCreator.centerCrop();
                    break;
                case CENTER_INSIDE:
                case FIT_CENTER:
                    requestCreator.centerInside();
                    break;
                case FIT_XY:
                    // The resize above already stretches to the view's size, and Picasso
                    // refuses fit() together with a resize.
                    break;
            }
            // Picasso treats this view as the target, so a new request replaces any earlier one
            // still pending for it.
            requestCreator.into(this);
        }
    }

    /**
     * @return {@link Uri} of remote content.
     */
    @Nullable
    public Uri getUri() {
        return mUri;
    }
}
