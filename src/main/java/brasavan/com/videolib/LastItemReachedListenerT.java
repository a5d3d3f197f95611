/*
 * The same callback, with the list type given as T.
 */
package brasavan.com.videolib;

public interface LastItemReachedListenerT<T> {
    void onLastItem(int position, T list);
}
