/*
 * Wallet screen hosting a CouponListFragment. start and getIntent build the launch intent and add
 * a coupon id extra only when the id is positive. onCreate reads the id back with -1 as the
 * default and, for a positive id, calls addCoupon on the new fragment before attaching it.
 */
package org.tordevel.iqkit.ui.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CouponListActivity extends BaseActivity {
	
	private static final Logger log = LoggerFactory.getLogger(CouponListActivity.class);

	private static final String EXTRA_COUPON_ID = "EXTRA_COUPON_ID";

	public static void start(final Context context, final int couponId) {
		context.startActivity(getIntent(context,couponId));
	}

	/**
	 * -1 means no coupon, so getIntent leaves the extra out.
	 */
	public static void start(final Context context){
		start(context,-1);
	}

	public static Intent getIntent(final Context context, final int couponId){
		log.debug("get intent coupon id: {}",couponId);
		Intent intent = new Intent(context, CouponListActivity.class);
		// Ids of 0 or below are dropped, so the activity opens without a coupon to add.
		if (couponId > 0){
			intent.putExtra(EXTRA_COUPON_ID, couponId);
		}
		return intent;
	}
	
	public CouponListActivity() {
	}

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coupon_list_activity);
		setTitle(R.string.wallet);
		
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Fragment setup runs only on first creation, so the id is acted on once and not again
		// when the activity is recreated with its restored fragment.
		if (savedInstanceState == null) {
			int couponId = getIntent().getIntExtra(EXTRA_COUPON_ID, -1);
			log.debug("onCreate couponId: {}", couponId);
			CouponListFragment fragment = new CouponListFragment();
			if (couponId > 0){
				fragment.addCoupon(couponId);
			}
			getExtendedFragmentManager().beginTransaction()
				.replace(R.id.fragment, fragment)
				.commit();
		}
	}
}
