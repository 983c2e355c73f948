/*
 * Static getters for device, app and locale facts: the app's versionCode, Bluetooth state,
 * manufacturer, carrier name, display density and the default time zone in two forms.
 * getBuildNumber falls back to "undefined" when the current activity or its package lookup fails.
 * getCarrier and getDensity dereference the current activity directly, so they need one to be set.
 */
package com.melletia.plugin.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;

import java.util.Calendar;
import java.util.TimeZone;

public class NativeDeviceInfo {

    public static String getBuildNumber() {
        final Activity activity = CurrentActivity.get();
        String buildNumber = "undefined";

        try {
            // A null activity throws on the next call, and the outer catch swallows it, so the
            // result stays "undefined".
            PackageInfo pInfo;
            try {
                pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                buildNumber = String.valueOf(pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e("NativeDeviceInfo", "a given package, application, or component name cannot be found");
            }
        } catch (Throwable t) {
        }
        return buildNumber;
    }

    public static boolean isBluetoothEnabled() {
        // A device without a Bluetooth adapter reports false instead of failing.
        return BluetoothAdapter.getDefaultAdapter() != null ? BluetoothAdapter.getDefaultAdapter().isEnabled() : false;
    }

    public static String getManufacturer(){
        return Build.MANUFACTURER;
    }

    public static String getCarrier(){
        TelephonyManager telephonyManager = (TelephonyManager) CurrentActivity.get().getSystemService(Context.TELEPHONY_SERVICE);

        // Returns an empty string when the telephony service or the operator name is missing.
        return telephonyManager != null && telephonyManager.getNetworkOperatorName() != null ? telephonyManager.getNetworkOperatorName() : "";
    }

    public static float getDensity() {
        DisplayMetrics metrics = CurrentActivity.get().getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static String getCurrentTimeZoneInIANA(){
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();

        // Gives the zone ID of the default time zone that Calendar.getInstance picks up, such as
        // "Europe/Paris".
        return timeZone.getID();
    }

    public static String getCurrentTimeZone() {
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();
        // The short, non-daylight name in the default locale, for example "CET" rather than "CEST"
        // even in summer.
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }
}
