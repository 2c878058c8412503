/*
 * Screen for a single coupon. start puts the coupon into the launching intent through Parceler,
 * and onCreate unwraps it and hosts a CouponDetailFragment built from it.
 */
package org.tordevel.iqkit.ui.coupons;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lombok.NonNull;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.parceler.Parcels;

public class CouponDetailActivity extends BaseActivity {

	private static final String EXTRA_COUPON = "coupon";

	public static void start(@NonNull final Context context, @NonNull final Coupon coupon) {
		checkNotNull(context, "context");
		checkNotNull(coupon, "coupon");
		Intent intent = new Intent(context, CouponDetailActivity.class);
		intent.putExtra(EXTRA_COUPON, Parcels.wrap(coupon));
		context.startActivity(intent);
	}

	public CouponDetailActivity() {
		super();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The coupon crosses the intent through Parceler wrap and unwrap; the cast matches the
		// type that start put in.
		Coupon coupon = (Coupon) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_COUPON));

		setContentView(R.layout.coupon_detail_activity);
		setTitle(R.string.coupon);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Runs only on first creation; after a recreation the fragment manager restores the
		// existing fragment, so no fresh one is built over it.
		if (savedInstanceState == null) {
			getExtendedFragmentManager().beginTransaction()
				.replace(R.id.fragment, CouponDetailFragment.create(coupon))
				.commit();
		}
	}
}
