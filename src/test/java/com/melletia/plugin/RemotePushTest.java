/*
 * Checks how the Firebase listener service handles remote pushes. In front, the whole message
 * reaches the game as JSON and nothing is posted. Behind, a data push with a body posts a
 * notification, and its tap intent, fed back to the activity, sends OnPushClicked; a data push
 * without a body posts nothing. The last test serves a PNG from a local HTTP server to check the
 * big-picture and big-text styles.
 */
package com.melletia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.messaging.RemoteMessage;
import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.push.NotificationDisplayManager;
import com.melletia.plugin.push.fcm.MyFirebaseMessagingListenerService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {

    /**
     * Kept from start so a notification tap can be replayed into the running activity.
     */
    private ActivityController<OvenUnityPlayerActivity> game;
    private NotificationManager notifications;

    @Before
    public void startGame() {
        game = GameHost.start();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The push service hands the message to the plugin's listener. */
    private static void receive(RemoteMessage message) {
        // Creates the service, calls its handler directly, then idles the main looper so posted
        // work completes.
        Robolectric.buildService(MyFirebaseMessagingListenerService.class).create().get().onMessageReceived(message);
        GameHost.idle();
    }

    @Test
    public void pushInFrontReachesTheGame() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("reward", "cookie");
        // The long argument becomes the posted notification's id, as the paused test shows with
        // 1234.
        receive(new RemoteMessage(data, new RemoteMessage.Notification("Hello", "A gift"), 1000L));

        JSONObject json = new JSONObject(GameHost.messageTo("OnPushReceivedWhileRunning"));
        assertEquals("Hello", json.getJSONObject("notification").getString("title"));
        assertEquals("A gift", json.getJSONObject("notification").getString("body"));
        assertEquals("cookie", json.getJSONObject("data").getString("reward"));
        // While the game is in front, no system notification may be posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void dataPushBehindPostsANotificationThatATapHandsToTheGame() throws Exception {
        CurrentActivity.onApplicationPause(true);
        Map<String, String> data = new HashMap<>();
        data.put("body", "Your cookies are ready");
        // The color string must be parsed to the ARGB int 0xFF2040A0, which is checked below.
        data.put("color", "#FF2040A0");
        receive(new RemoteMessage(data, null, 1234L));

        assertNull(GameHost.messageTo("OnPushReceivedWhileRunning"));
        Notification notification = shadowOf(notifications).getNotification(1234);
        // This data push carries no title, so the app's label is used.
        assertEquals("Cookie Game", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your cookies are ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0xFF2040A0, notification.color);

        // The saved intent of the content PendingIntent is what a tap would deliver; newIntent
        // hands it to the activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        game.newIntent(tap);
        GameHost.idle();
        JSONObject payload = new JSONObject(GameHost.messageTo("OnPushClicked"));
        assertEquals("Your cookies are ready", payload.getJSONObject("data").getString("body"));
    }

    @Test
    public void dataPushWithoutABodyPostsNothing() {
        CurrentActivity.onApplicationPause(true);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Only a title");
        // Title only, no body: nothing may be posted.
        receive(new RemoteMessage(data, null, 99L));

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void pictureFromTheUrlMakesABigPictureNotification() throws Exception {
        // An 8x8 filled bitmap encoded as PNG is the picture the server returns.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF20A040);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Context context = CurrentActivity.get();
            NotificationDisplayManager.displayNotification(5, null, null, null, "Picture", "Text", true, context, base + "/picture.png", "{}");
            // No context serves /missing.png, so the server answers 404 and this notification gets
            // no picture.
            NotificationDisplayManager.displayNotification(6, null, null, null, "No picture", "Text", true, context, base + "/missing.png", "{}");
        } finally {
            // Both fetches must be done by here, since the notifications are read after the server
            // stops.
            server.stop(0);
        }

        Notification withPicture = shadowOf(notifications).getNotification(5);
        // A fetched picture selects BigPictureStyle; without one the notification falls back to
        // BigTextStyle.
        assertEquals(Notification.BigPictureStyle.class.getName(), withPicture.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(withPicture.extras.getParcelable(Notification.EXTRA_PICTURE));
        Notification withoutPicture = shadowOf(notifications).getNotification(6);
        assertEquals(Notification.BigTextStyle.class.getName(), withoutPicture.extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
