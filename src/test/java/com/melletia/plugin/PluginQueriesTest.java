/*
 * Checks the plugin's queries against Robolectric's device: notification settings, the push token,
 * permission requests and their answers, device information, installed apps, the emulator verdict
 * and the log capture. Each test starts through GameHost. Tests that clear CurrentActivity check
 * the fallback answers given without an activity.
 */
package com.melletia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.push.DSXNotificationHelper;
import com.melletia.plugin.util.AppInstallChecker;
import com.melletia.plugin.util.EmulatorChecker;
import com.melletia.plugin.util.NativeDeviceInfo;
import com.melletia.plugin.util.PermissionChecker;
import com.melletia.plugin.util.UnitTestHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PluginQueriesTest {

    private Activity activity;

    @Before
    public void startGame() {
        GameHost.start();
        activity = CurrentActivity.get();
    }

    @Test
    public void notificationSettingsFollowTheDevice() {
        // Notifications start enabled; switching them off on the NotificationManager shadow must
        // flip the device check.
        assertTrue(DSXNotificationHelper.isDeviceNotificationEnabled());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(DSXNotificationHelper.isDeviceNotificationEnabled());

        // The remote check reads a different source, the OP_POST_NOTIFICATION app-op for this
        // app's uid and package, where MODE_IGNORED must read as disabled.
        assertTrue(DSXNotificationHelper.isRemoteNotificationEnabled());
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_POST_NOTIFICATION, activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(DSXNotificationHelper.isRemoteNotificationEnabled());
    }

    @Test
    public void pushTokenIsIssuedOnceTheActivityStarted() {
        String token = DSXNotificationHelper.getPushToken();
        // The token must exist right after start and stay the same across calls.
        assertNotNull(token);
        assertEquals(token, DSXNotificationHelper.getPushToken());
    }

    @Test
    public void permissionRequestAndItsAnswerReachTheGame() {
        // Robolectric grants no runtime permission by default, so CAMERA is missing until it is
        // granted on the application shadow.
        assertFalse(PermissionChecker.hasPermission(Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionChecker.hasPermission(Manifest.permission.CAMERA));

        PermissionChecker.requestPermission(Manifest.permission.RECORD_AUDIO);
        // The request must go out with request code 101, the code the result calls below answer
        // to.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] asked = {Manifest.permission.RECORD_AUDIO};
        // A granted result must send OnPermissionAllowed with an empty payload.
        activity.onRequestPermissionsResult(101, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("", GameHost.messageTo("OnPermissionAllowed"));

        // Empty arrays, as when the request is cancelled, must count as a denial.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertEquals("", GameHost.messageTo("OnPermissionDenied"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void deviceInfoAnswersFromTheDevice() {
        assertEquals("1", NativeDeviceInfo.getBuildNumber());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(NativeDeviceInfo.isBluetoothEnabled());
        ShadowBuild.setManufacturer("Acme");
        assertEquals("Acme", NativeDeviceInfo.getManufacturer());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Cookie Mobile");
        assertEquals("Cookie Mobile", NativeDeviceInfo.getCarrier());
        assertEquals(2.0f, NativeDeviceInfo.getDensity(), 0.0f);

        // The default zone is swapped for a fixed one and restored in finally, so later tests see
        // the JVM's own zone.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            assertEquals("Asia/Seoul", NativeDeviceInfo.getCurrentTimeZoneInIANA());
            assertEquals("KST", NativeDeviceInfo.getCurrentTimeZone());
        } finally {
            TimeZone.setDefault(before);
        }

        // Without a current activity the build number falls back to "undefined"; the next test's
        // startGame sets the activity again.
        CurrentActivity.set(null);
        assertEquals("undefined", NativeDeviceInfo.getBuildNumber());
    }

    @Test
    public void installedAppIsFound() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.cookies";
        // Registers a package with the shadow package manager so the install check can find it.
        shadowOf(activity.getPackageManager()).installPackage(installed);

        assertTrue(AppInstallChecker.isAppInstalled("com.example.cookies"));
        assertFalse(AppInstallChecker.isAppInstalled("com.example.other"));
        // With no current activity the check answers false even for the installed package.
        CurrentActivity.set(null);
        assertFalse(AppInstallChecker.isAppInstalled("com.example.cookies"));
    }

    @Test
    public void emulatorCheckTellsTheGame() {
        // Robolectric's default Build values must not look like an emulator.
        EmulatorChecker.maybeEmulator();
        assertEquals("false", GameHost.messageTo("OnEmulatorCheckResult"));

        // Clearing the log makes messageTo see the second verdict, not the first "false".
        ShadowLog.clear();
        // A fingerprint starting with "generic" must turn the verdict to true.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        EmulatorChecker.maybeEmulator();
        assertEquals("true", GameHost.messageTo("OnEmulatorCheckResult"));
    }

    @Test
    public void logCaptureHoldsTheGameMessagesSinceItsStart() throws Exception {
        File mark = new File(System.getenv("ROBOLECTRIC_LOG") + ".mark");
        // A stale mark would end the wait below at once, so it is removed before capture starts.
        mark.delete();
        // Sent before capture starts, so the captured log must not hold it.
        UnityPlayer.UnitySendMessage("Game", "Before", "earlier line");

        UnitTestHelper.StartLogging();
        // One ten-second deadline covers both polls, which check every 50 ms; on timeout the
        // assertions fail instead of the test hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!mark.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        UnityPlayer.UnitySendMessage("Game", "After", "captured line");
        while (!UnitTestHelper.GetLog().contains("captured line") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        assertTrue(UnitTestHelper.GetLog().contains("Game.After: captured line"));
        assertFalse(UnitTestHelper.GetLog().contains("earlier line"));
    }
}
