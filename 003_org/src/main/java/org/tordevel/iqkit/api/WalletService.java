/*
 * Wraps the remote coupon calls: adding and deleting pass straight through to TordevelService,
 * while listing coupons chains two requests. getCoupons first fetches the user's coupon links,
 * then requests details for the ones not marked deleted. Finally it stamps each returned coupon
 * with its per-user id from the first response and emits the coupons one at a time.
 */
package org.tordevel.iqkit.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.model.UserCoupon;

import rx.Observable;

public class WalletService {

  @NonNull
  private final TordevelService mTordevelService;

  @Inject
  public WalletService(@NonNull TordevelService tordevelService) {
    mTordevelService = tordevelService;
  }

  public Observable<Void> addCoupon(
      @NonNull Integer couponId) {
    return mTordevelService.addCoupon(couponId, "");
  }

  @NonNull
  public Observable<Coupon> getCoupons() {
    // Written by the first step and read by the second, this map goes from coupon id to the user's
    // coupon-link id.
    final Map<Integer, Integer> ucMap = new HashMap<>();
    return mTordevelService.getUserCoupons()
        .flatMap(userCoupons -> {
          Map<String, String> params = new HashMap<>();
          int count = 0;
          for (final UserCoupon userCoupon : userCoupons) {
            if (userCoupon.isDeleted()) {
              continue;
            }
            ucMap.put(userCoupon.getCouponId(), userCoupon.getCouponUserId());
            // Parameters are numbered from zero in list order, so two live links give coupon_id[0]
            // and coupon_id[1].
            params.put(String.format("coupon_id[%d]", count++), Integer.toString(userCoupon.getCouponId()));
          }
          // When no live link remains, the second request is not made.
          return (count > 0) ? mTordevelService.getCoupons(params) : Observable.from(Collections.emptyList());
        }).flatMap(coupons -> {
          for (final Coupon coupon : coupons) {
            // A coupon whose id is not in the map gets null, because HashMap.get returns null for
            // a missing key.
            coupon.setCouponUserId(ucMap.get(coupon.getId()));
          }
          return Observable.from(coupons);
        });
  }

  public Observable<Void> deleteCoupon(@NonNull Integer couponUserId) {
    return mTordevelService.deleteCoupon(couponUserId);
  }
}
