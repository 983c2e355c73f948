package com.melletia.plugin;

import com.melletia.plugin.push.DSXNotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android launches the plugin's activity, the game's scripts start the plugin and
 * schedule a notification, and the alarm goes off while the game runs.
 * Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Start leaves the game in front, so the alarm reaches the game as a message rather than a
        // notification.
        GameHost.start();
        System.out.println("Push token: " + DSXNotificationHelper.getPushToken());

        // A minute ahead, so the alarm goes off only when it is sent below.
        long inAMinute = System.currentTimeMillis() + 60_000;
        DSXNotificationHelper.scheduleNotification(1, inAMinute, "Cookies are ready", "Come back and collect them",
                null, null, 0, false, "example");
        GameHost.idle();
        System.out.println("Scheduled notification 1: " + DSXNotificationHelper.hasScheduledLocalNotification(1));

        // In a fresh run the only scheduled alarm is notification 1's.
        GameHost.fire(GameHost.alarms().get(0));
        System.out.println("What reached the game:");
        for (String message : GameHost.gameMessages()) {
            System.out.println("  " + message);
        }
    }
}
