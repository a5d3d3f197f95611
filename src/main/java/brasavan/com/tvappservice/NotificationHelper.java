/*
 * Posts a notification titled with the app name and showing the given string resource; tapping it
 * opens the given activity class. The id is fixed at 1, so each call replaces the previous
 * notification instead of adding one. Any failure is logged rather than thrown.
 */
package brasavan.com.tvappservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import brasavan.com.tvapplib.R;
import brasavan.com.videolib.LogWriter;

public class NotificationHelper {
    public static void NotifyUser(Context context, int messageId, Class<?> cls) {
        // One fixed id means only one notification from this helper is visible at a time.
        int notificationId = 1;
        try {
            Resources resources = context.getResources();
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_app_launcher)
                            .setContentTitle(resources.getString(R.string.app_name))
                            .setContentText(resources.getString(messageId));

            Intent resultIntent = new Intent(context, cls);
            // With request code 0 and FLAG_UPDATE_CURRENT, a later call for the same target reuses
            // the pending intent and updates it.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            context,
                            0,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            builder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        } catch (Exception ex) {
            LogWriter.getInstance().exception("NotificationHelper", ex);
        }
    }
}
