/*
 * Runs an emulator detection against the current activity and reports the outcome to Unity
 * asynchronously, as the string "true" or "false" in an OnEmulatorCheckResult message.
 */
package com.melletia.plugin.util;

import com.melletia.plugin.OvenUnityBridge;
import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;

public class EmulatorChecker {

    private static final String mLogTag = "";

    public static void maybeEmulator() {
        if (CurrentActivity.get() == null) {
            Logger.d(mLogTag, "Activity is null");
            return;
        }

        // Telephony checks are switched off for this detection. When there is no activity, no
        // result message is ever sent.
        EmulatorDetector.with(CurrentActivity.get())
          .setCheckTelephony(false)
          .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
              @Override
              public void onResult(boolean isEmulator) {
                  OvenUnityBridge.SendMessageOnUiThread("OnEmulatorCheckResult", isEmulator ? "true" : "false");
              }
          });
    }
}
