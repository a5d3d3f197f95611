/*
 * Checks in the background whether a video is stored in the favorites database. It reads the video
 * by id through the shared VideoDataSource for the given SQL config, and any row found yields
 * true.
 */
package brasavan.com.videolib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;

public class FavoriteVideoCheckTask extends AsyncTask<VideoModel, Void, Boolean> {
    private final static String TAG = FavoriteVideoCheckTask.class.getName();
    private final Context mContext;
    private SQLConfigData mSQLConfig;

    public FavoriteVideoCheckTask(Context context, SQLConfigData sqlConfig) {
        mContext = context;
        mSQLConfig = sqlConfig;
    }

    @Override
    protected Boolean doInBackground(VideoModel... videos) {
        Boolean foundInFavorites = false;
        if (Debug.isDebuggerConnected()) Debug.waitForDebugger();
        // Only the first video passed is checked.
        VideoModel model = videos[0];
        // Any failure during the lookup is logged and reported as false.
        try {
            VideoDataSource vds = VideoDataSource.getInstance(mContext, mSQLConfig);
            VideoModel existingFav = vds.read(model.getId());
            if(existingFav != null){
                foundInFavorites = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return foundInFavorites;
    }
}
