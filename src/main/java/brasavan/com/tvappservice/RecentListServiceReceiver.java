package brasavan.com.tvappservice;

import android.content.Context;

/**
 * Takes the START_SERVICE broadcast that Settings sends and schedules RecentListLoaderService.
 */
public class RecentListServiceReceiver extends RecentListServiceReceiverBase {
    @Override
    public void setupJob(Context context) {
        RecentListServiceDispatcher.setupJob(RecentListLoaderService.class, context);
    }
}
