/*
 * Tests the service's floating window through the views of its single window. Double taps on the
 * ink button open and close the input panel, and a drag moves the window. Saving stores notes,
 * refusing blank input, a time already stored and counts past 2000. The toolbar menu opens
 * screens. A long press opens a copy, paste and clear menu bound to the pressed box. Exit backs up
 * to external storage, and a first start restores from it. Touches are fed straight to the button,
 * with real sleeps between them because taps are timed by the wall clock. Each check reads window
 * params, the database, the notification text or the latest toast.
 */
package com.BelreTro.iNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.BelreTro.iNote.Activity.INoteList;
import com.BelreTro.iNote.Activity.INoteSettings;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Menu.INoteContextMenu;
import com.BelreTro.iNote.Util.NoteManager;
import com.BelreTro.iNote.Util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/** The floating window's button, saving, menu, box context menu, exit, restore. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

	private INoteApplication app;
	/**
	 * The service from launch, used to read the note held in the boxes without saving it.
	 */
	private INoteService service;
	private NoteManager db;

	@Before
	public void launch() {
		// Mounted storage lets exit write the backup that the last two tests read back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		service = Device.launch();
		app = Device.app();
		db = app.getDbManager();
	}

	private static void touch(int action, float x, float y) {
		// Event times are all 0, so only the wall-clock pauses decide whether taps count as a
		// double tap.
		Device.view(R.id.showInput).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** The app times taps with the wall clock, so a pause keeps taps apart. */
	static void pause() {
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test, so a double tap is never built from taps too
			// close together.
			throw new AssertionError(e);
		}
	}

	/**
	 * The pause comes first so these taps do not pair with a tap from setup or an earlier step.
	 * Then two down-up pairs at the same point, with no move between them.
	 */
	private static void doubleTap() {
		pause();
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_UP, 0, 0);
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_UP, 0, 0);
	}

	/**
	 * The params of the first view held by the window manager, which is the floating window.
	 */
	private static WindowManager.LayoutParams params() {
		return (WindowManager.LayoutParams) Device.window().getLayoutParams();
	}

	private static String text(int id) {
		return ((EditText) Device.view(id)).getText().toString();
	}

	private static void click(int id) {
		Device.view(id).performClick();
		Device.idle();
	}

	/**
	 * Returns the latest toast, which is how each save reports success or refusal.
	 */
	private String saveNote(String content) {
		((EditText) Device.view(R.id.noteInputBox)).setText(content);
		click(R.id.main_bt_save);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void doubleTapOpensAndClosesInputAndDragMovesWindow() {
		ImageView button = Device.view(R.id.showInput);
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		// A single press does not open the panel.
		assertEquals(View.GONE, Device.view(R.id.main_input_view).getVisibility());

		doubleTap();
		assertEquals(R.drawable.pen, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, Device.view(R.id.main_input_view).getVisibility());
		assertEquals(View.VISIBLE, Device.view(R.id.main_toolbar2_ll_showtitle).getVisibility());
		// When open, the not-focusable flag is cleared so the boxes can take typing, and the
		// window spans the width.
		assertEquals(0, params().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params().width);

		doubleTap();
		assertEquals(R.drawable.ink, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, Device.view(R.id.main_input_view).getVisibility());
		assertTrue((params().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params().width);

		pause();
		// The drag goes from (20,20) to (35,40). The asserted position (15,20) is that offset,
		// 35-20 and 40-20.
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_MOVE, 35, 40);
		touch(MotionEvent.ACTION_UP, 35, 40);
		assertEquals(15, params().x);
		assertEquals(20, params().y);
	}

	@Test
	public void saveStoresNoteShowsItAndClearsBoxes() {
		doubleTap();
		// The title bar is shown so the typed title is taken.
		click(R.id.main_toolbar_bt_showtitle);
		((EditText) Device.view(R.id.noteInputBox_title)).setText(" Shopping ");
		// Both title and content are trimmed before storing.
		assertEquals(app.getString(R.string.saveSuccess), saveNote("  milk  "));

		NoteInfo stored = db.getLatestData();
		assertEquals("milk", stored.getNote());
		assertEquals("Shopping", stored.getTitle());
		// The stored time has the form HH:mm:ss/yyyy-MM-dd, the key the next tests collide on.
		assertTrue(stored.getTime().matches("\\d\\d:\\d\\d:\\d\\d/\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("milk", Device.notificationText());
		assertEquals("", text(R.id.noteInputBox));
		assertEquals("", text(R.id.noteInputBox_title));
		// Launch, save and the read above close every cursor that they open.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			// ShadowCloseGuard records objects released without close. Any record that mentions
			// AbstractCursor fails with its own message.
			assertFalse(open.getMessage(), open.getMessage().contains("AbstractCursor"));
		}

		// A title typed while its box is hidden is not taken.
		((EditText) Device.view(R.id.noteInputBox_title)).setText("Hidden");
		((EditText) Device.view(R.id.noteInputBox)).setText("bread");
		// A second click hides the title bar, so the note held in the boxes has no title even
		// though the hidden box has text.
		click(R.id.main_toolbar_bt_showtitle);
		assertNull(service.getCurrentNote().getTitle());
	}

	@Test
	public void blankNoteIsRefusedAndKept() {
		doubleTap();
		// Spaces only count as empty: nothing is stored, the box keeps its text and the
		// notification still says there is no note.
		assertEquals(app.getString(R.string.cannotBeEmpty), saveNote("   "));
		assertEquals(0, db.getCount());
		assertEquals("   ", text(R.id.noteInputBox));
		assertEquals(app.getString(R.string.noNote), Device.notificationText());
	}

	@Test
	public void secondNoteInTheSameSecondIsRefusedByTheTimeKey() {
		// Stores notes stamped now, now+1s and now+2s in the same format, for example 10:00:00,
		// 10:00:01 and 10:00:02. A save inside that span, even after the tap pauses, meets a time
		// already stored.
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			db.addData(new NoteInfo(0, String.format("%tT/%tF", c, c), "earlier " + i));
			c.add(Calendar.SECOND, 1);
		}
		doubleTap();
		// The clash is reported as a database write error, and the typed text stays for another
		// try.
		assertEquals(app.getString(R.string.writeDatabaseError), saveNote("clash"));
		assertEquals(3, db.getCount());
		assertEquals("clash", text(R.id.noteInputBox));
	}

	@Test
	public void noteLimitIsShownPast2000Notes() {
		// Runs for i from 0 to 2000 inclusive, giving 2001 notes whose distinct times are
		// "00:00:00/0" up to "00:00:00/2000".
		for (int i = 0; i <= 2000; i++) {
			db.addData(new NoteInfo(0, "00:00:00/" + i, "n"));
		}
		doubleTap();
		assertEquals(app.getString(R.string.exceedMaxNum), saveNote("one too many"));
		// The refused save leaves the count at 2001.
		assertEquals(2001, db.getCount());
	}

	@Test
	public void withListOpenNoteGoesToTheTopOfTheList() {
		db.addData(new NoteInfo(0, "10:00:00/2020-01-01", "old"));
		doubleTap();
		click(R.id.main_toolbar_bt_showmenu);
		click(R.id.main_menu_shownote);
		INoteList list = Device.nextActivity(INoteList.class);
		// Opening a screen from the menu closes the panel, as the settings step in
		// menuShowsHidesAndOpensScreens shows, so it is opened again.
		doubleTap();
		assertEquals(app.getString(R.string.saveSuccess), saveNote("new"));
		ListView lv = list.findViewById(R.id.list_main_list);
		assertEquals(2, lv.getAdapter().getCount());
		// A note saved while the list is open appears at the top of that list.
		assertEquals("new", ((NoteInfo) lv.getAdapter().getItem(0)).getNote());
	}

	@Test
	public void menuShowsHidesAndOpensScreens() {
		doubleTap();
		View menu = Device.view(R.id.main_menu_ll);
		click(R.id.main_toolbar_bt_showmenu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(R.id.main_toolbar_bt_showmenu);
		assertEquals(View.GONE, menu.getVisibility());

		click(R.id.main_toolbar_bt_showmenu);
		// The menu's back item hides it just as the toolbar toggle does.
		click(R.id.main_menu_back);
		assertEquals(View.GONE, menu.getVisibility());

		click(R.id.main_toolbar_bt_showmenu);
		click(R.id.main_menu_setting);
		// Choosing settings closes the input panel as well as starting the screen.
		assertEquals(View.GONE, Device.view(R.id.main_input_view).getVisibility());
		Device.nextActivity(INoteSettings.class);

		doubleTap();
		click(R.id.main_toolbar_bt_showmenu);
		click(R.id.main_menu_shownote);
		Device.nextActivity(INoteList.class);
	}

	@Test
	public void longPressOpensContextMenuActingOnThatBox() {
		EditText box = Device.view(R.id.noteInputBox);
		box.performLongClick();
		// With the panel closed, a long press starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		doubleTap();
		box.setText("hello");
		box.performLongClick();
		Device.nextActivity(INoteContextMenu.class).findViewById(R.id.menuCopy).performClick();
		ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", cb.getText().toString());

		box.performLongClick();
		Device.nextActivity(INoteContextMenu.class).findViewById(R.id.menuPaste).performClick();
		// Paste adds the copied "hello", giving "hellohello".
		assertEquals("hellohello", box.getText().toString());

		EditText title = Device.view(R.id.noteInputBox_title);
		title.setText("title");
		title.performLongClick();
		INoteContextMenu menu = Device.nextActivity(INoteContextMenu.class);
		menu.findViewById(R.id.menuClear).performClick();
		// Clear empties only the title box that was pressed; the content box keeps its text.
		assertEquals("", title.getText().toString());
		assertEquals("hellohello", box.getText().toString());
		assertTrue(menu.isFinishing());

		box.performLongClick();
		menu = Device.nextActivity(INoteContextMenu.class);
		menu.findViewById(R.id.menuBack).performClick();
		assertTrue(menu.isFinishing());
		assertEquals("hellohello", box.getText().toString());
	}

	@Test
	public void exitRemovesWindowAndNotificationBacksUpAndSavesSettings() {
		doubleTap();
		saveNote("keep me");
		// A setting changed just before exit, to show that exit stores the settings.
		app.getInoteConfig().setAlpha(99);
		click(R.id.main_toolbar_bt_showmenu);
		// Exit ends in System.exit, which exitRefused blocks. The window, notification, backup and
		// settings checks then run after everything exit did before it.
		Device.exitRefused(() -> Device.view(R.id.main_menu_exit).performClick());

		assertTrue(Device.windows().isEmpty());
		assertNull(Device.notificationText());
		// The backup is a copy of the database file under iNote/backup, opened read-only so the
		// check cannot change it.
		File backup = new File(Environment.getExternalStorageDirectory(), "iNote/backup/iNoteDB.db");
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		android.database.Cursor c = copy.rawQuery("select iNoteMain from iNoteTable", null);
		assertTrue(c.moveToFirst());
		assertEquals("keep me", c.getString(0));
		c.close();
		copy.close();
		SharedPreferences prefs = app.getSharedPreferences("iNoteSettings", Context.MODE_PRIVATE);
		assertEquals(99, prefs.getInt("ALPHA", -1));
		// Exit also records that the first start is over.
		assertFalse(prefs.getBoolean("FIRSTTIME", true));
	}

	@Test
	public void firstStartRestoresTheBackup() {
		db.addData(new NoteInfo(0, "09:30:00/2024-05-01", "from backup"));
		// Exit writes the backup with the stored note in it.
		app.doExit();
		// A new install: no database and no settings, the card's backup still there.
		app.deleteDatabase("iNoteDB.db");
		new Settings(app).clear();
		// Restarts the application, which restores the database from the backup on the card.
		app.onCreate();

		assertEquals("from backup", app.getDbManager().getLatestData().getNote());
		Device.launch();
		// A fresh launch shows the restored note in the notification.
		assertEquals("from backup", Device.notificationText());
	}
}
