package com.BelreTro.iNote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.BelreTro.iNote.Activity.INoteMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.Permission;
import java.util.List;

/**
 * Test helper: does what the device does around the app under Robolectric. It launches
 * INoteMain as the launcher does, creates the service and activities that the app starts, and
 * reads back the window and the notification.
 */
public final class Device {

	public static INoteApplication app() {
		return (INoteApplication) RuntimeEnvironment.getApplication();
	}

	public static INoteService launch() {
		Activity main = Robolectric.buildActivity(INoteMain.class).create().get();
		Intent service = shadowOf(main).getNextStartedService();
		INoteService s = Robolectric.buildService(INoteService.class, service).create()
				.startCommand(0, 1).get();
		idle();
		return s;
	}

	/** Runs the messages posted to the main thread, as its looper would. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the app asked to start last, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T nextActivity(Class<T> type) {
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("not started: " + type.getName() + ", got " + next);
		}
		T a = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return a;
	}

	public static List<View> windows() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	public static View window() {
		return windows().get(0);
	}

	public static <T extends View> T view(int id) {
		return window().findViewById(id);
	}

	/** The text of the latest-note notification, or null when none is posted. */
	public static String notificationText() {
		NotificationManager nm = (NotificationManager) app()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1026);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** System.exit would end the test JVM; here it is refused, and the rest of exit runs. */
	public static void exitRefused(Runnable r) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			r.run();
			throw new AssertionError("the process did not exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
	}
}
