/*
 * Text view that swaps its typeface for a font file fetched through TypefaceCache, choosing the
 * bold or regular file from the style the base constructor already applied from XML attributes.
 */
package org.tordevel.iqkit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.tordevel.iqkit.ui.typeface.TypefaceCache;

public class IQTextView extends TextView {

    private static final String TYPEFACE_REGULAR = "Gotham-Light.ttf";
    private static final String TYPEFACE_BOLD = "Gotham-Book.ttf";

    public IQTextView(Context context) {
        this(context, null);
    }

    public IQTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IQTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor preview the cached font is skipped, so the typeface set by the base
        // constructor stays.
        if (isInEditMode()) return;
        // This must follow super(), because isBold reads the typeface that super() set.
        if (isBold()) {
            setTypeface(TypefaceCache.getTypeface(context, TYPEFACE_BOLD));
        } else {
            setTypeface(TypefaceCache.getTypeface(context, TYPEFACE_REGULAR));
        }
    }

    private boolean isBold() {
        Typeface typeface = getTypeface();
        // Only an exact BOLD style counts, so BOLD_ITALIC or a null typeface gets the regular
        // file.
        return typeface != null && typeface.getStyle() == Typeface.BOLD;
    }
}
