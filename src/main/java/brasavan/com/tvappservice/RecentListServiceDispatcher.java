/*
 * Schedules and cancels the recurring recent-list job with Firebase JobDispatcher through the
 * Google Play driver. The tag is derived from the package name, so setup and cancel address the
 * same job. Replace-current makes a repeated setup update the job instead of adding another.
 */
package brasavan.com.tvappservice;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

public class RecentListServiceDispatcher {
    private static final String TAG = RecentListServiceDispatcher.class.getName();

    /**
     * Example: package "a.b" gives the tag "a.b.Service".
     */
    public static String getTag(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        return packageName + ".Service";
    }

    public static void setupJob(Class<? extends JobService> serviceClass, Context context) {
        // Get a reference to our job scheduler.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        // Create the recurring job
        int triggerTime = 60 * 60; // 1 hr
        // The execution window runs the job between one and three hours (3600 to 10800 seconds)
        // after each trigger.
        Job myJob = dispatcher.newJobBuilder()
                .setService(serviceClass)
                .setTag(getTag(context))
                .setRecurring(true)
                .setReplaceCurrent(true)
                .setLifetime(2)
                .setTrigger(Trigger.executionWindow(triggerTime, 60 * 60 * 3))
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setConstraints(1)
                .build();

        // mustSchedule throws if scheduling fails, so the log line is reached only on success.
        dispatcher.mustSchedule(myJob);
        ChannelScheduleLogger.logInfo(context, null, "RecentListLoaderService scheduled.");
    }

    public static void cancel(Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.cancel(getTag(context));
        ChannelScheduleLogger.logInfo(context, null, "RecentListLoaderService schedules cancelled.");
    }
}
