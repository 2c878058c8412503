/*
 * Robolectric tests for SearchResultActivity. Each test runs a keyword search through the IQKit
 * search service against the test server, then opens the screen with the intent built from that
 * result. It then checks the loaded page, the title bar, the favourite and share buttons and link
 * handling. The server starts once for the class and IQKit is reset after every test. The helpers
 * are used in order: search fetches a result, show builds the screen through setup, and webView
 * reads the page from it.
 */
package org.tordevel.iqkit.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.greendao.SearchEntryDao;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.ui.R;

/**
 * The result screen, opened through its own intent with results the server replacement found.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchResultActivityTest {

    /**
     * Runs once before any test, so every test in the class searches the same server.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so the next test never sees a favourite or setting left
        // behind by this one.
        TestSupport.resetIQKit();
    }

    @Test
    public void theRegionsPayloadIsShownAndEachShownResultIsLoggedOnTheServer() throws Exception {
        // The test server writes its match log to standard output, so stdout is swapped for a
        // buffer and restored in the finally block.
        PrintStream stdout = System.out;
        ByteArrayOutputStream serverRecord = new ByteArrayOutputStream();
        // Autoflush is true, so lines printed from the server's threads reach the buffer as each
        // println completes.
        System.setOut(new PrintStream(serverRecord, true));
        try {
            SearchResultActivity stripes = show(search("stripes"));
            // A result with an HTML payload is shown through loadData, and the separate title bar
            // stays hidden.
            assertTrue(shadowOf(webView(stripes)).getLastLoadData().data.contains("<h1>Blue stripes</h1>"));
            assertEquals(View.GONE, stripes.findViewById(R.id.search_result_title).getVisibility());

            // No HTML: the default region's URL, and its title in the title bar and a notification.
            SearchResultActivity sunrise = show(search("sunrise"));
            assertEquals("https://www.example.com/sunrise", shadowOf(webView(sunrise)).getLastLoadedUrl());
            TextView title = (TextView) sunrise.findViewById(R.id.search_result_title);
            assertEquals("Sunrise", title.getText().toString());
            assertEquals(View.VISIBLE, title.getVisibility());
            TextView notification = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Sunrise", notification.getText().toString());

            // With the SIM country set to DE, the same search must load the region-specific URL,
            // /de/sunrise instead of /sunrise. The setting holds for the rest of this test only.
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                    .setSimCountryIso("DE");
            assertEquals("https://www.example.com/de/sunrise", shadowOf(webView(show(search("sunrise")))).getLastLoadedUrl());

            // The server logs matches asynchronously, so the test polls the buffer. The log must
            // name both shown results, each at frame 0.
            TestSupport.waitFor(() -> serverRecord.toString().contains("match trigger_id=img-stripes frame=0")
                    && serverRecord.toString().contains("match trigger_id=img-sunrise frame=0"));
        } finally {
            // Without this restore, every later test in the run would print into a buffer nobody
            // reads.
            System.setOut(stdout);
        }
    }

    @Test
    public void favouriteFlipsTheStoredEntryAndShareSendsTheUrl() throws Exception {
        SearchResult result = search("sunrise");
        SearchResultActivity screen = show(result);
        FloatingActionButton favourite = (FloatingActionButton) screen.findViewById(R.id.search_result_fab_action_favourite);
        // The entry is read back from the DAO by the result's id, so the assertions check what was
        // stored and not just the button state.
        SearchEntryDao entries = IQKit.getInstance().getIQKitComponent().getDaoSession().getSearchEntryDao();

        // The first click marks the entry as a favourite and switches the button's title to the
        // remove text. The second click clears the flag again.
        favourite.performClick();
        assertTrue(entries.load(result.getId()).getFavourite());
        assertEquals(screen.getString(R.string.remove_from_favourites), favourite.getTitle());
        ShadowLooper.idleMainLooper(); // ButterKnife takes the next click once the main looper has run
        favourite.performClick();
        assertFalse(entries.load(result.getId()).getFavourite());

        // Idling again lets the share click through, for the same reason as before the second
        // favourite click.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.search_result_fab_action_share).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent. Its text is the default-region
        // URL, because no SIM country is set in this test.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.example.com/sunrise", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksInThePageGoToTheUriHandlerAndAWebLinkOpensInTheWebFragment() throws Exception {
        SearchResultActivity screen = show(search("stripes"));
        WebView page = webView(screen);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A plain https link returns false, so the WebView loads it itself without starting
        // anything.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.example.com/more"));
        // This link returns true: the client takes it over and starts an intent instead of letting
        // the page navigate.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://player.wirewax.com/appGo.php?vid=7"));

        Intent webFragment = shadowOf(screen).getNextStartedActivity();
        // The started intent is run through a second SearchResultActivity, whose web_view must
        // load the tapped URL unchanged.
        SearchResultActivity web = Robolectric.buildActivity(SearchResultActivity.class, webFragment).setup().get();
        assertEquals("http://player.wirewax.com/appGo.php?vid=7", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private static SearchResult search(String keyword) {
        // Blocks until the service's observable delivers, then unwraps its value. A failed search
        // surfaces here rather than inside the test body.
        return TestSupport.await(IQKit.getInstance().getIQKitComponent().getSearchService().searchByKeyword(keyword)).getValue();
    }

    private static SearchResultActivity show(SearchResult result) {
        // setup() drives create, start and resume, so the page and the buttons are in place when
        // this returns.
        return Robolectric.buildActivity(SearchResultActivity.class,
                SearchResultActivity.getSearchResultIntent(RuntimeEnvironment.getApplication(), result)).setup().get();
    }

    private static WebView webView(SearchResultActivity screen) {
        // The WebView is added into the container at runtime, so it is read as the container's
        // first child.
        return (WebView) ((ViewGroup) screen.findViewById(R.id.search_result_web_view_container)).getChildAt(0);
    }
}
