/*
 * Picks a browser package that can host Custom Tabs. It gathers the default handler of a web VIEW
 * intent, then every activity able to handle one, and returns the first candidate that also
 * resolves the Custom Tabs service action.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsHelper {

  static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

  /**
   * @return the package of an installed browser that offers Custom Tabs, the default browser
   * first; null when there is none
   */
  public static String getPackageName(Context context) {
    PackageManager pm = context.getPackageManager();
    // The address only shapes a VIEW intent that the package manager can match against browsers;
    // nothing is fetched.
    Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

    List<String> candidates = new ArrayList<>();
    ResolveInfo defaultBrowser = pm.resolveActivity(activityIntent, 0);
    if (defaultBrowser != null && defaultBrowser.activityInfo != null) {
      candidates.add(defaultBrowser.activityInfo.packageName);
    }
    // The default browser shows up here again; the duplicate is harmless because the first match
    // returns.
    for (ResolveInfo info : pm.queryIntentActivities(activityIntent, 0)) {
      candidates.add(info.activityInfo.packageName);
    }

    for (String packageName : candidates) {
      Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
      if (pm.resolveService(serviceIntent, 0) != null) {
        return packageName;
      }
    }
    return null;
  }
}
