/*
 * Checks and requests runtime permissions against the current activity and forwards the user's
 * answer to Unity. Below API 23 every permission counts as granted, because runtime permissions
 * don't exist there. Requests use code 101. onAllow and onDeny send OnPermissionAllowed or
 * OnPermissionDenied with an empty message to the bridge's GameObject.
 */
package com.melletia.plugin.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.melletia.plugin.OvenUnityBridge;
import com.melletia.plugin.base.CurrentActivity;
import com.unity3d.player.UnityPlayer;

public class PermissionChecker {
	public static final int PERMISSION_REQUEST_CODE = 101;

	public static boolean hasPermission(String permission) {
		if (Build.VERSION.SDK_INT < 23) return true;
		return ContextCompat.checkSelfPermission(CurrentActivity.get(), permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(String permission) {
		// The answer does not come from this call; it arrives later in the activity's
		// permission-result callback, tagged with PERMISSION_REQUEST_CODE.
		ActivityCompat.requestPermissions(CurrentActivity.get(), new String[]{permission}, PERMISSION_REQUEST_CODE);
	}

	public static void onAllow() {
		UnityPlayer.UnitySendMessage(OvenUnityBridge.GameObject, "OnPermissionAllowed", "");
	}

	public static void onDeny() {
		UnityPlayer.UnitySendMessage(OvenUnityBridge.GameObject, "OnPermissionDenied", "");
	}
}
