package com.valrezo.tools;

import android.util.Log;

/**
 * LogUtil is a logging utility that can be enabled or disabled.
 *
 */
public final class LogUtil {
	private static String tag = "ValreZoTools";
	/**
	 * Defaults to false. While false, logThrowable writes nothing.
	 */
	private static boolean enabled;

	public static void logThrowable(Throwable t) {
		if (enabled)
			Log.e(tag, com.valrezo.tools.ExceptionFormatter.format(t));
	}
	
	public static void setTag(String newTag) {
		tag = newTag;
	}
}
