/*
 * Builds a one-use check: with(context) makes the detector, setCheckTelephony turns on the
 * optional telephony test, and detect runs the tests at once on the calling thread and hands the
 * verdict to the listener.
 */
package com.melletia.plugin.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Looks for the signs that an emulator leaves in android.os.Build and, when asked, in the
 * telephony values.
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private final Context mContext;
    /**
     * Off unless setCheckTelephony(true) is called, so by default the context is never asked for a
     * system service.
     */
    private boolean mCheckTelephony = false;

    private EmulatorDetector(Context context) {
        mContext = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        mCheckTelephony = checkTelephony;
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        // Short-circuits: the telephony test runs only when the flag is on and no Build field
        // matched.
        boolean isEmulator = checkBuild() || (mCheckTelephony && checkTelephony());
        listener.onResult(isEmulator);
    }

    private static boolean checkBuild() {
        // One match is enough. Only the brand-and-device rule needs two fields, e.g. brand
        // "generic" together with device "generic_x86".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.contains("sdk_gphone")
                || Build.PRODUCT.contains("google_sdk")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
    }

    private boolean checkTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null operator name counts as not an emulator, because
        // equals is called on the literal.
        return telephonyManager != null
                && "Android".equals(telephonyManager.getNetworkOperatorName());
    }
}
