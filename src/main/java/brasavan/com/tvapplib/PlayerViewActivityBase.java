/*
 * Plays a list of videos one after another in a full-screen YouTube player. onCreate reads the
 * list and starting index from the intent extras written by PlaylistCardAdapter, then starts
 * player initialization. onInitializationSuccess cues the selected video, and the state listener
 * plays it once loaded and advances when it ends or fails. LoadOnDemand fetches the next page when
 * the selection is within two items of the list's end, using the VideoListRequest that
 * PlayListActivityBase stored in DataHolder; handleGetPlaylistResult merges that page into
 * mVideoListItems. The next button and the back key also drive the shared player field, which
 * stays null until initialization succeeds.
 */
package brasavan.com.tvapplib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import brasavan.com.videolib.ApiDataProvider;
import brasavan.com.videolib.DataHolder;
import brasavan.com.videolib.VideoListAsyncTask;
import brasavan.com.videolib.VideoListModel;
import brasavan.com.videolib.VideoListRequest;
import brasavan.com.videolib.VideoModel;
import brasavan.com.videolib.VideoPlayListHelper;
import brasavan.com.videolib.YoutubeAPIProvider;

import java.util.ArrayList;

public class PlayerViewActivityBase
        extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    final String TAG = getClass().getName();
    private YouTubePlayerView videoPlayer;
    /**
     * Null until onInitializationSuccess; the next button and back key check for null, while the
     * listeners fire only after it is set because they are registered there.
     */
    private YouTubePlayer player;
    /**
     * Playback queue and cursor: holds the items, the selected index and item, and the next-page
     * key read by LoadOnDemand.
     */
    private VideoListModel mVideoListItems;
    Context mContext;


    /**
     * Only pause and stop are acted on, and only by logging; the other events are ignored.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onPlaying() {
            // Called when playback starts, either due to user action or call to play().

        }

        @Override
        public void onPaused() {
            // Called when playback is paused, either due to user action or call to pause().
            Log.d(TAG, "onPaused - PlayerBack State Change");
        }

        @Override
        public void onStopped() {
            // Called when playback stops for a reason other than being paused.
            Log.d(TAG, "onStopped - PlayerBack State Change");
        }

        @Override
        public void onBuffering(boolean isBuffering) {
            // Called when buffering starts or ends.
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            // Called when a jump in playback position occurs, either
            // due to user scrubbing or call to seekRelativeMillis() or seekToMillis()
        }
    };

    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {
            // Called when the player is loading a video
            // At this point, it's not ready to accept commands affecting playback such as play() or pause()
        }

        // Autoplay path: cueVideo, called from onInitializationSuccess and PlayNextItem, loads
        // without playing, and this call starts playback once loading finishes.
        @Override
        public void onLoaded(String videoId) {
            // Called when a video is done loading.
            // Playback methods such as play(), pause() or seekToMillis(int) may be called after this callback.
            player.play();
        }

        @Override
        public void onAdStarted() {
            // Called when playback of an advertisement starts.
        }

        @Override
        public void onVideoStarted() {
            // Called when playback of the video starts.
        }

        // Advancing on end makes the queue play continuously until NextItem reports no further
        // item.
        @Override
        public void onVideoEnded() {
            // Called when the video reaches its end.
            PlayNextItem();
        }

        // Embedding errors are only logged. Network errors show a toast and leave the player on
        // the current video. Any other error skips to the next item, so one unplayable video does
        // not stop the queue.
        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            // Called when an error occurs.
            if (errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY ||
                    errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_TOO_SMALL) {

                Log.d(TAG, "Player Not properly used" + errorReason);
            } else if (
                    errorReason == YouTubePlayer.ErrorReason.NETWORK_ERROR ||
                            errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                MessageUtility.showToast(mContext, R.string.player_network_error);
            } else {
                PlayNextItem();
            }
            Log.d(TAG, "onError - Player State Change" + errorReason);
        }
    };

    /**
     * Pauses the current video first, then advances; any exception thrown here is swallowed.
     */
    private View.OnClickListener onClickNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (player != null)
                    player.pause();

                PlayNextItem();

            } catch (Exception ex) {
            }
        }
    };

    /**
     * Left empty, so neither this class nor its base saves any state here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Two-step exit: while a video plays, back pauses it and leaves fullscreen; a further back
     * press, once paused, releases the player and closes the activity. Without a player, back
     * closes at once.
     */
    @Override
    public void onBackPressed() {
        try {

            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                    player.setFullscreen(false);
                } else {
                    player.release();
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mContext = getBaseContext();
            mVideoListItems = new VideoListModel();
            
            setContentView(R.layout.activity_video_player);
            videoPlayer = findViewById(R.id.youtube_player);
            String apiKey = ApiDataProvider.Instance(getBaseContext()).getApiKey();
            // Initialization is asynchronous and reports to this activity's
            // onInitializationSuccess or onInitializationFailure, so those can run after the rest
            // of onCreate has filled mVideoListItems.
            videoPlayer.initialize(apiKey, this);
            
            Intent intent = this.getIntent();
            // The extra keys "VideoListItems" and "SeletedIndex" must match those written by
            // PlaylistCardAdapter; the index defaults to 0.
            ArrayList<VideoModel> items = intent.getParcelableArrayListExtra("VideoListItems");
            mVideoListItems.addAll(items);
            int index = intent.getIntExtra("SeletedIndex", 0);
            mVideoListItems.setSelectedIndex(index);
            mVideoListItems.setSelectedItem(mVideoListItems.get(index));
            // The list screen's request holds the key of the page after these items
            mVideoListItems.setNextPageKey(DataHolder.getInstance().getListRequest().getNextPageKey());
            FloatingActionButton fab = findViewById(R.id.action_player_view_next);
            fab.setOnClickListener(onClickNextListener);
            // Checks at once whether the starting position is close enough to the end to prefetch
            // the next page.
            LoadOnDemand();

        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
    }

    /**
     * A fresh player cues the selected video, whose onLoaded callback then plays it, while a
     * restored one just resumes playing.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

        player = youTubePlayer;
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);
        player.setFullscreen(true);

        if (!wasRestored) {
            player.cueVideo(mVideoListItems.getSelectedItem().getId());
        } else {
            player.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

        // An outdated YouTube service gets a dialog; any other failure shows a long toast with the
        // result's name.
        if (youTubeInitializationResult == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            MessageUtility.showOkDialog(this, R.string.youtube_is_not_updated, R.string.app_name);
        } else {
            String errorMessage =
                    "Failed to Initialize the player !" + youTubeInitializationResult.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The prefetch check runs before advancing, so it uses the index of the item that just
     * finished.
     */
    private void PlayNextItem() {
        LoadOnDemand();

        if (mVideoListItems.NextItem()) {
            player.cueVideo(mVideoListItems.getSelectedItem().getId());
            player.play();
        } else
            Log.d(getClass().getName(), "Video Ended and No more playing items");
    }

    /**
     * Fetches the next page when the page key is not empty and the selection is within two of the
     * end: with 10 items, index 8 gives 10 >= 10 and fetches, while index 7 gives 9 and does not.
     * The shared request from DataHolder gets the key before the fetch.
     */
    private void LoadOnDemand() {
        int currentIndexNearMax = mVideoListItems.getSelectedIndex() + 2;
        String nextPageToken =
                mVideoListItems.getNextPageKey();

        if (!"".equals(nextPageToken) && currentIndexNearMax >= mVideoListItems.size()) {
            VideoListRequest listRequest = DataHolder.getInstance().getListRequest();
            listRequest.setNextPageKey(nextPageToken);
            getVideoListAsyncTask().execute(listRequest);
        }
    }

    /**
     * A new task per fetch because an AsyncTask runs only once; unlike the list screen, no
     * progress indicator is shown.
     */
    @NonNull
    private VideoListAsyncTask getVideoListAsyncTask() {
        return new VideoListAsyncTask(mContext, YoutubeAPIProvider.Api()) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(VideoListModel result) {
                handleGetPlaylistResult(result);
            }
        };
    }

    /**
     * Merges the fetched page into the playback queue with the same shared request, so later
     * NextItem calls can reach the new items; failures are only logged.
     */
    private void handleGetPlaylistResult(VideoListModel result) {
        try {
            VideoListRequest listRequest = DataHolder.getInstance().getListRequest();
            VideoPlayListHelper.Merge(mVideoListItems, result, listRequest);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }
}
