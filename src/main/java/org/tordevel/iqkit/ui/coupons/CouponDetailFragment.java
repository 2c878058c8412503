/*
 * Shows one coupon's product title, subtitle and thumbnail above a CouponView for the coupon
 * itself. create stores the coupon as a Parceler-wrapped argument, onCreate unwraps it and reads
 * its product, and onViewCreated fills the bound views. The product may be null, in which case the
 * three product views are cleared.
 */
package org.tordevel.iqkit.ui.coupons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.nextfaze.cheeseknife.Bind;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.model.Product;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseFragment;
import org.tordevel.iqkit.ui.widget.RemoteImageView;
import org.parceler.Parcels;

public class CouponDetailFragment extends BaseFragment {
	
	private static final String ARG_COUPON = "coupon";
	
	/**
	 * The coupon travels in the arguments Bundle, not in a constructor, so the framework can
	 * rebuild the fragment with it.
	 */
	@NonNull
	public static CouponDetailFragment create(@NonNull final Coupon coupon) {
		Preconditions.checkNotNull(coupon, "coupon");
		CouponDetailFragment fragment = new CouponDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_COUPON, Parcels.wrap(coupon));
		fragment.setArguments(args);
		return fragment;
	}

	@Bind TextView mTitleView;
	@Bind TextView mSubtitleView;
	@Bind RemoteImageView mImageView;
	@Bind CouponView mCouponView;
	@NonNull private Coupon mCoupon;
	@Nullable private Product mProduct;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained, so mCoupon and mProduct survive configuration changes without
		// onCreate unwrapping the arguments again.
		setRetainInstance(true);
		mCoupon = (Coupon) Parcels.unwrap(getArguments().getParcelable(ARG_COUPON));
		mProduct = mCoupon.getProduct();
		Preconditions.checkNotNull(mCoupon);
	}
	
	@SuppressWarnings("null")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.coupon_detail_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTitleView.setText(mProduct != null ? mProduct.getTitle() : null);
		mSubtitleView.setText(mProduct != null ? mProduct.getSubtitle() : null);
		mImageView.setUri(mProduct != null ? mProduct.getThumbnailUri() : null);
		mCouponView.setCoupon(mCoupon);
	}
}
