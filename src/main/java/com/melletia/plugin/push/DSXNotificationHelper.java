/*
 * Static entry points for notifications: scheduling and cancelling local notifications through the
 * LocalNotificationManager singleton, checking whether the app may post, reading the Firebase push
 * token, and creating the channel NotificationDisplayManager posts to. Most calls dereference
 * CurrentActivity.get(), so an activity must be registered there first. The schedule and cancel
 * calls post their work to that activity's UI thread and return before it runs.
 */
package com.melletia.plugin.push;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.LocalNotification.LocalNotificationData;
import com.melletia.plugin.push.LocalNotification.LocalNotificationManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DSXNotificationHelper {

	private enum NotificationStatus
	{
		NOT_INITIALIZED,
		NOT_ALLOWED,
		ALLOWED
	}
	
	/*
	 * Constants
	 */
	public static final String ChannelId = "Default";

	public static void init()
	{
		Logger.d("Unity", "Initialize DSXNotificationHelper");
		// Hands whichever activity CurrentActivity holds at this moment to the manager singleton;
		// a later activity change reaches the manager only if init runs again.
		LocalNotificationManager.getInstance().setActivity(CurrentActivity.get());
	}

	/*
	 * Public interfaces
	 */
	public static boolean isDeviceNotificationEnabled() {
		// Dereferences the current activity for its application context, so this throws when
		// CurrentActivity has not been set.
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(CurrentActivity.get().getApplicationContext());
		return notificationManagerCompat.areNotificationsEnabled();
	}

	public static void scheduleNotification(final int notificationId, final long fireTimeUtc, final String title, final String text,
			final String iconResName, final String soundResName,
			final long repeatIntervalMs, final boolean isAdvertisement, final String tag) {

		Logger.d("Notification", String.format("%d, %d, %s, %s, %s, %s, %d, %s, %s", notificationId, fireTimeUtc, title, text, iconResName, soundResName, repeatIntervalMs, isAdvertisement ? "ad" : "no-ad", tag));

		final Activity currentActivity = CurrentActivity.get();
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String pushTitle = title;
				// A null or empty title falls back to the app's label from the package manager;
				// for example, a title of "" becomes the app's launcher name.
				if (pushTitle == null || pushTitle.isEmpty()) {
					pushTitle = CurrentActivity.get().getApplicationInfo().loadLabel(CurrentActivity.get().getPackageManager()).toString();
				}

				LocalNotificationData notificationData = new LocalNotificationData();
				notificationData.setNotificationData(notificationId, iconResName, pushTitle, text,
						fireTimeUtc, repeatIntervalMs, isAdvertisement, tag);
				LocalNotificationManager.getInstance().addLocalNotification(notificationData);
			}
		});
	}

	public static void cancelScheduledLocalNotification(final int notificationID) {
		final Activity currentActivity = CurrentActivity.get();
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LocalNotificationManager.getInstance().removeLocalNotification(notificationID);
			}
		});
	}

	public static void cancelAllScheduledLocalNotification() {
		final Activity currentActivity = CurrentActivity.get();
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LocalNotificationManager.getInstance().removeAllLocalNotification();
			}
		});
	}

	/**
	 * Reads the manager directly on the calling thread, while adds and removes are queued on the
	 * UI thread, so a check right after scheduleNotification can run before the add.
	 */
	public static boolean hasScheduledLocalNotification(int notificationID) {
		return LocalNotificationManager.getInstance().hasNotificationId(notificationID);
	}

	public static boolean isRemoteNotificationEnabled()
	{
		NotificationStatus notificationStatus = NotificationStatus.NOT_INITIALIZED;

		// From KitKat on, this reads AppOpsManager's OP_POST_NOTIFICATION op through reflection
		// and calls checkOpNoThrow with this uid and package. MODE_ALLOWED gives true and any
		// other mode gives false, while older releases report true without checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Context context = CurrentActivity.get().getApplicationContext();
			AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			try {
				Class<?> appOpsClass = AppOpsManager.class;
				Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

				int value = opPostNotificationValue.getInt(null);
				int result = (int)checkOpNoThrowMethod.invoke(appOps, value, uid, pkg);
				if(result == AppOpsManager.MODE_ALLOWED) {
					notificationStatus = NotificationStatus.ALLOWED;
				}
				else {
					notificationStatus = NotificationStatus.NOT_ALLOWED;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			notificationStatus = NotificationStatus.ALLOWED;
		}

		return notificationStatus == NotificationStatus.ALLOWED;
	}

	public static String getPushToken()
	{
		return FirebaseInstanceId.getInstance().getToken();
	}

	public static void setNotificationChannel(Context context) {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// ChannelId is the same id NotificationDisplayManager passes to
			// NotificationCompat.Builder, so on API 26 and later this must run before anything
			// posts; OvenUnityPlayerActivity calls it from onCreate.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			String name = "Default Channel";
			String description = "Default Channel";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			NotificationChannel channel = new NotificationChannel(ChannelId, name, importance);
			channel.setDescription(description);
			// Configure the notification channel.
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			channel.setShowBadge(true);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
