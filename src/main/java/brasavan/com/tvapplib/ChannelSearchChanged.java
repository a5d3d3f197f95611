/*
 * Callback through which a new channel search query is passed on.
 */
package brasavan.com.tvapplib;

public interface ChannelSearchChanged {
    void searchChanged(String searchQuery);
}
