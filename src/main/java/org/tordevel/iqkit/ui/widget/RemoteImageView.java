/*
 * Shows an image fetched from a URI with Picasso, sized to the view's content area. Both setUri
 * and every layout pass lead to load, which reads the shared URI, content width and height, and
 * resize flag. A reload happens only when the URI or the content size actually changes. Nothing is
 * fetched until layout has given a positive size, and a null URI clears the image. Placeholder and
 * error drawables are read from XML attributes once, in the constructor.
 */
package org.tordevel.iqkit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.common.base.Objects;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI widget that loads a remote image into application
 */

public class RemoteImageView extends RoundedImageView {

    private static final Logger log = LoggerFactory.getLogger(RemoteImageView.class);


    /**
     * Resource ids from XML. They are 0 when the attribute is absent, and load then sets no
     * placeholder or error drawable.
     */
    private final int mPlaceholderResource, mErrorResource;
    @Nullable private Uri mUri;
    /**
     * Content size from the last layout, excluding padding. Both stay 0 until the first layout, so
     * earlier load calls fetch nothing.
     */
    private int mWidth, mHeight;
    private boolean mResize = true;

    public RemoteImageView(@NonNull Context context) {
        this(context, null);
    }

    public RemoteImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteImageView, defStyle, 0);

        mPlaceholderResource = typedArray.getResourceId(R.styleable.RemoteImageView_placeholderDrawable, 0);
        mErrorResource = typedArray.getResourceId(R.styleable.RemoteImageView_errorDrawable, 0);

        // The TypedArray is recycled here because both ids are already copied into fields.
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content size is recomputed after each layout, but changeDimensions reloads only when
        // it differs.
        updateDimensions();
    }

    public void setUri(@Nullable String uriString) {
        // A null or empty string becomes a null URI, which clears the drawable.
        setUri(!TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : null);
    }

    public void setUri(@Nullable Uri uri) {
        // Objects.equal treats two nulls as equal, so setting the same URI again never triggers a
        // reload.
        if (!Objects.equal(uri, this.mUri)) {
            this.mUri = uri;
            invalidateBitmap();
        }
    }

    private void updateDimensions() {
        // For example, a width of 200 with 10 padding on each side gives 180.
        changeDimensions(getWidth() - getPaddingLeft() - getPaddingRight(),
            getHeight() - getPaddingTop() - getPaddingBottom());
    }

    /**
     * Stores the new content size and reloads the image if it changed.
     * @param width new width of image (previous if nothing changed)
     * @param height new height of image (previous if nothing changed)
     */
    private void changeDimensions(int width, int height) {
        if (width != mWidth || height != mHeight) {
            mWidth = width;
            mHeight = height;
            invalidateBitmap();
        }
    }

    private void invalidateBitmap() {
        load();
    }

    /**
     * Loads image with new settings, will return immediately when called in the Edit Mode of the Android Studio.
     */
    private void load() {
        if (isInEditMode()) {
            return;
        }
        log.debug("loading RemoteImageView. size: ({}, {}), scaletype: {}", mWidth, mHeight, getScaleType());
        // Currently we have no valid uri, just removing image and returning
        if (mUri == null) {
            log.debug("uri is null, removing drawable");
            setImageDrawable(null);
            return;
        }

        // We have zero width or height, no reason to run loader, returning
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        Picasso picasso = UIComponentFactory.getInstance(getContext().getApplicationContext()).getUIPicasso();
        RequestCreator requestCreator = picasso.load(mUri);
        if (mPlaceholderResource > 0) {
            requestCreator.placeholder(mPlaceholderResource);
        }
        if (mErrorResource > 0) {
            requestCreator.error(mErrorResource);
        }

        // Scale types other than the three listed get only the resize call.
        if (mResize) {
            requestCreator.resize(mWidth, mHeight);

            switch (getScaleType()) {
                case CENTER_CROP:
                    requestCreator.centerCrop();
                    break;
                case FIT_CENTER:
                case CENTER_INSIDE:
                    requestCreator.centerInside();
                    break;
            }
        }
        requestCreator.into(this);
    }

    @Nullable
    public Uri getUri() {
        return mUri;
    }

    public boolean isResize() {
        return mResize;
    }

    public void setResize(boolean resize) {
        // The new value is used only by the next load, which runs on a URI or size change.
        this.mResize = resize;
    }
}
