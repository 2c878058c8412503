/*
 * Shows the user's coupons in a ListView through an inner adapter that binds each coupon into a
 * CouponItemView. Each bind attaches listeners that capture that row's coupon: a row click opens
 * the coupon detail screen, and a delete click removes the coupon from the adapter's list. The
 * adapter lives in a field and the fragment keeps its instance, so the list contents outlive a
 * view rebuild and are reattached in onViewCreated.
 */
package org.tordevel.iqkit.ui.coupons;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nextfaze.cheeseknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.ErrorHandler;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.adapter.SimpleAdapter;
import org.tordevel.iqkit.ui.widget.OnDeleteClickListener;

public class CouponListFragment extends BaseFragment {

    @Inject
    ErrorHandler mErrorHandler;

    /**
     * Rows are recycled, so bindView replaces both listeners on every bind; otherwise a reused row
     * would act on the coupon it showed earlier.
     */
    private class Adapter extends SimpleAdapter<Coupon> {

        public Adapter() {
            super(R.layout.coupon_list_fragment_item);
        }

        @Override
        protected void bindView(@NonNull final Coupon coupon, @NonNull View v, int position) {
            CouponItemView couponItemView = (CouponItemView) v;
            couponItemView.setCoupon(coupon);
            couponItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCouponClick(coupon);
                }
            });
            couponItemView.setOnDeleteClickListener(new OnDeleteClickListener() {
                @Override
                public void onDeleteClick(@NonNull View v) {
                    onDeleteCouponClick(coupon);
                }
            });
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Coupon getItem(int i) {
            return mItems.get(i);
        }

        @NonNull
        public List<Coupon> getItems() {
            // Returns the live list, not a copy, so callers must copy it before changing it.
            return mItems;
        }

        public void setItems(@NonNull List<Coupon> mItems) {
            this.mItems = mItems;
        }

        @NonNull
        private List<Coupon> mItems = new ArrayList<>();
    }

    private Adapter mAdapter = new Adapter();

    @InjectView
    ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the fragment and its adapter field when the activity is recreated, so the current
        // list survives the change.
        setRetainInstance(true);
        setActionBarTitleResource(R.string.wallet);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView.setAdapter(mAdapter);
    }

    private void onCouponClick(@NonNull Coupon coupon) {
        Activity activity = getActivity();
        // The activity is null while the fragment is detached, and the click is then ignored.
        if (activity != null) {
            CouponDetailActivity.start(activity, coupon);
        }
    }

    private void onDeleteCouponClick(Coupon coupon) {
        // Builds a fresh copy instead of changing the list in place; remove(Object) drops only the
        // first element equal to the coupon, so with two equal coupons only the first is removed.
        List<Coupon> newItems = new ArrayList<>(mAdapter.getItems());
        newItems.remove(coupon);

        mAdapter.setItems(newItems);
        // The ListView only rebinds rows after this notification, so the deleted row stays on
        // screen without it.
        mAdapter.notifyDataSetChanged();
    }

    public void addCoupon(int couponId) {
    }

}
