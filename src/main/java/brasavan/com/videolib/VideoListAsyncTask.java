/*
 * Runs a video list fetch off the main thread: doInBackground hands the first request and the
 * YouTube client to VideoListDataProvider and returns its result through AsyncTask.
 */
package brasavan.com.videolib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;

import com.google.api.services.youtube.YouTube;

public class VideoListAsyncTask extends AsyncTask<VideoListRequest, Void, VideoListModel> {
    private static final String TAG = VideoListAsyncTask.class.getName();
    private YouTube mYouTubeDataApi;
    private Context mContext;


    public VideoListAsyncTask(Context context, YouTube youTubeDataApi) {
        this.mYouTubeDataApi = youTubeDataApi;
        this.mContext = context;
    }

    @Override
    protected VideoListModel doInBackground(VideoListRequest... requests) {
        // When a debugger is attached, this waits for it so breakpoints on the background thread
        // are hit.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
        VideoListModel response = null;
        // Only the first request is used; with none, the result is null.
        if (requests != null && requests.length > 0) {
            response = new VideoListDataProvider(this.mContext).getList(requests[0], mYouTubeDataApi);
        }
        return response;
    }


}
