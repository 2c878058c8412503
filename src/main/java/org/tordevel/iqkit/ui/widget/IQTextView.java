/*
 * A TextView that can show HTML taken from a string resource, either named by the textHtml XML
 * attribute or set in code. Links in the parsed HTML are replaced by clickable spans. A link whose
 * URL is "legal", in any case, opens WebActivity's legal page, and any other link does nothing
 * when tapped. LinkMovementMethod is set so that taps reach those spans.
 */
package org.tordevel.iqkit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.web.WebActivity;

public class IQTextView extends TextView {

    private static final String LEGAL = "legal";

    public IQTextView(Context context) {
        this(context, null);
    }

    public IQTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IQTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checkAttributes(context, attrs);
    }

    private void checkAttributes(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IqTextView);

        int htmlTextId = a.getResourceId(R.styleable.IqTextView_textHtml, 0);
        // A resource id of 0 means the attribute is absent, so any text set by the super
        // constructor stays.
        if (htmlTextId > 0) {
            setTextViewHtml(htmlTextId);
        }

        a.recycle();
    }

    private void applyUrlListener(@NonNull Spannable strBuilder, @NonNull final URLSpan span) {
        // The new span copies the old span's range and flags so it covers the same text. The
        // URLSpan is then removed so that only the new click handler runs.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (LEGAL.equalsIgnoreCase(span.getURL())) {
                    WebActivity.startLegal(IQTextView.this.getContext());
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


    public void setTextViewHtml(@StringRes int htmlStringResId) {
        setTextViewHtml(getContext().getString(htmlStringResId));
    }

    public void setTextViewHtml(@NonNull String htmlString) {
        CharSequence sequence;
        sequence = Html.fromHtml(htmlString);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // All URL spans are collected before the loop replaces them, so the loop does not see its
        // own changes.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            applyUrlListener(strBuilder, span);
        }
        setText(strBuilder);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
