/*
 * Tests the note list opened from the floating window's menu over two stored notes: OLD with the
 * title Work, and NEW with no title. The default order puts NEW at row 0 and OLD at row 1. Row
 * taps start INoteEdit, and its result is fed back to the list by hand. A long press plus a
 * context item id deletes or exports a row. The header button and option menu sort and clear. Each
 * test checks the database, the rows, the notification text, the toasts and the exported file.
 */
package com.BelreTro.iNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BelreTro.iNote.Activity.INoteEdit;
import com.BelreTro.iNote.Activity.INoteList;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Util.NoteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The note list, edit, delete, export, sort and clear. */
@RunWith(RobolectricTestRunner.class)
public class NoteListTest {

	/**
	 * OLD is earlier than NEW, so it is row 1 in the default order and row 0 after sorting oldest
	 * first.
	 */
	private static final String OLD = "08:00:00/2021-03-04";
	private static final String NEW = "09:15:30/2022-11-05";

	private INoteApplication app;
	private NoteManager db;
	private INoteList list;
	private ListView lv;

	@Before
	public void openList() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Device.launch();
		app = Device.app();
		db = app.getDbManager();
		NoteInfo titled = new NoteInfo(0, OLD, "first note");
		titled.setTitle("Work");
		db.addData(titled);
		db.addData(new NoteInfo(0, NEW, "second note"));
		Device.view(R.id.main_menu_shownote).performClick();
		list = Device.nextActivity(INoteList.class);
		lv = list.findViewById(R.id.list_main_list);
		// Lays out the rows so getChildAt returns a view for each note.
		shadowOf(lv).populateItems();
	}

	private NoteInfo row(int i) {
		return (NoteInfo) lv.getAdapter().getItem(i);
	}

	private void longPress(int i) {
		// Selects row i the way a long press does; the next context item acts on that row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(i), i, i);
	}

	private static void clickDialog(int button) {
		// Clicks a button, found by id, in the most recent dialog, then runs the posted work.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		Device.idle();
	}

	@Test
	public void listShowsEveryNoteWithIconTitleContentAndTime() {
		assertEquals(2, lv.getAdapter().getCount());
		View top = lv.getChildAt(0);
		// A note with no title shows the no-title hint.
		assertEquals(app.getString(R.string.hint_no_title),
				((TextView) top.findViewById(R.id.list_item_tv_title)).getText().toString());
		assertEquals("second note",
				((TextView) top.findViewById(R.id.list_item_tv_content)).getText().toString());
		assertEquals(NEW, ((TextView) top.findViewById(R.id.list_item_tv_time)).getText().toString());
		ImageView icon = top.findViewById(R.id.list_item_iv_type);
		assertEquals(R.drawable.txt_note, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("Work", ((TextView) lv.getChildAt(1).findViewById(R.id.list_item_tv_title))
				.getText().toString());
		TextView content = top.findViewById(R.id.list_item_tv_content);
		// Content is not limited to one line by default.
		assertEquals(Integer.MAX_VALUE, content.getMaxLines());

		app.getInoteConfig().setSingleLine(true);
		// Single-line mode is set and the list is marked not shown before it is reopened from the
		// menu. Rows in the new list then cap content at one line.
		app.setListShow(false);
		Device.view(R.id.main_menu_shownote).performClick();
		lv = Device.nextActivity(INoteList.class).findViewById(R.id.list_main_list);
		shadowOf(lv).populateItems();
		assertEquals(1, ((TextView) lv.getChildAt(0).findViewById(R.id.list_item_tv_content))
				.getMaxLines());
	}

	private INoteEdit edit(int i) {
		// Taps row i, takes the started INoteEdit and checks that it shows that row's time.
		shadowOf(lv).performItemClick(i);
		INoteEdit edit = Device.nextActivity(INoteEdit.class);
		assertEquals(row(i).getTime(), ((TextView) edit.findViewById(R.id.edit_tv_time)).getText()
				.toString());
		return edit;
	}

	private void returnFrom(INoteEdit edit) {
		// The edit screen was built separately, so its result code is passed to the list by hand,
		// as if it had returned.
		assertTrue(edit.isFinishing());
		shadowOf(list).receiveResult(new Intent(list, INoteEdit.class),
				shadowOf(edit).getResultCode(), null);
		Device.idle();
	}

	@Test
	public void editSavesToDatabaseRowAndNotification() {
		// Row 1 is OLD, so the title box shows "Work".
		INoteEdit edit = edit(1);
		assertEquals("Work", ((EditText) edit.findViewById(R.id.edit_et_title)).getText().toString());
		((EditText) edit.findViewById(R.id.edit_et_content)).setText("first note, edited");
		edit.findViewById(R.id.edit_header_bt_save).performClick();
		returnFrom(edit);

		assertEquals(app.getString(R.string.saveSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("first note, edited", row(1).getNote());
		// Row 1 holds the newest time, so the notification shows the edited text.
		assertEquals("first note, edited", Device.notificationText());
	}

	@Test
	public void editRefusesEmptyContentAndAsksBeforeLeavingWithChanges() {
		INoteEdit edit = edit(0);
		EditText content = edit.findViewById(R.id.edit_et_content);
		content.setText("");
		edit.findViewById(R.id.edit_header_bt_save).performClick();
		// Empty content is refused: the screen stays open and the box hint asks for content.
		assertFalse(edit.isFinishing());
		assertEquals("Can't be null", content.getHint().toString());

		// Back with a change: cancel leaves without saving.
		content.setText("changed");
		edit.findViewById(R.id.edit_header_bt_back).performClick();
		clickDialog(R.id.way_dialog_bt_no);
		// Result code 2 is the same code a back with no changes gives, asserted at the end of this
		// test.
		assertEquals(2, shadowOf(edit).getResultCode());
		returnFrom(edit);
		assertEquals("second note", row(0).getNote());

		// Back with a change: yes saves.
		edit = edit(0);
		((EditText) edit.findViewById(R.id.edit_et_content)).setText("changed");
		edit.findViewById(R.id.edit_header_bt_back).performClick();
		clickDialog(R.id.way_dialog_bt_yes);
		returnFrom(edit);
		assertEquals("changed", row(0).getNote());
		// Saving on yes updates row 0 and the database's latest note.
		assertEquals("changed", db.getLatestData().getNote());

		// Back with no change just leaves.
		edit = edit(0);
		Dialog asked = ShadowDialog.getLatestDialog();
		edit.findViewById(R.id.edit_header_bt_back).performClick();
		// No new dialog was shown; the latest dialog is still the one from before.
		assertTrue(asked == ShadowDialog.getLatestDialog());
		assertTrue(edit.isFinishing());
		assertEquals(2, shadowOf(edit).getResultCode());
	}

	@Test
	public void deleteRemovesNoteAndRefreshesNotification() {
		longPress(0);
		// Item 2 deletes row 0 (NEW), so the notification falls back to "first note".
		list.onContextItemSelected(new RoboMenuItem(2));
		Device.idle();
		assertEquals(app.getString(R.string.deleteSuc), ShadowToast.getTextOfLatestToast());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(1, db.getCount());
		assertEquals("first note", Device.notificationText());

		// A menu action with no row chosen by a fresh long press.
		list.onContextItemSelected(new RoboMenuItem(2));
		// The selection does not survive the delete: without a new long press, the item only gives
		// a not-selected toast.
		assertEquals(app.getString(R.string.haveNotSelected), ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getCount());
	}

	@Test
	public void exportWritesNoteFileWithRemark() throws Exception {
		longPress(1);
		// Item 3 exports. Its dialog's content view holds the remark box as its first child.
		list.onContextItemSelected(new RoboMenuItem(3));
		Dialog d = ShadowDialog.getLatestDialog();
		EditText remark = (EditText) ((android.view.ViewGroup) d
				.findViewById(R.id.way_dialog_contentview)).getChildAt(0);
		remark.setText("todo");
		clickDialog(R.id.way_dialog_bt_yes);

		assertEquals(app.getString(R.string.exportSuccess), ShadowToast.getTextOfLatestToast());
		File f = new File(Environment.getExternalStorageDirectory(),
				"iNote/[todo][0][08_00_00&2021-03-04].txt");
		String body = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// Tags in a fixed order, with the type, the full time, the content, the title and the
		// remark; OTHERS is empty.
		assertEquals("<VERSION>2</VERSION><TYPE>0</TYPE><DATE>" + OLD
				+ "</DATE><CONTENT>first note</CONTENT><TITLE>Work</TITLE><REMARK>todo</REMARK>"
				+ "<OTHERS></OTHERS>", body);
		// The remark goes only into the file; the note in the list keeps no remark.
		assertNull(row(1).getRemark());
	}

	@Test
	public void exportWithoutStorageShowsCardMissing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		longPress(0);
		list.onContextItemSelected(new RoboMenuItem(3));
		clickDialog(R.id.way_dialog_bt_yes);
		assertEquals(app.getString(R.string.sdCardMiss), ShadowToast.getTextOfLatestToast());
		// With storage removed, export only warns; it does not even create the iNote folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "iNote").exists());
	}

	@Test
	public void sortReordersAndLaterNotesFollowTheOrder() {
		list.findViewById(R.id.list_header_bt_sort).performClick();
		// Oldest first puts OLD at row 0. addNote returns 0 and places "latest" last, at row 2,
		// keeping that order.
		clickDialog(R.id.sort_bt_timeup);
		assertEquals(OLD, row(0).getTime());
		assertEquals(0, INoteList.addNote(new NoteInfo(0, "10:00:00/2023-01-01", "latest")));
		assertEquals("latest", row(2).getNote());

		// Option menu item 4 opens the same sort dialog. Newest first reverses the rows, and
		// addNote then puts "later" at row 0.
		shadowOf(list).clickMenuItem(4);
		clickDialog(R.id.sort_bt_timedown);
		assertEquals("latest", row(0).getNote());
		assertEquals(OLD, row(2).getTime());
		assertEquals(0, INoteList.addNote(new NoteInfo(0, "11:00:00/2023-01-01", "later")));
		assertEquals("later", row(0).getNote());
	}

	@Test
	public void clearEmptiesDatabaseAndListAfterConfirm() {
		shadowOf(list).clickMenuItem(1);
		// Declining the confirmation keeps both notes.
		clickDialog(R.id.way_dialog_bt_no);
		assertEquals(2, db.getCount());
		shadowOf(list).clickMenuItem(1);
		clickDialog(R.id.way_dialog_bt_yes);
		assertEquals(0, db.getCount());
		assertEquals(0, lv.getAdapter().getCount());
	}
}
