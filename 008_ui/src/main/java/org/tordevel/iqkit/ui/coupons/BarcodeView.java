/*
 * A layout that shows a barcode image together with a text label of its contents. Contents and
 * format are kept in two fields, and changing either one renders the barcode again at the image
 * view's current size. Every layout pass also renders it again, so the bitmap follows the measured
 * size. Without both contents and format the image is hidden, and the format can be guessed from
 * the length of the contents. All instances draw with one shared static encoder, which injection
 * can replace.
 */
package org.tordevel.iqkit.ui.coupons;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.google.zxing.BarcodeFormat;
import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.tordevel.iqkit.ui.R;

@Slf4j
public class BarcodeView extends RelativeLayout {
    /**
     * The field is static and starts with a default encoder, so views can draw before injection
     * replaces it, and all instances share the same encoder.
     */
    @Inject
    static Encoder sEncoder = new Encoder();
    @InjectView ImageView mImageView;
    @InjectView TextView mLabelView;
    @Nullable
    private Format mFormat;
    @Nullable
    private String mContents;

    public BarcodeView(Context context) {
        this(context, null);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.barcode_view, this);
        // Views are bound straight after inflation because the update calls below use mImageView
        // and mLabelView and would fail on unbound views.
        CheeseKnife.inject(this);
        updateBarcode();
        updateLabel();
        // In the layout editor a sample UPC-A code is shown, so the preview is not empty.
        if (isInEditMode()) {
            setContents("123456789123", Format.UPC_A);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The image view only has its real width and height after layout, so the barcode is
        // rendered again at that size.
        super.onLayout(changed, l, t, r, b);
        updateBarcode();
    }

    public void setFormat(@Nullable Format format) {
        if (!Objects.equal(format, mFormat)) {
            mFormat = format;
            updateBarcode();
            updateLabel();
        }
    }

    public void setContents(@Nullable String contents) {
        // Nothing happens when the contents are unchanged, so a format that was set explicitly is
        // not replaced by a guess.
        if (!Objects.equal(contents, mContents)) {
            final Format format = guessFormat(contents);
            setContents(contents, format);
        }
    }

    /**
     * The guess is based only on length: 8 gives EAN_8, 12 gives UPC_A and 13 gives EAN_13. For
     * example, "123456789123" has 12 characters and maps to UPC_A. Null or any other length yields
     * null, which hides the image. The characters themselves are not checked.
     */
    public static Format guessFormat(@Nullable String contents) {
        if (contents == null) {
            return null;

        } else {
            switch (contents.length()) {
                case 8:
                    return Format.EAN_8;

                case 12:
                    return Format.UPC_A;

                case 13:
                    return Format.EAN_13;

                default:
                    return null;
            }
        }
    }

    public void setContents(@Nullable String contents, @Nullable Format format) {
        // Nothing happens when the contents are equal, even if the format differs, so setFormat
        // must be used to change only the format. When the format does change, setFormat already
        // renders once with the new contents.
        if (!Objects.equal(contents, mContents)) {
            mContents = contents;
            setFormat(format);
            updateBarcode();
            updateLabel();
        }
    }

    private void updateBarcode() {
        // The drawable is null unless both contents and format are set, and it is also null when
        // encoding fails. In either case the image view is set to GONE.
        final Drawable barcodeDrawable = ((mContents != null) && (mFormat != null))
                ? createDrawable(mContents, mFormat.mBarcodeFormat, mImageView.getWidth(), mImageView.getHeight())
                : null;

        mImageView.setImageDrawable(barcodeDrawable);
        mImageView.setVisibility(barcodeDrawable != null ? VISIBLE : GONE);
    }

    private void updateLabel() {
        mLabelView.setText(mContents);
    }

    @Nullable
    private Drawable createDrawable(@NonNull String contents, @NonNull BarcodeFormat barcodeFormat, int width, int height) {
        try {
            // An encoding failure is logged and returns null, which hides the image instead of
            // passing the exception to the caller.
            return new BitmapDrawable(getResources(), sEncoder.encode(contents, barcodeFormat, width, height));

        } catch (EncoderException e) {
            log.error("Error encoding barcode for coupon with UPC '{}'", contents);
            return null;
        }
    }

    /**
     * Maps each supported format to the ZXing BarcodeFormat that the encoder expects.
     */
    public static enum Format {
        UPC_A(BarcodeFormat.UPC_A),
        EAN_13(BarcodeFormat.EAN_13),
        EAN_8(BarcodeFormat.EAN_8);

        @NonNull
        private final BarcodeFormat mBarcodeFormat;

        private Format(@NonNull BarcodeFormat barcodeFormat) {
            mBarcodeFormat = barcodeFormat;
        }
    }
}
