/*
 * Registers a fresh account, then adds, lists and deletes coupons through the WalletService of the
 * application-wide UI component, checking duplicate rejection and list order against the stub
 * server.
 */
package org.tordevel.iqkit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.model.ApiError;
import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.model.UserAccount;
import org.tordevel.iqkit.ui.app.SearchResultActivity;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;

/** WalletService against the server replacement, from the UI component that IQKit's start builds. */
@RunWith(RobolectricTestRunner.class)
public class WalletServiceTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void addListAndDeleteCoupons() {
        Application app = RuntimeEnvironment.getApplication();
        UserAccount account = new UserAccount();
        // A new email on each run gives an account with no coupons, so the counts below start from
        // zero.
        account.setEmail("wallet-" + System.nanoTime() + "@example.com");
        account.setPassword("secret1");
        Robolectric.buildActivity(SearchResultActivity.class).get().getActivityComponent().getAccountService()
                .userRegister(account).toBlocking().single();
        // The wallet comes from the application-wide UI component, not from the activity's
        // component.
        WalletService wallet = UIComponentFactory.getInstance(app).getWalletService();

        wallet.addCoupon(3).toBlocking().single();
        wallet.addCoupon(2).toBlocking().single();
        try {
            // Adding coupon 3 a second time fails, and ApiError turns the error into the
            // not-unique message.
            wallet.addCoupon(3).toBlocking().single();
            fail("the same coupon went in twice");
        } catch (RuntimeException e) {
            assertEquals(app.getString(org.tordevel.iqkit.R.string.api_coupon_not_unique), ApiError.fromError(e).getErrorString(app));
        }
        // toList gathers the emitted coupons into one list before blocking.
        List<Coupon> coupons = wallet.getCoupons().toList().toBlocking().single();
        assertEquals(2, coupons.size());
        // The coupons were added as 3 then 2 but come back as 2 then 3.
        assertEquals(2, coupons.get(0).getId());
        assertEquals(3, coupons.get(1).getId());

        // Deletion takes the coupon-user id, not the coupon id; removing the second entry leaves
        // only coupon 2.
        wallet.deleteCoupon(coupons.get(1).getCouponUserId()).toBlocking().single();
        coupons = wallet.getCoupons().toList().toBlocking().single();
        assertEquals(1, coupons.size());
        assertEquals(2, coupons.get(0).getId());
    }
}
