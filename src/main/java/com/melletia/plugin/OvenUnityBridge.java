/*
 * Posts a UnitySendMessage call onto the current Unity activity's UI thread. The call goes to one
 * fixed game object, so Java code on any thread can reach a Unity script method by name.
 */
package com.melletia.plugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class OvenUnityBridge 
{
	public static final String GameObject = "(singleton) Melletia.Internal.MelletiaGameObject";
	
	public static void SendMessageOnUiThread(final String method, final String data) 
	{
		Activity a = UnityPlayer.currentActivity;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage(GameObject, method, data);
			}
		});
	}
}
