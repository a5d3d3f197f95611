/*
 * Runs YouTube Data API queries with the app's key and turns each response into a VideoListModel
 * of id, title and medium thumbnail. Each query passes the request's page size and next page key.
 * withNextPage then writes the response's next page token back into both the list and the request,
 * so calling again with the same request object fetches the following page.
 */
package brasavan.com.videolib;

import android.content.Context;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.ThumbnailDetails;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class AuthDataSource {
    /**
     * Only the snippet part is requested; it carries the titles, thumbnails and playlist item
     * video ids read below.
     */
    private static final List<String> SNIPPET = Collections.singletonList("snippet");
    private static final List<String> VIDEO = Collections.singletonList("video");
    private final YouTube mYouTubeDataApi;
    private final String mApiKey;

    public AuthDataSource(Context context, YouTube youTubeDataApi) {
        mYouTubeDataApi = youTubeDataApi;
        mApiKey = ApiDataProvider.Instance(context).getApiKey();
    }

    public VideoListModel GetPlayListVideos(VideoListRequest request) throws IOException {
        ChannelModel channel = request.getChannel();
        // A channel with no playlist id uses its channel value as the playlist id.
        String playListId = Utility.isEmpty(channel.getPlayListId()) ? channel.getChannel() : channel.getPlayListId();
        PlaylistItemListResponse response = mYouTubeDataApi.playlistItems().list(SNIPPET)
                .setPlaylistId(playListId)
                .setMaxResults(request.getMaxItems().longValue())
                .setPageToken(request.getNextPageKey())
                .setKey(mApiKey)
                .execute();
        VideoListModel list = new VideoListModel();
        for (PlaylistItem item : response.getItems()) {
            list.add(toVideo(item.getSnippet().getResourceId().getVideoId(),
                    item.getSnippet().getTitle(), item.getSnippet().getThumbnails()));
        }
        return withNextPage(list, response.getNextPageToken(), request);
    }

    // The channel's newest videos; a User source names the channel by its user name
    public VideoListModel GetUserVideos(VideoListRequest request) throws IOException {
        ChannelModel channel = request.getChannel();
        String channelId = channel.getChannel();
        // A user name is turned into a channel id through the channels list, and the first match
        // is used.
        if (channel.getSource() == DataSourceType.User) {
            ChannelListResponse channels = mYouTubeDataApi.channels().list(SNIPPET)
                    .setForUsername(channelId).setKey(mApiKey).execute();
            List<Channel> items = channels.getItems();
            // An unknown user name gives an empty list whose next page key is empty, which ends
            // paging.
            if (items == null || items.isEmpty())
                return withNextPage(new VideoListModel(), null, request);
            channelId = items.get(0).getId();
        }
        // Sorted by date, so the channel's newest videos come first.
        return search(request, mYouTubeDataApi.search().list(SNIPPET).setChannelId(channelId).setOrder("date"));
    }

    public VideoListModel SearchVideos(VideoListRequest request) throws IOException {
        return search(request, mYouTubeDataApi.search().list(SNIPPET).setQ(request.getSearchQuery()));
    }

    private VideoListModel search(VideoListRequest request, YouTube.Search.List query) throws IOException {
        // Restricted to videos, so each result carries a video id rather than a channel or
        // playlist id.
        SearchListResponse response = query.setType(VIDEO)
                .setMaxResults(request.getMaxItems().longValue())
                .setPageToken(request.getNextPageKey())
                .setKey(mApiKey)
                .execute();
        VideoListModel list = new VideoListModel();
        for (SearchResult item : response.getItems()) {
            list.add(toVideo(item.getId().getVideoId(), item.getSnippet().getTitle(), item.getSnippet().getThumbnails()));
        }
        return withNextPage(list, response.getNextPageToken(), request);
    }

    private static VideoModel toVideo(String id, String title, ThumbnailDetails thumbnails) {
        VideoModel video = new VideoModel();
        video.setId(id);
        video.setTitle(title);
        // Only the medium thumbnail is used; without it the image stays null.
        if (thumbnails != null && thumbnails.getMedium() != null)
            video.setImg(thumbnails.getMedium().getUrl());
        return video;
    }

    private static VideoListModel withNextPage(VideoListModel list, String nextPageToken, VideoListRequest request) {
        // A missing token, as on the last page, becomes an empty key, which Utility.isEmpty treats
        // as no next page.
        String nextPageKey = nextPageToken == null ? "" : nextPageToken;
        list.setNextPageKey(nextPageKey);
        request.setNextPageKey(nextPageKey);
        return list;
    }
}
