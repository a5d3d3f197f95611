/*
 * Lazily builds one YouTube Data API client shared by the whole process and returns that same
 * client on every later call.
 */
package brasavan.com.videolib;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;

public class YoutubeAPIProvider {


    private static YouTube mYoutubeDataApi;
    private static String AppName = "HDTV";

    public final static YouTube Api() {
        if (mYoutubeDataApi == null) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            // No request initializer is passed, so this builder attaches no credentials to
            // requests, and AppName is sent as the application name.
            YouTube.Builder builder = new YouTube.Builder(transport, new JacksonFactory(), null).setApplicationName(AppName);
            // A JVM system property may point the client at another server (stubs/ has one)
            String rootUrl = System.getProperty("youtube.rootUrl");
            if (rootUrl != null) {
                builder.setRootUrl(rootUrl);
            }
            mYoutubeDataApi = builder.build();
        }
        return mYoutubeDataApi;
    }
}
