/*
 * Appends a fetched page to the list already built and carries the next page key into both the
 * list and the request, so the next fetch continues from it.
 */
package brasavan.com.videolib;

import android.util.Log;

public class VideoPlayListHelper {

    public static void Merge(VideoListModel listResponse, VideoListModel newList, VideoListRequest request) {
        try {
            int currentPosition = listResponse.size();
            ChannelModel channel = request.getChannel();
            // The live entry is added only while the target list is still empty, so it appears
            // once, at the top of the first page, using the channel's live id, title and image.
            if (!Utility.isEmpty(channel.getLiveId()) && currentPosition == 0) {
                VideoModel liveVideo = new VideoModel();
                liveVideo.setTitle(channel.getTitle() + " Live ");
                liveVideo.setId(channel.getLiveId());
                liveVideo.setImg(channel.getImg());
                listResponse.add(liveVideo);
            }

            if (newList != null) {
                String nextPageKey = newList.getNextPageKey();
                DataSourceType sourceType = request.getSource();
                // Items from a favorites source are flagged with favorite 1 before being appended.
                if (sourceType == DataSourceType.Favorites) {
                    for (VideoModel video : newList) {
                        video.setFavorite(1);
                    }
                }

                listResponse.addAll(newList);
                listResponse.setNextPageKey(nextPageKey);
                request.setNextPageKey(nextPageKey);
            }
        }catch (Exception ex){
            Log.e("VideoPlayList.Merge", ex.toString());
        }
    }

}
