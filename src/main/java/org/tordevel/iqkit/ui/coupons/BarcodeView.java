/*
 * Renders a barcode image for a string of digits and shows the same string as text in an inflated
 * layout. Contents and format live in two fields. Each setter that changes them re-runs
 * updateBarcode and updateLabel, and onLayout re-runs updateBarcode so the bitmap is encoded at
 * the image view's current size. When either field is null or encoding fails, the image view is
 * hidden and only the label remains.
 */
package org.tordevel.iqkit.ui.coupons;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.google.zxing.BarcodeFormat;
import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarcodeView extends RelativeLayout {

	private static final Logger log = LoggerFactory.getLogger(BarcodeView.class);
	
	/**
	 * The public formats this view supports, each mapped to the ZXing BarcodeFormat that is handed
	 * to the encoder.
	 */
	public enum Format {
		UPC_A(com.google.zxing.BarcodeFormat.UPC_A),
		EAN_13(com.google.zxing.BarcodeFormat.EAN_13),
		EAN_8(com.google.zxing.BarcodeFormat.EAN_8);
		
		@NonNull
		private final BarcodeFormat mBarcodeFormat;
		
		private Format(@NonNull final BarcodeFormat barcodeFormat) {
			this.mBarcodeFormat = checkNotNull(barcodeFormat, "barcodeFormat");
		}
	}

	/**
	 * One encoder shared by all instances; it is package-visible rather than private.
	 */
	@SuppressWarnings("null")
	static Encoder sEncoder = new Encoder();

	@Bind ImageView mImageView;
	@Bind TextView mLabelView;
	@Nullable private Format mFormat;
	@Nullable private String mContents;
	
	public BarcodeView(final Context context) {
		this(context, null);
	}

	public BarcodeView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BarcodeView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.barcode_view, this);
		CheeseKnife.bind(this);
		
		updateBarcode();
		updateLabel();
		
		// The layout editor preview gets a sample 12-digit code, which is drawn as UPC-A.
		if (isInEditMode()) {
			setContents("123456789123", Format.UPC_A);
		}
	}
	
	@Override protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		updateBarcode();
	}
	
	public void setFormat(@Nullable final Format format) {
		// Guava's Objects.equal treats two nulls as equal, so setting the same format again,
		// including null, skips the redraw.
		if (!Objects.equal(format, mFormat)) {
			mFormat = format;
			updateBarcode();
			updateLabel();
		}
	}
	
	/**
	 * The format comes from the string length alone; see guessFormat.
	 */
	public void setContents(@Nullable final String contents) {
		if (!Objects.equal(contents, mContents)) {
			Format format = guessFormat(contents);
			setContents(contents, format);
		}
	}
	
	/**
	 * Chooses a format from the length only: 8 gives EAN_8, 12 gives UPC_A and 13 gives EAN_13.
	 * Null or any other length, for example 10 characters, gives null, which leaves the barcode
	 * hidden. The characters themselves are not checked here.
	 */
	@Nullable
	public static Format guessFormat(@Nullable final String contents) {
		if (contents == null) {
			return null;
		}
		
		switch(contents.length()) {
		case 8:
			return Format.EAN_8;
		case 12:
			return Format.UPC_A;
		case 13:
			return Format.EAN_13;
		}
		
		return null;
	}
	
	/**
	 * Work happens only when the contents change; with equal contents the whole call, format
	 * included, has no effect.
	 */
	public void setContents(@Nullable final String contents, @Nullable final Format format) {
		if (!Objects.equal(contents, mContents)) {
			mContents = contents;
			setFormat(format);
			updateBarcode();
			updateLabel();
		}
	}
	
	private void updateBarcode() {
		// Both contents and format are needed; otherwise the drawable is null and the view is set
		// to GONE, so it takes no space, rather than INVISIBLE.
		Drawable barcodeDrawable = mContents != null && mFormat != null ? createDrawable(mContents, mFormat.mBarcodeFormat, mImageView.getWidth(), mImageView.getHeight()) : null;
		mImageView.setImageDrawable(barcodeDrawable);
		mImageView.setVisibility(barcodeDrawable != null ? View.VISIBLE : View.GONE);
	}
	
	private void updateLabel() {
		mLabelView.setText(mContents);
	}
	
	/**
	 * Wraps the encoder's bitmap in a drawable tied to this view's resources, and returns null
	 * after logging if the encoder throws EncoderException.
	 */
	@Nullable
	private Drawable createDrawable(@NonNull final String contents, @NonNull final BarcodeFormat barcodeFormat, final int width, final int height) {
		checkNotNull(contents, "contents");
		checkNotNull(barcodeFormat, "barcodeFormat");
		try {
			return new BitmapDrawable(getResources(), sEncoder.encode(contents, barcodeFormat, width, height));
		} catch (EncoderException e) {
			log.error("Error encoding barcode for coupon with UPC '{}'", contents);
			return null;
		}
	}
}
