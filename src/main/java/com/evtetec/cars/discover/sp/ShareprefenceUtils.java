/*
 * Stores and reads one string under the key "tourist" in a private preferences file of the same
 * name.
 */
package com.evtetec.cars.discover.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareprefenceUtils {

	public static final String TOURIST = "tourist";

	public static void setTourist(Context c, String tourist) {
		SharedPreferences pref = c.getSharedPreferences(TOURIST,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(TOURIST, tourist);
		editor.commit();
	}

	public static String getTourist(Context c) {
		SharedPreferences pref = c.getSharedPreferences(TOURIST,

		Context.MODE_PRIVATE);
		// Returns "" when setTourist has never stored a value.
		return pref.getString(TOURIST, "");
	}
}
