/*
 * Stores and queries channel rows in the SQLite table "Channel". It turns ChannelModel objects
 * into ContentValues for the base class's save, update and remove, and turns cursor rows back into
 * models through cursorToModel. Rows are keyed by the Channel column: getSelection supplies the
 * "Channel=?" clause, and update, remove and read fill its single placeholder with a channel
 * value. getList builds paged queries whose OFFSET comes from the request's page key, and it hands
 * the next key back on both the result and the request. One instance per database name is kept in
 * a static table, so callers share it through getInstance.
 */
package brasavan.com.videolib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Hashtable;

public class ChannelDataSource extends SQLDataManagerBase {
    /**
     * Cache of instances keyed by SQLConfigData.DataBaseName; a second config with the same name
     * gets the first instance back, whatever its other settings.
     */
    private static Hashtable<String,ChannelDataSource> dbHolders = new Hashtable<>();
    private Context mContext;
    /**
     * Columns that getSearchCursor and the search task pick from at random to order results.
     */
    public static String[] sortColumns(){
        return new String[]{"Idx","Title","Channel"};
    }

    public static ChannelDataSource getInstance(final Context context, final SQLConfigData sqlConfig) {
        ChannelDataSource instance;
        if(dbHolders.containsKey(sqlConfig.DataBaseName)) {
            instance = dbHolders.get(sqlConfig.DataBaseName);
        }else{
            // The application context is stored so the cached instance does not keep an activity
            // alive.
            instance = new ChannelDataSource(context.getApplicationContext(),sqlConfig);
            dbHolders.put(sqlConfig.DataBaseName,instance);
        }
        return instance;
    }

    public ChannelDataSource(Context context,SQLConfigData sqlConfig) {
        super(context,sqlConfig);
    }

    @Override
    public String getSelection() {
        return     "Channel=?";
    }

    @Override
    public String getTable() {
        return "Channel";
    }

    /**
     * Inserts a full row, including Id and a fresh UD timestamp; update below leaves both out, so
     * Id and UD keep the values from the insert.
     */
    public long save(ChannelModel model) {
        ContentValues values = new ContentValues();
        values.put("Id"         ,model.getId());
        values.put("Title"      ,model.getTitle());
        values.put("Channel"    ,model.getChannel());
        values.put("LiveId"     ,model.getLiveId());
        values.put("Img"    ,model.getImg());
        values.put("Idx"    ,model.getIdx());
        values.put("Plist"    ,model.getPlayListId());
        values.put("Source",model.getSource().getValue());
        values.put("UD", getDateTime());
        return super.save(values);
    }

    public long update(ChannelModel model){
        ContentValues values = new ContentValues();
        values.put("Title"      ,model.getTitle());
        values.put("Channel"    ,model.getChannel());
        values.put("LiveId"     ,model.getLiveId());
        values.put("Img"    ,model.getImg());
        values.put("Idx"    ,model.getIdx());
        values.put("Plist"    ,model.getPlayListId());
        values.put("Source",model.getSource().getValue());
        // Single argument for the one placeholder in getSelection, so the row matched is the one
        // with this model's channel.
        String[] selArgs = {String.valueOf(model.getChannel())};
        return super.update(values,selArgs);
    }

    /**
     * Always refreshes UD, and sets Sch and SchCnt only for strongly negative counts. Example: a
     * count of -60 gives Sch "M" and SchCnt (-59)/2 = -29, since Java division truncates toward
     * zero; -40 gives "W" and -19; -20 changes only UD.
     */
    public long updateSchedule(ChannelModel model){
        ContentValues values = new ContentValues();
        values.put("UD", getDateTime());
        if(model.getScheduleCount() <= -50){
            values.put("Sch","M" );
            values.put("SchCnt",(model.getScheduleCount()+1)/2);
        }else if(model.getScheduleCount() <= -35){
            values.put("Sch","W" );
            values.put("SchCnt",(model.getScheduleCount()+1)/2);
        }
        String[] selArgs = {String.valueOf(model.getChannel())};
        return super.update(values,selArgs);
    }

    public long remove(ChannelModel model){
        String[] selectionArgs = { String.valueOf(model.getChannel()) };
        return  super.remove(selectionArgs);
    }

