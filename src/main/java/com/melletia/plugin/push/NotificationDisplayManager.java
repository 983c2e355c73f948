/*
 * Builds and posts system notifications whose tap reopens OvenUnityPlayerActivity with a payload
 * under intentExtraKeyForData, which that activity reads in onNewIntent. The LocalNotificationData
 * overload fills in fixed defaults and delegates to the full overload. That overload resolves
 * icons by resource name, falling back to the app icon, and optionally adds a colour and a big
 * picture before posting under the notification ID.
 */
package com.melletia.plugin.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melletia.plugin.OvenUnityPlayerActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.LocalNotification.LocalNotificationData;
import com.melletia.plugin.util.BitmapFromURLHelper;

public class NotificationDisplayManager 
{
	public static final String intentExtraKeyForData = "ovensdk_notification_data";
	
    /**
     * Looks the name up as a mipmap first and then as a drawable. It returns 0 when neither exists
     * or the name is null or empty; a name found only under drawable yields the drawable's id.
     */
    private static int getResourceId(Context context, String resourceString) 
	{
		Resources res = context.getResources();
		int id = 0;
    	if(resourceString != null && !resourceString.isEmpty())
    	{
    		id = res.getIdentifier(resourceString, "mipmap", context.getPackageName());
    		if(id == 0)
    		{
    			id = res.getIdentifier(resourceString, "drawable", context.getPackageName());
    		}
    		Logger.d("OvenSDK", "resString: " + resourceString + " / id: " + String.valueOf(id));
    	}
    	return id;
    }

	public static void displayNotification(LocalNotificationData notificationData, Context context) {

		// Passes no colour, large icon or image URL, and the payload is the data object's toString
		// text.
		displayNotification(notificationData.getNotificationID(),
				null,
				notificationData.getIconRes(),
				null,
				notificationData.getContentTitle(),
				notificationData.getContentText(),
				true,
				context,
				null,
				notificationData.toString());
	}

	// notification 표시
	public static void displayNotification(int notificationID, String rgba, String iconRes, String largeIconRes,
										   CharSequence title, CharSequence text, boolean autoCancel, Context context, String imageUrl,
										   String dataPayload) 
	{
		Logger.d("display", "DisplayNotification");
		try {
			Intent resultIntent = new Intent(context, OvenUnityPlayerActivity.class);
			// CLEAR_TOP with SINGLE_TOP lets a running instance receive the tap through
			// onNewIntent instead of starting a fresh activity.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if(dataPayload != null)
			{
				resultIntent.putExtra(intentExtraKeyForData, dataPayload);
			}

			// Using notificationID as the request code keeps one PendingIntent per ID, and
			// FLAG_UPDATE_CURRENT puts in the newest payload when an ID is reused.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					context,
					notificationID,
					resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, DSXNotificationHelper.ChannelId)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
					.setContentTitle(title)
					.setContentText(text)
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setContentIntent(pendingIntent);

			if (rgba != null)
			{
				try {
					// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; a string it
					// cannot parse is caught below and no colour is set.
					int rgbaColor = Color.parseColor(rgba);
					mBuilder.setColor(rgbaColor);
				} catch(IllegalArgumentException iae) {}
			}

			int appIcon = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
			int resId;
			String smallIconRes = iconRes;

			// From Lollipop on, the caller's icon name is replaced by a fixed small-icon resource
			// name; if that name resolves to 0, the app icon is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				// Lollipop or higher version
				smallIconRes = "melletia_notification_small_icon";
			}

			// small icon
			resId = getResourceId(context, smallIconRes);

			if (resId != 0)
				mBuilder.setSmallIcon(resId);
			else
				mBuilder.setSmallIcon(appIcon);

			// The large icon is iconRes when it resolves and the app icon otherwise; for example,
			// a null iconRes keeps appIcon.
			resId = appIcon;
			// large icon
			if (iconRes != null)
			{
				resId = getResourceId(context, iconRes);
				resId = (resId != 0 ? resId : appIcon);
			}
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId));

			if (imageUrl != null && !imageUrl.isEmpty()) {
				Bitmap b = BitmapFromURLHelper.getBitmapFromURL(imageUrl);

				// A decoded bitmap replaces the BigTextStyle set above; a null result keeps the
				// text style.
				if (b != null) {
					NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
					bigPictureStyle.bigPicture(b);
					bigPictureStyle.setBigContentTitle(title);
					bigPictureStyle.setSummaryText(text);
					mBuilder.setStyle(bigPictureStyle);
				}
			}

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under an ID that is already shown replaces that notification.
			mNotificationManager.notify(notificationID, mBuilder.build());
		}
		catch (Exception e) {
			// Any exception is only printed, so the caller gets no signal, and if it came before
			// notify nothing is shown.
			e.printStackTrace();
		}
	}
}
