/*
 * Binds a list of channel groups to RecyclerView rows, showing each group's title on a button. A
 * button tap passes that title to the context the rows were inflated in, cast to
 * ChannelSearchChanged. The adapter shares listModel with its owner, which appends pages to it.
 * When the last row is bound while a next page key is present, the adapter clears the key and asks
 * the owner for more through the last-item listener.
 */
package brasavan.com.tvapplib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import brasavan.com.videolib.LastItemReachedListenerT;
import brasavan.com.videolib.ListModelBase;
import brasavan.com.videolib.ModelBase;

public class ChannelGroupListAdapter extends RecyclerView.Adapter<ChannelGroupListAdapter.ViewHolder> {

    private final String TAG = getClass().getName();
    private final LastItemReachedListenerT<ListModelBase<ModelBase>>  mListener;
    private ModelBase mSelectedItem = null;
    private Context mContext;
    private ListModelBase<ModelBase> listModel;
    ChannelSearchChanged searchChangedCallback;

    public ChannelGroupListAdapter(ListModelBase<ModelBase> listModel,  LastItemReachedListenerT<ListModelBase<ModelBase>>  lastItemReachedListener){

        this.listModel = listModel;
        this.mListener = lastItemReachedListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public final  Button mTitleText;
        public final Context mContext;

        public ViewHolder(View v) {
            super(v);
            mContext = v.getContext();
            mTitleText = v.findViewById(R.id.channelgroup_carditem_title_button);
        }

    }

    @Override
    public ChannelGroupListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channelgroup_card_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Binding is skipped while the list is empty.
        if(listModel.size() == 0)
            return;
        mSelectedItem = listModel.get(position);
        holder.mTitleText.setText(mSelectedItem.getTitle());
        // The row position goes in the button's tag, so the click listener reads the index at
        // click time.
        holder.mTitleText.setTag(Integer.valueOf(position));

        View.OnClickListener searchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                Log.d(TAG, "Clicked Item");
                ModelBase model = listModel.get(position);
                ((ChannelSearchChanged) mContext).searchChanged(model.getTitle());
            }
        } ;

        holder.mTitleText.setOnClickListener(searchClickListener);

        // Paging needs a listener and a non-empty next page key, and happens only when the final
        // item is bound. For example, with 20 items and a key set, binding position 19 clears the
        // key and posts onLastItem(19, listModel), while positions 0–18 do nothing.
        if (null != mListener) {
            String nextPageToken = listModel.getNextPageKey();
            if(!isEmpty(nextPageToken))
            // Calling onLastItem directly from onBindViewHolder can crash the RecyclerView with
            //java.lang.IllegalStateException: Cannot call notifyDataSetChanged() while RecyclerView is computing a layout or scrolling
            // fix call onLastItem as a messsage on RecyclerView in call onLastItem as a Recyclerview's message
            if (position == listModel.size() - 1) {
                // Asked once: the owner's result sets the key again, so a second bind asks no more
                listModel.setNextPageKey(null);
               holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {

                        mListener.onLastItem(position, listModel);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items.
        return listModel == null? 0: listModel.size();
    }

    /**
     * Both null and "" mean there is no further page.
     */
    private boolean isEmpty(String s){
        return s == null || s.length() == 0 ;
    }

}
