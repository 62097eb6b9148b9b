/*
 * Drives the settings screen and the main menu through Robolectric, using the Device helper to
 * launch the app, find views, collect started activities and read the notification. Before each
 * test one note is stored, so the list has a row and the notification has text to show. The first
 * test changes every setting while a note list is open, checks that each change reaches the
 * window, notification or list at once, then restarts the app to check that the values persist.
 * The other tests cover the save button, the switch widget on its own and each main menu item.
 */
package com.BelreTro.iNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BelreTro.iNote.Activity.INoteList;
import com.BelreTro.iNote.Activity.INoteSettings;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Menu.INoteMainMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings screen and the main menu screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private INoteApplication app;

	@Before
	public void launch() {
		Device.launch();
		app = Device.app();
		// This note's text, "a note", is what the notification and the list row are checked
		// against later.
		app.getDbManager().addData(new NoteInfo(0, "08:00:00/2021-03-04", "a note"));
	}

	private INoteSettings openSettings() {
		Device.view(R.id.main_menu_setting).performClick();
		// The click has to start the activity before nextActivity can pick it up, so these two
		// steps stay in this order.
		return Device.nextActivity(INoteSettings.class);
	}

	private static void click(View v) {
		v.performClick();
		// Idling runs the work that the click posted, so the assertions see its effects.
		Device.idle();
	}

	@Test
	public void switchesAndSeekbarsChangeWindowNotificationAndListAtOnce() {
		// The list is opened first, so the single-line switch is checked against a list that is
		// already showing.
		Device.view(R.id.main_menu_shownote).performClick();
		INoteList list = Device.nextActivity(INoteList.class);
		INoteSettings s = openSettings();

		// Switching the taskbar option off removes the notification, and switching it on again
		// shows the stored note's text.
		click(s.findViewById(R.id.setting_cb_showtaskbar));
		assertNull(Device.notificationText());
		click(s.findViewById(R.id.setting_cb_showtaskbar));
		assertEquals("a note", Device.notificationText());

		click(s.findViewById(R.id.setting_cb_singleline));
		ListView lv = list.findViewById(R.id.list_main_list);
		// populateItems lays out the rows; without it getChildAt(0) would have no row to return.
		shadowOf(lv).populateItems();
		assertEquals(1, ((TextView) lv.getChildAt(0).findViewById(R.id.list_item_tv_content))
				.getMaxLines());

		click(s.findViewById(R.id.setting_cb_showtoast));
		assertFalse(app.getInoteConfig().isShowToast());

		SeekBar alpha = s.findViewById(R.id.setting_sb_alpha_adjust);
		// The opacity slider runs from 0 to 255, starts at 200 and stays hidden until its row is
		// clicked, and a second click hides it again.
		assertEquals(255, alpha.getMax());
		assertEquals(200, alpha.getProgress());
		assertEquals(View.GONE, alpha.getVisibility());
		click(s.findViewById(R.id.setting_ll_alpha_adjust));
		assertEquals(View.VISIBLE, alpha.getVisibility());
		click(s.findViewById(R.id.setting_ll_alpha_adjust));
		assertEquals(View.GONE, alpha.getVisibility());
		alpha.setProgress(100);
		Device.idle();
		// A progress of 100 appears as an image alpha of 100, so the slider value is applied
		// without scaling.
		assertEquals(100, ((ImageView) Device.view(R.id.main_bt_save)).getImageAlpha());

		SeekBar input = s.findViewById(R.id.setting_sb_alpha_adjust_input);
		click(s.findViewById(R.id.setting_ll_alpha_adjust_input));
		assertEquals(View.VISIBLE, input.getVisibility());
		input.setProgress(50);
		Device.idle();
		// The input slider works the same way: 50 becomes a background alpha of 50.
		assertEquals(50, Device.view(R.id.noteInputBox).getBackground().getAlpha());

		click(s.findViewById(R.id.setting_ll_about));
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.aboutmsg),
				((TextView) about.findViewById(R.id.way_dialog_content_msg)).getText().toString());
		click(s.findViewById(R.id.setting_header_bt_back));
		assertTrue(s.isFinishing());

		// Saved at exit, loaded at the next start.
		app.doExit();
		app.onCreate();
		assertEquals(100, app.getInoteConfig().getAlpha());
		assertEquals(50, app.getInoteConfig().getInputAlpha());
		assertTrue(app.getInoteConfig().isSingleLine());
		assertFalse(app.getInoteConfig().isShowToast());
		// The taskbar switch was clicked twice, so show-last-note ends up true again.
		assertTrue(app.getInoteConfig().isShowLastNote());
	}

	@Test
	public void saveButtonClosesSettings() {
		INoteSettings s = openSettings();
		click(s.findViewById(R.id.setting_header_bt_save));
		assertTrue(s.isFinishing());
	}

	@Test
	public void checkBoxTogglesAndDropsAThrowingListener() {
		MyCheckBox cb = new MyCheckBox(app);
		List<Boolean> told = new ArrayList<>();
		cb.setOnCheckedChangeListener((v, checked) -> told.add(checked));
		// A new switch starts checked, and each click flips it, swaps its drawable and reports the
		// new state to the listener.
		assertTrue(cb.isChecked());
		cb.performClick();
		assertFalse(cb.isChecked());
		assertEquals(R.drawable.switch_off, shadowOf(cb.getDrawable()).getCreatedFromResId());
		cb.performClick();
		assertEquals(R.drawable.switch_on, shadowOf(cb.getDrawable()).getCreatedFromResId());
		assertEquals(List.of(false, true), told);

		cb.setOnCheckedChangeListener((v, checked) -> {
			throw new IllegalStateException();
		});
		// The click still flips the state from true to false, but the listener that threw is
		// removed.
		cb.performClick();
		assertNull(cb.getOnCheckedChangeListener());
		assertFalse(cb.isChecked());
	}

	private INoteMainMenu mainMenu() {
		// A new menu is built for each step because most of the clicks below finish the menu they
		// act on.
		return Robolectric.buildActivity(INoteMainMenu.class).setup().get();
	}

	@Test
	public void mainMenuOpensNotesSettingsAndExits() {
		INoteMainMenu m = mainMenu();
		click(m.findViewById(R.id.main_menu_shownote));
		assertTrue(m.isFinishing());
		Device.nextActivity(INoteList.class);

		// The list is showing already: nothing opens and the menu stays.
		m = mainMenu();
		click(m.findViewById(R.id.main_menu_shownote));
		assertFalse(m.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		click(m.findViewById(R.id.main_menu_setting));
		assertTrue(m.isFinishing());
		Device.nextActivity(INoteSettings.class);

		m = mainMenu();
		click(m.findViewById(R.id.main_menu_back));
		assertTrue(m.isFinishing());

		// The window is captured before the exit click runs inside Device.exitRefused; afterwards
		// it must be gone and the notification cleared.
		View window = Device.window();
		INoteMainMenu last = mainMenu();
		Device.exitRefused(() -> click(last.findViewById(R.id.main_menu_exit)));
		assertFalse(Device.windows().contains(window));
		assertNull(Device.notificationText());
	}
}
