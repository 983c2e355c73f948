// Replacement for the SDK core library's logger: hands on to android.util.Log.
package com.naver.plug.android.core.log;

import android.util.Log;

public class PlugLogger {
  private static final String TAG = "PlugLogger";

  public static void log(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void logException(Exception e) {
    Log.e(TAG, String.valueOf(e), e);
  }
}
