/*
 * getString returns "" for an absent key, never null. putString uses commit, which writes
 * synchronously, so a read right after it sees the new value.
 */
package com.midalor.dakamen.utils;

import android.content.Context;

/**
 * Strings kept in the app's preferences file "dakamen_prefs".
 */
public class PrefsUtil {

	private static final String PREFS_NAME = "dakamen_prefs";

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
