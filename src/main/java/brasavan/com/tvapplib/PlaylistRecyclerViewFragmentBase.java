/*
 * Shows a scrolling list of video cards for one VideoListRequest and loads more pages as the user
 * reaches the end. newInstance stores the request in the arguments, and onCreate reads it back and
 * retains the instance, so the request and the loaded list survive activity re-creation.
 * onCreateView builds the list and picks its layout. onActivityCreated then attaches an adapter
 * over the shared mListResponse and starts the first fetch only when that list is empty. Each
 * fetch, whether first or from the adapter's last-item callback, ends in handleGetPlaylistResult,
 * which merges the page into mListResponse and either notifies the new range or shows the empty
 * message.
 */
package brasavan.com.tvapplib;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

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

public class PlaylistRecyclerViewFragmentBase extends Fragment {
    final String TAG = getClass().getName();
    // the fragment initialization parameters
    private static final String ARG_LIST_REQUEST = "LIST_REQUEST";

    /**
     * Application context, which stays valid while the retained fragment moves from one activity
     * to the next; it is given to every list task.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private PlaylistCardAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private LastItemReachedListener mListener;
    private TextView mEmptyContent;
    private VideoListRequest mListRequest;
    /**
     * Created once by initAdapter and kept across views; every fetched page is merged into this
     * same object, which the adapter also reads.
     */
    private VideoListModel mListResponse;
    /**
     * Null until onActivityCreated, so the async tasks that show and hide it are started only
     * after that point.
     */
    ProgressBarHandler loader = null;


    public static PlaylistRecyclerViewFragmentBase newInstance(final VideoListRequest listRequest) {
        PlaylistRecyclerViewFragmentBase f = new PlaylistRecyclerViewFragmentBase();

        Bundle args = new Bundle();
        args.putParcelable(ARG_LIST_REQUEST, listRequest);
        f.setArguments(args);

        return f;
    }

    public PlaylistRecyclerViewFragmentBase() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        setRetainInstance(true);
        if (getArguments() != null) {
            mListRequest = getArguments().getParcelable(ARG_LIST_REQUEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist_recyclerview, container, false);
        try {
            mRecyclerView = rootView.findViewById(R.id.youtube_recycler_view);
            mEmptyContent = rootView.findViewById(R.id.fragment_playlist_empty_view);
            mRecyclerView.setHasFixedSize(true);

            Resources resources = getResources();
            // Tablets use a staggered grid with the column count from resources; phones use two
            // columns in landscape and a single linear list in portrait.
            if(resources.getBoolean(R.bool.isTablet)) {
                mLayoutManager = new StaggeredGridLayoutManager(resources.getInteger(R.integer.columns), StaggeredGridLayoutManager.VERTICAL);
            } else {
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                }
                else
                {
                    mLayoutManager = new LinearLayoutManager(getActivity());
                }
            }
            mRecyclerView.setLayoutManager(mLayoutManager);
            // load Ad
            AdView adView = rootView.findViewById(R.id.playlist_recycler_fragment_ad);
            Utility.setupAd(adView);
        }
        catch (Exception ex) {
            // A failure here is only logged and the inflated view is still returned, possibly
            // without a layout manager or ad.
            LogWriter.getInstance().exception(TAG,ex);
        }
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Made here, as a retained instance moves to each new activity without a new onCreate
        loader = new ProgressBarHandler(getActivity(), R.id.pb);
        if(mListRequest != null) {
            // Save search for future use
            DataHolder.getInstance().setListRequest(mListRequest);
            // Without a connection no adapter is attached and only a dialog is shown, so the list
            // stays empty until the view is made again.
            if (Utility.isConnected(getActivity())) {
                initAdapter();
                // A view made again (Back, rotation) shows the pages already loaded
                if (mListResponse.size() == 0)
                    GetDataSourceAsyncTask().execute(mListRequest);
            } else {
                MessageUtility.showOkDialog(getActivity(),R.string.internet_not_available,R.string.app_name);
            }
        }
    }

    private void initAdapter() {
        try {
            if (mListResponse == null)
                mListResponse = new VideoListModel();
            // The listener fires when the adapter reaches its last item and starts another fetch
            // with the same mListRequest, so more results are merged into mListResponse.
            mAdapter = new PlaylistCardAdapter(mListResponse, new LastItemReachedListener() {
                @Override
                public void onLastItem(int position, VideoListModel videoList) {
                    GetDataSourceAsyncTask().execute(mListRequest);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
    }
    @NonNull
    private VideoListAsyncTask GetDataSourceAsyncTask() {
        // Each call builds a new task, since an AsyncTask instance can run only once; the loader
        // is shown before the request and hidden after the result is handled.
        return new VideoListAsyncTask(mContext, YoutubeAPIProvider.Api()) {
            @Override
            protected void onPreExecute() {
                loader.show();
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(VideoListModel result) {
                handleGetPlaylistResult(result);
                loader.hide();
            }
        };

    }
    private void handleGetPlaylistResult(VideoListModel result) {
        // A null result leaves the list and both views unchanged.
        if (result != null) {
            try {
                // The old size is read before the merge so the insert notification starts where
                // the new items begin, e.g. 20 rows shown and a page of 10 give positions 20 to
                // 29.
                int positionStart = mListResponse.size();
                VideoPlayListHelper.Merge(mListResponse, result, mListRequest);
                // When nothing at all has been merged the list is hidden and the empty view is
                // shown; only Favorites and RecentList sources set their own text, others keep the
                // layout's text.
                if (mListResponse != null && mListResponse.size() <= 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    Resources resources = getResources();
                    if(mListRequest.getChannel().getSource() == DataSourceType.Favorites) {
                        mEmptyContent.setText(resources.getString(R.string.no_videos_found_in_watchlist));
                    }
                    else if(mListRequest.getChannel().getSource() == DataSourceType.RecentList) {
                        mEmptyContent.setText(resources.getString(R.string.no_recent_videos_found));
                    }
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
