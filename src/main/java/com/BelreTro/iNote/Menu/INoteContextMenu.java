/*
 * Small activity offering copy, paste, clear and back for the text box that INoteApplication
 * reports as current. Opening it sends MSG_INOTE_DEACTIVE to INoteService and destroying it sends
 * MSG_CONTEXTMENU_EXIT. Each of the four buttons ends by finishing the activity.
 */
package com.BelreTro.iNote.Menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.INoteApplication;
import com.BelreTro.iNote.INoteService;
import com.BelreTro.iNote.R;

public class INoteContextMenu extends Activity implements OnClickListener {

	private INoteApplication myApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (INoteApplication) getApplication();
		setContentView(R.layout.inote_context_menu);
		// This message on open is paired with MSG_CONTEXTMENU_EXIT sent in onDestroy.
		INoteService.sendMsg(IConst.MSG_INOTE_DEACTIVE);
		init();
	}

	public void init() {
		View v = findViewById(R.id.menuCopy);
		v.setOnClickListener(this);
		v = findViewById(R.id.menuPaste);
		v.setOnClickListener(this);
		v = findViewById(R.id.menuClear);
		v.setOnClickListener(this);
		v = findViewById(R.id.menuBack);
		v.setOnClickListener(this);
	}

	public void onClick(View v) {
		ClipboardManager cbm = null;
		switch (v.getId()) {
		case R.id.menuCopy:
			// Copies the box's whole text; getCurrentBox must return an EditText or the cast
			// throws ClassCastException.
			cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cbm.setText(((EditText) myApp.getCurrentBox()).getText().toString());
			exit();
			break;
		case R.id.menuPaste:
			cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Paste appends at the end of the text rather than at the cursor, and only when the
			// clipboard holds text.
			if (cbm.hasText()) {
				((EditText) myApp.getCurrentBox()).append(cbm.getText());
			}
			exit();
			break;
		case R.id.menuClear:
			((EditText) myApp.getCurrentBox()).setText("");
			exit();
			break;
		case R.id.menuBack:
			exit();
			break;
		}
	}

	private void exit() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on any destroy, whether from a button or from the system, so the exit message
		// always follows the deactivate message sent in onCreate.
		INoteService.sendMsg(IConst.MSG_CONTEXTMENU_EXIT);
	}
}