    /**
     * Returns the first row whose Channel equals id, or null when there is none; the database is
     * closed after the cursor is read, so each call opens its own handle.
     */
    public ChannelModel read(String id) {
        ChannelModel model = null;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "Select * from Channel where " + getSelection();
        String[] selectionArgs = { String.valueOf(id) };
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.moveToFirst()) {
            model = cursorToModel(cursor);
        }
        cursor.close();
        db.close();
        return model;
    }

    /**
     * Builds SELECT with the requested fields or *, then the optional filters, ORDER BY, LIMIT and
     * OFFSET, and converts every returned row.
     */
    public ChannelListModel getList(final ChannelListRequest listRequest){

        ChannelListModel listModel = new ChannelListModel();
        SQLiteDatabase db = this.getReadableDatabase();
        String SQL = "SELECT ";
        if(listRequest.getFields() != null)
            SQL += listRequest.getFields();
        else
            SQL += " *";
        SQL += " FROM Channel";
        String WHERE = "";
        String[] queryArgs = null;
        //Add filtering here
        if(listRequest.getSearchQuery() != null) {
            // The search term is wrapped in % so it matches anywhere in Title or Search, and it is
            // bound twice, once for each placeholder.
            WHERE += " WHERE ";
            WHERE += " (Title like ?";
            WHERE += "  OR Search like ?)";
            String pattern = "%" + listRequest.getSearchQuery() + "%";
            queryArgs = new String[]{pattern, pattern};
        }
        // The raw query is appended as is; when a search filter is already present it follows
        // right after the closing parenthesis, so it must start with its own AND or OR.
        if(!Utility.isEmpty(listRequest.getSqlQuery())) {
            if(Utility.isEmpty(WHERE))
                WHERE += " WHERE ";
            WHERE += listRequest.getSqlQuery();
        }
        SQL += WHERE;
        //Add Sorting here
        if(!Utility.isEmpty(listRequest.getSortOrder())) {
            SQL += " ORDER BY " + listRequest.getSortOrder();
        }
        SQL += " Limit " + listRequest.getMaxItems().toString();
        // A key of "0" adds no OFFSET; a non-numeric key makes Integer.parseInt throw
        // NumberFormatException.
        if (!Utility.isEmpty(listRequest.getNextPageKey()) && Integer.parseInt(listRequest.getNextPageKey()) > 0) {
            SQL += " OFFSET " + listRequest.getNextPageKey();
        }
        Integer rowCount = 0;
        Log.d("ChannelDataSource","getList: "+SQL);
        Cursor cursor = db.rawQuery(SQL,queryArgs);
        if(cursor.moveToFirst()) {
            do {
                // A row that fails to convert is skipped but still counted in rowCount, so the
                // next offset still matches the rows the database returned.
                try {
                    listModel.add(cursorToModel(cursor));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                rowCount++;
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        String nextPageToken = "";
        // A full page suggests more rows. With MaxItems 20, page key "40" and 20 rows read, the
        // next key is "60". A short page leaves the key empty, which the OFFSET check above treats
        // as the first page.
        if(rowCount >= listRequest.getMaxItems()) {
            nextPageToken = Integer.toString(rowCount+Utility.tryParse(listRequest.getNextPageKey()));
        }
        listModel.setNextPageKey(nextPageToken);
        // Written back on the request too, so passing the same request again fetches the next
        // page.
        listRequest.setNextPageKey(nextPageToken);
        return listModel;
    }


    /**
     * Maps columns by name rather than position, so queries that select only some fields still
     * work; unlisted columns are ignored and their model fields keep their defaults.
     */
    private ChannelModel cursorToModel(Cursor cursor){
        ChannelModel model = new ChannelModel();
        int colCount = cursor.getColumnCount();
        for(int i=0;i<colCount;i++){
            String colName = cursor.getColumnName(i);
            switch (colName){
                case "Id":
                    model.setId(cursor.getString(i));
                    break;
                case "Title":
                    model.setTitle(cursor.getString(i));
                    break;
                case "Channel":
                    model.setChannel(cursor.getString(i));
                    break;
                case "LiveId":
                    model.setLiveId(cursor.getString(i));
                    break;
                case "Img":
                    model.setImg(cursor.getString(i));
                    break;
                case "Plist":
                    model.setPlayListId(cursor.getString(i));
                    break;
                case "Idx":
                    model.setIdx(cursor.getInt(i));
                    break;
                case "Source":
                    model.setSource(DataSourceType.fromInt(cursor.getInt(i)));
                    break;
                case "Sch":
                    model.setSchedule(cursor.getString(i));
                    break;
                case "SchCnt":
                    model.setScheduleCount(cursor.getInt(i));
                    break;
                case "UD":
                    model.setUpdatedOn(cursor.getString(i));
                    break;
                default:
                    break;
            }
        }
        return model;
    }
    /**
     * searchResults[0] is the search term and searchResults[1] is the column expression used as
     * the suggestion icon. The _id and suggest_* aliases are the column names Android search
     * suggestion cursors use. Returns at most 7 rows ordered by a randomly chosen column; the
     * cursor is left open and the database is not closed, so the caller must close the cursor.
     */
    public Cursor getSearchCursor(final String[] searchResults){
        String SQL = "SELECT Channel as _id, Title as suggest_text_1,";
        SQL+= searchResults[1] + " as suggest_icon_1, Title as suggest_intent_data_id FROM Channel";
        SQL+= " WHERE ";
        SQL+= " (Title like ?";
        SQL+= " OR Search like ?)";
        SQL+=" ORDER BY "+Utility.randomSelect(ChannelDataSource.sortColumns());
        SQL+=" Limit 7";
        String pattern = "%" + searchResults[0] + "%";
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(SQL,new String[]{pattern, pattern});
    }

    /**
     * Writes a log row into the same Channel table, storing the stream URL in LiveId and copying
     * the schedule fields; Id, Img, Idx and Plist are left unset.
     */
    public long saveChannelLog(ChannelModel channel,String streamUrl){
        ContentValues values = new ContentValues();
        values.put("Title"      ,channel.getTitle());
        values.put("Channel"    ,channel.getChannel());
        values.put("LiveId"     ,streamUrl);
        values.put("Source",channel.getSource().getValue());
        values.put("UD", getDateTime());
        values.put("SCH", channel.getSchedule());
        values.put("SchCnt",channel.getScheduleCount());
        return super.save(values);
    }

    /**
     * The caller supplies the whole WHERE clause, which must contain exactly one ? for id. Like
     * read, it returns the first match or null and closes the database.
     */
    public ChannelModel readLog(String selection,String id){
        ChannelModel model = null;
        SQLiteDatabase db = getReadableDatabase();
        String sql = "Select * from Channel where " + selection;
        String[] selectionArgs = { id };
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor.moveToFirst()) {
            model = cursorToModel(cursor);
        }
        cursor.close();
        db.close();
        return model;
    }
}
