/*
 * Broadcast receiver that, for any broadcast it gets, has the subclass schedule the job and logs
 * the call. With a debugger attached it also runs the update at once, so it can be stepped through
 * without waiting for the schedule.
 */
package brasavan.com.tvappservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import brasavan.com.videolib.YoutubeAPIProvider;

public abstract class RecentListServiceReceiverBase extends BroadcastReceiver {

    private static final String TAG = RecentListServiceReceiverBase.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        setupJob(context);
        ChannelScheduleLogger.logInfo(context, null, "Recent List Service Broadcast receiver invoked.");

        if (isInDebug()) {
            RecentListAsyncTask listTask = new RecentListAsyncTask(context, YoutubeAPIProvider.Api());
            listTask.execute();
        }
    }

    public boolean isInDebug() {
        return Debug.isDebuggerConnected();
    }

    /**
     * The subclass decides how the job is scheduled.
     */
    public abstract void setupJob(Context context);
}
