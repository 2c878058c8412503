/*
 * Opens the stub server's "stripes" result page, then feeds links to its web view client and
 * checks where each one leads. Fullscreen and legal links open WebActivity, store, phone and mail
 * links become ACTION_VIEW intents, and wirewax links open a web result. Facebook share links
 * reach the Facebook dialog, a chained AR link starts two screens, and a malformed escape starts
 * nothing. Robolectric records started activities instead of running them, so each target is built
 * by hand from the recorded intent.
 */
package org.tordevel.iqkit.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.ar.ArActivity;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.facebook.FacebookShareActivity;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.web.WebActivity;
import org.tordevel.iqkit.ui.web.WebFragment;
import org.tordevel.iqkit.ui.widget.IQTextView;

/**
 * Links in a shown result page go through its web view client to the program's URI handler and
 * reach their screens and intents.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultLinksTest {

    private static final String PAGE = "https://www.example.com/sunrise";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private Activity mPage;
    private WebView mWebView;

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /** The result page of the server replacement's "stripes" entry, as the scanner opens it. */
    @Before
    public void openResultPage() {
        // await keeps the main looper running while the search answer arrives.
        SearchResult result = TestSupport.await(UIComponentFactory.getInstance(mApp).getSearchService()
                .searchByKeyword("stripes")).getValue();
        // setup runs the full lifecycle, so the result page's web view exists.
        mPage = Robolectric.buildActivity(SearchResultActivity.class,
                SearchResultActivity.getSearchResultIntent(mApp, result)).setup().get();
        // The web view is the container's first child.
        mWebView = (WebView) ((ViewGroup) mPage.findViewById(R.id.search_result_web_view_container)).getChildAt(0);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    /** Follows a link in the page's web view; returns the next activity the page started. */
    private Intent follow(String link) {
        // The client must claim each link, because a false return would let the WebView load the
        // link itself.
        assertTrue(shadowOf(mWebView).getWebViewClient().shouldOverrideUrlLoading(mWebView, link));
        // Runs posted work so the start call has happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric returns the most recently started intent and removes it, or null when
        // nothing was started.
        return shadowOf(mPage).getNextStartedActivity();
    }

    @Test
    public void fullscreenAndLegalLinksOpenTheWebScreen() throws Exception {
        Intent fullscreen = follow("tordevel://fullscreen/" + Uri.encode(PAGE));
        assertEquals(WebActivity.class.getName(), fullscreen.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, fullscreen).setup().get();
        assertEquals(PAGE, shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.web_view_container)).getChildAt(0)).getLastLoadedUrl());
        // The fullscreen form hides the toolbar.
        assertEquals(View.GONE, web.findViewById(R.id.web_tool_bar).getVisibility());

        Activity scanner = TestSupport.openScanner();
        TextView hints = (TextView) ((ViewGroup) scanner.findViewById(R.id.camera_hints)).getChildAt(1);
        // The second child of camera_hints is the hint text, and the legal link is its first
        // clickable span.
        assertTrue(hints instanceof IQTextView);
        ((Spanned) hints.getText()).getSpans(0, hints.length(), ClickableSpan.class)[0].onClick(hints);
        Intent legal = shadowOf(scanner).getNextStartedActivity();
        WebActivity legalPage = Robolectric.buildActivity(WebActivity.class, legal).setup().get();
        assertEquals("Legal", ((TextView) legalPage.findViewById(R.id.web_toolbar_title_view)).getText().toString());
        // A legal page shows its toolbar, and its back button finishes the page.
        assertEquals(View.VISIBLE, legalPage.findViewById(R.id.web_tool_bar).getVisibility());
        legalPage.findViewById(R.id.web_toolbar_back_img).performClick();
        assertTrue(legalPage.isFinishing());
    }

    @Test
    public void storePhoneMailAndWirewaxLinksStartTheirIntents() {
        for (String link : new String[] {"market://details?id=org.example", "tel:+4930123456", "mailto:info@example.com"}) {
            Intent view = follow(link);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // These schemes pass through unchanged as plain view intents.
            assertEquals(link, view.getDataString());
        }
        Intent wirewax = follow("http://player.wirewax.com/appGo.php?vid=7");
        // A wirewax player link opens another result screen that shows the page in a WebFragment.
        SearchResultActivity webPage = Robolectric.buildActivity(SearchResultActivity.class, wirewax).setup().get();
        assertTrue(webPage.getSupportFragmentManager().findFragmentById(R.id.search_result_fragment_container) instanceof WebFragment);
    }

    @Test
    public void facebookShareLinksShowTheShareDialog() {
        // as on a device without Google Play services: INTERNET granted at install, no ad-id service
        shadowOf(mApp).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(mApp).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent byUrl = follow("tordevel://facebook_share/" + Uri.encode(PAGE));
        assertEquals(FacebookActivity.class.getName(), byUrl.getComponent().getClassName());
        // The share link also accepts a JSON object with contentUrl and quote.
        Intent byJson = follow("tordevel://facebook_share/" + Uri.encode("{\"contentUrl\":\"" + PAGE + "\",\"quote\":\"Sunrise\"}"));
        assertEquals(FacebookActivity.class.getName(), byJson.getComponent().getClassName());

        Activity share = Robolectric.buildActivity(FacebookShareActivity.class, FacebookShareActivity.getIntent(mApp, Uri.parse(PAGE))).setup().get();
        // The share screen starts the Facebook dialog as soon as it is set up.
        Intent dialog = shadowOf(share).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // the user cancels the dialog, and the share screen closes
        shadowOf(share).receiveResult(dialog, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(dialog, null, new FacebookOperationCanceledException()));
        assertTrue(share.isFinishing());
    }

    @Test
    public void arLinkOpensTheArScreenAndChainedInstructionsRunInOrder() {
        // the most recent first
        assertEquals(WebActivity.class.getName(), follow("tordevel://ar/42/fullscreen/" + Uri.encode(PAGE)).getComponent().getClassName());
        // One link carries two instructions, ar/42 and then fullscreen; both screens start, and
        // the AR screen, started first, is read second.
        Intent ar = shadowOf(mPage).getNextStartedActivity();
        assertEquals(ArActivity.class.getName(), ar.getComponent().getClassName());
        // The channel id is the number in the ar segment.
        assertEquals(42, ar.getIntExtra("channelId", -1));
        // left for another app and opened again
        Robolectric.buildActivity(ArActivity.class, ar).setup().pause().stop().restart().resume();
    }

    @Test
    public void aSearchLinkWithAStrayPercentSignIsTakenWithoutCrashing() {
        // "100%" is not a valid percent escape; the handler still claims the link but starts no
        // activity.
        assertNull(follow("tordevel://iq/100%"));
    }
}
