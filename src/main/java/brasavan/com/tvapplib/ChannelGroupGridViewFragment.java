/*
 * Shows channel groups in a grid and lets the hosting activity react when the user picks one. A
 * group tap, the search button and a search submit all act on the same two objects. mListRequest
 * holds the data source, the search query and the next page key. mListResponse is the list the
 * grid adapter shows. The lifecycle order matters: onCreate reads the request, onCreateView builds
 * the views and an empty list, and onActivityCreated starts the first load. An async task then
 * hands each page to handleAsyncResult, which appends it and copies the next page key back into
 * the request.
 */
package brasavan.com.tvapplib;

import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import brasavan.com.videolib.ChannelGroupDataAsyncTask;
import brasavan.com.videolib.DataSourceType;
import brasavan.com.videolib.ListModelBase;
import brasavan.com.videolib.ListRequestBase;
import brasavan.com.videolib.LogWriter;
import brasavan.com.videolib.ModelBase;
import brasavan.com.videolib.ProgressBarHandler;
import brasavan.com.videolib.Utility;

public class ChannelGroupGridViewFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * One key serves both the fragment arguments and the saved state, so the request is found
     * under one name either way.
     */
    private static final String ARG_LIST_REQUEST = "LIST_REQUEST";
    final String TAG = getClass().getName();
    private ProgressBarHandler loader = null;
    private ChannelGroupGridAdapter mAdapter;
    private ListRequestBase mListRequest;
    private ListModelBase<ModelBase> mListResponse;
    private GridView mGridView;
    private AdView mAdView;
    private LinearLayout mEmptyContent;
    private SearchView mSearchView;

    private Context mContext;
    /**
     * Passes the tapped group's title to the hosting activity, which is cast to
     * ChannelSearchChanged. The position indexes mListResponse, the list the adapter shows. Any
     * exception thrown here, including a failed cast, is caught and ignored.
     */
    private AdapterView.OnItemClickListener gridItemClickListener =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                ModelBase model = mListResponse.get(position);
                ChannelSearchChanged searchChange = ((ChannelSearchChanged) mContext);
                if (searchChange != null)
                    searchChange.searchChanged(model.getTitle());
            }catch (Exception err){

            }

        }
    };
    private Boolean IsFirstTime = true;
    private View.OnClickListener searchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text passed on comes from the R.string.language resource, not from anything the
            // user typed.
            Resources res =  getResources();
            // Searches the channels, as a group tap does; the group list itself has no search
            ((ChannelSearchChanged) mContext).searchChanged(res.getString(R.string.language));
        }
    };

    /**
     * Stores the request as a Parcelable argument, so the framework can rebuild the fragment with
     * it; onCreate reads it back.
     */
    public static ChannelGroupGridViewFragment newInstance(ListRequestBase listRequest) {
        ChannelGroupGridViewFragment fragment = new ChannelGroupGridViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_LIST_REQUEST, listRequest);
        fragment.setArguments(args);
        return fragment;
    }

    public ChannelGroupGridViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the instance retained, mListRequest keeps its source, query and next page key when
        // the activity is re-created, and onCreate does not run again.
        setRetainInstance(true);
        if (getArguments() != null) {
            mListRequest = getArguments().getParcelable(ARG_LIST_REQUEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Taken here, as a retained instance moves to each new activity without a new onCreate
        mContext = getActivity();
        loader = new ProgressBarHandler(getActivity(),R.id.pb);
        final View rootView = inflater.inflate(R.layout.fragment_channels_gridview, container, false);
        // Each new view starts from an empty list, which the load started in onActivityCreated
        // then fills.
        mListResponse = new ListModelBase<>();
        try {
            mGridView = rootView.findViewById(R.id.grid_view_channel);

            mEmptyContent = rootView.findViewById(R.id.channel_grid_view_empty_content);

            mAdView = rootView.findViewById(R.id.channelslist_ad_view);

            // The response takes its source from the request; onQueryTextSubmit later updates both
            // together so they stay in step.
            mListResponse.setSource(mListRequest.getSource());

            Button searchButton = rootView.findViewById(R.id.channel_search_button);
            searchButton.setOnClickListener(searchButtonClickListener);

            mAdapter = new ChannelGroupGridAdapter(mContext, mListResponse);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(gridItemClickListener);

            mSearchView  = rootView.findViewById(R.id.channel_search_view);

            setupSearchView();
            Utility.setupAd(mAdView);
        }catch (Exception ex){
            LogWriter.getInstance().exception(TAG, ex);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for the activity, because executeData checks connectivity through
        // getActivity() and may show a dialog on it.
        executeData();
    }

    /**
     * Does nothing without a request. With no connection it shows an OK dialog instead of loading,
     * so the grid keeps what it already shows.
     */
    private void executeData() {
        if(mListRequest != null) {
            if (Utility.isConnected(getActivity())) {
                GetDataSourceAsyncTask().execute(mListRequest);
            } else
                MessageUtility.showOkDialog(getActivity(), R.string.internet_not_available, R.string.app_name);
        }
    }

    @NonNull
    private ChannelGroupDataAsyncTask GetDataSourceAsyncTask() {
        // A new task is built for each load, since an AsyncTask instance can be executed only
        // once. The loader appears before the fetch starts and is hidden after the result is
        // merged on the UI thread.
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

                ChannelGroupGridViewFragment.this.handleAsyncResult(result);
                ChannelGroupGridViewFragment.this.loader.hide();
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ARG_LIST_REQUEST,mListRequest);
        super.onSaveInstanceState(outState);
    }

    /**
     * A null result only refreshes the empty state. Otherwise, for the Favorites source, each item
     * is first marked with setFavorite(1). The page is then appended after the items already
     * shown. Its next page key goes into both the response and the request, so the next
     * executeData continues from that page. For example, a first page of 20 items with key "p2"
     * leaves 20 items shown, and a later load asks for "p2" and appends to them.
     */
    private void handleAsyncResult(ListModelBase<ModelBase> result) {

        try {
            if (result == null) {
                RenderEmptyView();
            } else {
                int positionStart = mListResponse.size();
                String nextPage = result.getNextPageKey();
                if (mListRequest.getSource() == DataSourceType.Favorites) {
                    for (int loop = 0; loop < result.size(); loop++) {
                        result.get(loop).setFavorite(1);
                    }
                }
                mListResponse.addAll(result);
                mListResponse.setNextPageKey(nextPage);
                mListRequest.setNextPageKey(nextPage);
                mAdapter.notifyDataSetChanged();

                // This runs after the list has grown, so the ad appears as soon as any item is
                // present.
                RenderEmptyView();
            }
        }catch(Exception ex){
            LogWriter.getInstance().exception(TAG,ex);
        }
    }

    /**
     * With no items, the empty layout is shown and registered as the grid's empty view, and the ad
     * is hidden. Otherwise only the ad is made visible. Once registered, the empty view's
     * visibility is handled by the GridView itself as its adapter fills or empties.
     */
    private void RenderEmptyView() {
        if (mListResponse.size() <= 0) {
            mEmptyContent.setVisibility(View.VISIBLE);
            mGridView.setEmptyView(mEmptyContent);
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submitted query turns the request into a Search request, and both objects get the new
        // source.
        mListRequest.setSource(DataSourceType.Search);
        mListResponse.setSource(mListRequest.getSource());
        mListRequest.setSearchQuery(query);
        // New results replace those shown, from the first page
        mListResponse.clear();
        // Clearing the key makes the task fetch the first page of the search instead of continuing
        // the previous source's paging.
        mListRequest.setNextPageKey(null);
        executeData();
        // Returning true tells SearchView the listener handled the submit, so it does not run its
        // own default search action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
       // Typing alone triggers nothing; only a submit reloads the grid.
       return  true;
    }


    private void setupSearchView() {

        // The view starts hidden and expanded rather than iconified, with a submit button, and it
        // reports submits to onQueryTextSubmit.
        mSearchView.setVisibility(View.GONE);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint("Search Here :" + getResources().getString(R.string.search_hint));

        // The searchable configuration is looked up for the hosting activity's component;
        // getActivity() is non-null here because this runs from onCreateView.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

    }
}
