/*
 * Menu activity with four buttons: show the note list, open settings, exit, or just close the
 * menu. Show and settings start their activity only when INoteApplication reports it is not
 * already showing, and only then finish the menu; otherwise the click leaves the menu open. Exit
 * sends MSG_EXIT to INoteService before finishing.
 */
package com.BelreTro.iNote.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.BelreTro.iNote.Activity.INoteList;
import com.BelreTro.iNote.Activity.INoteSettings;
import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.INoteApplication;
import com.BelreTro.iNote.INoteService;
import com.BelreTro.iNote.R;

public class INoteMainMenu extends Activity implements OnClickListener {

	INoteApplication myApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (INoteApplication) getApplication();
		setContentView(R.layout.inote_main_menu);
		init();
	}

	public void init() {
		View v = findViewById(R.id.main_menu_shownote);
		v.setOnClickListener(this);
		v = findViewById(R.id.main_menu_setting);
		v.setOnClickListener(this);
		v = findViewById(R.id.main_menu_exit);
		v.setOnClickListener(this);
		v = findViewById(R.id.main_menu_back);
		v.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_menu_shownote:
			showNote();
			break;
		case R.id.main_menu_setting:
			showSetting();
			break;
		case R.id.main_menu_exit:
			exit();
			break;
		case R.id.main_menu_back:
			finish();
			break;
		}
	}

	private void showSetting() {
		// When settings are already on screen nothing is started and the menu stays open.
		if (!myApp.isSettingShow()) {
			Intent intent = new Intent(INoteMainMenu.this, INoteSettings.class);
			startActivity(intent);
			finish();
		}
	}

	private void showNote() {
		// Same guard as showSetting, against a second list screen.
		if (!myApp.isListShow()) {
			Intent intent = new Intent(INoteMainMenu.this, INoteList.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Only exit sends MSG_EXIT to the service; Back just closes the menu.
	 */
	private void exit() {
		INoteService.sendMsg(IConst.MSG_EXIT);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
