/*
 * Binds channels to RecyclerView cards with a title and a thumbnail. Picasso loads each thumbnail,
 * and a thumbnail tap opens PlayListActivityBase with that channel. Paging works as in the group
 * adapter. The adapter shares listModel with its owner, clears the next page key when the last
 * card is bound, and posts a request for more to the listener.
 */
package brasavan.com.tvapplib;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import brasavan.com.videolib.ChannelListModel;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.LastItemReachedListenerT;
import brasavan.com.videolib.SQLConfigData;
import brasavan.com.videolib.Utility;

public class ChannelRecyclerViewCardAdapter extends RecyclerView.Adapter<ChannelRecyclerViewCardAdapter.ViewHolder> {

    private final String TAG = getClass().getName();
    private final LastItemReachedListenerT<ChannelListModel> mListener;
    private ChannelModel mSelectedItem = null;
    private Context mContext;
    private ChannelListModel listModel;


    public ChannelRecyclerViewCardAdapter(ChannelListModel listModel, LastItemReachedListenerT<ChannelListModel> lastItemReachedListener){

        this.listModel = listModel;
        this.mListener = lastItemReachedListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {

        public final TextView mTitleText;
        public final ImageView mThumbnailImage;
        public final Context mContext;

        public ViewHolder(View v) {
            super(v);
            mContext = v.getContext();
            mTitleText = v.findViewById(R.id.channellist_carditem_title);
            mThumbnailImage = v.findViewById(R.id.channellist_carditem_thumbnail);
        }
    }

    @Override
    public ChannelRecyclerViewCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channellist_card_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(listModel.size() == 0)
            return;
        mSelectedItem = listModel.get(position);
        holder.mTitleText.setText(mSelectedItem.getTitle());
        // The card position goes in the thumbnail's tag, so the click listener finds the channel
        // at click time.
        holder.mThumbnailImage.setTag(Integer.valueOf(position));
        // Loads getImg() into the thumbnail and shows ic_video_img if loading fails. NO_CACHE and
        // NO_STORE skip reading from and writing to Picasso's memory cache, so each bind loads the
        // image anew instead of from memory.
        Picasso.with(holder.mContext).load(mSelectedItem.getImg()).error(R.drawable.ic_video_img).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.mThumbnailImage);

        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                mSelectedItem = listModel.get(position);
                final Intent playListIntent = new Intent(mContext, PlayListActivityBase.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not an
                // activity context.
                playListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The channel travels as a Parcelable extra under "Channel", so ChannelModel must
                // implement Parcelable for this cast to succeed.
                playListIntent.putExtra("Channel", (Parcelable) mSelectedItem);
                mContext.startActivity(playListIntent);
            }
        } ;
        holder.mThumbnailImage.setOnClickListener(playClickListener);

        // Paging is as in the group adapter. When the final card is bound with a next page key
        // present, the key is cleared and onLastItem is posted, so the owner's result can set the
        // key again for the next page.
        if (null != mListener) {
            String nextPageToken = listModel.getNextPageKey();
            if(!Utility.isEmpty(nextPageToken))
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

    /**
     * mContext is assigned only in onCreateViewHolder, so before any card is created this passes
     * null to DataConfiguration.
     */
    protected SQLConfigData getDatabaseConfig(){
        return DataConfiguration.getInstance(mContext).getDefaultConfig();
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items.
        return listModel == null? 0: listModel.size();
    }

}
