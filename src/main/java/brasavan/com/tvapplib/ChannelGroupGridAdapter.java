/*
 * Shows each group's title in a grid. The adapter leaves its own ArrayAdapter list unused and
 * answers count and items from the given groups list, so ArrayAdapter's view binding puts each
 * group's title into the item's title text view.
 */
package brasavan.com.tvapplib;

import android.content.Context;
import android.widget.ArrayAdapter;

import brasavan.com.videolib.ListModelBase;
import brasavan.com.videolib.ModelBase;

/**
 * The group titles for the grid; the grid's item click runs the search.
 */
public class ChannelGroupGridAdapter extends ArrayAdapter<String> {
    private final ListModelBase<ModelBase> mGroups;

    public ChannelGroupGridAdapter(Context context, ListModelBase<ModelBase> groups) {
        super(context, R.layout.channelgroup_grid_item, R.id.channelgroup_grid_item_title);
        mGroups = groups;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public String getItem(int position) {
        return mGroups.get(position).getTitle();
    }
}
