/*
 * An InputFilter that caps length like LengthFilter and drops a whole insertion if any position in
 * it starts an emoji. filter checks each index, and containsEmoji reads the char there, joining it
 * with the next char into one code point when they form a surrogate pair. isEmoji then tests that
 * code point against two ranges, 0x20A0 to 0x2BFF and 0x1F000 to 0x1FFFF.
 */
package org.tordevel.iqkit.ui.widget;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter extends InputFilter.LengthFilter {

    private static final int EMOJI_LOW_BLOCK_START = 0x20A0;
    private static final int EMOJI_LOW_BLOCK_END = 0x2BFF;

    private static final int EMOJI_HIGH_BLOCK_START = 0x1F000;
    private static final int EMOJI_HIGH_BLOCK_END = 0x1FFFF;

    public EmojiInputFilter() {
        this(Integer.MAX_VALUE);
    }

    public EmojiInputFilter(int maxLength) {
        super(maxLength);
    }

    @Override
    public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest, int dstart, int dend) {
        // Every index is checked, including the low half of a pair, which counts as no emoji on
        // its own. Returning an empty string rejects the whole insertion rather than removing only
        // the emoji.
        for (int index = start; index < end; index++) {
            if (containsEmoji(source, index, end)) {
                return "";
            }
        }

        return super.filter(source, start, end, dest, dstart, dend);
    }

    private static boolean containsEmoji(@NonNull CharSequence seq, int index, int end) {
        if (index < end) {
            char c1 = seq.charAt(index++);
            if (c1 < 0x20A0) {
                // still within the "normal" unicode range
                return false;
            }
            if ((c1 >= Character.MIN_SURROGATE && c1 <= Character.MAX_SURROGATE)) {
                // A lone low surrogate lies between the two ranges, so isEmoji returns false for
                // it.
                if (c1 > Character.MAX_HIGH_SURROGATE) {
                    return isEmoji(c1);
                }
                if (index == end) {
                    // A high surrogate at the end has no partner. Negating it gives a value below
                    // both ranges, so it counts as no emoji.
                    return isEmoji(-c1);
                }

                char c2 = seq.charAt(index);
                // Example: U+1F600 arrives as D83D DE00, which join into 0x1F600 in the high
                // range. If the next char is not a low surrogate, the method falls through and
                // returns false.
                if (Character.isLowSurrogate(c2)) {
                    return isEmoji(Character.toCodePoint(c1, c2));
                }
            } else {
                return isEmoji(c1);
            }
        }
        return false;
    }

    /**
     * Example: 0x2600 lies in the low range and returns true, while 0x3000 falls between the
     * ranges and returns false.
     */
    private static boolean isEmoji(int codePoint) {
        if (codePoint < EMOJI_LOW_BLOCK_START || codePoint > EMOJI_HIGH_BLOCK_END) {
            // ensure not outside of emoji code pages
            return false;
        }
        if (codePoint <= EMOJI_LOW_BLOCK_END) {
            // in between lower emoji block
            return true;
        }
        if (codePoint >= EMOJI_HIGH_BLOCK_START) {
            // in between higher emoji block
            return true;
        }
        return false;
    }
}
