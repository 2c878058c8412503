/*
 * Robolectric tests for IqKitScannerActivity, covering the path from a camera preview frame to a
 * search result or a code reading. Before each test a back-facing camera is registered with
 * Robolectric's camera, and IQKit is reset afterwards. The helpers chain together: code draws a
 * barcode, frame turns a bitmap into an NV21 preview buffer, show feeds that buffer to the preview
 * callback, and resultOf waits for the result screen the scanner starts. Each test first closes
 * the hints view, then shows frames, then checks started activities or dialogs.
 */
package org.tordevel.iqkit.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.tordevel.iqkit.ShadowYuvImage;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.SearchResultActivity;
import org.tordevel.iqkit.ui.web.WebActivity;

import tech.cytetro.imagematch.api.ImageMatchService;

/**
 * The scanner job from the start: Robolectric's camera delivers preview frames to version A's
 * scanner, which searches them on the server replacement or reads their codes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class IqKitScannerActivityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Before
    public void addCamera() {
        // Camera id 0 facing back is registered before each test. withoutACameraTheScannerSaysSo
        // clears it again to simulate a device with no camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void aFrameOfAReferenceImageOpensItsResultAnUnknownOneIsPassedOver() throws Exception {
        IqKitScannerActivity scanner = TestSupport.openScanner();
        scanner.findViewById(R.id.hints_close).performClick();
        // A flat orange picture has luma (299·200 + 587·120 + 114·30)/1000 = 133 against the grey
        // background's 136, so the frame carries almost no detail.
        Bitmap unknown = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        unknown.eraseColor(Color.rgb(200, 120, 30));
        show(scanner, frame(unknown));

        // The server's not-found is only logged: no error dialog, no result screen.
        assertEquals("img-sunrise", resultOf(scanner, frame(BitmapFactory.decodeFile("stubs/server/data/images/sunrise.png"))).getTriggerId());
        // resultOf has already taken the sunrise intent. A remaining null dialog and null intent
        // therefore show that the unknown frame started nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void aBarcodeIsSearchedAQrCodesUriGoesToTheUriHandler() throws Exception {
        IqKitScannerActivity scanner = TestSupport.openScanner();
        scanner.findViewById(R.id.hints_close).performClick();

        // A frame with only an EAN-13 barcode resolves to the same sunrise result as its image.
        assertEquals("img-sunrise", resultOf(scanner, frame(code("4006381333931", BarcodeFormat.EAN_13))).getTriggerId());

        // The QR code carries a percent-encoded https URL in its URI. The result screen decodes
        // %3A to ':' and %2F to '/' before starting WebActivity with it.
        SearchResult link = resultOf(scanner, frame(code("tordevel://fullscreen/https%3A%2F%2Fwww.example.com%2Fqr", BarcodeFormat.QR_CODE)));
        SearchResultActivity resultScreen = Robolectric.buildActivity(SearchResultActivity.class,
                SearchResultActivity.getSearchResultIntent(scanner, link)).setup().get();
        Intent web = shadowOf(resultScreen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/qr", String.valueOf(web.getData()));
    }

    @Test
    public void withoutConnectionAFrameShowsTheErrorDialog() throws Exception {
        // IQKit is reset before init, so the match service is set up again with this test's values
        // rather than those from startServer.
        TestSupport.resetIQKit();
        // Points the match service at port 1 of the loopback address, and the next statement
        // removes the active network. The frame's search therefore cannot reach a server.
        ImageMatchService.init(RuntimeEnvironment.getApplication(), "local-app", "local-secret", "http://127.0.0.1:1");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        IqKitScannerActivity scanner = TestSupport.openScanner();
        scanner.findViewById(R.id.hints_close).performClick();

        show(scanner, frame(BitmapFactory.decodeFile("stubs/server/data/images/sunrise.png")));

        // The error dialog appears asynchronously after the failed search, so the test polls
        // before reading its message.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(scanner.getString(R.string.no_internet_msg), message.getText().toString());
    }

    @Test
    public void aTapFocusesOnTheTappedPointOfThePreview() throws Exception {
        IqKitScannerActivity scanner = TestSupport.openScanner();
        scanner.findViewById(R.id.hints_close).performClick();
        // The camera object is private to the camera view and is read by reflection. Renaming the
        // field mCamera breaks this test and the show helper.
        Camera camera = ReflectionHelpers.getField(scanner.mCameraView, "mCamera");
        // Allows one focus area; the assertion reads the first one.
        shadowOf(camera.getParameters()).setMaxNumFocusAreas(1);

        // the preview's top left corner, with the preview 100 px down the screen
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0);
        // The tap lands at (0, 100) on the screen. The -100 offset moves it into the preview's own
        // coordinates, at (0, 0).
        tap.offsetLocation(0, -100);
        scanner.mCameraView.onTapToFocus(tap);

        // Camera focus areas use coordinates from -1000 to 1000. The preview's top-left corner
        // maps to a 150-unit square starting at (-1000, -1000).
        assertEquals(new Rect(-1000, -1000, -850, -850), camera.getParameters().getFocusAreas().get(0).rect);
    }

    @Test
    public void withoutACameraTheScannerSaysSo() throws Exception {
        ShadowCamera.clearCameraInfo();

        // With no camera registered, the scanner shows a dialog while opening instead of a
        // preview.
        IqKitScannerActivity scanner = TestSupport.openScanner();

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(scanner.getString(R.string.camera_attach_error_no_cameras), message.getText().toString());
    }

    /**
     * Lets the scanner's search interval pass and hands the frame to the camera's preview callback,
     * as the device does.
     */
    private static void show(IqKitScannerActivity scanner, byte[] frame) throws InterruptedException {
        // If the scanner's interval grows past 1100 ms, this sleep must grow with it, or the frame
        // is dropped.
        Thread.sleep(1100);
        Camera camera = ReflectionHelpers.getField(scanner.mCameraView, "mCamera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Shows the frame and returns the result that the scanner opens the result screen with. */
    private static SearchResult resultOf(IqKitScannerActivity scanner, byte[] frame) throws InterruptedException {
        show(scanner, frame);
        // peek leaves the intent queued and get removes it, so a later call to resultOf sees only
        // the intent started by its own frame.
        TestSupport.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The result travels as a Parceler-wrapped extra under the key "searchResult".
        return Parcels.unwrap(intent.getParcelableExtra("searchResult"));
    }

    /** The code drawn by ZXing's writer, black on white. */
    private static Bitmap code(String contents, BarcodeFormat format) throws Exception {
        // The code is requested at 512 by 480, the size of the rectangle frame() draws into, so a
        // matrix of that size is copied without scaling.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, 512, 480);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set bits become black and clear bits white, giving the decoder full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** An NV21 preview frame: the picture's luminance in the middle 80% of its width, neutral chroma. */
    private static byte[] frame(Bitmap picture) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The 64-pixel bands at each side stay grey: 64 + 512 + 64 = 640.
        bitmap.eraseColor(Color.GRAY);
        new Canvas(bitmap).drawBitmap(picture, null, new Rect(64, 0, 576, 480), null);
        // NV21 holds a full-size luma plane of 640·480 = 307200 bytes, then interleaved chroma at
        // quarter resolution, 153600 bytes: 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Filling every byte with 128 leaves the chroma plane neutral. The loop below then
        // overwrites only the luma plane.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 640 * 480; i++) {
            // Byte i maps to pixel (i % 640, i / 640), so i = 641 reads (1, 1).
            int c = bitmap.getPixel(i % 640, i / 640);
            // The luma uses 0.299/0.587/0.114 weights scaled by 1000. Grey (136, 136, 136) gives
            // 136. Values above 127 wrap to negative bytes but keep the unsigned bit pattern NV21
            // expects.
            frame[i] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
        }
        return frame;
    }
}
