/*
 * An InputFilter that caps length like LengthFilter and refuses input that would put a zero digit
 * first in the field, so an age cannot start with 0. Any other input is passed to LengthFilter
 * unchanged.
 */
package org.tordevel.iqkit.ui.widget;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgeInputFilter extends InputFilter.LengthFilter {

    private static final Logger log = LoggerFactory.getLogger(AgeInputFilter.class);

    private static final int EMOJI_LOW_BLOCK_START = 0x20A0;
    private static final int EMOJI_LOW_BLOCK_END = 0x2BFF;

    private static final int EMOJI_HIGH_BLOCK_START = 0x1F000;
    private static final int EMOJI_HIGH_BLOCK_END = 0x1FFFF;

    public AgeInputFilter() {
        // Integer.MAX_VALUE as the cap leaves only the leading-zero rule in effect.
        this(Integer.MAX_VALUE);
    }

    public AgeInputFilter(int maxLength) {
        super(maxLength);
    }

    @Override
    public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned destination, int dstart, int dend) {
        log.debug("source={} start={} end={} dstart={} dend={}", source, start, end, dstart, dend);
        // Returning an empty string drops the whole insertion. For example, "05" typed into an
        // empty field is refused, while "10" passes. getNumericValue gives -1 for a non-digit, so
        // letters are not caught here.
        if (source.length() > 0 && dstart == 0 && Character.getNumericValue(source.charAt(0)) == 0) {
            return "";
        }
        return super.filter(source, start, end, destination, dstart, dend);
    }
}
