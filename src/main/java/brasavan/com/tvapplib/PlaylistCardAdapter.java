/*
 * Binds each video of a VideoListModel to a card with title, thumbnail, play controls and a
 * watch-list toggle. Tapping the thumbnail or play icon opens PlayerViewActivityBase with the
 * whole list and the tapped position. The toggle's state is cached on each VideoModel as -1 for
 * unknown, 0 or 1. Unknown items are checked against the watch-list database in the background,
 * and toggleActionImage writes the answer back and sets the icon. When the last row is bound and a
 * next-page key exists, the LastItemReachedListener is called so the owner can fetch and merge
 * more items into the same list.
 */
package brasavan.com.tvapplib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import brasavan.com.videolib.FavoriteVideoCheckTask;
import brasavan.com.videolib.LastItemReachedListener;
import brasavan.com.videolib.SQLConfigData;
import brasavan.com.videolib.VideoDataSource;
import brasavan.com.videolib.VideoListModel;
import brasavan.com.videolib.VideoModel;

public class PlaylistCardAdapter extends RecyclerView.Adapter<PlaylistCardAdapter.ViewHolder> {

    /**
     * Looks up the card's views once per holder, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleText;
        public final ImageView mThumbnailImage;
        public final ImageView mImgPlay;
        public final ImageView mImgItemAction;
        public final Context mContext;

        public ViewHolder(View v) {
            super(v);
            mContext = v.getContext();
            mTitleText = v.findViewById(R.id.video_title);
            mThumbnailImage = v.findViewById(R.id.video_thumbnail);
            mImgPlay = v.findViewById(R.id.img_play);
            mImgItemAction = v.findViewById(R.id.img_pl_item_action);            
        }
    }

    /**
     * Taken from the parent in onCreateViewHolder; the database config and icon lookups need it,
     * so they work only after a holder has been created.
     */
    private Context mContext;
    /**
     * Scratch reference to the item being bound or toggled, overwritten on every bind and click.
     */
    private VideoModel mSelectedItem = null;
    /**
     * The caller's list itself: the owner appends pages to it and then notifies this adapter.
     */
    private VideoListModel listModel;
    private final LastItemReachedListener mListener;
    private final String TAG = getClass().getName();

    public PlaylistCardAdapter(VideoListModel listModel, LastItemReachedListener lastItemReachedListener) {

        this.listModel = listModel;
        mListener = lastItemReachedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        mContext = parent.getContext();

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_card_item, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Nothing is bound when the list is empty.
        if (listModel.size() == 0)
            return;


        mSelectedItem = listModel.get(position);

        holder.mTitleText.setText(mSelectedItem.getTitle());
        // Thumbnails bypass Picasso's memory cache for both reading and storing, and fall back to
        // a placeholder drawable on error.
        Picasso
                .with(holder.mContext)
                .load(mSelectedItem.getImageUrl())
                .error(R.drawable.ic_video_img)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(holder.mThumbnailImage);

        // The tag carries the row position, so the click handler and toggleActionImage can find
        // the item from the image view alone.
        holder.mImgItemAction.setTag(position);

        // A favorite value of -1 means not yet checked: the background task queries the watch list
        // and its result is written back while the holder still shows this row, so later binds take
        // the synchronous branch.
        if (mSelectedItem.getFavorite() == -1)
            new FavoriteVideoCheckTask(mContext, getMyVideoListDatabaseConfig()) {
                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // A holder bound to another row since then keeps that row's flag and icon
                    if ((int) holder.mImgItemAction.getTag() == position)
                        toggleActionImage(result, holder.mImgItemAction);
                }
            }.execute(mSelectedItem);
        else
            toggleActionImage(mSelectedItem.getFavorite() == 1 ? Boolean.TRUE : Boolean.FALSE, holder.mImgItemAction);

        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Clicked Item" + position);
                final Intent playerIntent = new Intent(view.getContext(), PlayerViewActivityBase.class);
                playerIntent.putParcelableArrayListExtra("VideoListItems", listModel);
                playerIntent.putExtra("SeletedIndex", position);
                holder.mContext.startActivity(playerIntent);
            }
        };

        holder.mThumbnailImage.setOnClickListener(playClickListener);
        holder.mImgPlay.setOnClickListener(playClickListener);
        holder.mImgItemAction.setOnClickListener(playListItemSecondaryAction);

        // The first row loses its toggle when its title ends in " Live ", with a space on both
        // sides.
        if (position == 0 && mSelectedItem.getTitle().endsWith(" Live "))
            holder.mImgItemAction.setVisibility(View.GONE);
        else
            holder.mImgItemAction.setVisibility(View.VISIBLE);

        // Reaching the last row with a non-empty page key asks the owner for more. The call is
        // posted to the item view so it runs after the current bind, not inside RecyclerView's
        // layout pass.
        if (mListener != null) {
            final String nextPageToken = listModel.getNextPageKey();

            if (!isEmpty(nextPageToken)) {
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
    }

    protected SQLConfigData getMyVideoListDatabaseConfig() {
        return DataConfiguration.getInstance(mContext).getWatchListConfig();
    }

    /**
     * Stores true as 1 and anything else as 0 on the item at the tag's position, then shows the
     * add icon for false and the remove icon otherwise.
     */
    private void toggleActionImage(Boolean result, ImageView itemActionImage) {
        Resources resources = mContext.getApplicationContext().getResources();
        int position = (int) itemActionImage.getTag();
        listModel.get(position).setFavorite(result == Boolean.TRUE ? 1 : 0);

        if (result != null && result == Boolean.FALSE)
            itemActionImage.setImageDrawable(resources.getDrawable(R.drawable.ic_video_add));
        else
            itemActionImage.setImageDrawable(resources.getDrawable(R.drawable.ic_video_remove));
    }

    /**
     * Toggles the tapped video in the watch list: stored items (favorite 1) are removed and others
     * are saved. The flag and toast change only on a positive result from VideoDataSource, and the
     * icon is then redrawn from the flag, so a failed call leaves it unchanged.
     */
    private View.OnClickListener playListItemSecondaryAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ImageView itemActionImage = (ImageView) view;

            Resources resources = mContext.getApplicationContext().getResources();

            VideoDataSource dataManager =
                    VideoDataSource.getInstance(
                            view.getContext(),
                            getMyVideoListDatabaseConfig());

            long result = 0;

            int position = (int) itemActionImage.getTag();
            PlaylistCardAdapter.this.mSelectedItem = listModel.get(position);

            if (PlaylistCardAdapter.this.mSelectedItem.getFavorite() == 1) {
                result = dataManager.remove(PlaylistCardAdapter.this.mSelectedItem);
                if (result > 0) {
                    PlaylistCardAdapter.this.mSelectedItem.setFavorite(0);
                    MessageUtility.showToast(mContext, R.string.video_removed);
                }
            } else {
                result = dataManager.save(PlaylistCardAdapter.this.mSelectedItem);
                if (result > 0) {
                    PlaylistCardAdapter.this.mSelectedItem.setFavorite(1);
                    MessageUtility.showToast(mContext, R.string.video_added);
                }
            }

            toggleActionImage(
                    PlaylistCardAdapter.this.mSelectedItem.getFavorite() == 1 ? Boolean.TRUE : Boolean.FALSE,
                    itemActionImage);
        }
    };

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listModel == null ? 0 : listModel.size();
    }

    /**
     * Null and zero-length keys both mean there is no further page.
     */
    private boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
