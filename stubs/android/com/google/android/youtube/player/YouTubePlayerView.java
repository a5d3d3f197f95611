/*
 * Stand-in for the YouTube Android player API, which is not served here. The view reports a
 * successful initialization by posting to the main looper, and its player "plays" a cued
 * video by showing its id: every video lasts VIDEO_MILLIS of the looper's clock, then ends.
 * An empty video id is not playable.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView here, where the player API's view is a ViewGroup.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    public static final long VIDEO_MILLIS = 60_000;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean playing;
        private final Runnable ended = new Runnable() {
            @Override
            public void run() {
                playing = false;
                setText("Ended " + videoId);
                stateListener.onVideoEnded();
            }
        };

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        /**
         * Ignored here; the player API switches fullscreen on or off.
         */
        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void cueVideo(final String id) {
            removeCallbacks(ended);
            playing = false;
            videoId = id;
            setText("Cued " + id);
            stateListener.onLoading();
            post(new Runnable() {
                @Override
                public void run() {
                    if (id == null || id.isEmpty())
                        stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    else if (id.equals(videoId))
                        stateListener.onLoaded(id);
                }
            });
        }

        @Override
        public void play() {
            if (playing || videoId == null || videoId.isEmpty())
                return;
            playing = true;
            setText("Playing " + videoId);
            playbackListener.onPlaying();
            stateListener.onVideoStarted();
            postDelayed(ended, VIDEO_MILLIS);
        }

        @Override
        public void pause() {
            if (!playing)
                return;
            removeCallbacks(ended);
            playing = false;
            setText("Paused " + videoId);
            playbackListener.onPaused();
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        /**
         * Here release only cancels the end timer and the player stays usable; the player API
         * forbids any use after release.
         */
        @Override
        public void release() {
            removeCallbacks(ended);
            playing = false;
        }
    }
}
