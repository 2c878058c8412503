/*
 * Displays a coupon. The coupon arrives wrapped in the fragment arguments and is unwrapped in
 * onCreate together with its product. Once the view exists, the product's title, subtitle and
 * thumbnail fill the header while the coupon view renders the coupon itself. A coupon without a
 * product leaves the header blank.
 */
package org.tordevel.iqkit.ui.coupons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.nextfaze.cheeseknife.InjectView;
import com.squareup.otto.Bus;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.model.Product;
import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.widget.RemoteImageView;
import org.parceler.Parcels;

public class CouponDetailFragment extends BaseFragment  {
    @InjectView TextView mTitleView;
    @InjectView TextView mSubtitleView;

    @InjectView RemoteImageView mImageView;


    @InjectView
    CouponView mCouponView;

    private static final String ARG_COUPON = "coupon";

    @Inject
    Bus mBus;

    @NonNull
    private Coupon mCoupon;
    @Nullable
    private Product mProduct;

    /**
     * The coupon goes into the arguments rather than a constructor, so the framework can recreate
     * the fragment with the same data.
     */
    @NonNull
    public static CouponDetailFragment create(@NonNull Coupon coupon) {
        CouponDetailFragment fragment = new CouponDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COUPON, Parcels.wrap(coupon));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so the unwrapped coupon and
        // product stay in memory and onCreate is not run again for those changes.
        setRetainInstance(true);
        mCoupon = Parcels.unwrap(getArguments().getParcelable(ARG_COUPON));
        mProduct = mCoupon.getProduct();
        Preconditions.checkNotNull(mCoupon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null product gives a blank title and subtitle and a null image URI.
        mTitleView.setText(mProduct != null ? mProduct.getTitle() : null);
        mSubtitleView.setText(mProduct != null ? mProduct.getSubtitle() : null);
        mImageView.setUri(mProduct != null ? mProduct.getThumbnailUri() : null);
        mCouponView.setCoupon(mCoupon);
    }
}
