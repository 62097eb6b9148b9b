/*
 * Launcher entry that starts INoteService and finishes at once, so it never shows a screen of its
 * own.
 */
package com.BelreTro.iNote.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.BelreTro.iNote.INoteService;

public class INoteMain extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = new Intent(this, INoteService.class);
		startService(in);
		finish(); 
	}
}
