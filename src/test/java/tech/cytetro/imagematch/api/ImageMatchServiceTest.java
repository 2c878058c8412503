/*
 * Calls ImageMatchService.matchImage with an image reference and with bitmaps against the test
 * server, and checks the returned payload or the not-found error. NATIVE graphics mode gives real
 * pixel data for decoding, scaling and filling the bitmaps.
 */
package tech.cytetro.imagematch.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.tordevel.iqkit.TestSupport;

/**
 * The public entry point against the server replacement, after the program's start has called init.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMatchServiceTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void matchImageReturnsThePayloadOfTheMatchingEntry() throws Exception {
        String byUri = ImageMatchService.matchImage(TestSupport.referenceImage("sunrise.png")).toBlocking().single();
        // The payload is the assertion message, so a failure shows what came back.
        assertTrue(byUri, byUri.contains("https://www.example.com/sunrise"));

        // Larger than the longest side sent (640): scaled down before the upload.
        Bitmap stripes = BitmapFactory.decodeFile("stubs/server/data/images/stripes.png");
        String byBitmap = ImageMatchService.matchImage(Bitmap.createScaledBitmap(stripes, 1280, 960, true))
                .toBlocking().single();
        assertTrue(byBitmap, byBitmap.contains("https://www.example.com/stripes"));
    }

    @Test
    public void anUnknownImageEndsInTheNotFoundError() {
        // A single flat colour that no entry is expected to match.
        Bitmap plain = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(200, 120, 30));

        // materialize turns the error into a notification, so first() returns it instead of
        // throwing.
        Throwable error = ImageMatchService.matchImage(plain).materialize().toBlocking().first().getThrowable();
        assertTrue(ImageMatchService.isImageNotFoundError(error));
        // A plain RuntimeException must not count as the not-found error.
        assertFalse(ImageMatchService.isImageNotFoundError(new RuntimeException()));
    }
}
