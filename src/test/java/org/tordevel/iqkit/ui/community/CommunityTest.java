/*
 * Drives the launcher's community tab against the test server: text shared into the app, keyword
 * searches per channel, the news list and the camera button. Results are read from the fragment's
 * web view URL, the stored SearchQuery rows and the server's printed request log. Most are reached
 * through TestSupport.waitFor because they arrive later. The server starts once for the class, and
 * IQKit is reset after each test.
 */
package org.tordevel.iqkit.ui.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.greendao.SearchQuery;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.camera.IqKitScannerActivity;
import org.tordevel.iqkit.ui.widget.CarouselView;

/**
 * The main screen's community tab: keyword and channel search, the news list, the camera button.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void sharedTextIsSearchedAndStored() throws Exception {
        Activity activity = TestSupport.startLauncher();
        CommunityFragment community = TestSupport.visible(activity, CommunityFragment.class);
        // Waits until the fragment has a selected channel before any search is issued.
        TestSupport.waitFor(() -> community.getSelectedChannel() != null);

        // An ACTION_SEND with plain text is delivered to the running activity, as a share from
        // another app would arrive; its text becomes the search keyword.
        TestSupport.deliverIntent(activity, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "sunrise"));
        TestSupport.waitFor(() -> "https://www.example.com/sunrise".equals(community.getWebViewUrl()));
        // The query row is written later, so it is polled for; its channel id is stored as the
        // string "1".
        TestSupport.waitFor(() -> !queries().isEmpty());
        assertEquals("sunrise", queries().get(0).getQuery());
        assertEquals("1", queries().get(0).getChannelId());

        // no match: the fragment's own search page for the keyword
        community.searchText("nothing here");
        // The space in the keyword is sent percent-encoded as %20.
        TestSupport.waitFor(() -> "http://search-service.example/search/index.php?keyword=nothing%20here".equals(community.getWebViewUrl()));
    }

    @Test
    public void channelSearchLoadsItsPageAndResultsOnItAreLogged() throws Exception {
        Activity activity = TestSupport.startLauncher();
        CommunityFragment community = TestSupport.visible(activity, CommunityFragment.class);
        TestSupport.waitFor(() -> community.getSelectedChannel() != null);
        CarouselView carousel = (CarouselView) community.getView().findViewById(R.id.carousel_view);
        // Index 1 is the second carousel channel; the log below shows its channel id as 2.
        Channel videos = carousel.getChannels().get(1);
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The test server prints its requests to System.out, so output goes to an autoflushing
        // buffer where each printed line can be searched as soon as it is written.
        System.setOut(new PrintStream(server, true));
        try {
            // the main channel's keyword search answers after the user moved to another channel
            community.searchText("sunrise");
            carousel.setSelectedChannel(videos);
            // Switching channel at once replaces the page with the new channel's search for the
            // same keyword.
            assertEquals("https://www.example.com/videos/search?q=sunrise", community.getWebViewUrl());
            // logged with the search bar's text, which the result set to its title
            TestSupport.waitFor(() -> server.toString().contains("stub server: search q=Sunrise channel_id=2"));
        } finally {
            // Restored in finally, so a failed wait does not leave later tests printing into the
            // buffer.
            System.setOut(out);
        }
    }

    @Test
    public void newsItemOpensInTheWebFragment() throws Exception {
        Activity activity = TestSupport.startLauncher();
        CommunityFragment community = TestSupport.visible(activity, CommunityFragment.class);
        // The news list lives in the first child fragment of the community fragment.
        ListView news = (ListView) community.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
        // Needs all three items and at least two laid-out rows, because row 1 is read and clicked.
        TestSupport.waitFor(() -> news.getCount() == 3 && news.getChildCount() > 1);
        assertEquals("Scan posters around town", ((TextView) news.getChildAt(1).findViewById(R.id.title)).getText().toString());

        news.getChildAt(1).performClick();
        // The click starts an activity whose intent is handed back to the launcher, which then
        // shows the URL in the web view under sub_fragment.
        TestSupport.deliverIntent(activity, shadowOf(activity).getNextStartedActivity());
        WebView web = (WebView) community.getView().findViewById(R.id.sub_fragment).findViewById(R.id.web_view);
        assertEquals("https://www.example.com/news/posters", web.getUrl());
    }

    @Test
    public void cameraButtonOpensTheScanner() throws Exception {
        // Registers camera 0 with Robolectric's camera shadow, so the app sees a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity activity = TestSupport.startLauncher();
        TestSupport.visible(activity, CommunityFragment.class).getView().findViewById(R.id.community_view_main_button).performClick();

        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started component is an alias name; the manifest maps it to IqKitScannerActivity
        // through targetActivity, which the next check reads.
        assertEquals(new ComponentName(activity, "org.tordevel.iqkit.ui.ScannerActivity"), scanner.getComponent());
        assertEquals(IqKitScannerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(scanner, 0).activityInfo.targetActivity);
    }

    private static List<SearchQuery> queries() {
        // Reads every stored SearchQuery row through the app's greenDAO session.
        return IQKit.getInstance().getIQKitComponent().getDaoSession().getSearchQueryDao().loadAll();
    }
}
