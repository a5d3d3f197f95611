/*
 * SQLite helper driven by a SQLConfigData. It can seed the database file from an asset, creates
 * the schema from CreateSQL, and writes rows of the subclass's table by Id. The copy runs in the
 * constructor, before anything opens the database.
 */
package brasavan.com.videolib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SQLDataManagerBase extends SQLiteOpenHelper {
    private final SQLConfigData mSqlConfig;

    public SQLDataManagerBase(Context context, SQLConfigData sqlConfig) {
        // Raising DatabaseVersion makes the helper call onUpgrade, which here changes nothing.
        super(context, sqlConfig.DataBaseName, null, sqlConfig.DatabaseVersion);
        mSqlConfig = sqlConfig;
        if (sqlConfig.Copy) {
            copyFromAssets(context, sqlConfig.DataBaseName);
        }
    }

    // Copies the asset of the database's name on first use; later opens find the file.
    private static void copyFromAssets(Context context, String name) {
        File dbFile = context.getDatabasePath(name);
        if (dbFile.exists())
            return;
        // The databases directory may not exist yet on a fresh install.
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            // A failed copy is only logged, and the constructor carries on.
            LogWriter.getInstance().exception("SQLDataManagerBase", ex);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (!Utility.isEmpty(mSqlConfig.CreateSQL)) {
            // execSQL runs a single statement, so CreateSQL holds one.
            db.execSQL(mSqlConfig.CreateSQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public abstract String getTable();

    /**
     * For update and remove, each selectionArgs array holds one value, the row's Id; subclasses
     * may override the selection.
     */
    public String getSelection() {
        return "Id=?";
    }

    public long save(ContentValues values) {
        // SQLite insert returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(getTable(), null, values);
    }

    public long update(ContentValues values, String[] selectionArgs) {
        return getWritableDatabase().update(getTable(), values, getSelection(), selectionArgs);
    }

    public long remove(String[] selectionArgs) {
        return getWritableDatabase().delete(getTable(), getSelection(), selectionArgs);
    }

    // Sortable as text: newest last
    public String getDateTime() {
        // A new formatter is made on each call, since a SimpleDateFormat is not meant for use by
        // several threads at once; Locale.US keeps the digits ASCII under any device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
