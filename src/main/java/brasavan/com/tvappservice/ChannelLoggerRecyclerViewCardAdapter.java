/*
 * Binds each entry of a channel list model to a card showing update time with schedule and count,
 * title and live id, and starts the play-list activity with that channel when a card is clicked.
 * When the last row is bound while the model still holds a next-page key, the key is cleared and
 * the listener is called on a later frame, so the owner can fetch and append the next page. The
 * context used for clicks and the database config comes from the parent seen in
 * onCreateViewHolder, so both rely on a view holder having been created first.
 */
package brasavan.com.tvappservice;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brasavan.com.tvapplib.DataConfiguration;
import brasavan.com.tvapplib.PlayListActivityBase;
import brasavan.com.tvapplib.R;
import brasavan.com.videolib.ChannelListModel;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.LastItemReachedListenerT;
import brasavan.com.videolib.SQLConfigData;
import brasavan.com.videolib.Utility;

public class ChannelLoggerRecyclerViewCardAdapter extends RecyclerView.Adapter<ChannelLoggerRecyclerViewCardAdapter.ViewHolder> {

    private Context mContext;
    private final String TAG = this.getClass().getName();
    private ChannelListModel listModel;
    /**
     * Overwritten by every bind and every click, so it holds the last item touched rather than a
     * user selection.
     */
    private ChannelModel mSelectedItem = null;
    private final LastItemReachedListenerT<ChannelListModel> mListener;

    public ChannelLoggerRecyclerViewCardAdapter(ChannelListModel listModel, LastItemReachedListenerT<ChannelListModel> listener) {
        this.listModel = listModel;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channellogger_card_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (listModel.size() == 0)
            return;

        mSelectedItem = listModel.get(position);
        holder.mDateTime.setText(mSelectedItem.getUpdatedOn() + " " + mSelectedItem.getSchedule() + "  " + mSelectedItem.getScheduleCount());
        holder.mTitleText.setText(mSelectedItem.getTitle());
        holder.mMessage.setText(mSelectedItem.getLiveId());

        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is rewritten with the listener on each bind, so a reused holder always
                // opens the row it currently shows.
                int position = (int) view.getTag();
                mSelectedItem = listModel.get(position);
                Intent playListIntent = new Intent(mContext, PlayListActivityBase.class);
                // Needed so the start works even when mContext is not an activity context.
                playListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The cast throws ClassCastException unless the channel model implements
                // Parcelable.
                playListIntent.putExtra("Channel", (Parcelable) mSelectedItem);
                mContext.startActivity(playListIntent);
            }
        };
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(playClickListener);

        if (mListener != null) {
            String nextPageToken = listModel.getNextPageKey();
            // With 20 rows and a key present, only binding position 19 fires the request.
            if (!Utility.isEmpty(nextPageToken) && position == listModel.size() - 1) {
                // Asked once: the owner's result sets the key again, so a second bind asks no more
                listModel.setNextPageKey(null);
                // Deferred because the owner answers with adapter notify calls, which RecyclerView
                // rejects while it is still laying out this bind.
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
     * mContext is set only in onCreateViewHolder, so this is not usable before the first card is
     * inflated.
     */
    protected SQLConfigData getDatabaseConfig() {
        return DataConfiguration.getInstance(mContext).getChannelLoggerConfig();
    }

    @Override
    public int getItemCount() {
        // A null model shows zero rows instead of throwing.
        return listModel == null ? 0 : listModel.size();
    }

    /**
     * Looks up the three text views once per inflated card so binds only set text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final Context mContext;
        public final TextView mTitleText;
        public final TextView mDateTime;
        public final TextView mMessage;

        public ViewHolder(View v) {
            super(v);
            mContext = v.getContext();

            mDateTime = v.findViewById(R.id.channellogger_carditem_date);
            mTitleText = v.findViewById(R.id.channellogger_carditem_title);
            mMessage = v.findViewById(R.id.channellogger_carditem_message);
        }
    }
}
