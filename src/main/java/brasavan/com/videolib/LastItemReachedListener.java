/*
 * Callback taking a position and the VideoListModel that the position indexes.
 */
package brasavan.com.videolib;

public interface LastItemReachedListener {
    void onLastItem(int position, VideoListModel videoList);
}
