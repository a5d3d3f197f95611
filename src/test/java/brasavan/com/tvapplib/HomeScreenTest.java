/*
 * Covers the home activity's default screen, the drawer's stored lists (recent list, My Channels,
 * watch list), bringing back the shown screen after recreation, and the about, share and rate
 * actions. Stored lists are filled through saveVideo or ChannelDataSource before launch, so the
 * fragment finds them on its first load. Paging tests share the turn-and-come-back check in
 * pageAfterTurningAndComingBack, passing in the page size and total. One test skips the screens
 * and sends a request through a Parcel into VideoListDataProvider to check that the query and
 * database survive the trip.
 */
package brasavan.com.tvapplib;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.DataSourceType;
import brasavan.com.videolib.DateUtility;
import brasavan.com.videolib.Utility;
import brasavan.com.videolib.VideoListDataProvider;
import brasavan.com.videolib.VideoListModel;
import brasavan.com.videolib.VideoListRequest;
import brasavan.com.videolib.YoutubeAPIProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen, recent list, my channels, watch list, about, share and rate. */
public class HomeScreenTest extends AppTestBase {

    @Test
    public void launchShowsToolbarDrawerSearchAndTheRecentList() {
        HomeActivityBase home = launch();

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("HDTV", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.search).getActionView() instanceof SearchView);
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Every regular drawer entry is shown at launch.
        for (int id : new int[]{R.id.nav_recent_list, R.id.nav_my_channels, R.id.nav_news_channels,
                R.id.nav_channels_groups, R.id.nav_my_watchlist, R.id.nav_my_favorite, R.id.nav_my_settings,
                R.id.nav_about_app, R.id.nav_share_app, R.id.nav_rate_my_app}) {
            assertTrue(drawer.findItem(id).isVisible());
        }
        // The schedule logger entry is hidden at launch, though other tests still reach it with
        // pickDrawerItem.
        assertFalse(drawer.findItem(R.id.nav_sch_logger).isVisible());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fl_content_home) instanceof PlaylistRecyclerViewFragmentBase);
        // Launch stores today's date under LastUsedDate, so the difference in days is 0.
        assertEquals(0, DateUtility.getDateDiffInDays(Utility.getPreference(home, "LastUsedDate")));
    }

    @Test
    public void recentListShowsItsVideosNewestFirst() {
        // Saved out of date order, so the list order has to come from the dates, newest first.
        saveVideo(config().getRecentListConfig(), "old00000001", "Oldest video", "2026-12-01 10:00:00.000");
        saveVideo(config().getRecentListConfig(), "new00000001", "Newest video", "2026-12-03 10:00:00.000");
        saveVideo(config().getRecentListConfig(), "mid00000001", "Middle video", "2026-12-02 10:00:00.000");

        HomeActivityBase home = launch();

        RecyclerView list = home.findViewById(R.id.youtube_recycler_view);
        assertEquals(Arrays.asList("Newest video", "Middle video", "Oldest video"), cardTexts(list, R.id.video_title));
    }

    @Test
    public void emptyRecentListSaysSo() {
        HomeActivityBase home = launch();

        TextView empty = home.findViewById(R.id.fragment_playlist_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(home.getString(R.string.no_recent_videos_found), empty.getText().toString());
    }

    /**
     * Saves twelve channels with idx 1 to 12 and zero-padded titles Channel 01 to Channel 12, so
     * title order and idx order agree; twelve is one full page of ten plus two.
     */
    private void saveTwelveMyChannels() {
        ChannelDataSource myChannels = ChannelDataSource.getInstance(context, config().getChannelPreferenceConfig());
        for (int i = 1; i <= 12; i++) {
            ChannelModel channel = new ChannelModel();
            channel.setChannel("channel" + i);
            channel.setTitle(String.format("Channel %02d", i));
            channel.setIdx(i);
            channel.setSource(DataSourceType.Playlist);
            myChannels.save(channel);
        }
    }

    @Test
    public void myChannelsShowsTenAPageAndTheNextOnTheLastCard() {
        saveTwelveMyChannels();
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_my_channels);

        assertTrue(home.getFragmentManager().findFragmentById(R.id.fl_content_home) instanceof ChannelRecyclerViewFragmentBase);
        RecyclerView list = home.findViewById(R.id.youtube_recycler_view);
        assertEquals(10, count(list));
        scrollToEnd(list);
        // The last card brings the second page of two, making twelve; card 11 is Channel 12.
        assertEquals(12, count(list));
        assertEquals("Channel 12", ((TextView) card(list, 11).findViewById(R.id.channellist_carditem_title)).getText().toString());
    }

    @Test
    public void myChannelsKeepTheirPagesWhenTurnedAndAskEachPageOnce() {
        saveTwelveMyChannels();

        pageAfterTurningAndComingBack(R.id.nav_my_channels, R.id.youtube_recycler_view, 10, 12);
    }

    @Test
    public void myChannelsPageTheirOwnChannelsAfterASearchAndBack() {
        saveTwelveMyChannels();
        HomeActivityBase home = launch();
        pickDrawerItem(home, R.id.nav_my_channels);
        // A search delivered to the running activity replaces My Channels with the News results.
        home.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "News"));
        settle();

        // After going back, scrolling must page My Channels' own list up to twelve, not the search
        // results.
        pressBack(home);
        RecyclerView list = home.findViewById(R.id.youtube_recycler_view);
        scrollToEnd(list);

        assertEquals(12, count(list));
        assertEquals("Channel 12", ((TextView) card(list, 11).findViewById(R.id.channellist_carditem_title)).getText().toString());
    }

    @Test
    public void theLastScreenComesBackWhenTheActivityIsMadeAgain() {
        saveVideo(config().getWatchListConfig(), "watch000001", "Saved for later", "2026-12-01 10:00:00.000");
        pickDrawerItem(launch(), R.id.nav_my_watchlist);

        // The recreated activity must come back on the watch list, not on the default recent list.
        HomeActivityBase home = rotate();

        assertEquals(Arrays.asList("Saved for later"), cardTexts((RecyclerView) home.findViewById(R.id.youtube_recycler_view), R.id.video_title));
    }

    @Test
    public void watchListShowsItsVideosAsSaved() {
        saveVideo(config().getWatchListConfig(), "watch000001", "Saved for later", "2026-12-01 10:00:00.000");
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_my_watchlist);

        RecyclerView list = home.findViewById(R.id.youtube_recycler_view);
        View card = card(list, 0);
        assertEquals("Saved for later", ((TextView) card.findViewById(R.id.video_title)).getText().toString());
        ImageView toggle = card.findViewById(R.id.img_pl_item_action);
        // A card in the watch list already shows the remove icon.
        assertEquals(R.drawable.ic_video_remove, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void watchListKeepsItsPagesWhenTurnedAndAsksEachPageOnce() {
        for (int i = 1; i <= 25; i++) {
            // Twenty-five videos with six-digit zero-padded ids give a first page of twenty and a
            // second of five.
            saveVideo(config().getWatchListConfig(), String.format("watch%06d", i), "Saved " + i, "2026-12-01 10:00:00.000");
        }

        pageAfterTurningAndComingBack(R.id.nav_my_watchlist, R.id.youtube_recycler_view, 20, 25);
    }

    @Test
    public void aWatchListSearchKeepsItsQueryAndDatabaseThroughAParcel() {
        saveVideo(config().getWatchListConfig(), "watch000001", "Saved for later", "2026-12-01 10:00:00.000");
        saveVideo(config().getWatchListConfig(), "watch000002", "Another one", "2026-12-01 10:00:00.000");
        ChannelModel model = new ChannelModel();
        // With a Favorites source the list comes from the stored videos in the SQL config the
        // request names.
        model.setSource(DataSourceType.Favorites);
        VideoListRequest request = new VideoListRequest();
        request.setChannel(model);
        request.setSqlConfig(config().getWatchListConfig());
        request.setSearchQuery("later");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(request, 0);
        // Rewinds the parcel so the read starts at the request just written.
        parcel.setDataPosition(0);

        VideoListRequest passedOn = parcel.readParcelable(VideoListRequest.class.getClassLoader());
        // Only one of the two saved videos has "later" in its title, so a query lost in the parcel
        // would give two results.
        VideoListModel videos = new VideoListDataProvider(context).getList(passedOn, YoutubeAPIProvider.Api());

        assertEquals(1, videos.size());
        assertEquals("Saved for later", videos.get(0).getTitle());
    }

    @Test
    public void emptyWatchListSaysSo() {
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_my_watchlist);

        TextView empty = home.findViewById(R.id.fragment_playlist_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(home.getString(R.string.no_videos_found_in_watchlist), empty.getText().toString());
    }

    @Test
    public void aboutScreenRatesAndShares() {
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_about_app);

        assertTrue(home.getFragmentManager().findFragmentById(R.id.fl_content_home) instanceof RateAndShareFragment);
        home.findViewById(R.id.btn_ras_ratemyapp).performClick();
        assertRateIntent(nextStartedActivity());
        home.findViewById(R.id.btn_ras_sharemyapp).performClick();
        assertShareIntent(nextStartedActivity());
    }

    @Test
    public void drawerSharesAndRatesTheApp() {
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_share_app);
        assertShareIntent(nextStartedActivity());
        pickDrawerItem(home, R.id.nav_rate_my_app);
        assertRateIntent(nextStartedActivity());
    }

    /**
     * The share action wraps an ACTION_SEND, carrying the app name and its store link, in a
     * chooser.
     */
    private static void assertShareIntent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("HDTV https://play.google.com/store/apps/details?id=brasavan.com.tvapplib",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Rate opens the app's store page through the market: scheme.
     */
    private static void assertRateIntent(Intent rate) {
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=brasavan.com.tvapplib"), rate.getData());
    }
}
