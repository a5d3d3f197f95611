/*
 * Settings for one database: file name, schema version, create statement, and whether to copy a
 * prebuilt file from assets.
 */
package brasavan.com.videolib;

import java.io.Serializable;

public class SQLConfigData implements Serializable {
    public String DataBaseName;
    public int DatabaseVersion;
    public String CreateSQL;
    public boolean Copy;
}
