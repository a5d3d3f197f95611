/*
 * Converts key/value lists between JSON and KeyValueModel. One method walks a "keys" array of
 * objects with org.json; the static pair maps a bare JSON array to and from a KeyValueModel array
 * through Gson.
 */
package brasavan.com.tvappservice;

import com.google.gson.Gson;

import brasavan.com.videolib.KeyValueModel;
import brasavan.com.videolib.LogWriter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceHelper {
    private final String TAG = this.getClass().getName();

    /**
     * Each item needs title, id and a boolean selected; a missing field or malformed input stops
     * parsing, is logged, and the items read so far are returned.
     */
    public ArrayList<KeyValueModel> getKeyValueModel(String jsonData) {
        ArrayList<KeyValueModel> keyValueList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonData);
            JSONArray jsonArray = json.getJSONArray("keys");
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jsonItem = jsonArray.getJSONObject(idx);

                String title = jsonItem.getString("title");
                String id = jsonItem.getString("id");
                Boolean selected = jsonItem.getBoolean("selected");

                keyValueList.add(new KeyValueModel(title, id));
            }
        } catch (JSONException ex) {
            LogWriter.getInstance().exception(TAG, ex);
        }

        return keyValueList;
    }

    public static KeyValueModel[] parse(String json) {
        Gson gson = new Gson();
        // Gson maps fields by name; malformed input throws an unchecked JsonSyntaxException that
        // is not caught here.
        return gson.fromJson(json, KeyValueModel[].class);
    }

    public static String toJson(KeyValueModel[] values) {
        Gson gson = new Gson();
        return gson.toJson(values);
    }
}
