/*
 * Reads and writes values in one private SharedPreferences file named PREF, opening it again on
 * each call. Writes use commit, which saves before returning. setData and getDataBySet return
 * commit's success flag, while setDataInt ignores it.
 */
package com.renbevo.speaking.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceUtil {

	public static final String PREF_NAME = "PREF";

	/**
	 * Logs the key and value through Utils.log before saving.
	 */
	public static boolean setData(Context context, String key, String value) {
		Utils.log("PREF SET: " + key + " -> " + value);
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		
		return edit.commit();
	}

	public static String getData(Context context, String key, String defValue) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}

	/**
	 * Stores values as a string set under key and returns whether the commit succeeded.
	 */
	public static boolean getDataBySet(Context context, String key, Set<String> values) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putStringSet(key, values);
		
		return edit.commit();
	}
	
	public static void setDataInt(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);

		edit.commit();
	}

	public static int getDataInt(Context context, String key, int defValue) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return pref.getInt(key, defValue);
	}
	
	/**
	 * Stored as a string under the key VERSION, so getData with that key reads it back.
	 */
	public static void setVersion(Context context, String version) {
		PreferenceUtil.setData(context, "VERSION", version);
	}

	public static void clear(Context context) {
	}
}
