package brasavan.com.tvapplib;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: launches the app through its launcher intent under Robolectric,
 * with the stand-in YouTube Data API, lets its background work finish and prints the screen.
 * The plain test run leaves it out (see pom.xml).
 */
public class Start extends AppTestBase {
    @Test
    public void start() {
        HomeActivityBase home = launch();
        System.out.println("== " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        TextView empty = home.findViewById(R.id.fragment_playlist_empty_view);
        if (empty != null && empty.getVisibility() == View.VISIBLE) {
            System.out.println(empty.getText());
        }
        RecyclerView list = home.findViewById(R.id.youtube_recycler_view);
        if (list != null) {
            for (String title : cardTexts(list, R.id.video_title)) {
                System.out.println("- " + title);
            }
        }
    }
}
