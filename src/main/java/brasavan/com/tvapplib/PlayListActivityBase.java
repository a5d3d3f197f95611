/*
 * Shows a channel's videos as a card list and pages through them. onCreate picks a layout for the
 * screen, builds a VideoListRequest from the "Channel" intent extra, publishes it through
 * DataHolder for the player screen, and starts the first fetch when online. Each fetch runs a
 * fresh VideoListAsyncTask, and handleGetPlaylistResult merges its result into mListResponse, the
 * same list PlaylistCardAdapter draws. The adapter's last-item callback starts the next fetch with
 * the same request. The options menu adds or removes the channel from the stored channel list and
 * keeps its icon in step with the channel's favorite flag.
 */
package brasavan.com.tvapplib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.DataHolder;
import brasavan.com.videolib.DataSourceType;
import brasavan.com.videolib.LastItemReachedListener;
import brasavan.com.videolib.LogWriter;
import brasavan.com.videolib.ProgressBarHandler;

import brasavan.com.videolib.Utility;
import brasavan.com.videolib.VideoListAsyncTask;
import brasavan.com.videolib.VideoListModel;
import brasavan.com.videolib.VideoListRequest;
import brasavan.com.videolib.VideoPlayListHelper;
import brasavan.com.videolib.YoutubeAPIProvider;

