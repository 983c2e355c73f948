/*
 * Reports whether a package is installed by asking the current activity's PackageManager for its
 * info. A missing activity, or a lookup that throws NameNotFoundException, yields false.
 */
package com.melletia.plugin.util;

import android.content.pm.PackageManager;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;

public class AppInstallChecker {

    private static final String mLogTag = "";

    public static boolean isAppInstalled(String packageName) {
        if (CurrentActivity.get() == null) {
            Logger.d(mLogTag, "Activity is null");
            return false;
        }

        PackageManager pm = CurrentActivity.get().getPackageManager();
        boolean isInstalled;
        try {
            // Only whether this throws matters; the returned info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

}
