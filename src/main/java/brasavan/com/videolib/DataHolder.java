/*
 * Process-wide holder for one VideoListRequest. It is created eagerly and shared through
 * getInstance, so components can hand the request to each other without passing it directly.
 */
package brasavan.com.videolib;

public class DataHolder {
    private static final DataHolder holder = new DataHolder();
    public static DataHolder getInstance() {return holder;}

    private VideoListRequest mListRequest;
    public VideoListRequest getListRequest(){
        return mListRequest;
    }

    public void setListRequest(VideoListRequest data) {
        mListRequest = data;
    }
}
