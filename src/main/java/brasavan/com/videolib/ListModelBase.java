/*
 * An ArrayList of models that also carries the key of the page after it and a source type, which
 * is Default until set.
 */
package brasavan.com.videolib;

import java.util.ArrayList;

public class ListModelBase<T extends ModelBase> extends ArrayList<T> {
    private String nextPageKey;
    private DataSourceType source = DataSourceType.Default;

    public String getNextPageKey() { return nextPageKey; }
    public void setNextPageKey(String nextPageKey) { this.nextPageKey = nextPageKey; }

    public DataSourceType getSource() { return source; }
    public void setSource(DataSourceType source) { this.source = source; }
}
