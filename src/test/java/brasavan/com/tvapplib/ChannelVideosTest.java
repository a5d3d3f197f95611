/*
 * Opens channels in PlayListActivityBase and checks the video list each source kind produces,
 * along with paging, the empty and offline states, and the toolbar and card toggles that write to
 * My Channels and the watch list. openChannel picks a catalogue channel by its title, and the
 * assertions read both the cards and the data sources the toggles change. Two tests hold
 * background work with holdBackgroundWork and let it go with release, so a page fetch or a
 * watch-list check answers only after the cards have moved on.
 */
package brasavan.com.tvapplib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.DataSourceType;
import brasavan.com.videolib.VideoDataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel videos, add or remove a channel, watch list toggle, my favorites. */
public class ChannelVideosTest extends AppTestBase {

    @Test
    public void playlistChannelListsTheLiveRowThenItsVideosAndPagesOnTheLastCard() {
        PlayListActivityBase playList = openChannel("Daily News Network");

        RecyclerView list = playList.findViewById(R.id.playlist_recycler_view);
        // A playlist source starts with a live row followed by twenty videos, 1 + 20 = 21 cards.
        assertEquals(21, count(list));
        // The live row's title is the channel title followed by " Live " with a trailing space.
        assertEquals("Daily News Network Live ", title(list, 0));
        assertEquals("Daily News bulletin 1", title(list, 1));
        // Held background work keeps the next page's fetch pending until release.
        List<Runnable> held = holdBackgroundWork();
        scrollToEnd(list);
        // The last card is bound again while its page is on its way
        list.getAdapter().notifyItemChanged(20);
        settle();
        release(held);
        // Exactly one page of five more arrives, 21 + 5 = 26, so binding the last card a second
        // time did not fetch the page again.
        assertEquals(26, count(list));
        assertEquals("Daily News bulletin 25", title(list, 25));
        scrollToEnd(list);
        // Reaching the end again adds nothing, because the playlist has no more videos.
        assertEquals(26, count(list));
    }

    @Test
    public void userAndChannelSourcesListTheChannelsNewestVideos() {
        RecyclerView user = openChannel("Pop Music Hits").findViewById(R.id.playlist_recycler_view);
        // A user source has no live row: twenty videos, then two more on the next page for
        // twenty-two.
        assertEquals(20, count(user));
        assertEquals("Pop hit 1", title(user, 0));
        scrollToEnd(user);
        assertEquals(22, count(user));

        RecyclerView channel = openChannel("Sports Center").findViewById(R.id.playlist_recycler_view);
        // A channel source lists its four videos in this order.
        assertEquals(Arrays.asList("Match highlights 1", "Match highlights 2", "Match highlights 3", "Match highlights 4"),
                cardTexts(channel, R.id.video_title));
    }

    @Test
    public void searchChannelListsTheVideosMatchingItsQuery() {
        // A search-type channel lists the videos its query matches; only the count of three and
        // the title prefix are checked.
        RecyclerView list = openChannel("Movie Trailers").findViewById(R.id.playlist_recycler_view);

        List<String> titles = cardTexts(list, R.id.video_title);
        assertEquals(3, titles.size());
        for (String title : titles) {
            assertTrue(title, title.startsWith("Official movie trailer "));
        }
    }

    @Test
    public void emptyOrUnknownPlaylistShowsTheEmptyText() {
        assertEmpty(openChannel("Quiet Channel"));

        ChannelModel unknown = new ChannelModel();
        unknown.setTitle("Gone");
        unknown.setChannel("gone");
        // A playlist id the data source does not know gives the same empty screen as a playlist
        // with no videos.
        unknown.setPlayListId("PLdoesnotexist");
        unknown.setSource(DataSourceType.Playlist);
        assertEmpty(launch(PlayListActivityBase.class, new Intent(context, PlayListActivityBase.class).putExtra("Channel", (Parcelable) unknown)));
    }

