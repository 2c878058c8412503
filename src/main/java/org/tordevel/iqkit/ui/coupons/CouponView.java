/*
 * A composite view showing one coupon's title, subtitle and UPC-A barcode. Every constructor leads
 * to the three-argument one, which inflates coupon_view into this layout, binds the child views
 * and clears them through update. After that, setCoupon is the only entry point, and it redraws
 * only when the coupon changes.
 */
package org.tordevel.iqkit.ui.coupons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.CheeseKnife;

import javax.annotation.Nullable;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CouponView extends RelativeLayout {

    private static final Logger log = LoggerFactory.getLogger(CouponView.class);
    private static final BarcodeView.Format BARCODE_FORMAT = BarcodeView.Format.UPC_A;

    @Bind
    TextView mTitleView;

    @Bind
    TextView mSubtitleView;

    @Bind
    BarcodeView mBarcodeView;

    @Nullable
    private Coupon mCoupon;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The child views must be bound before setFormat and update, which both use them.
     */
    public CouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(context, R.layout.coupon_view, this);
        CheeseKnife.bind(this);
        mBarcodeView.setFormat(BARCODE_FORMAT);
        this.update();
    }

    public void setCoupon(@Nullable Coupon coupon) {
        // Objects.equal handles nulls and uses equals, so setting an equal coupon, or null twice,
        // does no redraw.
        if (!Objects.equal(coupon, mCoupon)) {
            mCoupon = coupon;
            this.update();
        }
    }

    private void update() {
        // A null coupon clears all three fields by setting null, which is also how the constructor
        // leaves the view empty.
        mTitleView.setText(mCoupon != null ? mCoupon.getTitle() : null);
        mSubtitleView.setText(mCoupon != null ? mCoupon.getSubtitle() : null);
        mBarcodeView.setContents(mCoupon != null ? mCoupon.getUpc() : null);
    }

    @Nullable
    public Coupon getCoupon() {
        return mCoupon;
    }
}
