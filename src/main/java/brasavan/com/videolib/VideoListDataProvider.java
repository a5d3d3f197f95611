/*
 * Chooses where a page of videos comes from, based on the request channel's source. Stored lists
 * come from local SQLite, while playlists, users, channels and searches go through AuthDataSource
 * with the YouTube client. Errors are caught and reported through the returned list's error
 * message rather than thrown.
 */
package brasavan.com.videolib;

import android.content.Context;
import android.util.Log;

import com.google.api.services.youtube.YouTube;

public class VideoListDataProvider {

    private static final String TAG = VideoListDataProvider.class.getName();
    private Context mContext;

    public VideoListDataProvider(Context context) {
        this.mContext = context;
    }

    public VideoListModel getList(VideoListRequest listRequest, YouTube youTubeDataApi) {
        VideoListModel listResponse = null;

        try {
            // Starting with an empty list means a source not named in the switch yields an empty
            // result, and it gives the catch block a list to record the error on.
            listResponse = new VideoListModel();

            switch (listRequest.getChannel().getSource()) {
                case SQL:
                case Favorites:
                case RecentList:
                    VideoDataSource dataManager = VideoDataSource.getInstance(this.mContext, listRequest.getSqlConfig());
                    listResponse = dataManager.getList(listRequest);
                    break;
                case Playlist:
                    AuthDataSource authDataSource = new AuthDataSource(this.mContext, youTubeDataApi);
                    listResponse = authDataSource.GetPlayListVideos(listRequest);
                    break;
                case User:
                case Channel:
                    authDataSource = new AuthDataSource(this.mContext, youTubeDataApi);
                    listResponse = authDataSource.GetUserVideos(listRequest);
                    break;
                case Search:
                    // A search with no query falls back to the channel's own channel value as the
                    // search term. The request is changed in place, so the caller sees the new
                    // query too.
                    if (Utility.isEmpty(listRequest.getSearchQuery())) {
                        listRequest.setSearchQuery(listRequest.getChannel().getChannel());
                    }

                    authDataSource = new AuthDataSource(this.mContext, youTubeDataApi);
                    listResponse = authDataSource.SearchVideos(listRequest);
                    break;
            }

        } catch (Exception ex) {
            // The message is attached to whatever list was assigned before the failure.
            listResponse.setErrorMessage(ex.getMessage());
            Log.e("Ex", ex.toString());
        }
        return listResponse;
    }

}
