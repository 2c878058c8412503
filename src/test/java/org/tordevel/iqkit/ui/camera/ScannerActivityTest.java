/*
 * Robolectric tests for ScannerActivity's image-picking path and its result contract. The pick
 * helper registers a media provider and a chooser target, clicks the choose button, and feeds the
 * picked image back as the chooser's result. It then waits until the scanner finishes, and the
 * tests read the finished scanner's result code, result intent or next started activity. The last
 * test also passes the result through ScannerActivity.handleScannerResult as a caller would.
 */
package org.tordevel.iqkit.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.ui.R;

/**
 * The older scanner, ui.camera.ScannerActivity, opened by explicit intent: an image picked through
 * its chooser is searched on the server replacement and the match is the screen's result; an image
 * it does not know opens the scanner-failed screen; a search that fails hands its error to the
 * caller's result handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    /** Answers MediaStore.scanFile, which Android calls for the chooser's camera output file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Returns the file URI of the path in arg under EXTRA_STREAM, so scanning the camera
         * output file gets a usable answer.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Returns true so Robolectric treats the provider as created. The other methods return
         * null or 0 because nothing here queries or writes media.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedImageIsSearchedOnTheServer() throws Exception {
        // The path is made absolute so the file URI resolves from the test's working directory.
        ShadowActivity scanner = shadowOf(pick(Uri.fromFile(new File("stubs/server/data/images/sunrise.png").getAbsoluteFile())));

        assertEquals(ScannerActivity.RESULT_OK, scanner.getResultCode());
        // The result is a Parceler-wrapped extra under "SEARCH_RESULT", unlike the "searchResult"
        // key the newer scanner uses.
        SearchResult result = Parcels.unwrap(scanner.getResultIntent().getParcelableExtra("SEARCH_RESULT"));
        assertEquals("img-sunrise", result.getTriggerId());
    }

    @Test
    public void aPickedImageTheServerDoesNotKnowOpensScannerFailed() throws Exception {
        // A flat 320 by 240 picture is written to the app's cache as a PNG at quality 100, giving
        // the server an image it has no match for.
        Bitmap plain = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(200, 120, 30));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        try (OutputStream out = new FileOutputStream(file)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent failed = shadowOf(pick(Uri.fromFile(file))).getNextStartedActivity();

        assertEquals(ScannerFailedActivity.class.getName(), failed.getComponent().getClassName());
        ScannerFailedActivity screen = Robolectric.buildActivity(ScannerFailedActivity.class, failed).setup().get();
        // The failed screen receives the picked image and shows it, so its image view must hold a
        // drawable.
        assertNotNull(((ImageView) screen.findViewById(R.id.scan_failed_image_view)).getDrawable());
    }

    @Test
    public void aFailedSearchHandsItsErrorToOnError() throws Exception {
        // A plain activity acts as the caller, so the request code comes from
        // ScannerActivity.start itself and not from a constant in the test.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScannerActivity.start(caller);
        int requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
        ShadowActivity scanner = shadowOf(pick(Uri.fromFile(new File("stubs/server/data/images/none.png").getAbsoluteFile())));

        // A one-element array lets the anonymous handler hand the error back to the test.
        Throwable[] error = new Throwable[1];
        // handleScannerResult must return true for the scanner's own request code. onSearchResult
        // throws, so a success would fail the test.
        assertTrue(ScannerActivity.handleScannerResult(requestCode, scanner.getResultCode(), scanner.getResultIntent(),
                new ScannerResultHandler() {
                    @Override public void onSearchResult(SearchResult searchResult) { throw new AssertionError(searchResult); }
                    @Override public void onError(Throwable throwable) { error[0] = throwable; }
                }));
        // The error message is passed along so a wrong error type shows what actually arrived.
        assertTrue(String.valueOf(error[0]), error[0] instanceof FileNotFoundException);
    }

    /** Picks the image through the scanner's chooser and waits until the scanner finishes. */
    private static ScannerActivity pick(Uri image) throws Exception {
        // The media provider is registered under MediaStore's authority before the scanner starts,
        // so scanFile calls during the pick reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        // Without a resolvable chooser target, the button's intent would have nothing to start in
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), picker);
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class)).setup();
        ShadowActivity scanner = shadowOf(controller.get());

        controller.get().findViewById(R.id.choose_image_button).performClick();
        Intent chooser = scanner.getNextStartedActivityForResult().intent;
        // Pausing, delivering the result, then resuming follows the order the platform uses when a
        // picker returns.
        controller.pause();
        scanner.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        controller.resume();
        // The search runs asynchronously, so the helper polls until the scanner calls finish
        // before anyone reads its result.
        TestSupport.waitFor(controller.get()::isFinishing);
        return controller.get();
    }
}
