/*
 * Builds the SQLConfigData settings (file name, version, create statement, copy flag) for the
 * app's local databases and holds them in a lazily created singleton. The first getInstance call
 * builds the preference, channel, watch list and recent list configs. The channel logger config is
 * built on its first request. The getters always return the same shared objects, so a change any
 * caller makes to one is seen by every other caller.
 */
package brasavan.com.tvapplib;

import android.content.Context;
import android.content.res.Resources;

import brasavan.com.videolib.SQLConfigData;

public class DataConfiguration {
    private final Context mContext;
    /**
     * These static fields are filled by the private constructor, so they hold values only after
     * getInstance has run at least once.
     */
    private static SQLConfigData preferenceConfig;
    private static SQLConfigData channelsConfig;
    private static SQLConfigData watchListConfig;
    private static SQLConfigData recentListConfig;
    private static SQLConfigData channelLoggerConfig;

    public static DataConfiguration getInstance(Context context){
        // Only the first caller's context is used; later calls return the existing instance
        // whatever context they pass.
        if(INSTANCE == null){
            INSTANCE = new DataConfiguration(context);
        }
        return INSTANCE;
    }
    private static DataConfiguration INSTANCE = null;

    private DataConfiguration(Context context) {
        mContext = context;
        Resources res = mContext.getResources();
        preferenceConfig = new SQLConfigData();
        preferenceConfig.DataBaseName = "MyChannelList.bin";
        preferenceConfig.DatabaseVersion = 1;
        // Channel is the primary key, so this table holds at most one row per channel.
        preferenceConfig.CreateSQL = "CREATE TABLE Channel(" +
                "Id text, Channel text PRIMARY KEY, Title text, " +
                "LiveId text, Source INTEGER, Idx INTEGER, Rnk INTEGER, " +
                "Search text, Plist text, Img text, D INTEGER, UD DATETIME, " +
                "Extra text, Sch text, SchCnt int);";
        preferenceConfig.Copy = false;

        channelsConfig = new SQLConfigData();
        // Unlike the other configs, Copy is true, CreateSQL is empty and the file name comes from
        // resources rather than a literal.
        channelsConfig.Copy = true;
        channelsConfig.DataBaseName = res.getString(R.string.dname);
        channelsConfig.DatabaseVersion = 1;
        channelsConfig.CreateSQL = "";

        watchListConfig = new SQLConfigData();
        watchListConfig.Copy = false;
        watchListConfig.DataBaseName = "MyVideoList.bin";
        watchListConfig.DatabaseVersion = 1;
        // The watch list and recent list use the same Video table layout, keyed by video Id, in
        // separate files.
        watchListConfig.CreateSQL = "CREATE TABLE Video(Id text PRIMARY KEY, Title text, D INTEGER, Rnk INTEGER, UD DATETIME, Img text, Extra text);";

        recentListConfig = new SQLConfigData();
        recentListConfig.Copy = false;
        recentListConfig.DataBaseName = "RecentList.bin";
        recentListConfig.DatabaseVersion = 1;
        recentListConfig.CreateSQL = "CREATE TABLE Video(Id text PRIMARY KEY, Title text, D INTEGER, Rnk INTEGER, UD DATETIME, Img text, Extra text); ";
    }

    public SQLConfigData getChannelPreferenceConfig(){
        return preferenceConfig;
    }

    public SQLConfigData getWatchListConfig(){
        return watchListConfig;
    }

    public SQLConfigData getRecentListConfig(){
        return recentListConfig;
    }

    public SQLConfigData getChannelConfig(){
        return channelsConfig;
    }

    /**
     * Returns the same object as getChannelConfig.
     */
    public SQLConfigData getDefaultConfig() {
        return channelsConfig;
    }

    public SQLConfigData getChannelLoggerConfig() {
        // Built on first call rather than in the constructor; its autoincrement Id key lets the
        // same channel appear in many rows, unlike the preference table keyed by Channel.
        if(channelLoggerConfig == null){
            channelLoggerConfig = new SQLConfigData();
            channelLoggerConfig.Copy = false;
            channelLoggerConfig.DataBaseName = "ChannelLog.bin";
            channelLoggerConfig.DatabaseVersion = 1;
            channelLoggerConfig.CreateSQL = "CREATE TABLE Channel(Id INTEGER PRIMARY KEY  AUTOINCREMENT, " +
                    "Channel text, Title text, " +
                    "LiveId text, Source INTEGER, Idx INTEGER, Rnk INTEGER, " +
                    "Search text, Plist text, Img text, D INTEGER, UD DATETIME, " +
                    "Sch varchar(2), SchCnt int, Extra text);";
        }
        return channelLoggerConfig;
    }
}