public class PlayListActivityBase
        extends AppCompatActivity {

    private static final String TAG = PlayListActivityBase.class.getName();
    private static final String ARG_LIST_REQUEST = "LIST_REQUEST";

    private PlaylistCardAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private MenuItem mChannelAddMenu;
    private TextView mEmptyContent;
    /**
     * Backing list shared with mAdapter: fetched pages are merged into it in place, so the adapter
     * sees new rows without being replaced.
     */
    private VideoListModel mListResponse;
    /**
     * Built once in onCreate and reused for every page fetch, so whatever paging state it carries
     * persists across fetches; it is also stored in DataHolder for PlayerViewActivityBase.
     */
    private VideoListRequest mListRequest;
    private Context mContext;

    /**
     * Progress indicator that each fetch task shows before running and hides after its result is
     * handled.
     */
    ProgressBarHandler loader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_play_list);
            mContext = getApplicationContext();
            loader = new ProgressBarHandler(this, R.id.playlist_progressbar);
            mRecyclerView = findViewById(R.id.playlist_recycler_view);
            mEmptyContent = findViewById(R.id.playlist_empty_view);
            mRecyclerView.setHasFixedSize(true); // improve performance
            Resources resources = getResources();
            boolean isTablet = resources.getBoolean(R.bool.isTablet);

            // Tablets get a staggered grid with the column count from resources, phones in
            // landscape get two columns, and phones in portrait get a single-column list.
            if (isTablet) {
                mLayoutManager = new StaggeredGridLayoutManager(resources.getInteger(R.integer.columns), StaggeredGridLayoutManager.VERTICAL);
            } else if (getResources().getConfiguration().
                    orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new LinearLayoutManager(this);
            }
            mRecyclerView.setLayoutManager(mLayoutManager);

            ChannelModel model = getIntent().getParcelableExtra("Channel");
            mListRequest = new VideoListRequest();
            mListRequest.setChannel(model);
            Toolbar toolbar = findViewById(R.id.playlist_toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(model.getTitle());
            // Favorites channels read from the watch-list database configuration instead of the
            // default source, and toggleChannelActionImage hides their add/remove menu item.
            if (model.getSource() == DataSourceType.Favorites) {
                mListRequest.setSqlConfig(DataConfiguration.getInstance(mContext).getWatchListConfig());
                mListRequest.setSource(DataSourceType.Favorites);
            }

            // The request is published and the adapter attached only when online; offline, the
            // user gets a dialog and the list has no adapter, so no paging callbacks fire.
            if (Utility.isConnected(this)) {
                DataHolder.getInstance().setListRequest(mListRequest);
                initAdapter();
                // First page fetch; later pages are started by the adapter's last-item callback
                // set up in initAdapter.
                getVideoListAsyncTask().execute(mListRequest);
            } else {
                MessageUtility.showOkDialog(this, R.string.internet_not_available, R.string.app_name);
            }
            Utility.setupAd(this, R.id.playlist_ad_view);
        } catch (Exception ex) {
            LogWriter.getInstance().exception(TAG, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_playlist, menu);
        mChannelAddMenu = menu.findItem(R.id.action_playlist_add_mychannel);
        // The menu is built after onCreate has set mListRequest, so the icon and visibility
        // reflect the channel's current favorite flag.
        toggleChannelActionImage(mChannelAddMenu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Both menu entries toggle the same stored-channel state.
        if (id == R.id.action_playlist_favorite_channel) {
            return saveToMyChannel();
        } else if (id == R.id.action_playlist_add_mychannel) {
            return saveToMyChannel();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the channel in the stored channel list: a favorite flag of 1 means it is stored, so
     * it is removed; otherwise it is saved. The flag and toast change only when the data source
     * returns a positive result; on 0 or less the flag stays and only the icon refresh runs.
     * Always returns true so the menu event counts as handled.
     */
    private boolean saveToMyChannel() {

        ChannelDataSource cds = ChannelDataSource.getInstance(
                getApplicationContext(),
                DataConfiguration.getInstance(mContext).getChannelPreferenceConfig());
        long result = 0;

        if (mListRequest.getChannel().getFavorite() == 1) {
            result = cds.remove(mListRequest.getChannel());
            if (result > 0) {
                MessageUtility.showToast(this, R.string.channels_removed);
                mListRequest.getChannel().setFavorite(0);
            }
        } else {
            result = cds.save(mListRequest.getChannel());
            if (result > 0) {
                MessageUtility.showToast(this, R.string.channels_added);
                mListRequest.getChannel().setFavorite(1);
            }
        }
        toggleChannelActionImage(mChannelAddMenu);
        return true;
    }

    /**
     * Returns early when the menu item, request or channel is missing. Once hidden for a Favorites
     * channel, the item is never made visible again here.
     */
    private void toggleChannelActionImage(MenuItem menuItem) {
        if (menuItem == null || mListRequest == null) return;
        ChannelModel model = mListRequest.getChannel();
        if (model == null) return;
        if (model.getSource() == DataSourceType.Favorites) {
            menuItem.setVisible(false);
        }

        if (model.getFavorite() == 1)
            menuItem.setIcon(R.drawable.ic_channel_remove);
        else
            menuItem.setIcon(R.drawable.ic_channel_add);
    }

    /**
     * Creates an empty list and hands it to the adapter; when the adapter binds the last row, it
     * calls back here to fetch the next page with the shared mListRequest.
     */
    private void initAdapter() {
        try {
            mListResponse = new VideoListModel();
            mAdapter = new PlaylistCardAdapter(mListResponse, new LastItemReachedListener() {
                @Override
                public void onLastItem(int position, VideoListModel videoList) {
                    getVideoListAsyncTask().execute(mListRequest);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
    }

    /**
     * Builds a new task on each call because an AsyncTask instance can be executed only once;
     * onPreExecute shows the loader, and onPostExecute handles the result and then hides it.
     */
    @NonNull
    private VideoListAsyncTask getVideoListAsyncTask() {
        return new VideoListAsyncTask(mContext, YoutubeAPIProvider.Api()) {
            @Override
            protected void onPreExecute() {
                loader.show();
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(VideoListModel result) {
                super.onPostExecute(result);
                handleGetPlaylistResult(result);
                loader.hide();
            }
        };
    }

    /**
     * A null result is ignored. The old size is taken before merging so the insert notification
     * starts at the first new row: with 20 rows and a 20-item page, rows 20 to 39 are announced.
     * This relies on Merge appending all of result after the old end.
     */
    private void handleGetPlaylistResult(VideoListModel result) {
        if (result != null) {
            try {
                final int positionStart = mListResponse.size();
                VideoPlayListHelper.Merge(mListResponse, result, mListRequest);
                // An empty list after merging swaps the recycler for the empty-view text; only
                // Favorites channels get the watch-list message, and others keep the layout's
                // text.
                if (mListResponse != null && mListResponse.size() <= 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    Resources resources = getResources();
                    if (mListRequest.getChannel().getSource() == DataSourceType.Favorites)
                        mEmptyContent.setText(resources.getString(R.string.no_videos_found_in_watchlist));

                    mEmptyContent.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.notifyItemRangeInserted(positionStart, result.size());
                }
            } catch (Exception ex) {
                LogWriter.getInstance().exception(TAG, ex);
            }
        }
    }
}
