/*
 * Taps a video card on a channel's playlist, launches the player from the intent that tap starts,
 * and follows what the player shows when a video ends, when the next button is pressed, and when
 * back is pressed. The player view shows its state as text, such as Playing, Paused or Ended
 * followed by the video id, which screen reads.
 */
package brasavan.com.tvapplib;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;

import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player plays the tapped video and moves on through the channel's list. */
public class PlayerTest extends AppTestBase {

    /**
     * Intent from the latest tap, kept so a test can check the extras handed to the player.
     */
    private Intent tapIntent;

    private PlayerViewActivityBase tapVideo(String channel, int position) {
        RecyclerView list = openChannel(channel).findViewById(R.id.playlist_recycler_view);
        // The thumbnail starts the player; the check below makes sure the tap led to the player
        // activity.
        card(list, position).findViewById(R.id.video_thumbnail).performClick();
        tapIntent = nextStartedActivity();
        assertEquals(PlayerViewActivityBase.class.getName(), tapIntent.getComponent().getClassName());
        return launch(PlayerViewActivityBase.class, tapIntent);
    }

    private static String screen(PlayerViewActivityBase player) {
        return ((TextView) player.findViewById(R.id.youtube_player)).getText().toString();
    }

    private static void playToTheEnd() {
        // Advances the main looper by one video's length so the current video reaches its end.
        ShadowLooper.idleMainLooper(YouTubePlayerView.VIDEO_MILLIS, TimeUnit.MILLISECONDS);
        settle();
    }

    @Test
    public void playsTheTappedVideoThenTheNextOnEndAndOnTheNextButton() {
        // Position 1 is episode 2; its end moves to episode 3, and the next button then moves to
        // episode 4.
        PlayerViewActivityBase player = tapVideo("World Report", 1);
        assertEquals("Playing " + videoIdOfTitle("World Report episode 2"), screen(player));

        playToTheEnd();
        assertEquals("Playing " + videoIdOfTitle("World Report episode 3"), screen(player));

        player.findViewById(R.id.action_player_view_next).performClick();
        settle();
        assertEquals("Playing " + videoIdOfTitle("World Report episode 4"), screen(player));
    }

    @Test
    @Config(qualifiers = "h300dp") // one card at a time, so that the list itself fetches no more
    public void nearTheEndTheNextPageIsFetched() {
        // Position 19 is bulletin 19 after the live row; the intent carries the 21 loaded rows,
        // the live row plus bulletins 1 to 20.
        PlayerViewActivityBase player = tapVideo("Daily News Network", 19);
        assertEquals(21, tapIntent.getParcelableArrayListExtra("VideoListItems").size());
        assertEquals("Playing " + videoIdOfTitle("Daily News bulletin 19"), screen(player));

        playToTheEnd();
        playToTheEnd();
        // Bulletin 21 was not in the list handed over, so the player fetched the next page itself
        // after bulletin 20 ended.
        assertEquals("Playing " + videoIdOfTitle("Daily News bulletin 21"), screen(player));
    }

    @Test
    public void lastVideoEndsWithNothingMore() {
        // Position 4 is the last episode, so its end leaves nothing to play next.
        PlayerViewActivityBase player = tapVideo("World Report", 4);

        playToTheEnd();
        assertEquals("Ended " + videoIdOfTitle("World Report episode 5"), screen(player));
    }

    @Test
    public void backPausesThenCloses() {
        PlayerViewActivityBase player = tapVideo("World Report", 0);

        // The first back only pauses and keeps the activity open; the second finishes it.
        player.onBackPressed();
        assertEquals("Paused " + videoIdOfTitle("World Report episode 1"), screen(player));
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
