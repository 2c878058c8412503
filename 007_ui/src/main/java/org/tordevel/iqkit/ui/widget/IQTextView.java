/*
 * A TextView that asks TypefaceCache to apply a regular and a bold font file to itself as soon as
 * it is constructed.
 */
package org.tordevel.iqkit.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import org.tordevel.iqkit.ui.typeface.TypefaceCache;

public class IQTextView extends TextView implements TypefaceCache.InitializableView {

  public IQTextView(Context context) {
    this(context, null);
  }

  public IQTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IQTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypefaceCache.initTypeface(this, TYPEFACE_REGULAR, TYPEFACE_BOLD);
  }

  /**
   * This four-argument constructor exists only on API 21 and later. It does not chain to the
   * others, so it repeats the typeface setup.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public IQTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    TypefaceCache.initTypeface(this, TYPEFACE_REGULAR, TYPEFACE_BOLD);
  }

  private static final String TYPEFACE_REGULAR = "Gotham-Light.ttf";
  private static final String TYPEFACE_BOLD = "Gotham-Book.ttf";
}
