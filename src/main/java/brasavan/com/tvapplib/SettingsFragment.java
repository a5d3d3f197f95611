/*
 * Lets the user turn the recent-list background work on or off and pick items from a multi-choice
 * list, and saves both as preferences. The list items come from a JSON string resource, and their
 * checked state from the stored "MyListPreference" JSON, merged by id before the list is shown.
 * The list adapter writes every tap straight into preferenceItems, which SaveSettings later
 * filters to the checked entries. Saving stores "RecentListEnabled", then either broadcasts a
 * start action or cancels the dispatcher, calls the settingsChanged hook and writes the selection
 * back.
 */
package brasavan.com.tvapplib;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import brasavan.com.tvappservice.PreferenceHelper;
import brasavan.com.tvappservice.RecentListAsyncTask;
import brasavan.com.tvappservice.RecentListServiceDispatcher;
import brasavan.com.videolib.KeyValueModel;
import brasavan.com.videolib.LogWriter;
import brasavan.com.videolib.ProgressBarHandler;
import brasavan.com.videolib.Utility;
import brasavan.com.videolib.YoutubeAPIProvider;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements View.OnClickListener
{
    private final String TAG = getClass().getName();
    /**
     * Made in onCreate with the activity and shown only while SaveSettings runs.
     */
    private ProgressBarHandler loader = null;
    public CheckBox chkEnableRecentList = null;
    private ListView lvPreference = null;
    private ArrayAdapter<KeyValueModel> preferenceAdapter = null;
    /**
     * Shared by the adapter, the row click handlers, the merge and the save step; the selected
     * flags of its entries are the state that gets saved.
     */
    private KeyValueModel []preferenceItems = null;
    private Context mContext;
    private Button saveButton = null;

    public static SettingsFragment newInstance() {
        SettingsFragment f = new SettingsFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        loader = new ProgressBarHandler(getActivity(), R.id.pb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_settings,container,false);
            chkEnableRecentList = view.findViewById(R.id.setting_recentlist_enabled_checkbox);
            saveButton = view.findViewById(R.id.setting_recentlist_save_button);
            saveButton.setOnClickListener(this);
            // Items must be parsed before mergeDevicePreference runs, since the merge only marks
            // entries already in this array.
            preferenceItems = GetPreferenceItems();
            mergeDevicePreference();
            lvPreference = view.findViewById(R.id.settings_preferences_lv);
            if(preferenceItems != null && preferenceItems.length > 0) {
                preferenceAdapter = new ArrayAdapter<KeyValueModel>(mContext, android.R.layout.simple_list_item_multiple_choice, preferenceItems){
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
                    {
                        View view = super.getView(position, convertView, parent);
                        // The position stored as tag lets the click handler find the backing item;
                        // the checked state is set from the model each time because ListView
                        // reuses row views for other positions.
                        view.setTag(position);
                        CheckedTextView ctv = (CheckedTextView)view;
                        ctv.setChecked(preferenceItems[position].getSelected());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                CheckedTextView ctv = (CheckedTextView)v;
                                int itemIndex = (int)v.getTag();
                                // The toggle is copied back into the model so that a reused row
                                // and SaveSettings both see it.
                                ctv.toggle();
                                preferenceItems[itemIndex].setSelected(ctv.isChecked());
                            }
                        });
                        return view;
                    }
                };
                lvPreference.setAdapter(preferenceAdapter);
            }
            else {
                // With no items parsed the list is hidden and saving stores an empty selection.
                lvPreference.setVisibility(View.GONE);
            }
            Button runButton = view.findViewById(R.id.setting_recentlist_testrun_button);
            String isEnabled = Utility.getPreference(mContext,"RecentListEnabled");
            // The stored value is written by String.valueOf(boolean), so only "true" in any case
            // checks the box; any other value leaves it unchecked.
            if("true".equalsIgnoreCase(isEnabled)) {
                chkEnableRecentList.setChecked(true);
            }


            // The test run button is shown and wired only while a debugger is attached.
            if(Debug.isDebuggerConnected()) {
                runButton.setVisibility(View.VISIBLE);
                runButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        TestRun();
                    }
                });
            }
            AdView adView = view.findViewById(R.id.settings_ad_view);
            Utility.setupAd(adView);
            return  view;
        }
        catch (Exception ex) {
            LogWriter.getInstance().exception(TAG,ex);
        }
        return null;
    }


    /**
     * Returns null when the resource string is empty; otherwise whatever PreferenceHelper.parse
     * yields.
     */
    public KeyValueModel[]  GetPreferenceItems() {
        KeyValueModel [] preferences = null;
        String preferenceJson = getResources().getString(R.string.preferences_options);
        if(!Utility.isEmpty(preferenceJson)) {
            preferences = PreferenceHelper.parse(preferenceJson);
        }
        return preferences;
    }
    public void mergeDevicePreference() {
        // Each item is first cleared and then selected if its id matches, ignoring case, any
        // stored id; with resource items a, b, c and stored [B], only b ends up selected. When
        // either array is null the flags from the resource parse stay as they are.
        KeyValueModel []userPreferenceList = PreferenceHelper.parse(Utility.getPreference(mContext,"MyListPreference"));
        if(userPreferenceList != null && preferenceItems != null) {
            for(int outerLoop = 0; outerLoop < preferenceItems.length; outerLoop++) {
                preferenceItems[outerLoop].setSelected(false);
                for(int innerLoop = 0; innerLoop < userPreferenceList.length; innerLoop++) {
                    if(preferenceItems[outerLoop].getId().equalsIgnoreCase(userPreferenceList[innerLoop].getId())) {
                        preferenceItems[outerLoop].setSelected(true);
                        break;
                    }
                }
            }
        }
    }
    @Override
    public void onClick(View v)
    {
        SaveSettings();
    }
    public void SaveSettings()
    {
        // The button is disabled and the loader shown for the whole save; the catch only logs, so
        // both are restored at the end even after a failure.
        saveButton.setEnabled(false);
        loader.show();
        try {
            Utility.setPreference(mContext,"RecentListEnabled",String.valueOf(chkEnableRecentList.isChecked()));
            if (chkEnableRecentList.isChecked()) {
                // The action is the package name plus ".START_SERVICE";
                // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get it too.
                String pack = getActivity().getApplicationContext().getPackageName();
                SendBroadcastToStartService(pack + ".START_SERVICE");
            }
            else {
                RecentListServiceDispatcher.cancel(getActivity().getApplicationContext());
            }
            settingsChanged();
            // Only checked entries are kept, e.g. a checked, b unchecked and c checked give [a,
            // c]; with nothing checked an empty array is converted to JSON.
            ArrayList<KeyValueModel> preferenceSelectedList = new ArrayList<KeyValueModel>();
            if(preferenceItems != null) {
                for(int innerLoop = 0; innerLoop < preferenceItems.length; innerLoop ++) {
                    if(preferenceItems[innerLoop].getSelected()) preferenceSelectedList.add(preferenceItems[innerLoop]);
                }
            }
            KeyValueModel [] selectedItems = preferenceSelectedList.toArray(new KeyValueModel[preferenceSelectedList.size()]);
            Utility.setPreference(mContext,"MyListPreference",PreferenceHelper.toJson(selectedItems));
        }
        catch (Exception ex) {
            LogWriter.getInstance().exception(TAG,ex);
        }

        saveButton.setEnabled(true);
        loader.hide();
    }

    /**
     * Empty here; it runs after the service is started or cancelled and before the list selection
     * is stored.
     */
    public void settingsChanged() {

    }
    public void SendBroadcastToStartService(final String action)
    {
        Intent intent = new Intent( );
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        getActivity().sendBroadcast(intent);
    }
    public void TestRun()
    {
        // Starts one recent-list task directly with the application context, without the broadcast
        // or the dispatcher.
        RecentListAsyncTask listTask = new RecentListAsyncTask(getActivity().getApplicationContext(),YoutubeAPIProvider.Api());
        listTask.execute();
    }
}
