package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's mode flags, set by its caller; each is false until set.
 */
public class GlinkState {

  /**
   * Static, so one set of flags serves the whole process and every caller.
   */
  private static boolean development;
  private static boolean liveMode;
  private static boolean langCodeEnabled;
  private static boolean externalLaunch;

  public static boolean isDevelopment() {
    return development;
  }

  public static void setDevelopment(boolean value) {
    development = value;
  }

  public static boolean isLiveMode() {
    return liveMode;
  }

  public static void setLiveMode(boolean value) {
    liveMode = value;
  }

  public static boolean isLangCodeEnabled() {
    return langCodeEnabled;
  }

  public static void setLangCodeEnabled(boolean value) {
    langCodeEnabled = value;
  }

  /**
   * A context that is not an activity has no task to start into.
   */
  public static boolean isNewTaskRequired(Context context) {
    // A null context also needs a new task, since instanceof is false for null.
    return !(context instanceof Activity);
  }

  public static boolean isExternalLaunch() {
    return externalLaunch;
  }

  /**
   * Records that an outside app was opened.
   */
  public static void setExternalLaunch(Context context, boolean value) {
    // The context is not used; only the flag is kept.
    externalLaunch = value;
  }
}
