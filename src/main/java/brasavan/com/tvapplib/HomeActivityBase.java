/*
 * Runs the main screen, with a toolbar, a navigation drawer and a search box that swap fragments
 * into R.id.fl_content_home. Options-menu and drawer selections both go through LoadMenu, which
 * builds a request for the chosen id and then loads a fragment, starts PlayListActivityBase, or
 * runs a share or rate action. Queries from search intents, onNewIntent and ChannelSearchChanged
 * all flow into doSearch. doSearch reuses the single channelRequest field, so source, sort order
 * and page size set by earlier selections carry over. When the start intent holds no search, the
 * last loaded menu id is loaded again; it is restored from saved state and defaults to the recent
 * list.
 */
package brasavan.com.tvapplib;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import brasavan.com.tvappservice.ChannelLoggerRecyclerViewFragment;
import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.ChannelListRequest;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.DataSourceType;
import brasavan.com.videolib.DateUtility;
import brasavan.com.videolib.LogWriter;
import brasavan.com.videolib.Utility;
import brasavan.com.videolib.VideoListRequest;

public class HomeActivityBase extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ChannelSearchChanged {

    protected final String TAG = getClass().getName();
    /**
     * 0 means no menu has been chosen yet; getLastLoadedMenuId replaces it with the recent list
     * id.
     */
    protected Integer lastLoadedMenu = 0;
    protected final String LastLoadedMenuKey = "LastLoadedMenuKey";
    /**
     * One request shared by the channel branches of LoadMenu and by doSearch; it is changed in
     * place, never rebuilt, so later screens see values left by earlier ones, such as the sort
     * order "Idx, Title" set for news channels.
     */
    ChannelListRequest channelRequest = new ChannelListRequest();

    protected Integer getLastLoadedMenuId() {
        if(lastLoadedMenu == 0){
            lastLoadedMenu = R.id.nav_recent_list;
        }
        return this.lastLoadedMenu;
    }

