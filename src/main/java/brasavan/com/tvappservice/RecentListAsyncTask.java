/*
 * Runs RecentVideoUpdater.update on a background thread with the app's data configuration and
 * returns its result. stopJob lets a job service ask the running updater to stop.
 */
package brasavan.com.tvappservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;

import com.google.api.services.youtube.YouTube;

import brasavan.com.tvapplib.DataConfiguration;

public class RecentListAsyncTask extends AsyncTask {

    private final String TAG = this.getClass().getName();
    private Context mContext;
    private YouTube mYouTubeDataApi;
    private RecentVideoUpdater updater;

    public RecentListAsyncTask(Context context, YouTube api) {
        mContext = context;
        mYouTubeDataApi = api;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Waits for the attached debugger so breakpoints in the update are hit.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }

        // A new updater per run, kept in the field so stopJob can reach it from another thread.
        updater = new RecentVideoUpdater();
        return updater.update(mContext, DataConfiguration.getInstance(mContext));
    }

    public boolean stopJob() {
        // The updater only exists once doInBackground has started
        return updater != null && updater.stopUpdating();
    }
}
