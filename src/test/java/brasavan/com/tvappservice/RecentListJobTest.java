/*
 * Drives the settings screen and the recurring recent-list job end to end under Robolectric, using
 * the launch, drawer and settle helpers inherited from AppTestBase. saveSettings goes through the
 * settings screen, scheduledJob reads the job FirebaseJobDispatcher kept under the service's tag,
 * and runJob starts RecentListLoaderService with that job the way a scheduler would. Results are
 * read back through the app's own stores: recent videos through VideoDataSource, log lines through
 * the channel-logger ChannelDataSource, and notifications through Robolectric's shadow
 * NotificationManager. Tests that age the last-use date do so after saving and before running the
 * job.
 */
package brasavan.com.tvappservice;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import brasavan.com.tvapplib.AppTestBase;
import brasavan.com.tvapplib.HomeActivityBase;
import brasavan.com.tvapplib.R;
import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.ChannelListModel;
import brasavan.com.videolib.ChannelListRequest;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.DateUtility;
import brasavan.com.videolib.KeyValueModel;
import brasavan.com.videolib.Utility;
import brasavan.com.videolib.VideoDataSource;
import brasavan.com.videolib.VideoListModel;
import brasavan.com.videolib.VideoListRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the background recent list that Settings schedules. */
public class RecentListJobTest extends AppTestBase {

    /**
     * Goes through the settings screen as a user would, then calls settle so whatever the save
     * started has run before the caller checks the preference, the scheduled job or the log.
     */
    private HomeActivityBase saveSettings(boolean recentList) {
        HomeActivityBase home = launch();
        pickDrawerItem(home, R.id.nav_my_settings);
        ((CheckBox) home.findViewById(R.id.setting_recentlist_enabled_checkbox)).setChecked(recentList);
        home.findViewById(R.id.setting_recentlist_save_button).performClick();
        settle();
        return home;
    }

    /**
     * FirebaseJobDispatcher keeps jobs by tag until cancel, so null here means the last save left
     * the box unchecked or nothing was saved.
     */
    private Job scheduledJob() {
        return FirebaseJobDispatcher.getScheduled(RecentListServiceDispatcher.getTag(context));
    }

