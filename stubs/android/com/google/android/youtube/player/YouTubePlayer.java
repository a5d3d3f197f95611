/*
 * Stand-in for the YouTube Android player API, which is not served here: the player's
 * interface with the nested types the app uses. YouTubePlayerView holds the stand-in player.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    enum ErrorReason {
        UNAUTHORIZED_OVERLAY, PLAYER_VIEW_TOO_SMALL, NETWORK_ERROR, UNEXPECTED_SERVICE_DISCONNECTION, NOT_PLAYABLE
    }

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setFullscreen(boolean fullscreen);

    void cueVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void release();
}
