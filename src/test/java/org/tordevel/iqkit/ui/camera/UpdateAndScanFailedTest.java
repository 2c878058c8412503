/*
 * Robolectric tests for two screens of the scanning path. The first test lowers the installed
 * version code, feeds the scanner an EAN-13 scan result directly, and checks the mandatory update
 * dialog. It also checks that the dialog survives recreation, ignores Back, and opens the store
 * link before finishing the scanner. The second test opens ScannerFailedActivity with a reference
 * image and checks its image, its running face animation and its close button.
 */
package org.tordevel.iqkit.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.ui.ExtendedFragmentManager;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.AppUpdateDialogFragment;

/** The update notice a scan meets, and the scan-failed screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateAndScanFailedTest {

    /**
     * Read when each test instance is created, so every test uses the application Robolectric set
     * up for it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void aScanMeetingARequiredUpdateShowsTheDialogWhoseButtonOpensTheStore() throws Exception {
        // an install older than the server's minimum (stubs/server/data/settings.json)
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 30;
        IqKitScannerActivity scanner = TestSupport.openScanner();

        // The scan result is passed straight to onScanResult, skipping the camera, so only the
        // update check and the search are exercised.
        scanner.onScanResult(Collections.singletonList(new ScanResult("4006381333931", BarcodeFormat.EAN13)));
        String tag = ExtendedFragmentManager.defaultTag(AppUpdateDialogFragment.class);
        // The dialog fragment is added asynchronously after the scan, so the test polls for its
        // tag before reading it.
        TestSupport.waitFor(() -> scanner.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertEquals(mApp.getString(R.string.app_update_mandatory), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // the screen turns: the re-created dialog still asks for the update
        Bundle state = new Bundle();
        // Saved state is taken from the running scanner, and the rebuilt activity gets it through
        // setup(state). The fragment manager re-creates the dialog from that state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(scanner, state);
        IqKitScannerActivity turned = Robolectric.buildActivity(IqKitScannerActivity.class, scanner.getIntent()).setup(state).get();
        AlertDialog again = (AlertDialog) ((DialogFragment) turned.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertEquals(mApp.getString(R.string.app_update_mandatory), ((TextView) again.findViewById(android.R.id.message)).getText().toString());
        // Back does not dismiss a required update
        again.onBackPressed();
        // Idling the main looper runs any dismissal the Back press posted before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isShowing());

        // The button is clicked on the first dialog, so the store intent and the finish are
        // checked on the original scanner.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URL ends with the app's own package name.
        assertEquals("http://play.google.com/store/apps/details?id=" + mApp.getPackageName(), store.getDataString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scanFailedScreenShowsTheImageAndTheFaceAndCloses() throws Exception {
        Intent intent = new Intent(mApp, ScannerFailedActivity.class)
                .putExtra(ScannerFailedActivity.EXTRA_IMAGE_URI, TestSupport.referenceImage("checker.png"));
        ActivityController<ScannerFailedActivity> controller = Robolectric.buildActivity(ScannerFailedActivity.class, intent).setup().visible();
        ScannerFailedActivity screen = controller.get();
        // The face animation is checked only after the window gains focus, so the test delivers
        // focus explicitly.
        controller.windowFocusChanged(true);

        ImageView image = (ImageView) screen.findViewById(R.id.scan_failed_image_view);
        assertNotNull(image.getDrawable());
        assertTrue(((AnimationDrawable) ((ImageView) screen.findViewById(R.id.scan_failed_face_view)).getDrawable()).isRunning());
        ((ViewGroup) image.getParent()).getChildAt(2).performClick(); // the close button
        // Closing finishes the screen rather than leaving it open behind another activity.
        assertTrue(screen.isFinishing());
    }
}
