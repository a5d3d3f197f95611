/*
 * Typed list of ChannelModel items that ChannelDataSource.getList fills page by page.
 */
package brasavan.com.videolib;

public class ChannelListModel extends ListModelBase<ChannelModel> {
    public ChannelListModel(){
        super();
    }
}
