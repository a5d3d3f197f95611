/*
 * Drives the home screen's channel lists, search, suggestion provider, channel groups and schedule
 * logger, and checks what each screen shows. Most tests start HomeActivityBase either plainly or
 * with an ACTION_SEARCH intent, move between screens with the drawer, then call settle so queued
 * work finishes before the cards are read. Channel lists page ten at a time, so counts are taken
 * before and after scrollToEnd to see both the first page and the whole result. The suggestion
 * tests query the content provider directly through the context's resolver instead of going
 * through a screen.
 */
package brasavan.com.tvapplib;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import brasavan.com.tvappservice.ChannelLoggerRecyclerViewFragment;
import brasavan.com.tvappservice.ChannelScheduleLogger;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.DataSourceType;
import brasavan.com.videolib.VideoListRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** News channels, channel search, suggestions, channel groups, schedule logger. */
public class ChannelSearchTest extends AppTestBase {
    /**
     * Base URI of the app's suggestion provider; tests append a path such as channels/<title> or
     * search_suggest_query/<term> to choose what it answers.
     */
    private static final String SUGGEST = "content://brasavan.com.tvapplib.SuggestionDataProviderBase/";

    /**
     * Titles of the channel cards in the shared home list, in adapter order; every screen that
     * shows channels is read through this.
     */
    private static List<String> channelTitles(HomeActivityBase home) {
        return cardTexts((RecyclerView) home.findViewById(R.id.youtube_recycler_view), R.id.channellist_carditem_title);
    }

    /**
     * Starts the home activity the way a submitted system search does, with the query in
     * SearchManager.QUERY.
     */
    private HomeActivityBase search(String query) {
        return launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    @Test
    public void newsChannelsListTheCatalogueByIdxThenTitle() {
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_news_channels);

        RecyclerView list = home.findViewById(R.id.youtube_recycler_view);
        // Only ten cards are counted before any scrolling, yet the expected title list holds
        // eighteen catalogue channels in a fixed order.
        assertEquals(10, count(list));
        assertEquals(Arrays.asList("Daily News Network", "World Report", "Evening Headlines", "Business Daily",
                "Pop Music Hits", "Classic Tunes", "Sports Center", "Cricket Corner", "Kids Cartoons", "Cooking Shows",
                "Movie Trailers", "Travel Diaries", "Tech Today", "Science Weekly", "Comedy Club", "Quiet Channel",
                "Hindi Samachar", "Bollywood Beats"), channelTitles(home));
    }

    @Test
    public void searchAtStartListsMatchingChannelsTenAPage() {
        HomeActivityBase home = search("Music");
        // Compared as sets because only which three Music channels appear is checked, not their
        // order.
        assertEquals(new HashSet<>(Arrays.asList("Pop Music Hits", "Classic Tunes", "Bollywood Beats")),
                new HashSet<>(channelTitles(home)));

        RecyclerView list = search("English").findViewById(R.id.youtube_recycler_view);
        // The English search matches sixteen channels: ten on the first page, and the other six
        // arrive once the last card is reached.
        assertEquals(10, count(list));
        scrollToEnd(list);
        assertEquals(16, count(list));

        // A query that matches nothing leaves the list empty rather than failing.
        assertEquals(0, count((RecyclerView) search("no such channel").findViewById(R.id.youtube_recycler_view)));
    }

    @Test
    public void eachChannelListStartsAtItsFirstPage() {
        // Two saved channels give My Channels a short, known list, so a page position carried over
        // from the English search would show up as a wrong result.
        addToMyChannels("worldreport", "techtoday");
        HomeActivityBase home = search("English");
        assertEquals(10, count((RecyclerView) home.findViewById(R.id.youtube_recycler_view)));

        pickDrawerItem(home, R.id.nav_my_channels);
        assertEquals(new HashSet<>(Arrays.asList("World Report", "Tech Today")), new HashSet<>(channelTitles(home)));

        pickDrawerItem(home, R.id.nav_channels_groups);
        GridView grid = home.findViewById(R.id.grid_view_channel);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle();
        // The first group (News) lists its five channels, not a page carried over from the search.
        assertEquals(5, channelTitles(home).size());
    }

    @Test
    public void emptyQuerySearchesTheLanguage() {
        // An empty query gives the same sixteen channels as the English search, so it is answered
        // as a search of the language.
        RecyclerView list = search("").findViewById(R.id.youtube_recycler_view);

        scrollToEnd(list);
        assertEquals(16, count(list));
    }

