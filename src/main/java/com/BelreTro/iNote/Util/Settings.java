/*
 * Wraps a private SharedPreferences file named iNoteSettings. Each setConfig writes one key and
 * commits synchronously; each getter reads a key with a default, which is -1 for ints, true for
 * booleans and null for strings when the caller gives none. clear removes every key in the file.
 */
package com.BelreTro.iNote.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Settings {

	private String mySettingFile = "iNoteSettings";

	private Context myContext = null;
	
	private SharedPreferences config = null;

	public Settings(Context context) {
		myContext = context;
		config = myContext.getSharedPreferences(
				mySettingFile,
				Context.MODE_PRIVATE);
	}

	public void setConfig(String key, int value) {
		Editor edit = config.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public void setConfig(String key, boolean value) {
		Editor edit = config.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public void setConfig(String key, String value) {
		Editor edit = config.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public int getItemInt(String key) {
		return config.getInt(key, -1);
	}

	public int getItemInt(String key, int defaultValue) {
		return config.getInt(key, defaultValue);
	}

	public boolean getItemBoolean(String key) {
		return config.getBoolean(key, true);
	}

	public boolean getItemBoolean(String key, boolean defaultValue) {
		return config.getBoolean(key, defaultValue);
	}

	public String getItemString(String key) {
		return config.getString(key, null);
	}

	public void clear() {
		config.edit().clear().commit();
	}
}
