/*
 * Carries the parameters of one list query and passes between components as a Parcelable.
 * writeToParcel packs every field into a Bundle under fixed keys, and CREATOR reads the same keys
 * back, so the two sides must change together. Paging reuses one request: AuthDataSource writes
 * the next page key into it after each call.
 */
package brasavan.com.videolib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ListRequestBase implements Parcelable {
    private ChannelModel channel;
    /**
     * Null before the first page; AuthDataSource sets it to the next page's key, and to an empty
     * key after the last page.
     */
    private String nextPageKey;
    private String searchQuery;
    private String sqlQuery;
    private String fields;
    private String sortOrder;
    /**
     * Page size, 20 unless set; AuthDataSource sends it as the API's maximum result count.
     */
    private Integer maxItems = 20;
    private DataSourceType source = DataSourceType.Default;
    private SQLConfigData sqlConfig;

    public ChannelModel getChannel() { return channel; }
    public void setChannel(ChannelModel channel) { this.channel = channel; }

    public String getNextPageKey() { return nextPageKey; }
    public void setNextPageKey(String nextPageKey) { this.nextPageKey = nextPageKey; }

    public String getSearchQuery() { return searchQuery; }
    public void setSearchQuery(String searchQuery) { this.searchQuery = searchQuery; }

    public String getSqlQuery() { return sqlQuery; }

    public String getFields() { return fields; }

    public String getSortOrder() { return sortOrder; }
    public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }

    public Integer getMaxItems() { return maxItems; }
    public void setMaxItems(Integer maxItems) { this.maxItems = maxItems; }

    public DataSourceType getSource() { return source; }
    public void setSource(DataSourceType source) { this.source = source; }

    public SQLConfigData getSqlConfig() { return sqlConfig; }
    public void setSqlConfig(SQLConfigData sqlConfig) { this.sqlConfig = sqlConfig; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each key here must match the one read in createFromParcel; a key changed on only one
        // side comes back as null for strings and 0 for ints.
        Bundle b = new Bundle();
        b.putParcelable("channel", channel);
        b.putString("nextpagekey", nextPageKey);
        b.putString("searchquery", searchQuery);
        b.putString("sqlquery", sqlQuery);
        b.putString("fields", fields);
        b.putString("sortorder", sortOrder);
        b.putInt("maxitems", maxItems);
        // The enum is written as its int value and rebuilt with DataSourceType.fromInt.
        b.putInt("source", source.getValue());
        // SQLConfigData is Serializable, so it goes into the Bundle whole.
        b.putSerializable("sqlconfig", sqlConfig);
        dest.writeBundle(b);
    }

    // Subclasses without a creator of their own (ChannelListRequest) are read back by this one.
    public static final Parcelable.Creator<ListRequestBase> CREATOR = new Parcelable.Creator<ListRequestBase>() {
        @Override
        public ListRequestBase createFromParcel(Parcel in) {
            // The class loader lets the Bundle rebuild the ChannelModel parcelable and the
            // SQLConfigData it holds.
            Bundle b = in.readBundle(ListRequestBase.class.getClassLoader());
            ListRequestBase o = new ChannelListRequest();
            o.channel = b.getParcelable("channel");
            o.nextPageKey = b.getString("nextpagekey");
            o.searchQuery = b.getString("searchquery");
            o.sqlQuery = b.getString("sqlquery");
            o.fields = b.getString("fields");
            o.sortOrder = b.getString("sortorder");
            o.maxItems = b.getInt("maxitems");
            o.source = DataSourceType.fromInt(b.getInt("source"));
            o.sqlConfig = (SQLConfigData) b.getSerializable("sqlconfig");
            return o;
        }

        @Override
        public ListRequestBase[] newArray(int size) {
            return new ListRequestBase[size];
        }
    };
}
