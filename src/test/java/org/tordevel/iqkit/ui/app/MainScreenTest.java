/*
 * Starts the app through its launcher and drives the main screen: the tab bar and the tabs
 * overview dialog open, switch and close tabs, and a search saved in the database shows up in the
 * history and, when clicked, loads again in the community tab. Each click is followed by idling
 * the main looper, so posted work runs before the assertions.
 */
package org.tordevel.iqkit.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.Date;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.greendao.SearchQuery;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.history.HistoryFragment;
import org.tordevel.iqkit.ui.history.HistorySearchView;
import org.tordevel.iqkit.ui.tab.TabsOverviewDialogFragment;
import org.tordevel.iqkit.ui.tab.bar.TabBarView;

/**
 * The main screen's tabs (tab bar and tabs overview) and its search history.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void tabsAreOpenedSwitchedAndClosed() throws Exception {
        MainActivity activity = (MainActivity) TestSupport.startLauncher();
        TabBarView tabBar = activity.getTabBarView();
        // A fresh launch shows a single tab.
        assertEquals(1, tabBar.getAdapter().getCount());

        tabBar.findViewById(R.id.tab_bar_view_new_tab_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabBar.getAdapter().getCount());
        // The new tab is appended and selected at position 1.
        assertEquals(1, tabBar.getSelectedPosition());

        // the first tab's preview, drawn when it lost the selection, shows in the overview
        File previews = new File(activity.getCacheDir(), "tab_previews");
        // The preview file is written asynchronously, so the test waits until tab_previews holds
        // exactly one file.
        TestSupport.waitFor(() -> previews.list() != null && previews.list().length == 1);
        RecyclerView overview = openTabsOverview(activity);
        assertEquals(2, overview.getAdapter().getItemCount());
        View firstTab = overview.findViewHolderForAdapterPosition(0).itemView;
        ImageView preview = (ImageView) firstTab.findViewById(R.id.tab_preview_view_preview);
        // The overview loads the preview image asynchronously as well.
        TestSupport.waitFor(() -> preview.getDrawable() != null);
        firstTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TabsOverviewDialogFragment.find(activity));
        // Clicking an overview entry closes the dialog and selects that tab.
        assertEquals(0, tabBar.getSelectedPosition());

        openTabsOverview(activity);
        TabsOverviewDialogFragment.find(activity).getView()
                .findViewById(R.id.tabs_overview_dialog_fragment_new_tab_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabBar.getAdapter().getCount());
        // The overview's own new-tab button adds a third tab and selects it.
        assertEquals(2, tabBar.getSelectedPosition());

        RecyclerView tabs = (RecyclerView) tabBar.findViewById(R.id.tab_bar_view_recycler);
        // Clicking the middle tab's close button takes the count from 3 to 2.
        tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tab_view_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabBar.getAdapter().getCount());
    }

    @Test
    public void historyListsTheSearchesAndRunsOneAgain() throws Exception {
        MainActivity activity = (MainActivity) TestSupport.startLauncher();
        CommunityFragment community = TestSupport.visible(activity, CommunityFragment.class);
        // Waits until the community tab has a channel before adding history.
        TestSupport.waitFor(() -> community.getSelectedChannel() != null);
        // The query goes straight into the database without a real search; the history row should
        // show "sunrise".
        IQKit.getInstance().getIQKitComponent().getDaoSession().getSearchQueryDao()
                .insert(new SearchQuery(null, "1", "sunrise", new Date()));

        shadowOf(activity).clickMenuItem(R.id.menu_item_history);
        shadowOf(Looper.getMainLooper()).idle();
        HistoryFragment history = TestSupport.visible(activity, HistoryFragment.class);
        ListView list = (ListView) history.getView().findViewById(R.id.list_view);
        // The first row holds the inserted query.
        HistorySearchView row = (HistorySearchView) list.getChildAt(0);
        assertEquals("sunrise", row.getSearchQuery().getQuery());

        row.performClick();
        // The row click starts an intent from the activity, and that intent is handed back to the
        // same running activity as a new intent, as Android would do.
        TestSupport.deliverIntent(activity, shadowOf(activity).getNextStartedActivity());
        // The community fragment is the same instance, not a recreated one.
        assertEquals(community, TestSupport.visible(activity, CommunityFragment.class));
        // The query ends up as the address of the community web view.
        TestSupport.waitFor(() -> "https://www.example.com/sunrise".equals(community.getWebViewUrl()));
    }

    /**
     * Opens the overview from the menu, idles so the dialog fragment is attached, and returns its
     * recycler.
     */
    private static RecyclerView openTabsOverview(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_item_tabs_overview);
        shadowOf(Looper.getMainLooper()).idle();
        View overview = TabsOverviewDialogFragment.find(activity).getView();
        return (RecyclerView) overview.findViewById(R.id.tabs_overview_view_recycler);
    }
}
