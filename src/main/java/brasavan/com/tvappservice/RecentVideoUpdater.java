/*
 * Walks the saved channels page by page, fetches each channel's first page of videos and writes
 * them into the recent list, then records the channel's schedule and a log line. The loop checks
 * mUpdating between channels and between channel pages, so stopUpdating, called from another
 * thread, ends the run after the channel in progress.
 */
package brasavan.com.tvappservice;

import android.content.Context;

import brasavan.com.tvapplib.DataConfiguration;
import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.ChannelListModel;
import brasavan.com.videolib.ChannelListRequest;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.Utility;
import brasavan.com.videolib.VideoDataSource;
import brasavan.com.videolib.VideoListDataProvider;
import brasavan.com.videolib.VideoListModel;
import brasavan.com.videolib.VideoListRequest;
import brasavan.com.videolib.YoutubeAPIProvider;

/**
 * Puts the first page of each saved channel's videos into the recent list, channel by channel,
 * until every channel is done or stopUpdating is called.
 */
public class RecentVideoUpdater {
    /**
     * Volatile so that a stop from another thread is seen by the running loop; it is true only
     * while update runs.
     */
    private volatile boolean mUpdating;

    public Object update(Context context, DataConfiguration config) {
        mUpdating = true;
        int videoCount = 0;
        ChannelDataSource myChannels = ChannelDataSource.getInstance(context, config.getChannelPreferenceConfig());
        VideoDataSource recentList = VideoDataSource.getInstance(context, config.getRecentListConfig());
        VideoListDataProvider provider = new VideoListDataProvider(context);
        ChannelListRequest channelRequest = new ChannelListRequest();
        // The loop repeats while the run is not stopped and the channel request holds a next page
        // key; a null or empty key ends it.
        do {
            ChannelListModel channels = myChannels.getList(channelRequest);
            // mUpdating is checked once per channel, so a channel already begun is finished before
            // the loop stops.
            for (int c = 0; c < channels.size() && mUpdating; c++) {
                ChannelModel channel = channels.get(c);
                VideoListRequest videoRequest = new VideoListRequest();
                videoRequest.setChannel(channel);
                VideoListModel videos = provider.getList(videoRequest, YoutubeAPIProvider.Api());
                // Oldest first, so that the channel's newest video gets the latest stamp
                for (int v = videos.size() - 1; v >= 0; v--) {
                    // When save returns a negative value, the same video is written with update
                    // instead.
                    if (recentList.save(videos.get(v)) < 0)
                        recentList.update(videos.get(v));
                }
                // Counts every video fetched, including those written by update rather than save.
                videoCount += videos.size();
                myChannels.updateSchedule(channel);
                ChannelScheduleLogger.logInfo(context, channel, videos.size() + " videos added to the recent list.");
            }
        } while (mUpdating && !Utility.isEmpty(channelRequest.getNextPageKey()));
        mUpdating = false;
        return videoCount;
    }

    public boolean stopUpdating() {
        boolean wasUpdating = mUpdating;
        mUpdating = false;
        return wasUpdating;
    }
}