    /**
     * An empty result shows the empty text and hides the list entirely.
     */
    private static void assertEmpty(PlayListActivityBase playList) {
        TextView empty = playList.findViewById(R.id.playlist_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(playList.getString(R.string.no_videos_found), empty.getText().toString());
        assertEquals(View.GONE, playList.findViewById(R.id.playlist_recycler_view).getVisibility());
    }

    @Test
    public void offlineShowsTheDialog() {
        ChannelModel channel = new ChannelModel();
        channel.setTitle("Daily News Network");
        channel.setPlayListId("PLnews01");
        channel.setSource(DataSourceType.Playlist);
        // Clearing the active network before launch makes the screen treat itself as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        launch(PlayListActivityBase.class, new Intent(context, PlayListActivityBase.class).putExtra("Channel", (Parcelable) channel));

        assertEquals(context.getString(R.string.internet_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void menuAddsTheChannelToMyChannelsAndRemovesIt() {
        PlayListActivityBase playList = openChannel("Daily News Network");
        Toolbar toolbar = playList.findViewById(R.id.playlist_toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_playlist_add_mychannel);
        // The My Channels store, read back directly to check what the toolbar action saved.
        ChannelDataSource myChannels = ChannelDataSource.getInstance(context, config().getChannelPreferenceConfig());
        assertEquals(R.drawable.ic_channel_add, shadowOf(item.getIcon()).getCreatedFromResId());

        // Adding stores the channel under its key dailynews, together with its playlist id.
        toolbar.getMenu().performIdentifierAction(R.id.action_playlist_add_mychannel, 0);
        assertEquals(context.getString(R.string.channels_added), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_channel_remove, shadowOf(item.getIcon()).getCreatedFromResId());
        assertEquals("PLnews01", myChannels.read("dailynews").getPlayListId());

        // The second action goes through the favorite-channel item id; the add item's icon still
        // flips back and the channel leaves the store.
        toolbar.getMenu().performIdentifierAction(R.id.action_playlist_favorite_channel, 0);
        assertEquals(context.getString(R.string.channels_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_channel_add, shadowOf(item.getIcon()).getCreatedFromResId());
        assertNull(myChannels.read("dailynews"));
    }

    @Test
    public void videoIconSavesToTheWatchListAndRemoves() {
        RecyclerView list = openChannel("Evening Headlines").findViewById(R.id.playlist_recycler_view);
        // Card 0 holds Evening Headlines 1, the video the watch list is checked for below.
        ImageView toggle = card(list, 0).findViewById(R.id.img_pl_item_action);
        VideoDataSource watchList = VideoDataSource.getInstance(context, config().getWatchListConfig());
        assertEquals(R.drawable.ic_video_add, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // Each click flips the icon and writes the change to the watch list at once, with a toast.
        toggle.performClick();
        assertEquals(context.getString(R.string.video_added), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_video_remove, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals("Evening Headlines 1", watchList.read(videoIdOfTitle("Evening Headlines 1")).getTitle());

        toggle.performClick();
        assertEquals(context.getString(R.string.video_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_video_add, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertNull(watchList.read(videoIdOfTitle("Evening Headlines 1")));
    }

    @Test
    public void aLateWatchListCheckLeavesTheRowItsCardShowsSince() {
        // Bulletin 1 is in the watch list before the screen opens, so its card should show the
        // remove icon.
        saveVideo(config().getWatchListConfig(), videoIdOfTitle("Daily News bulletin 1"), "Daily News bulletin 1", "2026-12-01 10:00:00.000");
        RecyclerView list = openChannel("Daily News Network").findViewById(R.id.playlist_recycler_view);

        // Cards go to rows not yet checked and come back to the top before the checks answer
        List<Runnable> held = holdBackgroundWork();
        // Binding positions 5, 10, 15, 20 and then 0 reuses card views for rows whose watch-list
        // checks are still held, then returns to the top.
        for (int position : new int[]{5, 10, 15, 20, 0}) {
            card(list, position);
        }
        release(held);

        // Row 1 is bulletin 1 because row 0 is the live row; its icon must come from its own
        // check, not from a row its card showed earlier.
        ImageView toggle = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_pl_item_action);
        assertEquals(R.drawable.ic_video_remove, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myFavoritesOpensTheMyFavoritesPlaylist() {
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_my_favorite);

        // The drawer item only starts an intent, so the playlist activity is launched from the
        // intent that was recorded.
        PlayListActivityBase playList = launch(PlayListActivityBase.class, nextStartedActivity());
        assertEquals("My Favorites", playList.getSupportActionBar().getTitle().toString());
        RecyclerView list = playList.findViewById(R.id.playlist_recycler_view);
        assertNotNull(list.getAdapter());
        assertEquals(Arrays.asList("Daily News bulletin 1", "Evening Headlines 1", "Science explained 2"),
                cardTexts(list, R.id.video_title));
    }

    /**
     * Text of the video title on the card at the given position.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) card(list, position).findViewById(R.id.video_title)).getText().toString();
    }
}
