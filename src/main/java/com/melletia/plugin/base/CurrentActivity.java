/*
 * Static holder shared across the process for the current Activity and two flags, paused and
 * running; OvenUnityPlayerActivity sets the running flag on start and stop, and get returns null
 * until set is called.
 */
package com.melletia.plugin.base;

import android.app.Activity;

public class CurrentActivity
{
	private static Activity mCurrentActivity = null;
	private static boolean mIsApplicationPaused = false;
	private static boolean mIsRunning = false;

	public static void set(Activity activity)
	{
		mCurrentActivity = activity;
	}

	public static Activity get()
	{
		return mCurrentActivity;
	}

	public static void onApplicationPause(final boolean paused)
	{
		mIsApplicationPaused = paused;
	}

	public static boolean isPaused()
	{
		return mIsApplicationPaused;
	}

	public static void setIsRunningState(boolean isRunning)
	{
		mIsRunning = isRunning;
	}

	public static boolean isRunning()
	{
		return mIsRunning;
	}
}
