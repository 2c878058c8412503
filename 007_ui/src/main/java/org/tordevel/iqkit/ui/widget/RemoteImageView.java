/*
 * Shows an image loaded through a shared Picasso instance and sized to the view's content area.
 * The content size is recomputed after each layout, and the URI is set from outside. Each real
 * change to either value calls load(), which sends a request only outside edit mode, only when
 * both content dimensions are positive, and only while bitmap use is off. Placeholder and error
 * drawables come from styled attributes, and the scale type picks Picasso's centerInside or
 * centerCrop.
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

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.util.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View that fetches an image from an URI and shows it.
 * Reloads the image when its layout dimensions change.
 */
public class RemoteImageView extends ImageView {

  private static final Logger log = LoggerFactory.getLogger(RemoteImageView.class);

  /**
   * Resource ID read from the attributes; it is 0 when the attribute is absent, and load() treats
   * 0 as no placeholder.
   */
  private final int mPlaceholderResource;
  private final int mErrorResource;
  @Nullable private Uri mUri;
  /**
   * Content size without padding, as last recorded; a load is only attempted when both values are
   * positive.
   */
  private int mWidth, mHeight;
  private boolean mUseBitmap;

  public RemoteImageView(Context context) {
    this(context, null);
  }

  public RemoteImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteImageView, defStyle, 0);
    mPlaceholderResource = typedArray.getResourceId(R.styleable.RemoteImageView_placeholderDrawable, 0);
    mErrorResource = typedArray.getResourceId(R.styleable.RemoteImageView_errorDrawable, 0);
    typedArray.recycle();

    // Before the first layout getWidth and getHeight are 0, so the recorded size is zero or
    // negative and load() sends no request.
    updateDimensions();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Reloads only when the content size differs from the last one, e.g. a width of 200 with 8 px
    // padding on each side records 184.
    updateDimensions();
  }

  public void setUri(@Nullable Uri uri) {
    // An unchanged URI does not start a new request.
    if (!Objects.equal(uri, mUri)) {
      mUri = uri;
      invalidateBitmap();
    }
  }

  private void updateDimensions() {
    //minus padding
    changeDimensions(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
  }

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

  private void load() {

    if(isInEditMode()){
      //we cant load, because we are in the preview
      return;
    }

    log.debug("loading RemoteImageView. size: ({}, {}), scaletype: {}", mWidth, mHeight, getScaleType());

    if (mWidth > 0 && mHeight > 0) {
      if (!mUseBitmap) {
        Picasso picasso = UIComponentFactory.getInstance(getContext().getApplicationContext()).getUIPicasso();
        RequestCreator requestCreator = picasso.load(mUri);
        if (mPlaceholderResource > 0) {
          requestCreator.placeholder(mPlaceholderResource);
        }
        if (mErrorResource > 0) {
          requestCreator.error(mErrorResource);
        }
        requestCreator.resize(mWidth, mHeight);
        // Any other scale type gets only the resize, with no crop or inside fitting.
        switch (getScaleType()) {
          case FIT_CENTER:
          case CENTER_INSIDE:
            requestCreator.centerInside();
            break;
          case CENTER_CROP:
            requestCreator.centerCrop();
            break;
        }
        requestCreator.into(this);
      }
    }
  }

  @Nullable
  public Uri getUri() {
    return mUri;
  }

  public boolean isUseBitmap() {
    return mUseBitmap;
  }

  public void setUseBitmap(boolean useBitmap) {
    // Only stored here; it takes effect at the next load() caused by a URI or size change.
    mUseBitmap = useBitmap;
  }
}
