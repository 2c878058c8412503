/*
 * Wraps TordevelService for coupon wallet operations. getCoupons first fetches the user's coupon
 * links, then requests details for all non-deleted ones in a single query. It attaches to each
 * returned Coupon the coupon-user id from the first call and emits the coupons one at a time.
 * Adding and deleting forward directly to the service.
 */
package org.tordevel.iqkit.api;

import android.util.SparseIntArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.model.UserCoupon;

import rx.Observable;

/**
 * <p>The wallet service wraps the {@link TordevelService} and makes some extra calls to retrieve all
 * information about available coupons.</p>
 */
public class WalletService {
    @NonNull
    private final TordevelService mTordevelService;

    @Inject
    public WalletService(@NonNull TordevelService tordevelService) {
        if (tordevelService == null) {
            throw new NullPointerException("tordevelService");
        }
        mTordevelService = tordevelService;
    }

    public Observable<Void> addCoupon(@NonNull Integer couponId) {
        if (couponId == null) {
            throw new NullPointerException("couponId");
        }

        // The second argument is always an empty string.
        return mTordevelService.addCoupon(couponId, "");
    }

    @NonNull
    public Observable<Coupon> getCoupons()  {
        // A new map is created for each getCoupons call. The first flatMap fills it with coupon id
        // to coupon-user id and the second reads it; for a duplicate coupon id the last entry
        // wins.
        final SparseIntArray couponUserIdMap = new SparseIntArray();
        return mTordevelService.getUserCoupons()
        .flatMap(userCoupons -> {
            Map<String, String> query = new HashMap<>();
            int c = 0;
            for (UserCoupon userCoupon: userCoupons) {
                if (userCoupon.isDeleted())
                    continue;
                couponUserIdMap.put(userCoupon.getCouponId(), userCoupon.getCouponUserId());
                // Keys are indexed by position: coupons 7 and 9 give coupon_id[0]=7 and
                // coupon_id[1]=9.
                query.put(String.format(Locale.US, "coupon_id[%d]", c++), Integer.toString
                        (userCoupon.getCouponId()));
            }

            // If nothing is left to request, an empty observable is returned, so the second
            // flatMap never runs and no coupons are emitted.
            if (c > 0)
                return mTordevelService.getCoupons(query);
            else
                return (Observable<List<Coupon>>)(Observable)Observable.from(
                        Collections.emptyList());
        })
        .flatMap(coupons -> {
            for (Coupon coupon: coupons) {
                // SparseIntArray.get returns 0 for a coupon id that is not in the map.
                coupon.setCouponUserId(couponUserIdMap.get(coupon.getId()));
            }

            return Observable.from(coupons);
        });
    }


    public Observable<Void> deleteCoupon(@NonNull Integer couponUserId) {
        if (couponUserId == null) {
            throw new NullPointerException("couponUserId");
        }

        return mTordevelService.deleteCoupon(couponUserId);
    }
}
