/*
 * Shows channel log entries in a vertical list and loads them page by page through
 * ChannelDataSourceAsyncTask. The request is copied into the arguments at creation and read back
 * in onCreate; the instance is retained, so the loaded model and request survive activity
 * re-creation. onActivityCreated builds the loader and adapter and starts the first fetch only
 * when the model is empty. Each later fetch starts when the adapter reaches the last row, and each
 * result is appended to the shared model with its next-page key written into both model and
 * request, so the next fetch continues from there.
 */
package brasavan.com.tvappservice;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasavan.com.tvapplib.MessageUtility;
import brasavan.com.tvapplib.R;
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

public class ChannelLoggerRecyclerViewFragment extends Fragment {
    final String TAG = this.getClass().getName();
    /**
     * Rebuilt for each activity in onActivityCreated and shown or hidden by every fetch task.
     */
    ProgressBarHandler loader = null;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ChannelLoggerRecyclerViewCardAdapter mAdapter;

    private static final String ARG_LIST_REQUEST = "LIST_REQUEST";
    private ChannelListRequest mListRequest;
    private LastItemReachedListener mListener;
    private ChannelListModel mListResponse;
    private Context mContext;

    public static ChannelLoggerRecyclerViewFragment newInstance(ChannelListRequest listRequest) {
        final ChannelLoggerRecyclerViewFragment fragment = new ChannelLoggerRecyclerViewFragment();
        Bundle args = new Bundle();
        // The screen keeps its own copy: the caller's request is shared and changed by later screens
        args.putParcelable(ARG_LIST_REQUEST, listRequest.copy());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives activities, so the retained fragment does not hold a
        // destroyed one.
        mContext = getActivity().getApplicationContext();
        // Keeps mListResponse and mListRequest across configuration changes; onCreate then does
        // not run again.
        setRetainInstance(true);

        if (getArguments() != null) {
            mListRequest = getArguments().getParcelable(ARG_LIST_REQUEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.channellogger_recyclerview_fragment, container, false);
        // If lookup fails the bare root is returned and mRecyclerView stays null; the later
        // setAdapter failure is caught in initAdapter.
        try {
            mRecyclerView = rootView.findViewById(R.id.channel_logger_recycler_view);
            mRecyclerView.setHasFixedSize(false);

            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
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
        // Without a request nothing loads and no adapter is attached.
        if (mListRequest != null) {
            if (Utility.isConnected(getActivity())) {
                initAdapter();
                // A view made again (Back, rotation) shows the pages already loaded
                if (mListResponse.size() == 0)
                    GetDataSourceAsyncTask().execute(mListRequest);
            } else {
                // Offline, only the dialog is shown and no adapter is set.
                MessageUtility.showOkDialog(getActivity(), R.string.internet_not_available, R.string.app_name);
            }
        }
    }

    private void initAdapter() {
        try {
            // Only the first call makes a model; later calls reuse the loaded pages.
            if (mListResponse == null)
                mListResponse = new ChannelListModel();
            mAdapter = new ChannelLoggerRecyclerViewCardAdapter(mListResponse, new LastItemReachedListenerT<ChannelListModel>() {
                @Override
                public void onLastItem(int position, ChannelListModel listResponse) {
                    // Reuses mListRequest, whose key the last result updated, so each call asks
                    // for the following page.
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
        // A fresh task is made each time because an AsyncTask can run only once.
        return new ChannelDataSourceAsyncTask(mContext, YoutubeAPIProvider.Api()) {
            @Override
            protected void onPreExecute() {
                loader.show();
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(ChannelListModel result) {
                // Runs on the main thread, so the model and adapter are changed there.
                handleGetChannelsResult(result);
                loader.hide();
            }
        };
    }

    private void handleGetChannelsResult(ChannelListModel result) {
        // On a null result nothing is appended and the model's key stays cleared by the adapter,
        // so paging stops.
        if (result != null) {
            try {
                // Taken before appending: with 20 rows and a 10-item result, rows 20 to 29 are the
                // new range.
                int positionStart = mListResponse.size();
                String nextPage = result.getNextPageKey();
                // Favorites results are each flagged with favorite 1 before they join the list.
                if (mListRequest.getSource() == DataSourceType.Favorites) {
                    for (int loop = 0; loop < result.size(); loop++) {
                        result.get(loop).setFavorite(1);
                    }
                }

                mListResponse.addAll(result);
                // Setting the key again re-arms the adapter's last-row check; a null or empty key
                // ends paging.
                mListResponse.setNextPageKey(nextPage);
                mListRequest.setNextPageKey(nextPage);

                mAdapter.notifyDataSetChanged();
                mAdapter.notifyItemRangeInserted(positionStart, result.size());
            } catch (Exception ex) {
                LogWriter.getInstance().exception(TAG, ex);
            }
        }
    }
}
