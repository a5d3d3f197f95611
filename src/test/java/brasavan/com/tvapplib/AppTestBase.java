package brasavan.com.tvapplib;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brasavan.com.tvappservice.ChannelScheduleLogger;
import brasavan.com.tvappservice.RecentListServiceDispatcher;
import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.SQLConfigData;
import brasavan.com.videolib.VideoDataSource;
import youtubestub.YouTubeDataApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, under Robolectric, with the stand-in YouTube Data API of
 * stubs/server. Background tasks run when started and their results are handed back by settle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUpApp() throws Exception {
        if (System.getProperty(YouTubeDataApiServer.ROOT_URL_PROPERTY) == null) {
            System.setProperty(YouTubeDataApiServer.ROOT_URL_PROPERTY, new YouTubeDataApiServer(0).getRootUrl());
        }
        // Image requests to outside hosts fail here at once instead of leaving this machine
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test has a new application: forget the databases opened for the last one
        setStatic(DataConfiguration.class, "INSTANCE", null);
        setStatic(ChannelScheduleLogger.class, "scheduleDataSource", null);
        ((Map<?, ?>) getStatic(ChannelDataSource.class, "dbHolders")).clear();
        ((Map<?, ?>) getStatic(VideoDataSource.class, "dbHolders")).clear();
        context = RuntimeEnvironment.getApplication();
        new FirebaseJobDispatcher(new GooglePlayDriver(context)).cancel(RecentListServiceDispatcher.getTag(context));
    }

    protected HomeActivityBase launch() {
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    protected HomeActivityBase launch(Intent intent) {
        return launch(HomeActivityBase.class, intent);
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> launched = Robolectric.buildActivity(activityClass, intent).setup();
        controller = launched;
        settle();
        return launched.get();
    }

    /** Turns the device: the last launched activity is made again from its saved state. */
    protected HomeActivityBase rotate() {
        controller.recreate();
        settle();
        return (HomeActivityBase) controller.get();
    }

    /** Back as the platform takes it on this screen: the last fragment goes (Robolectric would finish). */
    protected static void pressBack(HomeActivityBase home) {
        home.getFragmentManager().popBackStackImmediate();
        settle();
    }

    /** Background work waits in the returned list, as on a slow network, until release. */
    protected static List<Runnable> holdBackgroundWork() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    protected static void release(List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        settle();
    }

    /**
     * Opens the list of this drawer item, turns the device and goes Back to it, pages it on a slow
     * network while its last card is bound again, then leaves it and comes Back to it.
     */
    protected void pageAfterTurningAndComingBack(int menuId, int listId, int firstPage, int all) {
        pickDrawerItem(launch(), menuId);
        HomeActivityBase home = rotate();
        pressBack(home);
        RecyclerView list = home.findViewById(listId);
        assertEquals(firstPage, count(list));

        List<Runnable> held = holdBackgroundWork();
        scrollToEnd(list);
        // The activity now shown tells of the load
        assertEquals(View.VISIBLE, home.findViewById(R.id.pb).getVisibility());
        list.getAdapter().notifyItemChanged(firstPage - 1);
        settle();
        release(held);
        assertEquals(all, count(list));
        assertEquals(View.GONE, home.findViewById(R.id.pb).getVisibility());

        pickDrawerItem(home, R.id.nav_about_app);
        pressBack(home);
        assertEquals(all, count((RecyclerView) home.findViewById(listId)));
    }

    /** Runs what is due on the main looper, laying out the windows between runs. */
    protected static void settle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void pickDrawerItem(HomeActivityBase home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Scrolls the list to the card at this position and returns it. */
    protected static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in each card, scrolling through every page. */
    protected static List<String> cardTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            texts.add(((TextView) card(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls to the last card, where the list asks for its next page. */
    protected static void scrollToEnd(RecyclerView list) {
        card(list, count(list) - 1);
        settle();
    }

    /** Searches the catalogue for the channel, taps its card and opens the screen it starts. */
    protected PlayListActivityBase openChannel(String title) {
        HomeActivityBase home = launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, title));
        RecyclerView channels = home.findViewById(R.id.youtube_recycler_view);
        for (int i = 0; i < count(channels); i++) {
            View card = card(channels, i);
            if (title.equals(((TextView) card.findViewById(R.id.channellist_carditem_title)).getText().toString())) {
                card.findViewById(R.id.channellist_carditem_thumbnail).performClick();
                return launch(PlayListActivityBase.class, nextStartedActivity());
            }
        }
        throw new AssertionError("No channel " + title);
    }

    /** The activity the app asked to start last, or null. */
    protected Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected void saveVideo(SQLConfigData config, String id, String title, String updatedOn) {
        VideoDataSource.getInstance(context, config).getWritableDatabase().execSQL(
                "INSERT INTO Video(Id, Title, D, UD) VALUES(?, ?, 0, ?)", new Object[]{id, title, updatedOn});
    }

    /** Saves these catalogue channels into My channels, as the channel screen's menu does. */
    protected void addToMyChannels(String... channels) {
        ChannelDataSource catalogue = ChannelDataSource.getInstance(context, config().getChannelConfig());
        ChannelDataSource myChannels = ChannelDataSource.getInstance(context, config().getChannelPreferenceConfig());
        for (String channel : channels) {
            myChannels.save(catalogue.read(channel));
        }
    }

    protected DataConfiguration config() {
        return DataConfiguration.getInstance(context);
    }

    /** The id that the stand-in YouTube Data API gives the video of this title. */
    protected static String videoIdOfTitle(String title) {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/youtube-data.json"))) {
            for (JsonElement video : new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("videos")) {
                if (title.equals(video.getAsJsonObject().get("title").getAsString()))
                    return video.getAsJsonObject().get("id").getAsString();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        throw new AssertionError("No video " + title);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
