/*
 * Runs keyword, barcode and image searches through IQKit's SearchService against the stub server,
 * checking the result titles and that an unknown keyword fails with NotFoundResponseException.
 */
package org.tordevel.iqkit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.api.NotFoundResponseException;

import rx.schedulers.Schedulers;

/**
 * Native graphics mode lets bitmaps hold real pixels for the image normalisation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchServiceTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void searchesByKeywordBarcodeAndNormalizedImage() throws Exception {
        // IQKit.getInstance works without any setup because the application start builds it.
        SearchService search = IQKit.getInstance().getSearchService();

        // Keyword and barcode searches block directly; only the image search below goes through
        // TestSupport.await, which keeps the main looper running.
        assertEquals("Sunrise", search.searchByKeyword("Sunrise").toBlocking().single().getSearchbarTitle());
        assertEquals("Green triangle", search.searchByBarcode("036000291452").toBlocking().single().getSearchbarTitle());
        // Picasso, which normalizes the image, refuses the main thread: the app subscribes on io too.
        assertEquals("Checkerboard leaflet", TestSupport.await(search.normalizeImage(TestSupport.referenceImage("checker.png"))
                .subscribeOn(Schedulers.io()).flatMap(search::searchByImage)).getValue().getSearchbarTitle());
    }

    @Test
    public void anUnknownKeywordIsNotFound() {
        // materialize turns the error into a notification, so first() returns it instead of the
        // blocking call throwing.
        Throwable error = IQKit.getInstance().getSearchService().searchByKeyword("nothing like it")
                .materialize().toBlocking().first().getThrowable();
        assertTrue(String.valueOf(error), error instanceof NotFoundResponseException);
    }
}
