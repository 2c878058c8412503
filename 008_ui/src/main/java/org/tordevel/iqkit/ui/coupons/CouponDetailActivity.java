/*
 * Shows the details of one coupon. start wraps the coupon with Parceler into the launch intent,
 * and onCreate unwraps it and places a CouponDetailFragment built from it into the layout.
 */
package org.tordevel.iqkit.ui.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.ui.BaseActivity;
import org.tordevel.iqkit.ui.R;
import org.parceler.Parcels;

public class CouponDetailActivity extends BaseActivity {
    private static final String EXTRA_COUPON = "coupon";
    @Inject
    Bus mBus;

    @SuppressWarnings("WeakerAccess")
    public static void start(@NonNull Context context, @NonNull Coupon coupon) {
        final Intent intent = new Intent(context, CouponDetailActivity.class);
        // The model travels as a Parcelable wrapper under EXTRA_COUPON, and onCreate unwraps it
        // using the same key.
        intent.putExtra(EXTRA_COUPON, Parcels.wrap(coupon));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Coupon coupon = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_COUPON));
        setContentView(R.layout.coupon_detail_activity);
        setTitle(R.string.coupon);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getExtendedFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, CouponDetailFragment.create(coupon))
                    .commit();
        }
    }
}
