/*
 * Drives AccountService against the stub server through a whole account lifecycle: register,
 * profile and password changes, avatar upload, sign-out, then a failed and a successful sign-in; a
 * second test covers Facebook sign-in. The service holds the signed-in account, which the
 * assertions read after each blocking call.
 */
package org.tordevel.iqkit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.model.ApiError;
import org.tordevel.iqkit.model.UserAccount;
import org.tordevel.iqkit.ui.app.SearchResultActivity;

/** AccountService against the server replacement, taken from an activity's component as the screens get it. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private AccountService mAccounts;

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Before
    public void setUp() {
        // buildActivity(...).get() only creates the activity, with no lifecycle calls, and that is
        // enough to reach its injected component.
        mAccounts = Robolectric.buildActivity(SearchResultActivity.class).get().getActivityComponent().getAccountService();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void registerUpdateSignOutAndSignInAgain() {
        // The nanosecond suffix gives each run a new email, because the stub server may still hold
        // accounts from earlier test classes in the same run.
        String email = "ann-" + System.nanoTime() + "@example.com";
        UserAccount account = new UserAccount();
        account.setEmail(email);
        account.setPassword("secret1");
        account.setFirstName("Ann");
        mAccounts.userRegister(account).toBlocking().single();
        assertTrue(mAccounts.isSignedIn());
        assertEquals(email, mAccounts.getAccount().getEmail());
        assertEquals("Ann", mAccounts.getAccount().getFirstName());

        account.setFirstName("Anna");
        account.setGender(UserAccount.Gender.FEMALE);
        mAccounts.userUpdate(account).toBlocking().single();
        assertEquals("Anna", mAccounts.getAccount().getFirstName());
        // The FEMALE gender is held in the account as "f".
        assertEquals("f", mAccounts.getAccount().getGender());
        mAccounts.userUpdatePassword("secret2").toBlocking().single();
        String stored = mAccounts.getAccount().getPassword();
        // The stored password must be neither empty nor the new plain text; the stored value
        // serves as the failure message.
        assertFalse(stored, stored.isEmpty() || stored.contains("secret2"));
        UserAccount withAvatar = mAccounts.userUpdateAvatar(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).toBlocking().single();
        assertTrue(withAvatar.getAvatarUrl().contains("/images/avatar-"));
        assertTrue(mAccounts.isSignedIn());

        // After logout the service forgets both the session and the account.
        mAccounts.sessionLogout().toBlocking().single();
        assertFalse(mAccounts.isSignedIn());
        assertNull(mAccounts.getAccount());

        try {
            mAccounts.sessionLogin(email, "secret1").toBlocking().single();
            fail("the old password signed in");
        } catch (RuntimeException e) {
            // The server's rejection surfaces as a RuntimeException from toBlocking, and ApiError
            // maps it to the invalid-password text.
            assertEquals(mApp.getString(org.tordevel.iqkit.R.string.api_password_invalid), ApiError.fromError(e).getErrorString(mApp));
        }
        assertFalse(mAccounts.isSignedIn());
        mAccounts.sessionLogin(email, "secret2").toBlocking().single();
        assertTrue(mAccounts.isSignedIn());
        // Signing in with the new password brings back the updated profile.
        assertEquals("Anna", mAccounts.getAccount().getFirstName());
    }

    @Test
    public void facebookSignIn() {
        mAccounts.sessionLoginFacebook("fb-token", "ann@facebook.example").toBlocking().single();

        assertTrue(mAccounts.isSignedIn());
        // A token login also marks the session as one made with Facebook.
        assertTrue(mAccounts.isLoggedInWithFacebook());
        assertEquals("ann@facebook.example", mAccounts.getAccount().getLastName());
    }
}
