/*
 * Handles the broadcast from a scheduled local-notification alarm. It decodes the notification
 * from the jsonObject extra. When the app's activity is running and in the foreground, it passes
 * the data to Unity instead of showing it; otherwise it displays a system notification. In both
 * paths it then asks LocalNotificationManager to forget a one-shot id, so the saved id set only
 * keeps alarms that can still fire.
 */
package com.melletia.plugin.push.LocalNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melletia.plugin.OvenUnityBridge;
import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.NotificationDisplayManager;

import org.json.JSONException;

public class LocalNotificationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The extra is absent if serialization failed when the alarm was scheduled, so jsonString
        // can be null here.
        String jsonString = intent.getExtras().getString("jsonObject");
        Logger.d("LocalPush", jsonString);

        if(CurrentActivity.isRunning() && !CurrentActivity.isPaused()) {
            LocalNotificationData localPushdata = new LocalNotificationData();
            try {
                // If parsing fails, the log line is written and the message below still goes to
                // Unity, built from the default field values.
                localPushdata.deserialize(jsonString);
            } catch (JSONException ex) {
                ex.printStackTrace();
                Logger.d("OvenSDK", "Failed to deserialize local notification data.");
            }
            OvenUnityBridge.SendMessageOnUiThread("OnPushReceivedWhileRunning", localPushdata.toString());
            // Repeating alarms stay registered, so their ids are kept.
            if ( !intent.getExtras().getBoolean("repeat") ) {
                LocalNotificationManager.getInstance().removeLocalNotification(intent.getExtras().getInt("nid"));
            }
        } else {
            Logger.d("LocalPush", "Local push handling while background");
            if ( jsonString != null ) {

                LocalNotificationData localPushdata = new LocalNotificationData();
                try {
                    localPushdata.deserialize(jsonString);
                    // A parse failure throws before this call, so nothing is shown and the id is
                    // not removed.
                    NotificationDisplayManager.displayNotification(localPushdata, context);

                    int nid = intent.getExtras().getInt("nid");
                    boolean isRepeat = intent.getExtras().getBoolean("repeat");

                    if ( !isRepeat ) {
                        LocalNotificationManager.getInstance().removeLocalNotification(nid);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