    private void setLastUsed(int daysAgo) {
        // One hour beyond the whole days keeps the stamp clearly past the boundary: setLastUsed(5)
        // stores five days and one hour before now. Locale.US keeps the text independent of the
        // machine's default locale.
        Date date = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo) - TimeUnit.HOURS.toMillis(1));
        Utility.setPreference(context, "LastUsedDate", new SimpleDateFormat(DateUtility.DateFormatPattern, Locale.US).format(date));
    }

    /** Runs the job and answers whether it said that work was still going on. */
    private boolean runJob(Job job) {
        // The return value is taken before settle, so it is what the service answered at once;
        // settle then runs before the caller reads lists or the log.
        boolean working = Robolectric.setupService(RecentListLoaderService.class).onStartJob(job);
        settle();
        return working;
    }

    private List<String> recentTitles() {
        VideoListModel videos = VideoDataSource.getInstance(context, config().getRecentListConfig()).getList(new VideoListRequest());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            titles.add(videos.get(i).getTitle());
        }
        return titles;
    }

    private List<String> logMessages() {
        // Rows are ordered by Id, capped at 100 and joined as title and liveId, so a row titled
        // RecentListService with liveId Recent List Service Job started. becomes the string the
        // tests find with contains.
        ChannelListRequest request = new ChannelListRequest();
        request.setSortOrder("Id");
        request.setMaxItems(100);
        ChannelListModel rows = ChannelDataSource.getInstance(context, config().getChannelLoggerConfig()).getList(request);
        List<String> messages = new ArrayList<>();
        for (ChannelModel row : rows) {
            messages.add(row.getTitle() + ": " + row.getLiveId());
        }
        return messages;
    }

    private int notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void settingsShowSavedPreferencesAndSaveBoth() {
        Utility.setPreference(context, "MyListPreference", "[{\"title\":\"Music\",\"id\":\"music\",\"selected\":true}]");
        HomeActivityBase home = launch();

        pickDrawerItem(home, R.id.nav_my_settings);

        assertFalse(((CheckBox) home.findViewById(R.id.setting_recentlist_enabled_checkbox)).isChecked());
        ListView options = home.findViewById(R.id.settings_preferences_lv);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) options.getChildAt(i);
            shown.add(row.getText() + (row.isChecked() ? " [x]" : ""));
        }
        assertEquals(Arrays.asList("News", "Music [x]", "Sports", "Movies"), shown);
        // Clicking Sports (index 2) checks it and clicking Music (index 1) clears it, so the save
        // stores one entry with id sports.
        options.getChildAt(2).performClick();
        options.getChildAt(1).performClick();
        home.findViewById(R.id.setting_recentlist_save_button).performClick();

        // Read right after the click with no settle, so these preferences are expected to be
        // written on the click itself; the box was never checked, hence false.
        assertEquals("false", Utility.getPreference(context, "RecentListEnabled"));
        KeyValueModel[] saved = PreferenceHelper.parse(Utility.getPreference(context, "MyListPreference"));
        assertEquals(1, saved.length);
        assertEquals("sports", saved[0].getId());
    }

    @Test
    public void savingCheckedSchedulesTheJobAndUncheckedCancelsIt() {
        saveSettings(true);

        assertEquals("true", Utility.getPreference(context, "RecentListEnabled"));
        Job job = scheduledJob();
        assertEquals(RecentListLoaderService.class, job.getService());
        assertTrue(job.isRecurring());
        assertTrue(logMessages().contains("RecentListService: RecentListLoaderService scheduled."));

        saveSettings(false);

        assertNull(scheduledJob());
        assertTrue(logMessages().contains("RecentListService: RecentListLoaderService schedules cancelled."));
    }

    @Test
    public void theJobPutsTheNewestVideosOfMyChannelsIntoTheRecentList() {
        addToMyChannels("worldreport", "eveningheadlines");
        ChannelDataSource myChannels = ChannelDataSource.getInstance(context, config().getChannelPreferenceConfig());
        // SchCnt is written directly so the two channels land in different schedule bands after
        // the run: -60 is at or below -50, while -40 lies between -50 and -35.
        myChannels.getWritableDatabase().execSQL("UPDATE Channel SET SchCnt = CASE Channel WHEN 'worldreport' THEN -60 ELSE -40 END");
        HomeActivityBase home = saveSettings(true);

        assertTrue(runJob(scheduledJob()));

        // Compared as sets, so order is not checked: five World Report and three Evening Headlines
        // videos.
        assertEquals(new HashSet<>(Arrays.asList("World Report episode 1", "World Report episode 2", "World Report episode 3",
                "World Report episode 4", "World Report episode 5", "Evening Headlines 1", "Evening Headlines 2",
                "Evening Headlines 3")), new HashSet<>(recentTitles()));
        List<String> log = logMessages();
        assertTrue(log.contains("World Report: 5 videos added to the recent list."));
        assertTrue(log.contains("Evening Headlines: 3 videos added to the recent list."));
        assertTrue(log.contains("RecentListService: Recent List Service Job started."));
        assertEquals(0, notifications());
        // Channels with a count of -50 or less go monthly, those down to -35 weekly
        assertEquals("M", myChannels.read("worldreport").getSchedule());
        assertEquals("W", myChannels.read("eveningheadlines").getSchedule());

        pickDrawerItem(home, R.id.nav_recent_list);
        assertEquals(8, count((RecyclerView) home.findViewById(R.id.youtube_recycler_view)));
    }

    @Test
    public void unusedForTenDaysOnlyLogsAndNotifies() {
        addToMyChannels("worldreport");
        Job job = scheduledJobAfterSaving();
        // Aged after saveSettings, which launches the app, and before the run; twelve days is past
        // the ten-day limit the log message names.
        setLastUsed(12);

        // No task runs, so the job is not left held
        assertFalse(runJob(job));

        assertEquals(0, recentTitles().size());
        assertTrue(logMessages().contains("RecentListService: App not used in the last 10 days, skipping update."));
        assertEquals(1, notifications());
    }

    @Test
    public void unusedForFiveDaysUpdatesAndNotifiesButFourDaysDoesNotNotify() {
        addToMyChannels("worldreport");
        Job job = scheduledJobAfterSaving();

        // Four days updates the list with World Report's five videos and posts nothing; five days,
        // run with the same job, posts one notification, so notifying starts from four to five
        // days.
        setLastUsed(4);
        runJob(job);
        assertEquals(5, recentTitles().size());
        assertEquals(0, notifications());

        setLastUsed(5);
        runJob(job);
        assertEquals(1, notifications());
    }

    private Job scheduledJobAfterSaving() {
        saveSettings(true);
        return scheduledJob();
    }

    @Test
    public void stoppingTheJobStopsTheUpdate() {
        addToMyChannels("worldreport");
        Job job = scheduledJobAfterSaving();
        // Background work is held, so whatever onStartJob queues cannot run until release, which
        // comes only after onStopJob.
        List<Runnable> held = holdBackgroundWork();
        RecentListLoaderService service = Robolectric.setupService(RecentListLoaderService.class);
        service.onStartJob(job);

        assertTrue(service.onStopJob(job));
        release(held);

        // Even after the held work is released no videos arrive, so the stop kept the update from
        // writing.
        assertEquals(0, recentTitles().size());
        assertTrue(logMessages().contains("RecentListService: Recent List Service Job Stopped."));
    }
}