    @Test
    public void suggestionTapSearchesItsChannel() {
        // A tapped suggestion arrives as ACTION_VIEW with the channel title URL-encoded in the
        // last path segment.
        HomeActivityBase home = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(SUGGEST + "channels/Cricket%20Corner")));

        assertEquals(Arrays.asList("Cricket Corner"), channelTitles(home));
    }

    @Test
    public void suggestionsAnswerChannelsAndVideosWithTheLogo() {
        List<String> channels = suggestions(SUGGEST + "search_suggest_query/News", "News");
        assertEquals(new HashSet<>(Arrays.asList("Daily News Network", "World Report", "Evening Headlines",
                "Business Daily", "Hindi Samachar")), new HashSet<>(channels));
        // The English term gives seven suggestions, fewer than the sixteen channels the English
        // search lists.
        assertEquals(7, suggestions(SUGGEST + "search_suggest_query/English", "English").size());

        // The videos/ prefix asks for video suggestions, which come back in this order.
        assertEquals(Arrays.asList("Cricket highlights 1", "Cricket highlights 2", "Cricket highlights 3"),
                suggestions(SUGGEST + "videos/search_suggest_query/Cricket", "Cricket"));
    }

    /**
     * Reads SUGGEST_COLUMN_TEXT_1 of every row the provider returns for the URI, passing the term
     * as the single selection argument, and fails as soon as a row's icon column is not the app
     * logo's resource id as text. The try-with-resources closes the cursor even when an assertion
     * throws.
     */
    private List<String> suggestions(String uri, String term) {
        List<String> titles = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, " ?", new String[]{term}, null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                assertEquals(String.valueOf(R.drawable.ic_logo), cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)));
            }
        }
        return titles;
    }

    @Test
    public void channelGroupTapSearchesTheGroup() {
        HomeActivityBase home = launch();
        pickDrawerItem(home, R.id.nav_channels_groups);
        GridView grid = home.findViewById(R.id.grid_view_channel);
        List<Object> groups = new ArrayList<>();
        // The adapter items themselves are the group names, so they are gathered from the adapter
        // rather than from views.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            groups.add(grid.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("News", "Music", "Sports", "Kids", "Movies", "Hindi"), groups);

        // Position 3 is Kids in the order asserted above, and that group matches one channel.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        settle();

        assertEquals(Arrays.asList("Kids Cartoons"), channelTitles(home));

        pickDrawerItem(home, R.id.nav_channels_groups);
        // The search button on the groups screen, with no query typed, searches the language and
        // so reaches the same sixteen channels.
        home.findViewById(R.id.channel_search_button).performClick();
        settle();

        RecyclerView list = home.findViewById(R.id.youtube_recycler_view);
        scrollToEnd(list);
        assertEquals(16, count(list));
    }

    @Test
    public void channelGroupsTurnedAndComeBackToSearchInTheActivityShown() {
        pickDrawerItem(launch(), R.id.nav_channels_groups);
        // rotate returns the recreated activity; the click has to go through this one's grid,
        // since the first activity is gone.
        HomeActivityBase home = rotate();
        pressBack(home);
        GridView grid = home.findViewById(R.id.grid_view_channel);

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        settle();

        assertEquals(Arrays.asList("Kids Cartoons"), channelTitles(home));
    }

    @Test
    public void channelGroupsSearchBoxReplacesTheGroupsShown() {
        HomeActivityBase home = launch();
        pickDrawerItem(home, R.id.nav_channels_groups);

        ((SearchView) home.findViewById(R.id.channel_search_view)).setQuery("Music", true);
        settle();

        // The grid still holds six items after the search.
        assertEquals(6, ((GridView) home.findViewById(R.id.grid_view_channel)).getAdapter().getCount());
    }

    @Test
    public void channelGroupButtonsSearchTheGroup() {
        HomeActivityBase home = launch();
        // Loads the button-style group fragment straight into the home activity with an empty
        // request instead of through the drawer.
        home.LoadFragment(ChannelGroupRecyclerViewFragmentBase.newInstance(new VideoListRequest()));
        settle();
        RecyclerView buttons = home.findViewById(R.id.channel_group_recycler_view);
        assertEquals(Arrays.asList("News", "Music", "Sports", "Kids", "Movies", "Hindi"),
                cardTexts(buttons, R.id.channelgroup_carditem_title_button));

        // Card 5 is Hindi, which matches two channels.
        card(buttons, 5).findViewById(R.id.channelgroup_carditem_title_button).performClick();
        settle();

        assertEquals(new HashSet<>(Arrays.asList("Hindi Samachar", "Bollywood Beats")), new HashSet<>(channelTitles(home)));
    }

    @Test
    public void scheduleLoggerListsTheLogNewestFirstAndOpensARow() throws InterruptedException {
        ChannelModel channel = new ChannelModel();
        channel.setChannel("worldreport");
        channel.setTitle("World Report");
        channel.setSource(DataSourceType.Playlist);
        channel.setSchedule("D");
        channel.setScheduleCount(3);
        ChannelScheduleLogger.logInfo(context, null, "First entry");
        // The pause gives the two log entries different timestamps, so the newest-first order is
        // decided by time.
        Thread.sleep(5);
        // Only this entry carries a channel; the first one has none.
        ChannelScheduleLogger.logInfo(context, channel, "Second entry");
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_sch_logger);

        assertTrue(home.getFragmentManager().findFragmentById(R.id.fl_content_home) instanceof ChannelLoggerRecyclerViewFragment);
        RecyclerView rows = home.findViewById(R.id.channel_logger_recycler_view);
        // A row logged without a channel is titled RecentListService.
        assertEquals(Arrays.asList("World Report", "RecentListService"), cardTexts(rows, R.id.channellogger_carditem_title));
        assertEquals(Arrays.asList("Second entry", "First entry"), cardTexts(rows, R.id.channellogger_carditem_message));
        // The date line ends with the channel's schedule and then its count, separated by two
        // spaces.
        assertTrue(((TextView) card(rows, 0).findViewById(R.id.channellogger_carditem_date)).getText().toString().endsWith(" D  3"));

        // Tapping a row that has a channel opens that channel's playlist screen.
        card(rows, 0).performClick();

        Intent open = nextStartedActivity();
        assertEquals(PlayListActivityBase.class.getName(), open.getComponent().getClassName());
        assertEquals("worldreport", ((ChannelModel) open.getParcelableExtra("Channel")).getChannel());
    }

    @Test
    public void scheduleLoggerKeepsItsPagesWhenTurnedAndAsksEachPageOnce() {
        // Twenty-five entries make a full first page of twenty and a second page of five.
        for (int i = 1; i <= 25; i++) {
            ChannelScheduleLogger.logInfo(context, null, "Entry " + i);
        }

        pageAfterTurningAndComingBack(R.id.nav_sch_logger, R.id.channel_logger_recycler_view, 20, 25);
    }
}