    protected void setLastLoadedMenuId(Integer id){
        this.lastLoadedMenu = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // This hook runs before setContentView, so subclasses can prepare before any view
            // exists.
            PreOnCreate(savedInstanceState);
            setContentView(R.layout.activity_home);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Restores the id saved by onSaveInstanceState, keeping the current value when the key
            // is absent.
            if(savedInstanceState != null){
                setLastLoadedMenuId(savedInstanceState.getInt(LastLoadedMenuKey, getLastLoadedMenuId()));
            }
            // Runs after the drawer and navigation view are set up because it loads a fragment
            // into the content frame.
            handleSearchIntent(getIntent());
            // The schedule logger entry is made visible only while a debugger is attached.
            if(Debug.isDebuggerConnected()){
                MenuItem loggerMenu = navigationView.getMenu().findItem(R.id.nav_sch_logger);
                if(loggerMenu != null){
                    loggerMenu.setVisible(true);
                }
            }
            // Stores the current date under the LastUsedDate preference on every creation.
            Utility.setPreference(this, "LastUsedDate", DateUtility.getCurrentDate());
        }
        catch (Exception ex) {
            LogWriter.getInstance().exception(TAG, ex);
        }
    }

    protected void PreOnCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; otherwise default handling pops the back stack entries
        // that LoadFragment adds.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate my menu and bind to android searchable
        getMenuInflater().inflate(R.menu.menu_home, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Links the search view to this activity's searchable configuration, so a submitted query
        // arrives as an ACTION_SEARCH intent in onNewIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();
        Boolean loaded = LoadMenu(id);
        // LoadMenu returns null for ids it does not load, and the item then falls back to default
        // handling.
        if (loaded != null){
            return loaded;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Boolean loadingStatus = LoadMenu(id);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes whether or not the id was handled.
        drawer.closeDrawer(GravityCompat.START);

        if (loadingStatus != null){
            return loadingStatus;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        savedInstanceState.putInt(LastLoadedMenuKey, getLastLoadedMenuId());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Nullable
    protected Boolean LoadMenu(int id) {
        try {
            VideoListRequest listRequest = new VideoListRequest();
            ChannelModel model = new ChannelModel();
            DataConfiguration dataConfig = DataConfiguration.getInstance(getApplicationContext());
            // Playlist is the default source, which some branches override.
            model.setSource(DataSourceType.Playlist);

            if (id == R.id.nav_recent_list) {
                setLastLoadedMenuId(id);
                model.setChannel("RecentList");
                model.setSource(DataSourceType.RecentList);
                model.setId("RecentList");
                model.setTitle("Recent List");
                listRequest.setSqlConfig(dataConfig.getRecentListConfig());
                listRequest.setChannel(model);
                return LoadFragment(PlaylistRecyclerViewFragmentBase.newInstance(listRequest));
            }
            else if (id == R.id.nav_my_channels) {
                setLastLoadedMenuId(id);
                // My channels shows favorites from the preference database, ten items at a time.
                channelRequest.setSource(DataSourceType.Favorites);
                channelRequest.setSearchQuery(null);
                channelRequest.setSqlConfig(dataConfig.getChannelPreferenceConfig());
                channelRequest.setMaxItems(10);
                channelRequest.setChannel(model);
                return LoadFragment(ChannelRecyclerViewFragmentBase.getInstance(channelRequest));
            }
            else if (id == R.id.nav_news_channels) {
                setLastLoadedMenuId(id);
                channelRequest.setSortOrder("Idx, Title");
                // Runs a search with the literal query "_" under the sort order just set.
                return doSearch("_");
            }
            else if (id == R.id.nav_my_favorite) {
                model.setChannel("MyFavorites");
                model.setId("MyFavorites");
                model.setTitle("My Favorites");
                listRequest.setSqlConfig(dataConfig.getChannelPreferenceConfig());
                listRequest.setChannel(model);
                // Opens PlayListActivityBase for the favorites model instead of loading a
                // fragment.
                return LaunchPlayListActivity(model);
            }
            else if (id == R.id.nav_my_watchlist) {
                setLastLoadedMenuId(id);
                model.setChannel("WatchList");
                model.setSource(DataSourceType.Favorites);
                model.setId("WatchList");
                model.setTitle("Watch List");
                listRequest.setSqlConfig(dataConfig.getWatchListConfig());
                listRequest.setChannel(model);
                listRequest.setSource(DataSourceType.Favorites);
                return LoadFragment(PlaylistRecyclerViewFragmentBase.newInstance(listRequest));
            }
            else if (id == R.id.nav_my_settings) {
                setLastLoadedMenuId(id);
                return LoadFragment(SettingsFragment.newInstance());
            }
            else if (id == R.id.nav_about_app) {
                setLastLoadedMenuId(id);
                return LoadFragment(RateAndShareFragment.newInstance());
            }
            else if (id == R.id.nav_channels_groups) {
                setLastLoadedMenuId(id);
                return LoadFragment(ChannelGroupGridViewFragment.newInstance(listRequest));
            }
            else if (id == R.id.nav_channels_groups) {
                return LoadFragment(ChannelGroupRecyclerViewFragmentBase.newInstance(listRequest));
            }
            else if (id == R.id.nav_share_app) {
                Utility.shareApp(this, R.string.app_name);
            }
            else if (id == R.id.nav_rate_my_app) {
                Utility.rateThisApp(this);
            }
            else if (id == R.id.nav_sch_logger) {
                setLastLoadedMenuId(id);
                // The logger reads the ChannelLog database as an SQL source, newest UD first.
                channelRequest.setSource(DataSourceType.SQL);
                channelRequest.setSearchQuery(null);
                channelRequest.setSqlConfig(dataConfig.getChannelLoggerConfig());
                model.setId("ScheduleLogger");
                model.setTitle("Schedule Logger");
                channelRequest.setChannel(model);
                channelRequest.setSortOrder("UD DESC");
                return LoadFragment(ChannelLoggerRecyclerViewFragment.newInstance(channelRequest));
            }
        } catch (Exception ex) {
            LogWriter.getInstance().exception(TAG, ex);
        }
        return null;
    }

    private Boolean LaunchPlayListActivity(ChannelModel model) {
        Intent playListIntent = new Intent(getApplicationContext(), PlayListActivityBase.class);
        playListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The model is passed as a Parcelable under the "Channel" extra.
        playListIntent.putExtra("Channel", (Parcelable) model);
        startActivity(playListIntent);
        return true;
    }

    public Boolean LaunchSettingsFragment() {
        return false;
    }

    /**
     * Replaces the content frame and pushes a back stack entry named after the fragment's class,
     * so Back returns to the previous screen; it always returns true.
     */
    public Boolean LoadFragment(Fragment fragment) {
        String fragmentName = fragment.getClass().getName();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_content_home, fragment, fragmentName).addToBackStack(fragmentName).commit();
        return true;
    }

    private void handleSearchIntent(Intent intent) {
        // ACTION_SEARCH carries the query as an extra, and ACTION_VIEW uses the last path segment
        // of the data URI; any other intent reloads the last menu.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            doSearch(query);
        }
        else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String query = intent.getData().getLastPathSegment();
            doSearch(query);
        }
        else {
            LoadMenu(getLastLoadedMenuId());
        }
    }

    protected Boolean doSearch(String searchQuery) {
        // A random sort column is picked only when none is set; since channelRequest is shared,
        // that choice stays for later searches.
        if(Utility.isEmpty(channelRequest.getSortOrder())){
            channelRequest.setSortOrder(Utility.randomSelect(ChannelDataSource.sortColumns()));
        }
        channelRequest.setMaxItems(10);
        channelRequest.setSource(DataSourceType.Search);
        channelRequest.setSqlConfig(DataConfiguration.getInstance(getApplicationContext()).getChannelConfig());
        // A null or empty query is replaced by the R.string.language resource.
        if(searchQuery == null || searchQuery.length() <= 0){
            Resources res = getResources();
            searchQuery = res.getString(R.string.language);
        }
        channelRequest.setSearchQuery(searchQuery);

        return LoadFragment(ChannelRecyclerViewFragmentBase.getInstance(channelRequest));
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see this new intent rather than the one that
        // started the activity.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public void searchChanged(String searchQuery) {
        doSearch(searchQuery);
    }
}
