/*
 * Main Unity activity that connects Android lifecycle events to the plugin. On create it
 * initializes Firebase and the default notification channel, and on start and stop it flips the
 * running flag in CurrentActivity. It passes runtime-permission results to PermissionChecker, and
 * when a notification tap delivers a new intent it forwards that notification's data payload to
 * Unity as OnPushClicked.
 */
package com.melletia.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.DSXNotificationHelper;
import com.melletia.plugin.push.NotificationDisplayManager;
import com.melletia.plugin.util.PermissionChecker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.MessagingUnityPlayerActivity;

public class OvenUnityPlayerActivity extends MessagingUnityPlayerActivity 
{
	@Override
	protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Logger.d("OvenSDK", "OnCreate Main Activity");
		
		// FirebaseApp 등록
		FirebaseApp.initializeApp(this);

		// Notification 등록
		DSXNotificationHelper.setNotificationChannel(getApplicationContext());
    }
	
	@Override
	protected void onStart() 
	{
		// The flag is set before super.onStart and cleared before super.onStop, so anything
		// reading CurrentActivity.isRunning sees the new value during the superclass callbacks.
		CurrentActivity.setIsRunningState(true);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		CurrentActivity.setIsRunningState(false);
		super.onStop();
	}
	
	@Override
	public void onRequestPermissionsResult(
	        int requestCode,
	        String[] permissions,
	        int[] grantResults
	) {
	    switch (requestCode) 
	    {
	        case PermissionChecker.PERMISSION_REQUEST_CODE: 
	        {
	            // Only the first result decides: a request under PermissionChecker's code counts
	            // as allowed when its first entry is granted, and an empty permissions array
	            // counts as denied.
	            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	        	{
	            	PermissionChecker.onAllow();
	        	}
	            else
	        	{
	            	PermissionChecker.onDeny();
	        	}
	        	break;
	        }
	        default:
	        {
	            break;
	        }
	    }
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent, so the payload parsed below comes from
		// the tap that just arrived, not from the launch intent.
		setIntent(intent);
		parseNotificationDataPayload(getIntent().getExtras());
	}
	
	private void parseNotificationDataPayload(Bundle extras)
	{
		Logger.d("OvenSDK", "parseNotificationDataPayload");
		if (extras != null) 
		{
			// The key is the one NotificationDisplayManager puts on the tap intent; intents
			// without it send nothing to Unity.
			String dataPayload = extras.getString(NotificationDisplayManager.intentExtraKeyForData);
			if (dataPayload != null) 
			{
				Logger.d("PushIntent", dataPayload);
				OvenUnityBridge.SendMessageOnUiThread("OnPushClicked", dataPayload);
	            extras.remove(NotificationDisplayManager.intentExtraKeyForData);
			}
		}
	}
}
