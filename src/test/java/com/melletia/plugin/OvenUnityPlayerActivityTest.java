/*
 * Checks that launching the activity through Robolectric creates the "Default" notification
 * channel, and that CurrentActivity reports running while resumed and not after pause and stop.
 */
package com.melletia.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.melletia.plugin.base.CurrentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OvenUnityPlayerActivityTest {

    @Test
    public void startCreatesTheChannelAndFollowsTheRunningState() {
        // Builds the activity directly rather than through GameHost, so only its own lifecycle
        // drives the running state.
        ActivityController<OvenUnityPlayerActivity> controller = Robolectric.buildActivity(OvenUnityPlayerActivity.class).setup();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("Default"));
        assertTrue(CurrentActivity.isRunning());

        controller.pause().stop();
        assertFalse(CurrentActivity.isRunning());
    }
}
