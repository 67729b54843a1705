/*
 * Writes info-level log messages, under the tag TEST unless a tag is given.
 */
package com.renbevo.speaking.utils;

import android.util.Log;

public class Logger {
	public static void log(String msg) {
		Log.i("TEST", msg);
	}
	
	public static void log(String key, String msg) {
		Log.i(key, msg);
	}
}
