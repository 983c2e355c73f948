// Replacement for the Android support library's NotificationManagerCompat: hands on to the
// framework's NotificationManager.
package android.support.v4.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
  private final NotificationManager manager;

  private NotificationManagerCompat(Context context) {
    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public static NotificationManagerCompat from(Context context) {
    return new NotificationManagerCompat(context);
  }

  public boolean areNotificationsEnabled() {
    // Needs API 24, unlike the support library.
    return manager.areNotificationsEnabled();
  }
}
