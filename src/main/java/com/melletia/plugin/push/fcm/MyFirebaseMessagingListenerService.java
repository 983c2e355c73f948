/*
 * Receives Firebase Cloud Messaging callbacks, logs them and forwards each to the ListenerService
 * base class. Incoming messages are first routed through handlingMessage. In the foreground,
 * handlingMessage sends Unity a JSON string built from the notification and data payloads. In the
 * background, it shows a system notification, but only for a data payload that includes a
 * non-empty body.
 */
package com.melletia.plugin.push.fcm;

import android.content.Context;

import com.melletia.plugin.OvenUnityBridge;
import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.NotificationDisplayManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingListenerService extends ListenerService {

    private static final String TAG = "OvenSDK";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Message received handling
        Logger.d(TAG, "A message has been received.");

        // The message is handled here before the base class gets it.
        MyFirebaseMessagingListenerService.handlingMessage(message, getApplicationContext());

        super.onMessageReceived(message);
    }

    @Override
    public void onDeletedMessages() {
        // Deleted messages on the server handling
        Logger.d(TAG, "Messages have been deleted on the server.");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String messageId) {
        // A message upstream has been sent successfully.
        Logger.d(TAG, "An outgoing message has been sent.");

        super.onMessageSent(messageId);
    }

    @Override
    public void onSendError(String messageId, Exception exception) {
        // An error has occurred while attempting to send a message upstream. Error handling.
        Logger.d(TAG, "An outgoing message encountered an error.");
        super.onSendError(messageId,exception);
    }

    /**
     * Static, so it needs only a Context. A foreground message produces JSON like
     * {"notification":{"title":"Hi","body":"Yo"},"data":{"k":"v"}}.
     */
    public static void handlingMessage(RemoteMessage remoteMessage, Context context)
    {
        // called on remote push received
        Logger.d(TAG, "onMessageReceived : on remote push received");
        Logger.d(TAG, "app is running? " + CurrentActivity.isRunning());
        Logger.d(TAG, "app is background? " + CurrentActivity.isPaused());

        if (CurrentActivity.isRunning() && !CurrentActivity.isPaused())
        {
            // app is in foreground
            // 알림 payload 지원
            JSONObject jsonObject = new JSONObject();

            try
            {
                JSONObject dataObj = new JSONObject();

                RemoteMessage.Notification notification = remoteMessage.getNotification();
                // A notification block with an empty title and an empty body still adds
                // "notification":{} to the result.
                if(notification != null) {
                    if (notification.getBody() != null && !notification.getBody().isEmpty()) {
                        dataObj.put("body", notification.getBody());
                    }

                    if (notification.getTitle() != null && !notification.getTitle().isEmpty()) {
                        dataObj.put("title", notification.getTitle());
                    }

                    jsonObject.put("notification", dataObj);
                }


                Map<String, String> data = remoteMessage.getData();
                // The data key is left out when the data payload is empty.
                if (data.size() > 0) {
                    jsonObject.put("data", new JSONObject(data));
                }
            }
            catch (JSONException e)
            {
                // If a put fails, whatever was added before it is still sent.
                e.printStackTrace();
            }

            Logger.d("OnRemotePushReceived", jsonObject.toString());
            OvenUnityBridge.SendMessageOnUiThread("OnPushReceivedWhileRunning", jsonObject.toString());
        }
        else
        {
            // app is in background

            Map<String, String> data = remoteMessage.getData();
            // Only data-payload messages reach the display code; a message with only a
            // notification block shows nothing from this path.
            if (data.size() > 0) {
                Logger.d(TAG, "data push ---");

                String body = data.get("body");
                Logger.d(TAG, "body: " + body);

                if (body == null || body.isEmpty()) {
                    // without body, do not display push
                    return;
                }

                String contentTitle = data.get("title");
                Logger.d(TAG, "title: " + contentTitle);

                // Only a missing title falls back to the app's label, while an empty string is
                // kept as it is.
                if (contentTitle == null) {
                    contentTitle = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                }

                String iconRes = data.get("icon");
                String color = data.get("color");
                String largeIconRes = data.get("largeIcon");

                JSONObject jsonObject = new JSONObject();
                try
                {
                    // The whole data map, including title and body, is passed on as the
                    // notification's JSON payload under the "data" key.
                    jsonObject.put("data", new JSONObject(data));
                }catch (JSONException e){
                    e.printStackTrace();
                }

                // The sent time in milliseconds is cast to int, which keeps only its low 32 bits,
                // and this becomes the first argument passed to displayNotification.
                NotificationDisplayManager.displayNotification((int)remoteMessage.getSentTime(), color, iconRes, largeIconRes, contentTitle, body, true, context, null, jsonObject.toString());
            }
        }
    }
}
