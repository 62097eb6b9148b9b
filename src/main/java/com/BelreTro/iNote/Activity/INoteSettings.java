/*
 * Runs the settings screen. On creation it marks the application as showing settings, sends the
 * service a deactivate message, and then wires up the checkboxes, seek bars and header buttons.
 * Most changes take effect at once: the single-line and toast flags are written to the config as
 * soon as they change, and the taskbar toggle and both alpha values are sent to the service as
 * messages. The save button first runs saveConfig, which stores the taskbar flag and the main
 * alpha, and then exits with true. The back button exits with false and skips that step. onDestroy
 * clears the flag that onCreate set.
 */
package com.BelreTro.iNote.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.Common.WAYDialog;
import com.BelreTro.iNote.INoteApplication;
import com.BelreTro.iNote.INoteService;
import com.BelreTro.iNote.MyCheckBox;
import com.BelreTro.iNote.R;

public class INoteSettings extends Activity implements View.OnClickListener {

	private INoteApplication myApp = null;
	private SeekBar seekbar = null;
	private SeekBar inputSeekbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (INoteApplication) getApplication();
		// The flag stays true for the activity's whole lifetime and is reset in onDestroy.
		myApp.setSettingShow(true);
		setContentView(R.layout.inote_setting);
		INoteService.sendMsg(IConst.MSG_INOTE_DEACTIVE);
		init();
	}

	private void init() {
		findViewById(R.id.setting_header_bt_back).setOnClickListener(this);
		findViewById(R.id.setting_header_bt_save).setOnClickListener(this);
		findViewById(R.id.setting_ll_alpha_adjust).setOnClickListener(this);
		findViewById(R.id.setting_ll_alpha_adjust_input).setOnClickListener(this);
		findViewById(R.id.setting_ll_about).setOnClickListener(this);
		// One listener serves all three checkboxes and picks its action by view id.
		MyCheckBox.OnCheckedChangeListener l = new MyCheckBox.OnCheckedChangeListener() {
			@Override
			public void onChecked(View v, boolean isChecked) {
				switch (v.getId()) {
				case R.id.setting_cb_showtaskbar:
					// The taskbar state is not written to the config here; only saveConfig stores
					// it, so pressing back after a toggle leaves the config unchanged.
					INoteService.sendMsg(IConst.MSG_MODIFY_TASKBAR, isChecked);
					break;
				case R.id.setting_cb_singleline:
					myApp.getInoteConfig().setSingleLine(isChecked);
					// The list is only notified while it is showing, but the config is updated
					// either way.
					if (myApp.isListShow()) {
						INoteList.sendMsg(IConst.LIST_MSG_SINGLELINE,
								isChecked);
					}
					break;
				case R.id.setting_cb_showtoast:
					myApp.getInoteConfig().setShowToast(isChecked);
					break;
				}
			}
		};

		MyCheckBox cb = (MyCheckBox) findViewById(R.id.setting_cb_showtaskbar);
		// Each box gets its config value before its listener is attached, so this initial value
		// never reaches onChecked.
		cb.setChecked(myApp.getInoteConfig().isShowLastNote());
		cb.setOnCheckedChangeListener(l);
		cb = (MyCheckBox) findViewById(R.id.setting_cb_singleline);
		cb.setChecked(myApp.getInoteConfig().isSingleLine());
		cb.setOnCheckedChangeListener(l);
		cb = (MyCheckBox) findViewById(R.id.setting_cb_showtoast);
		cb.setChecked(myApp.getInoteConfig().isShowToast());
		cb.setOnCheckedChangeListener(l);
		SeekBar.OnSeekBarChangeListener sbl = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// One listener serves both bars: any bar other than the main alpha bar counts as
				// the input-alpha bar. Every progress step sends a message, and fromUser is not
				// checked. Progress set in init comes before the listener is attached, so it sends
				// nothing.
				if (seekBar.getId() == R.id.setting_sb_alpha_adjust) {
					INoteService.sendMsg(IConst.MSG_ADJUST_ALPHA, progress);
				} else {
					INoteService.sendMsg(IConst.MSG_ADJUST_ALPHA_INPUT, progress);
				}
			}
		};
		seekbar = (SeekBar) findViewById(R.id.setting_sb_alpha_adjust);
		seekbar.setProgress(myApp.getInoteConfig().getAlpha());
		seekbar.setOnSeekBarChangeListener(sbl);
		inputSeekbar = (SeekBar) findViewById(R.id.setting_sb_alpha_adjust_input);
		inputSeekbar.setProgress(myApp.getInoteConfig().getInputAlpha());
		inputSeekbar.setOnSeekBarChangeListener(sbl);
	}

	/**
	 * Only these two values are stored on save; single-line and toast were already written when
	 * they changed.
	 */
	public void saveConfig() {
		MyCheckBox cb = (MyCheckBox) findViewById(R.id.setting_cb_showtaskbar);
		myApp.getInoteConfig().setShowLastNote(cb.isChecked());
		myApp.getInoteConfig().setAlpha(seekbar.getProgress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_header_bt_back:
			exit(false);
			break;
		case R.id.setting_header_bt_save:
			saveConfig();
			exit(true);
			break;
		case R.id.setting_ll_alpha_adjust:
			// Each click toggles the seekbar between visible and gone.
			seekbar.setVisibility(seekbar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;
		case R.id.setting_ll_alpha_adjust_input:
			// Same toggle as above, for the input-alpha bar.
			inputSeekbar.setVisibility(inputSeekbar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;
		case R.id.setting_ll_about:
			showAbout();
			break;
		}
	}

	public void showAbout() {
		WAYDialog ad = new WAYDialog(this);
		ad.setTitle(R.string.menuAbout);
		ad.setMessage(getString(R.string.aboutmsg));
		// The callback does nothing, because WAYDialog dismisses itself after any button click.
		ad.enableYESButton(R.string.yes, new WAYDialog.WAYDialogOnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ad.show();
	}

	/**
	 * true sends MSG_SETTING_CHANGED, false sends MSG_SETTING_EXIT. The back button passes false,
	 * the save button true.
	 */
	private void exit(boolean isModified) {
		INoteService.sendMsg(isModified ? IConst.MSG_SETTING_CHANGED
				: IConst.MSG_SETTING_EXIT);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with setSettingShow(true) in onCreate.
		myApp.setSettingShow(false);
	}
}
