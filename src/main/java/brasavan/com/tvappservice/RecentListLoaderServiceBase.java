/*
 * Job service entry for the recurring recent-list refresh. It reads the last-used date: after 10
 * or more idle days it logs, notifies and ends with no work. Otherwise it starts
 * RecentListAsyncTask, reports work pending, and calls jobFinished without reschedule when the
 * task ends. onStopJob asks the updater to stop, cancels the task and requests a retry.
 */
package brasavan.com.tvappservice;

import android.content.Context;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import brasavan.com.tvapplib.HomeActivityBase;
import brasavan.com.tvapplib.R;
import brasavan.com.videolib.DateUtility;
import brasavan.com.videolib.Utility;
import brasavan.com.videolib.YoutubeAPIProvider;

public abstract class RecentListLoaderServiceBase extends JobService {

    RecentListAsyncTask listTask;

    @Override
    public boolean onStartJob(final JobParameters params) {
        final Context context = getApplicationContext();
        String lastUsedDate = Utility.getPreference(context, "LastUsedDate");
        // Example: 12 days skips the update; 5 days runs it and also notifies.
        long dayDiff = DateUtility.getDateDiffInDays(lastUsedDate);

        if (dayDiff >= 10) {
            ChannelScheduleLogger.logInfo(getApplicationContext(), null, "App not used in the last 10 days, skipping update.");
            NotificationHelper.NotifyUser(context, R.string.app_not_used, HomeActivityBase.class);
            return false; // No task runs, so the job is done
        } else {
            listTask = new RecentListAsyncTask(context, YoutubeAPIProvider.Api()) {
                @Override
                protected void onPostExecute(Object o) {
                    // No reschedule is asked for because the job itself recurs.
                    jobFinished(params, false);
                }
            };
            listTask.execute();

            // Reminds the user on days 3, 5 and 7 of disuse while still refreshing.
            if (Utility.isIn(dayDiff, new long[]{3, 5, 7})) {
                NotificationHelper.NotifyUser(context, R.string.app_not_used, HomeActivityBase.class);
            }


            ChannelScheduleLogger.logInfo(context, null, "Recent List Service Job started.");
        }

        return true; // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Null when the job skipped work or never started.
        if(listTask != null) {
            listTask.stopJob();
            // A cancelled AsyncTask does not run onPostExecute, so jobFinished is not called after
            // a stop.
            listTask.cancel(true);
        }
        ChannelScheduleLogger.logInfo(getApplicationContext(), null, "Recent List Service Job Stopped.");
        return true; // Answers the question: "Should this job be retried?"
    }
}
