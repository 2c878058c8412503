/*
 * Text view that passes its regular and bold font asset names to TypefaceCache from every
 * constructor.
 */
package org.tordevel.iqkit.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.tordevel.iqkit.ui.typeface.TypefaceCache;

public class NewsTextView extends TextView implements TypefaceCache.InitializableView {

  private static final String TYPEFACE_REGULAR = "Lato-Light.ttf";
  private static final String TYPEFACE_BOLD = "Lato-Bold.ttf";

  public NewsTextView(Context context) {
    this(context, null);
  }

  public NewsTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NewsTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypefaceCache.initTypeface(this, TYPEFACE_REGULAR, TYPEFACE_BOLD);
  }

  /**
   * Calls the four-argument super constructor directly, so it repeats the typeface setup instead
   * of chaining to the other constructors; it exists only on API 21 and later.
   */
  @TargetApi(21)
  public NewsTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    TypefaceCache.initTypeface(this, TYPEFACE_REGULAR, TYPEFACE_BOLD);
  }

}
