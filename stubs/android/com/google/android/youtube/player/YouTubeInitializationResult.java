/*
 * Stand-in for the YouTube Android player API, which is not served here.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_VERSION_UPDATE_REQUIRED
}
