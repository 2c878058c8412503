/*
 * Shows the user's wallet coupons in a list and lets them open or delete one. onViewCreated wires
 * the list to the inner Adapter and calls loadCoupons, which replaces the adapter's whole list
 * with what WalletService returns. A coupon id passed to addCoupon before onCreate is sent to the
 * service during onCreate, and the list reloads when that succeeds. Row taps go through bindView
 * to onCouponClick and onDeleteCouponClick.
 */
package org.tordevel.iqkit.ui.coupons;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.nextfaze.cheeseknife.Bind;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.api.WalletService;
import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.adapter.SimpleAdapter;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.app.BaseFragment;
import org.tordevel.iqkit.ui.util.RxUtils;
import org.tordevel.iqkit.ui.widget.IQTextView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CouponListFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(CouponListFragment.class);

    @Inject
    WalletService mWalletService;
    
    @Bind
    ListView mListView;
    
    @Bind(id = android.R.id.empty)
    IQTextView mEmptyView;

    /**
     * Created with the fragment, so it exists before onViewCreated attaches it to the list.
     */
    private Adapter mAdapter = new Adapter();

    /**
     * Pending add request; -1 means none, and onCreate ignores any value of zero or below.
     */
    private int mAddCouponId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate does not run again on a configuration change, so a
        // pending add is sent once.
        setRetainInstance(true);
        setActionBarTitleResource(R.string.wallet);
        setHasOptionsMenu(true);

        ((BaseActivity) this.getActivity()).getActivityComponent().inject(this);
        // Only works if addCoupon was called before this fragment was created.
        if (mAddCouponId > 0) {
            log.debug("adding coupon id: {}", mAddCouponId);
            Toast.makeText(this.getActivity(), R.string.adding_coupon, Toast.LENGTH_LONG).show();
            mWalletService.addCoupon(mAddCouponId).compose(RxUtils.applySchedulers()).subscribe(result -> {
                // Reloads the whole list so the new coupon shows up.
                this.loadCoupons();
            }, throwable -> {
                log.error("error adding coupon", throwable);
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list shows mEmptyView whenever the adapter's count is zero, e.g. before the first
        // load finishes.
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);
        this.loadCoupons();
    }
    
    private void onCouponClick(@NonNull Coupon coupon) {
        FragmentActivity activity = this.getActivity();
        // getActivity is null once the fragment is detached, so the click is dropped.
        if (activity != null) {
            CouponDetailActivity.start(activity, coupon);
        }
    }

    private void onDeleteCouponClick(Coupon coupon) {
        log.debug("on delete coupon click");

        // Copies the list and swaps it in, so the list the adapter holds is never changed in
        // place; remove drops only the first coupon equal to this one.
        List<Coupon> newItems = new ArrayList<>(mAdapter.getItems());
        newItems.remove(coupon);
        // The row disappears before the service replies; a failed delete is only logged.
        mAdapter.setItems(newItems);
        mAdapter.notifyDataSetChanged();
        
        mWalletService
            .deleteCoupon(coupon.getCouponUserId())
            .compose(RxUtils.applySchedulers())
            .subscribe(result -> { }, throwable -> log.error("error deleting coupon", throwable));
    }

    public void addCoupon(int couponId) {
        mAddCouponId = couponId;
    }

    private void loadCoupons() {
        // toList gathers every emitted coupon into one list, so the adapter is updated once per
        // load rather than per coupon.
        mWalletService.getCoupons().toList()
            .compose(RxUtils.applySchedulers())
            .subscribe(coupons -> {
                mAdapter.setItems(coupons);
                mAdapter.notifyDataSetChanged();
            }, throwable -> log.error("error loading coupons", throwable));
    }
    
    /**
     * Holds the coupons shown in the list; getCount and getItem both read mItems, so a new list
     * only appears after notifyDataSetChanged.
     */
    class Adapter extends SimpleAdapter<Coupon> {
        @NonNull
        private List<Coupon> mItems = new ArrayList<>();
        
        public Adapter() {
            super(R.layout.coupon_list_fragment_item);
        }
        
        public Coupon getItem(int position) {
            return mItems.get(position);
        }
        
        @Override
        protected void bindView(@NonNull Coupon coupon, @NonNull View v, int position) {
            CouponItemView itemView = (CouponItemView) v;
            itemView.setCoupon(coupon);
            // The listeners are set again on every bind, so each row's lambdas capture the coupon
            // now shown in it.
            itemView.setOnClickListener(clickedView -> CouponListFragment.this.onCouponClick(coupon));
            itemView.setOnDeleteClickListener(clickedView -> CouponListFragment.this.onDeleteCouponClick(coupon));
        }
            
        @Override
        public int getCount() {
            return mItems.size();
        }
        
        @NonNull
        public List<Coupon> getItems() {
            return mItems;
        }
        
        /**
         * Keeps the given list itself, not a copy, so callers should not change it afterwards.
         */
        public void setItems(@NonNull List<Coupon> mItems) {
            this.mItems = mItems;
        }
    }
}
