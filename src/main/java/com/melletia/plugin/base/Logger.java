/*
 * Logging wrapper whose d, i and v methods discard their arguments. e and w replace a null tag
 * with the default tag and a null message with "(null)" before writing to android.util.Log.
 */
package com.melletia.plugin.base;

import android.util.Log;

public class Logger 
{
	private static String defaultTag = "MelletiaCloudSDK";
	
	public static void d(String tag, String msg)
	{
	}
	
	public static void e(String tag, String msg)
	{
		if(tag == null)
		{
			tag = defaultTag;
		}

		if(msg == null)
		{
			msg = "(null)";
		}

		Log.e(tag, msg);
	}
	
	public static void i(String tag, String msg)
	{
	}
	
	public static void v(String tag, String msg)
	{
	}
	
	public static void w(String tag, String msg)
	{
		if(tag == null)
		{
			tag = defaultTag;
		}

		if(msg == null)
		{
			msg = "(null)";
		}

		Log.w(tag, msg);
	}
}
