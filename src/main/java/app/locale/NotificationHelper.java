package app.locale;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Notification calls that differ before and after API 26 (notification channels).
 */
public final class NotificationHelper {
   private NotificationHelper() {
   }

   /** Starts a service that must call startForeground (API 26+; the caller starts it plainly below). */
   public static void startForegroundWork(Context context, Intent intent) {
      context.startForegroundService(intent);
   }

   /** A builder posting to channelId; before API 26 channels do not exist and it is ignored. */
   @SuppressWarnings("deprecation")
   public static Notification.Builder createBuilder(Context context, String channelId) {
      if (Build.VERSION.SDK_INT >= 26) {
         return new Notification.Builder(context, channelId);
      }
      return new Notification.Builder(context);
   }
}
