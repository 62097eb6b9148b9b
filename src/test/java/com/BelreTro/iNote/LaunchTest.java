/*
 * Checks a first launch through Device.launch. It expects one floating window with its panel,
 * title bar, title box and menu hidden, the ink icon at alpha 200, an ongoing notification that
 * opens the note list and reads "no note", and the double-click hint toast. The window's view tree
 * and the notification text are printed to standard output. A second test checks that the
 * application's startService asks for INoteService.
 */
package com.BelreTro.iNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BelreTro.iNote.Activity.INoteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher starts the app, which shows its floating window and notification. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsClosedWindowNotificationAndToast() {
		Device.launch();

		assertEquals(1, Device.windows().size());
		View window = Device.window();
		// Each of these four views starts hidden.
		for (int id : new int[] { R.id.main_input_view, R.id.main_toolbar2_ll_showtitle,
				R.id.noteInputBox_title, R.id.main_menu_ll }) {
			assertEquals(View.GONE, window.findViewById(id).getVisibility());
		}
		ImageView button = Device.view(R.id.showInput);
		assertEquals(R.drawable.ink, shadowOf(button.getDrawable()).getCreatedFromResId());
		// Both the button and the input box background start at alpha 200.
		assertEquals(200, button.getImageAlpha());
		assertEquals(200, Device.view(R.id.noteInputBox).getBackground().getAlpha());

		NotificationManager nm = (NotificationManager) Device.app()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1026);
		assertNotNull(n);
		// The notification is ongoing and its tap opens INoteList.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(INoteList.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(Device.app().getString(R.string.noNote), Device.notificationText());
		assertEquals(Device.app().getString(R.string.latestNoteTitle),
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Device.app().getString(R.string.msg_doubleclick),
				ShadowToast.getTextOfLatestToast());

		// Output only; nothing below this line is asserted.
		System.out.println("Floating window:");
		print((ViewGroup) window, "  ");
		System.out.println("Notification: " + Device.notificationText());
	}

	@Test
	public void applicationStartsTheService() {
		Device.app().startService();
		Device.idle();
		// Reads the next started service from the application, where startService sent it.
		assertEquals(INoteService.class.getName(),
				shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Walks the tree depth first and indents two more spaces per level. It prints each view's
	 * class, its resource name (empty for views with no id), the text of a TextView, and
	 * "(hidden)" for any view that is not visible.
	 */
	private static void print(ViewGroup group, String indent) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			String name = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
			String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
			System.out.println(indent + v.getClass().getSimpleName() + " " + name + text
					+ (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
			if (v instanceof ViewGroup) {
				print((ViewGroup) v, indent + "  ");
			}
		}
	}
}
