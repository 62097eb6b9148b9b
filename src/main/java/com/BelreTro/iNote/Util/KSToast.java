/*
 * Shows a toast right away, with long or short duration, from either a literal string or a string
 * resource id; the four overloads differ only in those two choices.
 */
package com.BelreTro.iNote.Util;

import android.content.Context;
import android.widget.Toast;

public class KSToast {
	public static void showLong(Context context,String text){
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	public static void showShort(Context context,String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	public static void showLong(Context context,int id){
		Toast.makeText(context, id, Toast.LENGTH_LONG).show();
	}
	public static void showShort(Context context,int id){
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}
}
