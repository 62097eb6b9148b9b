/*
 * Writes verbose log lines under one fixed tag while DEBUG is true; the two-argument form prefixes
 * "Model:" and the mode to the data.
 */
package com.BelreTro.iNote.Util;

import android.util.Log;

public class KSLog {
	private static final boolean DEBUG = true;
	private static final String TAG = "BelreTro";
	public static void log(String data){if(DEBUG)Log.v(TAG,data);}
	public static void log(String mode,String data){if(DEBUG)Log.v(TAG,"Model:"+mode+" "+data);}
}
