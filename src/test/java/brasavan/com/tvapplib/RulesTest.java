/*
 * Checks lower-level rules the screens depend on: preference keys parsed from JSON and written
 * back, image download into an ImageView, the channel catalogue copy, and date-difference
 * handling. The tests call these classes directly with the test context, without opening any
 * screen.
 */
package brasavan.com.tvapplib;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import brasavan.com.tvappservice.PreferenceHelper;
import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.DateUtility;
import brasavan.com.videolib.DownloadImageTask;
import brasavan.com.videolib.KeyValueModel;
import youtubestub.YouTubeDataApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Preference keys, image download, and the rules the screens rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void preferenceKeysReadFromJsonAndBack() {
        List<KeyValueModel> keys = new PreferenceHelper().getKeyValueModel(
                "{\"keys\":[{\"title\":\"News\",\"id\":\"news\",\"selected\":true},{\"title\":\"Music\",\"id\":\"music\",\"selected\":false}]}");
        assertEquals(2, keys.size());
        assertEquals("News", keys.get(0).getTitle());
        assertEquals("music", keys.get(1).getId());
        // Text that is not JSON gives an empty list, not an exception.
        assertTrue(new PreferenceHelper().getKeyValueModel("not json").isEmpty());

        // The bundled options resource parses to four keys; marking the second one selected must
        // survive toJson followed by parse.
        KeyValueModel[] parsed = PreferenceHelper.parse(context.getString(R.string.preferences_options));
        parsed[1].setSelected(true);
        KeyValueModel[] again = PreferenceHelper.parse(PreferenceHelper.toJson(parsed));
        assertEquals(4, again.length);
        assertEquals("Music", again[1].getTitle());
        assertTrue(again[1].getSelected());
        assertFalse(again[0].getSelected());
        // parse returns null for null input rather than an empty array.
        assertNull(PreferenceHelper.parse(null));
    }

    @Test
    public void downloadedImageIsShownAndAMissingOneLeavesTheView() {
        // Base URL of the stub YouTube server, read from a system property.
        String root = System.getProperty(YouTubeDataApiServer.ROOT_URL_PROPERTY);
        ImageView image = new ImageView(context);

        new DownloadImageTask(image).execute(root + "vi/nws0001xxxx/medium.png");
        settle();
        // The stub serves a 32-pixel-wide image for this path.
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ImageView missing = new ImageView(context);
        missing.setVisibility(View.INVISIBLE);
        // A path with no image behind it leaves the view without a drawable but still makes it
        // visible.
        new DownloadImageTask(missing).execute(root + "nothing/here.png");
        settle();
        assertNull(missing.getDrawable());
        assertEquals(View.VISIBLE, missing.getVisibility());
    }

    @Test
    public void catalogueIsCopiedOnFirstUseOnly() throws Exception {
        ChannelDataSource catalogue = ChannelDataSource.getInstance(context, config().getChannelConfig());
        ChannelModel channel = catalogue.read("worldreport");
        assertEquals("World Report", channel.getTitle());
        channel.setTitle("World Report Renamed");
        catalogue.update(channel);
        catalogue.close();

        ((Map<?, ?>) getStatic(ChannelDataSource.class, "dbHolders")).clear();
        catalogue = ChannelDataSource.getInstance(context, config().getChannelConfig());
        // The renamed title is still there, so opening again did not copy the catalogue over the
        // changed data.
        assertEquals("World Report Renamed", catalogue.read("worldreport").getTitle());
    }

    @Test
    public void unreadableLastUsedDateCountsAsNoDays() {
        // Null and unparsable dates both give -1; today's date gives 0.
        assertEquals(-1, DateUtility.getDateDiffInDays(null));
        assertEquals(-1, DateUtility.getDateDiffInDays("yesterday"));
        assertEquals(0, DateUtility.getDateDiffInDays(DateUtility.getCurrentDate()));
    }
}
