/*
 * Plays the Android host and the game's scripts in Robolectric tests. start runs the activity
 * through setup, points CurrentActivity at the activity the Unity player holds, marks the app as
 * not paused and initialises the notification helper. alarms reads through CurrentActivity, so
 * start comes first. The other helpers run main-looper work, fire alarms and read what the game
 * got from the "Unity" log.
 */
package com.melletia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.push.DSXNotificationHelper;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The hosts' part in tests: Android launches the activity, the game's scripts start the plugin. */
final class GameHost {

    static ActivityController<OvenUnityPlayerActivity> start() {
        ActivityController<OvenUnityPlayerActivity> controller = Robolectric.buildActivity(OvenUnityPlayerActivity.class).setup();
        CurrentActivity.set(UnityPlayer.currentActivity);
        CurrentActivity.onApplicationPause(false);
        DSXNotificationHelper.init();
        return controller;
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so work posted there has finished before
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) CurrentActivity.get().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Android lets the alarm go off. */
    static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the PendingIntent delivers the alarm's intent; idle then lets its handling on
        // the main looper finish.
        alarm.operation.send();
        idle();
    }

    /** What reached the game: the "Unity" log's messages. */
    static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String messageTo(String method) {
        // With method OnEmulatorCheckResult, a line "<GameObject>.OnEmulatorCheckResult: true"
        // yields "true". The first match wins, and null means none arrived.
        String prefix = OvenUnityBridge.GameObject + "." + method + ": ";
        for (String message : gameMessages()) {
            if (message.startsWith(prefix)) {
                return message.substring(prefix.length());
            }
        }
        return null;
    }
}
