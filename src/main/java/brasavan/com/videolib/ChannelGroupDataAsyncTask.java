/*
 * Loads channel groups from the asset file channelgroups.json in the background.
 * readFileFromAssets reads the asset into a UTF-8 string, loadChannelGroups parses its "groups"
 * array into ModelBase items (title from "name", id from "id"), and doInBackground returns that
 * list. The list and one shared task instance are static, so every caller of Instance sees the
 * same list, rebuilt on each load.
 */
package brasavan.com.videolib;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelGroupDataAsyncTask extends AsyncTask<ListRequestBase,Void,ListModelBase<ModelBase>> {
    private final String TAG = getClass().getName();
    private final String CHANNEL_GROUP_FILE_NAME = "channelgroups.json";
    private Context mContext=null;
    /**
     * Shared by all instances and replaced with a fresh list on every loadChannelGroups call.
     */
    private static ListModelBase<ModelBase> mList=null;
    private static ChannelGroupDataAsyncTask mInstance=null;

    public ChannelGroupDataAsyncTask(Context context) {
        mContext=context;
    }

    /**
     * Reuses one task and swaps in the newest context on each call, so the asset read uses the
     * last context passed.
     */
    public static ChannelGroupDataAsyncTask Instance(Context context){
        if(mInstance == null){
            mInstance = new ChannelGroupDataAsyncTask(context);
        }
        mInstance.mContext = context;
        return mInstance;
    }

    /**
     * Returns null when the asset cannot be opened or read.
     */
    public String readFileFromAssets(String assetFileName){
        String channelJson = null;
        try {
            InputStream is = mContext.getAssets().open(assetFileName);
            // The size reported by available sets the buffer for a single read of the whole asset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            channelJson = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return channelJson;
    }
    public void loadChannelGroups(){
        try {
            // The list is created before parsing, so a JSON error partway through leaves it
            // holding the groups parsed so far.
            mList = new ListModelBase<>();
            JSONArray groups = (new JSONObject(readFileFromAssets(CHANNEL_GROUP_FILE_NAME))).getJSONArray("groups");
            for(int i=0;i<groups.length();i++) {
                ModelBase model = new ModelBase();
                JSONObject group = groups.getJSONObject(i);
                model.setTitle(group.getString("name"));
                model.setId(group.getString("id"));
                mList.add(model);
            }
        }catch(JSONException ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected ListModelBase<ModelBase> doInBackground(ListRequestBase... listRequestBases) {
        loadChannelGroups();
        return mList;
    }
}
