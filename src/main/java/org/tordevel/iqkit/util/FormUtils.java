/*
 * Reads a TextView or Editable as a String or Integer, using the supplied default only when the
 * view or its text is null.
 */
package org.tordevel.iqkit.util;

import android.text.Editable;
import android.widget.TextView;

import com.google.common.primitives.Ints;

import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

/**
 * Simple form utilities.
 */
public final class FormUtils {

    private FormUtils() {
        throw new AssertionError("No instances.");
    }

    @Nullable
    public static String stringValue(@Nullable TextView textView) {
        return stringValue(textView, null);
    }

    @Nullable
    @Contract("null, _ -> null; !null, !null -> !null; !null, null -> null; null, !null -> !null")
    public static String stringValue(@Nullable TextView textView, @Nullable String defaultValue) {
        if (textView == null) {
            return defaultValue;
        }
        CharSequence text = textView.getText();
        return text == null ? defaultValue : text.toString();
    }

    @Nullable
    public static Integer intValue(@Nullable TextView textView) {
        return intValue(textView, null);
    }

    /**
     * The default applies only to a null view or null text; text that Ints.tryParse rejects, such
     * as empty or non-numeric text, yields null.
     */
    @Nullable
    @Contract("null, _ -> null; !null, !null -> !null; !null, null -> null; null, !null -> !null")
    public static Integer intValue(@Nullable TextView textView, @Nullable Integer defaultValue) {
        String value = stringValue(textView);
        if (value == null) {
            return defaultValue;
        }
        return Ints.tryParse(value);
    }

    @Nullable
    public static Integer intValue(@Nullable Editable editable) {
        return intValue(editable, null);
    }

    /**
     * Same rule for Editable: the default is used only when editable is null, and otherwise text
     * that is not a decimal integer gives null, e.g. "12" gives 12 and "" gives null.
     */
    @Nullable
    @Contract("null, _ -> null; !null, !null -> !null; !null, null -> null")
    public static Integer intValue(@Nullable Editable editable, @Nullable Integer defaultValue) {
        return editable == null ? defaultValue : Ints.tryParse(editable.toString());
    }
}
