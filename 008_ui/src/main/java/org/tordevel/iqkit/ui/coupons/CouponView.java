/*
 * Shows one coupon in full: its title, its subtitle, and its UPC as a barcode. The barcode format
 * is fixed to UPC-A in the constructor before any contents are set, and update() copies the
 * current coupon's fields into the three child views, clearing them when the coupon is null.
 * setCoupon runs update() only when the new coupon is not equal to the current one.
 */
package org.tordevel.iqkit.ui.coupons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nextfaze.cheeseknife.CheeseKnife;
import com.nextfaze.cheeseknife.InjectView;

import javax.annotation.Nullable;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.util.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CouponView extends RelativeLayout {

    private static final Logger log = LoggerFactory.getLogger(CouponView.class);

    private static final BarcodeView.Format BARCODE_FORMAT = BarcodeView.Format.UPC_A;

    @InjectView
    TextView mTitleView;

    @InjectView
    TextView mSubtitleView;

    @InjectView
    BarcodeView mBarcodeView;

    @Nullable
    private Coupon mCoupon;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.coupon_view, this);
        // The injected views must exist before setFormat and update() use them.
        CheeseKnife.inject(this);

        mBarcodeView.setFormat(BARCODE_FORMAT);

        update();
    }

    public void setCoupon(@Nullable Coupon coupon) {
        // Equal coupons are skipped, which avoids re-encoding the same barcode on every rebind.
        if (!Objects.equal(coupon, mCoupon)) {
            mCoupon = coupon;

            update();
        }
    }

    private void update() {
        mTitleView.setText(mCoupon != null ? mCoupon.getTitle() : null);
        mSubtitleView.setText(mCoupon != null ? mCoupon.getSubtitle() : null);
        mBarcodeView.setContents(mCoupon != null ? mCoupon.getUpc() : null);
    }

    @Nullable
    public Coupon getCoupon() {
        return mCoupon;
    }
}
