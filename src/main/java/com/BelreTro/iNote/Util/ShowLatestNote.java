/*
 * Posts and updates an ongoing, non-clearable notification whose text is a given note and whose
 * tap opens INoteList. createNotify must run before refresh, since refresh reuses the stored
 * manager and notification. removeNotify cancels the notification and drops the manager, so the
 * next createNotify fetches it again.
 */
package com.BelreTro.iNote.Util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.BelreTro.iNote.Activity.INoteList;
import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.R;

/**
 * Shows the latest note as an ongoing notification. The fixed id IConst.MY_ID makes each post replace the
 * last, and tapping opens INoteList.
 */
public class ShowLatestNote {
	private NotificationManager myManager = null;
	private Notification notification = null;
	private Context context;

	/**
	 * Leaves context null, while createNotify and refresh both read it.
	 */
	public ShowLatestNote() {
	}

	public ShowLatestNote(Context context) {
		this.context = context;
	}

	public void createNotify(String content){
		if (myManager == null)
			myManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		CharSequence tickerText = context.getString(R.string.latestNoteTitle);
		long when = System.currentTimeMillis();
		// A new notification is built on each call with the current time; refresh keeps this
		// object and its time.
		notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;

		Intent notificationIntent = new Intent(context, INoteList.class);
		// Request code and flags are both 0, the same as in refresh.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, tickerText, content,
				contentIntent);

		myManager.notify(IConst.MY_ID, notification);
	}

	public void refresh(String content) {
		CharSequence tickerText = context.getString(R.string.latestNoteTitle);

		Intent notificationIntent = new Intent(context, INoteList.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, tickerText, content,
				contentIntent);
		myManager.notify(IConst.MY_ID, notification);
	}

	public void removeNotify() {
		if (myManager != null){
			myManager.cancel(IConst.MY_ID);
			// Clearing the manager makes a second removeNotify do nothing.
			myManager = null;
		}
	}
}
