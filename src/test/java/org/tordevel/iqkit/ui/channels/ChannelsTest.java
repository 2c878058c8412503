/*
 * Checks the channel list the launcher fetches, how it is stored, and how the channels screen
 * reorders and extends it. Each test starts the launcher, waits for the carousel to fill, then
 * opens the channels screen by a long press on the first carousel item. That activity is built by
 * hand from the started intent, because Robolectric only records started activities. Finished
 * screens change the same carousel object, so its list is the shared state the assertions read.
 * The server starts once for the class, and IQKit is reset after each test.
 */
package org.tordevel.iqkit.ui.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.widget.CarouselView;

/**
 * The channels: fetched at the start, shown in the carousel, managed and selected.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void channelsAreFetchedAndReorderedByDragging() throws Exception {
        Activity main = TestSupport.startLauncher();
        CarouselView carousel = carousel(main);
        // Polls until the list is non-empty, so the assertions below never run before the fetch
        // has filled it.
        TestSupport.waitFor(() -> !carousel.getChannels().isEmpty());
        assertEquals(Arrays.asList("Search", "Videos", "News", "Maps", "Music"), titles(carousel.getChannels()));
        // The default "" makes a missing entry fail the contains check instead of throwing on
        // null.
        String stored = main.getSharedPreferences("channelStore", Context.MODE_PRIVATE).getString("tordevel", "");
        assertTrue(stored.contains("\"channel_name\":\"Maps\""));
        // The channels must be stored only under "tordevel"; no "partner" key may exist in the
        // same preferences file.
        assertFalse(main.getSharedPreferences("channelStore", Context.MODE_PRIVATE).contains("partner"));

        FragmentActivity channels = openChannels(main, carousel);
        DragSortListView list = (DragSortListView) channels.findViewById(R.id.list_view);
        assertEquals(5, list.getCount());
        // Moves index 3 to index 1, so [Search, Videos, News, Maps, Music] becomes [Search, Maps,
        // Videos, News, Music], the order checked below.
        list.moveItem(3, 1);
        shadowOf(channels).clickMenuItem(R.id.done);
        // Runs the work posted to the main looper, so the carousel has been updated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(channels.isFinishing());
        assertEquals(Arrays.asList("Search", "Maps", "Videos", "News", "Music"), titles(carousel.getChannels()));

        channels = openChannels(main, carousel);
        ((DragSortListView) channels.findViewById(R.id.list_view)).moveItem(3, 1);
        shadowOf(channels).clickMenuItem(R.id.discard);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(channels.isFinishing());
        assertEquals(Arrays.asList("Search", "Maps", "Videos", "News", "Music"), titles(carousel.getChannels()));
    }

    @Test
    public void pickedChannelsAreAdded() throws Exception {
        Activity main = TestSupport.startLauncher();
        CarouselView carousel = carousel(main);
        TestSupport.waitFor(() -> !carousel.getChannels().isEmpty());
        FragmentActivity channels = openChannels(main, carousel);

        channels.findViewById(R.id.add_channels).performClick();
        // The picker is started for a result, and its intent is kept so the channels screen can be
        // given that request's answer below.
        Intent select = shadowOf(channels).getNextStartedActivityForResult().intent;
        FragmentActivity picker = Robolectric.buildActivity(SelectChannelsActivity.class, select).setup().get();
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.list_view);
        assertEquals(5, groups.getExpandableListAdapter().getGroupCount());
        groups.expandGroup(2);
        // Lets the expanded group's child rows be laid out before one is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // group "Shopping", its one channel "Shop", off by default
        int shop = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        groups.performItemClick(groups.getChildAt(shop), shop, 0);
        shadowOf(picker).clickMenuItem(R.id.done);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        // The carousel already holds the new channel once the picker is done, before the channels
        // screen gets any result.
        assertTrue(titles(carousel.getChannels()).contains("Shop"));
        // Hands the picker's RESULT_OK to the channels screen, whose list then grows from 5 to 6
        // entries.
        shadowOf(channels).receiveResult(select, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((DragSortListView) channels.findViewById(R.id.list_view)).getCount());
    }

    private static CarouselView carousel(Activity main) {
        return (CarouselView) TestSupport.visible(main, CommunityFragment.class).getView().findViewById(R.id.carousel_view);
    }

    /** A long press on a carousel channel starts the channels screen. */
    private static FragmentActivity openChannels(Activity main, CarouselView carousel) {
        ((RecyclerView) carousel.findViewById(R.id.gallery)).getChildAt(0).findViewById(R.id.image).performLongClick();
        // The long press only records the intent; building ChannelsActivity from it is what
        // creates the screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChannelsActivity.class, intent).setup().get();
    }

    /**
     * Keeps the channel order, so the list comparisons check order as well as content.
     */
    private static List<String> titles(List<Channel> channels) {
        List<String> list = new ArrayList<>();
        for (Channel channel : channels) {
            list.add(channel.getTitle());
        }
        return list;
    }
}
