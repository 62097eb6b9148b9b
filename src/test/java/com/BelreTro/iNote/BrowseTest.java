/*
 * Checks the browser of exported note files. Setup mounts storage, launches the app and writes two
 * export files: one with a remark and a title, one with neither. It also makes a backup folder
 * beside them. The first test opens the browser from the note list's menu, checks the rows and the
 * detail dialog, then imports one file and deletes the other. The second test opens the browser
 * with no list open and checks that a failed import or delete keeps the file or the row. Rows are
 * found by path, so their order is never assumed.
 */
package com.BelreTro.iNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BelreTro.iNote.Activity.INoteBrowseNote;
import com.BelreTro.iNote.Activity.INoteList;
import com.BelreTro.iNote.Common.NoteInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Browsing exported notes, viewing, deleting and importing them. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * The application that setup launched; its note folder and database are shared with the tests.
	 */
	private INoteApplication app;
	/**
	 * Kept as files so the tests can check whether an import or delete removed them from disk.
	 */
	private File remarked;
	private File plain;

	/** Writes the file that the list's export writes for this note. */
	private File export(String time, String content, String remark) throws Exception {
		NoteInfo n = new NoteInfo(0, time, content);
		// A title is set only when there is a remark, so the remarked file carries the title
		// "T-exported" and the plain file carries no title and no remark.
		n.setTitle(remark == null ? null : "T-" + content);
		n.setRemark(remark);
		// The path comes from the note's remark, type and time under the app's note folder, so the
		// file lands where the browser lists exports.
		File f = new File(n.toPathString(app));
		// The note folder may not exist yet in a fresh run, so it is created first.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(n.toXMLData().getBytes());
		}
		return f;
	}

	@Before
	public void exportTwoNotes() throws Exception {
		// Storage must read as mounted before launch. NoteListTest shows that with storage
		// removed, export only gives the card-missing toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Device.launch();
		app = Device.app();
		remarked = export("08:00:00/2021-03-04", "exported", "todo");
		plain = export("09:00:00/2021-03-05", "other", null);
		// A folder in the note folder, so the count of 2 below also shows that folders are not
		// listed as notes.
		new File(app.getNoteDir(), "backup").mkdirs();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Matches the row whose note path equals the file's path. It fails with an AssertionError
	 * rather than returning -1, so a missing row is reported by name.
	 */
	private static int indexOf(ListView lv, File f) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((NoteInfo) lv.getAdapter().getItem(i)).getPath().equals(f.getPath())) {
				return i;
			}
		}
		throw new AssertionError("not listed: " + f);
	}

	/**
	 * Passes the row's index as both position and id with a null view, which selects the row the
	 * way a long press does. The context item then acts on it: item 1 imports and item 0 deletes,
	 * as the asserts show. Idling runs the posted work so the toast and list are final.
	 */
	private static void act(INoteBrowseNote b, ListView lv, File f, int item) {
		int i = indexOf(lv, f);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
		b.onContextItemSelected(new RoboMenuItem(item));
		Device.idle();
	}

	@Test
	public void listViewImportAndDeleteExports() {
		// The list is opened from the floating window's menu and stays open, so the import can be
		// seen in its adapter.
		Device.view(R.id.main_menu_shownote).performClick();
		INoteList list = Device.nextActivity(INoteList.class);
		shadowOf(list).clickMenuItem(3);
		INoteBrowseNote b = Device.nextActivity(INoteBrowseNote.class);
		ListView lv = b.findViewById(R.id.browser_list);
		// Lays out the rows so getChildAt returns views for every item.
		shadowOf(lv).populateItems();

		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getChildAt(indexOf(lv, remarked));
		assertEquals("08:00:00/2021-03-04", text(row, R.id.browser_item_tv_time));
		assertEquals("todo", text(row, R.id.browser_item_tv_remark));
		assertEquals(app.getString(R.string.noRemark),
				text(lv.getChildAt(indexOf(lv, plain)), R.id.browser_item_tv_remark));

		// A tap shows a dialog with the note's title and content.
		shadowOf(lv).performItemClick(indexOf(lv, remarked));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("T-exported", ((TextView) d.findViewById(R.id.way_dialog_title_txt)).getText());
		assertEquals("exported", ((TextView) d.findViewById(R.id.way_dialog_content_msg)).getText());

		// A successful import removes the file and puts the note at position 0 of the open list
		// and as the database's latest note.
		act(b, lv, remarked, 1);
		assertEquals(app.getString(R.string.import_ok), ShadowToast.getTextOfLatestToast());
		assertFalse(remarked.exists());
		ListView notes = list.findViewById(R.id.list_main_list);
		assertEquals("exported", ((NoteInfo) notes.getAdapter().getItem(0)).getNote());
		assertEquals("exported", app.getDbManager().getLatestData().getNote());

		act(b, lv, plain, 0);
		assertEquals(app.getString(R.string.delete_ok), ShadowToast.getTextOfLatestToast());
		assertFalse(plain.exists());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void failuresKeepTheFileAndImportWithoutListGoesToDatabase() {
		// Built directly, so no note list is open for this test.
		INoteBrowseNote b = Robolectric.buildActivity(INoteBrowseNote.class).setup().get();
		ListView lv = b.findViewById(R.id.browser_list);

		// A note whose time is already stored cannot be imported; its file stays.
		app.getDbManager().addData(new NoteInfo(0, "08:00:00/2021-03-04", "stored"));
		// The stored note has the same time as the remarked file, so that import is refused.
		act(b, lv, remarked, 1);
		assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(remarked.exists());

		// With the list closed the import goes straight to the database.
		act(b, lv, plain, 1);
		assertEquals(app.getString(R.string.import_ok), ShadowToast.getTextOfLatestToast());
		// Two notes: the clashing one stored above and the plain file just imported.
		assertEquals(2, app.getDbManager().getCount());

		// A file deleted behind the browser's back.
		remarked.delete();
		// The row for the deleted file is still listed. Its delete fails and the row stays, so one
		// row remains: two at the start, minus the imported plain file.
		act(b, lv, remarked, 0);
		assertEquals(app.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, lv.getAdapter().getCount());
	}
}
