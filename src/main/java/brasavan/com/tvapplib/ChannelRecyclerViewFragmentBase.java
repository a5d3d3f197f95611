/*
 * Shows a paged list of channels for one ChannelListRequest in a RecyclerView, with an ad banner.
 * The request arrives as a fragment argument set by getInstance and is read back in onCreate.
 * onCreateView chooses a layout manager from the tablet flag and the orientation. If the device is
 * online, onActivityCreated binds the ChannelListModel to the adapter and, while it is empty,
 * starts the first ChannelDataSourceAsyncTask. Each result is appended to that shared model, and its
 * next-page key is copied into the request, so when the adapter reports the last item the same
 * request fetches the following page.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import brasavan.com.videolib.ChannelDataSourceAsyncTask;
import brasavan.com.videolib.ChannelListModel;
import brasavan.com.videolib.ChannelListRequest;
import brasavan.com.videolib.DataSourceType;
import brasavan.com.videolib.LastItemReachedListener;
import brasavan.com.videolib.LastItemReachedListenerT;
import brasavan.com.videolib.LogWriter;
import brasavan.com.videolib.ProgressBarHandler;
import brasavan.com.videolib.Utility;
import brasavan.com.videolib.YoutubeAPIProvider;

public class ChannelRecyclerViewFragmentBase extends Fragment {

    final String TAG = getClass().getName();
    /**
     * Bundle key under which getInstance stores the request and from which onCreate reads it back.
     */
    private static final String ARG_LIST_REQUEST = "LIST_REQUEST";

    private Context mContext;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ChannelRecyclerViewCardAdapter mAdapter;
    private AdView mAdView;
    private ChannelListRequest mListRequest;
    /**
     * Accumulated list shown by the adapter; initAdapter creates it once and every later page is
     * appended to it with addAll.
     */
    private ChannelListModel mListResponse;
    /**
     * Progress indicator bound to R.id.pb in the activity; it is shown before each task runs and
     * hidden after its result is handled.
     */
    ProgressBarHandler loader = null;
    private LastItemReachedListener mListener;

    /**
     * Android recreates fragments through the empty constructor, so the request travels as a
     * Parcelable argument rather than as a constructor parameter.
     */
    public static ChannelRecyclerViewFragmentBase getInstance(ChannelListRequest listRequest) {
        ChannelRecyclerViewFragmentBase fragment = new ChannelRecyclerViewFragmentBase();
        Bundle args = new Bundle();
        // The screen keeps its own copy: the caller's request is shared and changed by later screens
        args.putParcelable(ARG_LIST_REQUEST, listRequest.copy());
        fragment.setArguments(args);
        return fragment;
    }

    public ChannelRecyclerViewFragmentBase() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context rather than the activity and later hands it to every
        // ChannelDataSourceAsyncTask.
        mContext = getActivity().getApplicationContext();
        // A retained instance keeps its request and accumulated model across configuration changes
        // such as rotation; onCreate is then skipped, but onCreateView runs again.
        setRetainInstance(true);
        // Without arguments mListRequest stays null, and onActivityCreated then loads nothing.
        if (getArguments() != null) {
            mListRequest = getArguments().getParcelable(ARG_LIST_REQUEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_playlist_recyclerview, container, false);

        // A failure while finding views or setting up the ad is only logged, and the inflated view
        // is still returned, possibly with no layout manager.
        try {
            mRecyclerView = rootView.findViewById(R.id.youtube_recycler_view);

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the rootView
            mRecyclerView.setHasFixedSize(true);

            Resources resources = getResources();
            boolean isTablet = resources.getBoolean(R.bool.isTablet);
            // Tablets get a staggered grid with the column count from resources; phones get two
            // staggered columns in landscape and a single vertical list in portrait.
            if (isTablet) {
                int columns = resources.getInteger(R.integer.columns);
                mLayoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                } else {
                    mLayoutManager = new LinearLayoutManager(getActivity());
                }
            }
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdView = rootView.findViewById(R.id.playlist_recycler_fragment_ad);
            Utility.setupAd(mAdView);
        } catch (Exception ex) {
            LogWriter.getInstance().exception(TAG, ex);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Made here, as a retained instance moves to each new activity without a new onCreate
        loader = new ProgressBarHandler(getActivity(), R.id.pb);

        // Loading needs both a request and a connection; when offline, only a dialog is shown and
        // no adapter is attached.
        if (mListRequest != null) {
            boolean isConnected = Utility.isConnected(getActivity());
            if (isConnected) {
                // initAdapter must run before the task so that mListResponse and mAdapter exist
                // when the result reaches handleGetChannelsResult.
                initAdapter();
                // A view made again (Back, rotation) shows the pages already loaded
                if (mListResponse.size() == 0)
                    // A new task object is built for each load because an AsyncTask can be executed
                    // only once.
                    GetDataSourceAsyncTask().execute(mListRequest);
            } else {
                MessageUtility.showOkDialog(getActivity(), R.string.internet_not_available, R.string.app_name);
            }
        }
    }

    private void initAdapter() {
        try {
            if (mListResponse == null)
                mListResponse = new ChannelListModel();
            // The adapter wraps the same mListResponse instance that handleGetChannelsResult later
            // appends to.
            mAdapter = new ChannelRecyclerViewCardAdapter(mListResponse, new LastItemReachedListenerT<ChannelListModel>() {

                // Load the next page once the last item is reached
                @Override
                public void onLastItem(int position, ChannelListModel channelList) {
                    // Reuses mListRequest, whose next-page key the previous result has already
                    // updated.
                    GetDataSourceAsyncTask().execute(mListRequest);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception ex) {
            LogWriter.getInstance().exception(TAG, ex);
        }
    }

    @NonNull
    private ChannelDataSourceAsyncTask GetDataSourceAsyncTask() {
        // Each call returns a fresh task whose onPostExecute runs on the UI thread and passes the
        // result to handleGetChannelsResult.
        return new ChannelDataSourceAsyncTask(mContext, YoutubeAPIProvider.Api()) {
            @Override
            protected void onPreExecute() {
                loader.show();
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(ChannelListModel result) {
                handleGetChannelsResult(result);
                // The loader is hidden after the result is handled, including when the result is
                // null.
                loader.hide();
            }
        };
    }

    private void handleGetChannelsResult(ChannelListModel result) {
        // A null result leaves the list and the next-page key unchanged.
        if (result != null) {
            try {
                // The size before addAll is the index of the first new row: with 20 rows loaded
                // and a page of 10, rows 20 to 29 are reported as inserted.
                int positionStart = mListResponse.size();
                String nextPage = result.getNextPageKey();
                // For the Favorites source, every item in the page is marked favorite with 1
                // before it is appended.
                if (mListRequest.getSource() == DataSourceType.Favorites) {
                    for (int loop = 0; loop < result.size(); loop++) {
                        result.get(loop).setFavorite(1);
                    }
                }
                mListResponse.addAll(result);
                mListResponse.setNextPageKey(nextPage);
                // Copying the key into the request is what makes the next execute with
                // mListRequest fetch the next page instead of the same one.
                mListRequest.setNextPageKey(nextPage);
                this.mAdapter.notifyDataSetChanged();
                this.mAdapter.notifyItemRangeInserted(positionStart, result.size());
            } catch (Exception ex) {
                LogWriter.getInstance().exception(TAG, ex);
            }
        }
    }

}
