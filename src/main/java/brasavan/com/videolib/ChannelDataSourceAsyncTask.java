/*
 * Runs a channel list query off the main thread. doInBackground takes the first
 * ChannelListRequest, gets the shared ChannelDataSource for that request's SQL config and returns
 * its getList result. Search requests with no sort order first get a random one from
 * ChannelDataSource.sortColumns. Any exception is logged and null is returned, as it is when no
 * request is passed.
 */
package brasavan.com.videolib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;

import com.google.api.services.youtube.YouTube;

public class ChannelDataSourceAsyncTask extends AsyncTask<ChannelListRequest, Void,ChannelListModel> {
        private final String TAG = this.getClass().getName();
        private Context mContext;
        private YouTube mYouTubeDataApi;

        public ChannelDataSourceAsyncTask(Context context, YouTube api) {
            mContext = context;
            mYouTubeDataApi = api;
        }

        @Override
        protected ChannelListModel doInBackground(ChannelListRequest... request) {
            ChannelListModel response = null;
            // When a debugger is attached, this background thread waits for it so breakpoints in
            // the query work are hit.
            if(Debug.isDebuggerConnected()) Debug.waitForDebugger();
            try {
                if (request != null && request.length > 0) {
                    ChannelListRequest listRequest = request[0];
                    ChannelDataSource cds = ChannelDataSource.getInstance(mContext, listRequest.getSqlConfig());
                    switch (listRequest.getSource()) {
                        case Search:
                            // The sort is set on the request itself, so reusing the same request
                            // for the next page keeps the same order.
                            if(Utility.isEmpty(listRequest.getSortOrder()))
                                listRequest.setSortOrder(Utility.randomSelect(ChannelDataSource.sortColumns()));
                            response = cds.getList(listRequest);
                            break;
                        default:
                            response = cds.getList(listRequest);
                            break;
                    }
                } else {
                    response = null;
                }
            } catch (Exception e) {
                Log.e("Ex", e.toString());
            }
            return response;
        }
    }
