/*
 * Inflates a tab card layout, binds its label, preview image and close button, and keeps the
 * label, preview URI and preview ratio in fields. Whenever one of these changes, update pushes all
 * three into the child views. The preview comes either from a URI or from a bitmap, and a flag
 * records which source is active so that switching back to a URI always takes effect. Close clicks
 * go to a listener supplied by the caller.
 */
package org.tordevel.iqkit.ui.tab.overview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import javax.annotation.Nullable;

import org.tordevel.iqkit.ui.R;

public final class TabPreviewView extends RelativeLayout {

    @Bind(name = "tab_preview_view_label")
    TextView mLabelView;
    @Bind(name = "tab_preview_view_preview")
    PreviewImageView mPreviewView;
    @Bind(name = "tab_preview_view_close_button")
    ImageButton mCloseButton;

    @Nullable
    private CharSequence mLabel;
    @Nullable
    private Uri mPreviewUri;
    private float mPreviewRatio;
    private boolean mUsingBitmap;


    public TabPreviewView(Context context) {
        this(context, null);
    }


    public TabPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TabPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(context, R.layout.tab_preview_view, this);

        // Binding must follow inflation so the named children exist; update then seeds them with a
        // null label, a null URI and ratio 0.
        CheeseKnife.bind(this);

        update();

        setBackgroundResource(R.drawable.tab_preview_view_background);
    }


    public void setLabel(@Nullable CharSequence label) {
        if (!Objects.equal(label, mLabel)) {
            mLabel = label;
            update();
        }
    }


    /**
     * There is no equality check, so every call replaces the image; mPreviewUri is kept, so update
     * still hands the old URI to the image view alongside bitmap mode.
     */
    public void setPreviewBitmap(@Nullable Bitmap previewBitmap) {
        mPreviewView.setImageBitmap(previewBitmap);
        mPreviewView.setUseBitmap(true);
        mUsingBitmap = true;
        update();
    }


    public void setPreviewUri(@Nullable Uri previewUri) {
        // While a bitmap is showing, even an equal URI has to be reapplied, or the card would keep
        // displaying the bitmap.
        if (!Objects.equal(previewUri, mPreviewUri) || mUsingBitmap) {
            mPreviewUri = previewUri;
            mUsingBitmap = false;
            mPreviewView.setUseBitmap(false);
            update();
        }
    }


    public void setPreviewRatio(float previewRatio) {
        if (previewRatio != mPreviewRatio) {
            mPreviewRatio = previewRatio;
            update();
        }
    }


    public void setOnCloseClickListener(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }


    /**
     * All three values are re-sent on every change, not only the one that differed.
     */
    private void update() {
        mLabelView.setText(mLabel);
        mPreviewView.setUri(mPreviewUri);
        mPreviewView.setRatio(mPreviewRatio);
    }


    @Nullable
    public CharSequence getLabel() {
        return mLabel;
    }


    @Nullable
    public Uri getPreviewUri() {
        return mPreviewUri;
    }


    public float getPreviewRatio() {
        return mPreviewRatio;
    }
}
