/*
 * Writes a message as a channel log record through one shared ChannelDataSource built from the
 * channel-logger configuration. A null channel is replaced by a placeholder record, so service
 * events with no channel can be logged too.
 */
package brasavan.com.tvappservice;

import android.content.Context;

import brasavan.com.tvapplib.DataConfiguration;
import brasavan.com.videolib.ChannelDataSource;
import brasavan.com.videolib.ChannelModel;
import brasavan.com.videolib.LogWriter;

public class ChannelScheduleLogger {
    private final String TAG = this.getClass().getName();
    private static ChannelDataSource scheduleDataSource = null;

    public static void logInfo(Context context, ChannelModel channelModel, String message) {
        // Placeholder uses schedule count -1 and schedule "N" to mark a service entry.
        if (channelModel == null) {
            channelModel = new ChannelModel();
            channelModel.setChannel("RecentListService");
            channelModel.setTitle("RecentListService");
            channelModel.setScheduleCount(-1);
            channelModel.setSchedule("N");
        }

        try {
            // Made on the first call and kept in a static field, so the first caller's context
            // configures it.
            if (scheduleDataSource == null)
                scheduleDataSource = ChannelDataSource.getInstance(context, DataConfiguration.getInstance(context).getChannelLoggerConfig());

            scheduleDataSource.saveChannelLog(channelModel, message);
        } catch (Exception ex) {
            LogWriter.getInstance().exception("ScheduleLogger", ex);
        }
    }
}
