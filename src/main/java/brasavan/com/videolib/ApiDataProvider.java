/*
 * Holds one process-wide instance that reads the API key from resources once, on the first call to
 * Instance.
 */
package brasavan.com.videolib;

import android.content.Context;

import brasavan.com.tvapplib.R;

public class ApiDataProvider {
    private static ApiDataProvider mInstance;
    private final String mApiKey;

    private ApiDataProvider(Context context) {
        // The YouTube Data API key: R.string.youtube_api_key, shipped empty (see README)
        mApiKey = context.getResources().getString(R.string.youtube_api_key);
    }

    public static ApiDataProvider Instance(Context context) {
        if (mInstance == null) {
            // Later calls return this same instance, whatever context they pass.
            mInstance = new ApiDataProvider(context.getApplicationContext());
        }
        return mInstance;
    }

    public String getApiKey() {
        return mApiKey;
    }
}
