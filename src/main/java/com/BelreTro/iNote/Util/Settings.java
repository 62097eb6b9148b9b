package com.BelreTro.iNote.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Wraps the private preferences file "iNoteSettings". Every setter commits synchronously.
 */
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

	public void setConfig(String position, int value) {
		Editor edit = config.edit();
		edit.putInt(position, value);
		edit.commit();
	}

	public void setConfig(String position, boolean value) {
		Editor edit = config.edit();
		edit.putBoolean(position, value);
		edit.commit();
	}

	public void setConfig(String position, String value) {
		Editor edit = config.edit();
		edit.putString(position, value);
		edit.commit();
	}

	/**
	 * A missing key reads as -1.
	 */
	public int getItemInt(String position) {
		return config.getInt(position, -1);
	}

	public int getItemInt(String position, int deft) {
		return config.getInt(position, deft);
	}

	/**
	 * A missing key reads as true.
	 */
	public boolean getItemBoolean(String position) {
		return config.getBoolean(position, true);
	}

	public boolean getItemBoolean(String position, boolean deft) {
		return config.getBoolean(position, deft);
	}

	/**
	 * A missing key reads as null.
	 */
	public String getItemString(String position) {
		return config.getString(position, null);
	}

	public void clear() {
		config.edit().clear().commit();
	}
}
