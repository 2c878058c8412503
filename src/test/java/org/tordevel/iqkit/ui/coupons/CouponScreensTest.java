/*
 * Exercises the wallet list and coupon detail screens against the test server, each built by
 * Robolectric from the intent the app itself creates. One test registers a new account, adds
 * coupons through WalletService, then checks the list, the detail page and its barcode, and
 * deletion. The other opens the list with no session and checks that the failed load neither
 * crashes the main thread nor fills the list. The uncaught-exception handler installed by the
 * second test is removed before IQKit is reset.
 */
package org.tordevel.iqkit.ui.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.api.WalletService;
import org.tordevel.iqkit.model.ApiError;
import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.model.UserAccount;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;


/** The wallet screens, started by their own intents, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the handler, so one test's recording handler cannot hide crashes in the next.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        TestSupport.resetIQKit();
    }

    @Test
    public void listAddsShowsOpensAndDeletesTheUsersCoupons() throws Exception {
        UserAccount account = new UserAccount();
        // A nanoTime suffix gives each run a fresh email, so registering never collides with an
        // account already on the server.
        account.setEmail("coupons-" + System.nanoTime() + "@example.com");
        account.setPassword("secret1");
        // The activity is only instantiated, never set up, to reach its component's
        // AccountService; toBlocking().single() waits for the registration.
        Robolectric.buildActivity(CouponListActivity.class).get().getActivityComponent().getAccountService()
                .userRegister(account).toBlocking().single();
        WalletService wallet = UIComponentFactory.getInstance(mApp).getWalletService();
        // Adds coupons 1 and 3, waiting for each call.
        wallet.addCoupon(1).toBlocking().single();
        wallet.addCoupon(3).toBlocking().single();

        Activity list = Robolectric.buildActivity(CouponListActivity.class, CouponListActivity.getIntent(mApp, 2)).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        // Three rows appear though only two coupons were added here; the delete check below shows
        // that the extra one is the row at index 1.
        TestSupport.waitFor(() -> listView.getChildCount() == 3);
        assertEquals("Wallet", list.getTitle().toString());
        assertEquals("10% off Sunrise Juice", text(listView.getChildAt(0), R.id.title_view));
        // Dates show as month name, two-digit day and four-digit year.
        assertEquals("May 02, 2016", text(listView.getChildAt(0), R.id.date_view));
        assertEquals("Two for one: Stripes T-shirt", text(listView.getChildAt(1), R.id.title_view));

        listView.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(CouponDetailActivity.class, detailIntent).setup().get();
        // Lets the detail screen's posted work finish before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sunrise Juice", text(detail.getWindow().getDecorView(), R.id.title_view));
        assertEquals("Orange juice, 1 l", text(detail.getWindow().getDecorView(), R.id.subtitle_view));
        View barcode = detail.findViewById(R.id.barcode_view);
        assertEquals("042100005264", text(barcode, R.id.label_view));
        Bitmap bars = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // The array holds the bitmap row by row with the width as stride, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bars.getWidth() * bars.getHeight()];
        bars.getPixels(pixels, 0, bars.getWidth(), 0, 0, bars.getWidth(), bars.getHeight());
        // ZXing decodes the drawn bars, so the image must encode the number shown in the label,
        // not just appear beside it.
        assertEquals("042100005264", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bars.getWidth(), bars.getHeight(), pixels)))).getText());

        listView.getChildAt(1).findViewById(R.id.delete_button).performClick();
        // Deletion completes later; each poll fetches the coupons from the server again.
        TestSupport.waitFor(() -> ids(wallet).size() == 2);
        assertEquals(2, listView.getAdapter().getCount());
        // Deleting row 1 leaves ids 1 and 3, the two added above.
        assertEquals("[1, 3]", ids(wallet).toString());
    }

    @Test
    public void withoutSessionTheFailedLoadIsOnlyLogged() throws Exception {
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        // Records any exception reaching the test thread, where Robolectric runs the main looper,
        // instead of letting it escape.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
        Activity list = Robolectric.buildActivity(CouponListActivity.class, CouponListActivity.getIntent(mApp, -1)).setup().get();

        // The same coupon request made directly yields the error the screen receives; its message
        // must be the not-authed string.
        Throwable error = TestSupport.await(UIComponentFactory.getInstance(mApp).getWalletService().getCoupons()).getThrowable();
        assertEquals(mApp.getString(org.tordevel.iqkit.R.string.api_not_authed), ApiError.fromError(error).getErrorString(mApp));
        // About one second of sleeping and idling gives the screen's own failed load time to
        // arrive and be handled on the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(uncaught.get());
        // After the failure the adapter is still empty.
        assertEquals(0, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<Integer> ids(WalletService wallet) {
        List<Integer> ids = new ArrayList<>();
        // toList gathers every emitted coupon into one list before blocking on it.
        for (Coupon coupon : wallet.getCoupons().toList().toBlocking().single()) {
            ids.add(coupon.getId());
        }
        return ids;
    }
}
