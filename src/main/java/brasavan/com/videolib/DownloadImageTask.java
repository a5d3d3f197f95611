/*
 * Fetches an image from a URL on a background thread and decodes it into a Bitmap inside an
 * ImageResult. Then, on the main thread, it places the bitmap in the ImageView given to the
 * constructor.
 */
package brasavan.com.videolib;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, ImageResult> {
    ImageView bmImage;

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    @Override
    protected ImageResult doInBackground(String... urls) {
        String urldisplay = null;
        // Starts as NoResult, which stays for a null or empty URL and for any error other than
        // FileNotFoundException.
        ImageResult result = new ImageResult();
        try {
            urldisplay = urls[0];
            if (urldisplay != null && urldisplay.length() > 0) {
                InputStream in = new URL(urldisplay).openStream();
                // decodeStream may return null for data it cannot decode; the result is still
                // marked Found, but onPostExecute then takes the no-image branch.
                result.Image = BitmapFactory.decodeStream(in);
                in.close();
                result.Result = ImageResult.ResultType.Found;
            }
        } catch (FileNotFoundException fnfEx) {
            result.Result = ImageResult.ResultType.NotFound;
            Log.e("Error", fnfEx.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(ImageResult result) {
        // Runs on the main thread; without a bitmap the view is only made visible and keeps
        // whatever image it already had.
        if(result !=null && result.Image != null)
            bmImage.setImageBitmap(result.Image);
        else
            bmImage.setVisibility(View.VISIBLE);
    }
}
