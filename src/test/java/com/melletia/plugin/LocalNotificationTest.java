/*
 * Checks local notifications under Robolectric. Scheduling must set an RTC alarm with the given
 * trigger time and interval and keep the id in the activity's preferences. Cancelling must drop
 * alarms and ids. A fired alarm must reach the game as an OnPushReceivedWhileRunning message while
 * running, or post a system notification while paused. A final test round-trips
 * LocalNotificationData through its JSON form.
 */
package com.melletia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.push.DSXNotificationHelper;
import com.melletia.plugin.push.LocalNotification.LocalNotificationData;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    /**
     * One hour in milliseconds, the repeat interval of notification 8.
     */
    private static final long HOUR = 3_600_000L;
    /**
     * One minute after each test's start, so every alarm lies in the future; notification 8 uses
     * one millisecond later.
     */
    private long fireTime;

    @Before
    public void startGame() {
        GameHost.start();
        // The plugin's ids live for the process; start each test with none.
        DSXNotificationHelper.cancelAllScheduledLocalNotification();
        // Lets any main-looper work from the cancel finish before a test schedules.
        GameHost.idle();
        fireTime = System.currentTimeMillis() + 60_000;
    }

    private void scheduleOneShotAndRepeating() {
        // Id 7 is a one-shot with title, text and tag "seven"; id 8 has an empty title, no tag and
        // repeats every HOUR.
        DSXNotificationHelper.scheduleNotification(7, fireTime, "Title", "Text", null, null, 0, false, "seven");
        DSXNotificationHelper.scheduleNotification(8, fireTime + 1, "", "Every hour", null, null, HOUR, true, null);
        GameHost.idle();
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private static ScheduledAlarm alarmFor(int id) {
        for (ScheduledAlarm alarm : GameHost.alarms()) {
            // Alarms are matched by the "nid" extra; the default is -1 when it is absent, which no
            // id used here equals.
            if (intentOf(alarm).getIntExtra("nid", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    private static Set<String> keptIds() {
        // Ids are kept as strings under this key in the activity's private preferences; null if
        // never written.
        return CurrentActivity.get().getPreferences(Context.MODE_PRIVATE).getStringSet("_MELLETIA_notificationIds", null);
    }

    @Test
    public void scheduleSetsAnAlarmAndKeepsTheId() throws Exception {
        scheduleOneShotAndRepeating();

        ScheduledAlarm once = alarmFor(7);
        assertEquals(AlarmManager.RTC, once.type);
        assertEquals(fireTime, once.triggerAtTime);
        assertEquals(0, once.interval);
        ScheduledAlarm repeating = alarmFor(8);
        assertEquals(fireTime + 1, repeating.triggerAtTime);
        assertEquals(HOUR, repeating.interval);

        assertTrue(DSXNotificationHelper.hasScheduledLocalNotification(7));
        assertTrue(DSXNotificationHelper.hasScheduledLocalNotification(8));
        assertEquals(new HashSet<>(Arrays.asList("7", "8")), keptIds());

        // An empty title takes the app's label.
        JSONObject data = new JSONObject(intentOf(repeating).getStringExtra("jsonObject"));
        assertEquals("Cookie Game", data.getString("title"));
    }

    @Test
    public void cancelForgetsOneIdOrAll() {
        scheduleOneShotAndRepeating();

        DSXNotificationHelper.cancelScheduledLocalNotification(7);
        GameHost.idle();
        // Cancelling id 7 must leave id 8's alarm as the only one.
        assertNull(alarmFor(7));
        assertEquals(1, GameHost.alarms().size());
        assertFalse(DSXNotificationHelper.hasScheduledLocalNotification(7));
        assertTrue(DSXNotificationHelper.hasScheduledLocalNotification(8));

        DSXNotificationHelper.cancelAllScheduledLocalNotification();
        GameHost.idle();
        assertTrue(GameHost.alarms().isEmpty());
        assertFalse(DSXNotificationHelper.hasScheduledLocalNotification(8));
        // The key must hold an empty set after a full cancel rather than be removed, or isEmpty on
        // null would throw.
        assertTrue(keptIds().isEmpty());
    }

    @Test
    public void alarmInFrontReachesTheGame() throws Exception {
        scheduleOneShotAndRepeating();

        // GameHost.start marked the app as not paused, so this alarm fires with the game in front.
        GameHost.fire(alarmFor(7));

        // The notification's fields arrive nested under "localPushData", with fireDateUtc equal to
        // the scheduled time.
        JSONObject data = new JSONObject(GameHost.messageTo("OnPushReceivedWhileRunning")).getJSONObject("localPushData");
        assertEquals(7, data.getInt("nid"));
        assertEquals("Title", data.getString("title"));
        assertEquals("Text", data.getString("text"));
        assertEquals(fireTime, data.getLong("fireDateUtc"));
        assertEquals("seven", data.getString("tag"));
    }

    @Test
    public void alarmWhilePausedPostsANotificationAndForgetsAOneShotId() throws Exception {
        scheduleOneShotAndRepeating();
        // Pausing sends both alarms down the notification path instead of to the game.
        CurrentActivity.onApplicationPause(true);

        GameHost.fire(alarmFor(7));
        GameHost.fire(alarmFor(8));

        assertNull(GameHost.messageTo("OnPushReceivedWhileRunning"));
        NotificationManager manager = (NotificationManager) CurrentActivity.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification's id equals the scheduled id.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Cookie Game", shadowOf(manager).getNotification(8).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // After firing, the one-shot id is forgotten while the repeating id stays kept.
        assertFalse(DSXNotificationHelper.hasScheduledLocalNotification(7));
        assertTrue(DSXNotificationHelper.hasScheduledLocalNotification(8));
    }

    @Test
    public void dataRoundTripKeepsAbsentStringsNullAndNeedsTheRequiredFields() throws Exception {
        LocalNotificationData data = new LocalNotificationData();
        // Builds data with id 3, text and the advertisement flag set, leaving icon, title and tag
        // null.
        data.setNotificationData(3, null, null, "Text", 1000L, 0L, true, null);

        LocalNotificationData back = new LocalNotificationData();
        back.deserialize(data.serialize());
        // Absent strings must come back as null rather than as empty or "null" text.
        assertNull(back.getIconRes());
        assertNull(back.getContentTitle());
        assertNull(back.getTag());
        assertEquals("Text", back.getContentText());
        assertTrue(back.getIsAdvertisement());

        try {
            // This JSON lacks repeatInterval, so deserialize must throw JSONException before fail
            // is reached.
            back.deserialize("{\"nid\":3,\"fireDateUtc\":1000,\"isAdvertisement\":false}");
            fail("repeatInterval is required");
        } catch (JSONException expected) {
        }
    }
}
