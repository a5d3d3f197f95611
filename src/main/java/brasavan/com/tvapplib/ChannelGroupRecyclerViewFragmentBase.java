/*
 * Loads channel groups into a RecyclerView laid out as a vertical staggered grid. The first page
 * is requested in onActivityCreated. Later pages are requested by the adapter's last-item
 * callback, which runs a new task with the same mListRequest. Each result is appended to
 * mListResponse, the list the adapter shares. Its next page key is copied into both that list and
 * the request, which drives the next request.
 */
package brasavan.com.tvapplib;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasavan.com.videolib.ChannelGroupDataAsyncTask;
import brasavan.com.videolib.LastItemReachedListener;
import brasavan.com.videolib.LastItemReachedListenerT;
import brasavan.com.videolib.ListModelBase;
import brasavan.com.videolib.ListRequestBase;
import brasavan.com.videolib.LogWriter;
import brasavan.com.videolib.ModelBase;
import brasavan.com.videolib.ProgressBarHandler;
import brasavan.com.videolib.Utility;
import brasavan.com.videolib.VideoListRequest;

public class ChannelGroupRecyclerViewFragmentBase extends Fragment {

    /**
     * One key serves both newInstance and onCreate.
     */
    private static final String ARG_LIST_REQUEST = "LIST_REQUEST";
    final String TAG = getClass().getName();
    ProgressBarHandler loader = null;
    private RecyclerView mRecyclerView;
    private VideoListRequest mListRequest;
    private RecyclerView.LayoutManager mLayoutManager;
    private ChannelGroupListAdapter mAdapter;
    private ListModelBase<ModelBase> mListResponse;
    private Context mContext;
    private LastItemReachedListener mListener;

    public static ChannelGroupRecyclerViewFragmentBase newInstance(ListRequestBase listRequest) {
        ChannelGroupRecyclerViewFragmentBase fragment = new ChannelGroupRecyclerViewFragmentBase();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LIST_REQUEST, listRequest);
        fragment.setArguments(args);
        return fragment;
    }

    public ChannelGroupRecyclerViewFragmentBase() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once here, because a retained instance gets onCreate only once; the application
        // context stays valid across activity re-creation.
        mContext =  getActivity().getApplicationContext();
        setRetainInstance(true);
        if (getArguments() != null) {
            // The request is read as a VideoListRequest, so the Parcelable stored by newInstance
            // must be of that type, or the assignment throws ClassCastException.
            mListRequest = getArguments().getParcelable(ARG_LIST_REQUEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_channel_recyclerview, container, false);
        try {
            mRecyclerView = rootView.findViewById(R.id.channel_group_recycler_view);

            mRecyclerView.setHasFixedSize(true);
            Resources resources = getResources();
            // The column count comes from an integer resource, so it can differ by resource
            // configuration.
            mLayoutManager = new StaggeredGridLayoutManager(
                    resources.getInteger(R.integer.columns), StaggeredGridLayoutManager.VERTICAL);

            mRecyclerView.setLayoutManager(mLayoutManager);
        }catch (Exception ex){
            LogWriter.getInstance().exception(TAG, ex);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Made here, as a retained instance moves to each new activity without a new onCreate
        loader = new ProgressBarHandler(getActivity(),R.id.pb);

        // The adapter is attached and the first page requested only when a connection is present.
        // Otherwise a dialog appears and no adapter is set.
        if(Utility.isConnected(getActivity())) {
            initAdapter();
            GetDataSourceAsyncTask().execute(mListRequest);
        }
        else
            MessageUtility.showOkDialog(getActivity(), R.string.internet_not_available, R.string.app_name);


    }

    /**
     * Each call creates a new empty list and adapter. The adapter's last-item callback starts
     * another task with the same request, whose next page key the previous result set.
     */
    private void initAdapter() {
        try{
            mListResponse = new ListModelBase<>();
            mAdapter = new ChannelGroupListAdapter(mListResponse, new LastItemReachedListenerT<ListModelBase<ModelBase>>() {
                @Override
                public void onLastItem(int position, ListModelBase<ModelBase> groupList) {

                    GetDataSourceAsyncTask().execute(mListRequest);

                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }catch (Exception ex){
            LogWriter.getInstance().exception(TAG, ex);

        }
    }

    @NonNull
    private ChannelGroupDataAsyncTask GetDataSourceAsyncTask() {
        // onPreExecute shows the loader before the fetch. onPostExecute runs on the UI thread and
        // hides the loader after the result is merged, whether or not the result is null.
        return new ChannelGroupDataAsyncTask(mContext){
            @Override
            protected void onPreExecute() {
                loader.show();
                super.onPreExecute();
            }

            // This is in ui thread, so we can make changes to ui
            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(ListModelBase<ModelBase> result) {

                   ChannelGroupRecyclerViewFragmentBase.this.handleGetGroupsResult(result);
                ChannelGroupRecyclerViewFragmentBase.this.loader.hide();
            }
        };
    }

    /**
     * A null result changes nothing. The size before the append is the insert start: with 20
     * groups shown and 10 arriving, the call is notifyItemRangeInserted(20, 10). The key goes into
     * the list so the adapter can ask for paging again, and into the request so the next task
     * fetches the following page. A null or empty key ends paging.
     */
    private void  handleGetGroupsResult(ListModelBase<ModelBase> result){
        if (result != null) {
            try {
                int positionStart = mListResponse.size();

                if (result != null) {
                    mListResponse.addAll(result);
                    mListResponse.setNextPageKey(result.getNextPageKey());
                    mListRequest.setNextPageKey(result.getNextPageKey());
                    mAdapter.notifyItemRangeInserted(positionStart,result.size());
                }
            }catch (Exception ex){
                LogWriter.getInstance().exception(TAG, ex);
            }
        }
    }
}
