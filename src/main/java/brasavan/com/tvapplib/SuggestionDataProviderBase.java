/*
 * Answers search suggestion queries by handing the search text to the video or channel data source
 * and returning its cursor. Any insert, update, delete or type request throws
 * UnsupportedOperationException.
 */
package brasavan.com.tvapplib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.VideoDataSource;

public class SuggestionDataProviderBase extends ContentProvider {

    /**
     * Taken from the runtime class name, so each subclass gets its own authority and content URI.
     */
    public final String AUTHORITY = getClass().getName();
    public final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");


    @Override
    public boolean onCreate() {
        // Nothing is set up here; query obtains its data sources from getContext() on each call.
        return false;
    }


    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor searchCursor;
        String[] search;
        // The data source always receives two values: the first selection argument, or "*" when
        // none are given, and the logo drawable resource id as a string.
        if(selectionArgs == null) { search = new String[]{"*",String.valueOf(R.drawable.ic_logo)}; }
        else { search = new String[]{selectionArgs[0],String.valueOf(R.drawable.ic_logo)}; }

        // URIs containing "/videos/" search videos with the default configuration; every other
        // URI, including a null one, searches channels with the channel configuration.
        if(uri != null && uri.toString().contains("/videos/")) {
            VideoDataSource vds = VideoDataSource.getInstance(getContext(), DataConfiguration.getInstance(getContext()).getDefaultConfig());
            searchCursor = vds.getSearchCursor(search);
        }
        else {
            ChannelDataSource cds = ChannelDataSource.getInstance(getContext(), DataConfiguration.getInstance(getContext()).getChannelConfig());
            searchCursor = cds.getSearchCursor(search);
        }
        return searchCursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
