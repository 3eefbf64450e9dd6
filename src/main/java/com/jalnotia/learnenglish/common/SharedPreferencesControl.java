/*
 * Stores one boolean flag in the private preferences file named by minuteEnglish. setSendMailed
 * sets it to true and nothing here clears it. isSendMail reads it and returns false until the flag
 * has been written.
 */
package com.jalnotia.learnenglish.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesControl {
	public static final String minuteEnglish = "com.jalnotia.englishvocabulary";
	private static final String IS_SAVE_MAIL = "IsSaveMail";
	public static void setSendMailed(Context context){
		// commit() writes synchronously, so the flag is stored before this returns.
		SharedPreferences settings = context.getSharedPreferences(minuteEnglish, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(IS_SAVE_MAIL, true);
		edit.commit();
	}
	public static boolean isSendMail(Context context) {
		SharedPreferences settings = context.getSharedPreferences(minuteEnglish, Context.MODE_PRIVATE);
		if (settings.getBoolean(IS_SAVE_MAIL, false)) {
			return true;
		}
		return false;
	}
}
