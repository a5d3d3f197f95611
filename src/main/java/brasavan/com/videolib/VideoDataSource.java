/*
 * Stores video rows in a local SQLite table named Video and reads them back as VideoModel objects,
 * on top of SQLDataManagerBase, which does the generic insert, update and delete. Instances are
 * shared per database name through getInstance, so callers passing the same SQLConfigData reach
 * one helper. getList pages through rows with LIMIT and OFFSET and returns the next offset as the
 * page key, which callers feed back on the next request. getSearchCursor serves search suggestions
 * and leaves its cursor open for the caller.
 */
package brasavan.com.videolib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;

public class VideoDataSource extends SQLDataManagerBase {

    /**
     * Cache of helpers keyed by SQLConfigData.DataBaseName; once created, an entry stays for the
     * life of the process.
     */
    private static Hashtable<String, VideoDataSource> dbHolders = new Hashtable<String, VideoDataSource>();
    private Context mContext;

    public static VideoDataSource getInstance(Context context, SQLConfigData sqlConfig) {
        VideoDataSource instance;
        if (dbHolders.containsKey(sqlConfig.DataBaseName)) {
            instance = dbHolders.get(sqlConfig.DataBaseName);
        } else {
            // The application context is stored rather than the caller's, so a cached helper does
            // not keep an Activity alive.
            instance = new VideoDataSource(context.getApplicationContext(), sqlConfig);
            dbHolders.put(sqlConfig.DataBaseName, instance);
        }
        return instance;
    }

    public VideoDataSource(Context context, SQLConfigData sqlConfig) {
        super(context, sqlConfig);
    }

    /**
     * Schema of the Video table; Id is the text primary key that update, remove and read select
     * on.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE Video(Id text PRIMARY KEY, " +
            "Title" + " text, " +
            "D" + " INTEGER, " +
            "Rnk" + " INTEGER, " +
            "UD" + " DATETIME);";

    @Override
    public String getTable() {
        return "Video";
    }

    public long save(VideoModel videoModel) {
        ContentValues cv = new ContentValues();
        cv.put("Id", videoModel.getId());
        cv.put("Title", videoModel.getTitle());
        // UD gets the time of each save or update, and getList sorts on it descending.
        cv.put("UD", getDateTime());
        return super.save(cv);
    }

    public long update(final VideoModel videoModel) {
        ContentValues cv = new ContentValues();
        cv.put("Title", videoModel.getTitle());
        cv.put("UD", getDateTime());
        // The id is the only selection argument handed to the base class, which applies it to its
        // own selection.
        String[] selectionArgs = {String.valueOf(videoModel.getId())};
        return super.update(cv, selectionArgs);
    }

    public long remove(final VideoModel videoModel) {
        String[] selectionArgs = {String.valueOf(videoModel.getId())};
        return super.remove(selectionArgs);
    }

    /**
     * Returns null when no row has the given id. Only Id and Title are copied into the model, and
     * both the cursor and the database are closed before returning.
     */
    public VideoModel read(final String videoId) {
        VideoModel entity = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select * from Video where " + getSelection();
        String[] selectionArgs = {String.valueOf(videoId)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor.moveToFirst()) {
            entity = new VideoModel();
            entity.setId(cursor.getString(cursor.getColumnIndex("Id")));
            entity.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
        }
        cursor.close();
        db.close();
        return entity;
    }

    public VideoListModel getList(VideoListRequest request) {
        VideoListModel videoList = new VideoListModel();
        SQLiteDatabase db = this.getReadableDatabase();

        String SQL = "SELECT * FROM Video";
        String[] selectionArgs = null;

        // Only a search adds a filter: D must equal 0 and Title must contain the query anywhere,
        // e.g. query cat becomes %cat% and matches Concatenate.
        if (request.getSearchQuery() != null) {
            SQL += " WHERE D=0 AND Title like ?";
            selectionArgs = new String[]{"%" + request.getSearchQuery() + "%"};
        }

        SQL += "  ORDER BY UD DESC ";
        SQL += " Limit " + request.getMaxItems().toString();
        // A key of null or 0 means the first page, and a non-numeric key makes parseInt throw
        // NumberFormatException out of this method. With key 20 and a maximum of 10, the query
        // reads rows 21 to 30 in UD order.
        if( request.getNextPageKey()!=null && Integer.parseInt(request.getNextPageKey()) > 0 ){
            SQL += " OFFSET " + request.getNextPageKey();
        }
        VideoModel item;
        Cursor cursor = db.rawQuery(SQL, selectionArgs);
        int recordsFound = 0;
        if (cursor.moveToFirst()) {
            int colCount = cursor.getColumnCount();
            do {
                item = new VideoModel();
                try {
                    // Columns are matched by name, so the loop works whatever columns SELECT *
                    // returns, and names with no case, such as D, Rnk and UD, are ignored.
                    for (int i = 0; i < colCount; i++) {

                        String colName = cursor.getColumnName(i);
                        switch (colName) {

                            case "Id":
                                item.setId(cursor.getString(i));
                                break;
                            case "Title":
                                item.setTitle(cursor.getString(i));
                                break;
                            case "Img":
                                item.setImg(cursor.getString(i));
                                break;
                        }
                    }
                    videoList.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordsFound++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        if(recordsFound >= 0){
            //Next page key is the current offset plus the rows read
            String nextPageKey = Integer.toString(Utility.tryParse(request.getNextPageKey()) + recordsFound);
            videoList.setNextPageKey(nextPageKey);
            // The key is written back into the request as well, so reusing the same request object
            // fetches the following page, e.g. offset 20 plus 10 rows read gives 30.
            request.setNextPageKey(nextPageKey);
        }
        return videoList;
    }

    /**
     * params[0] is the term matched anywhere in Title, and params[1] is an SQL expression placed
     * directly into the select list as the icon column. The aliases follow Android's search
     * suggestion column names, and _id is the column cursor adapters require. At most 7 rows come
     * back, and the cursor is returned open, so the caller must close it.
     */
    public Cursor getSearchCursor(final String[] params) {
        //{search term, icon column expression}
        String SQL = "SELECT Id as _id, " + "Title" + " as suggest_text_1," +
                params[1] + " as suggest_icon_1, " + "Title" + " as suggest_intent_data_id" +
                " FROM Video";

        SQL += " WHERE ";

        SQL += " (" + "Title" + " like ?)";

        SQL += " Limit 7";

        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(SQL, new String[]{"%" + params[0] + "%"});
    }

    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }
}
