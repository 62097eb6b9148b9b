/*
 * Runs a floating window added through WindowManager: a small draggable button that, on a double
 * tap, expands into a full-width note input with an optional title, a toolbar and a menu. Notes
 * are saved through the list screen when it is showing, or else straight into the application's
 * database manager. Each successful save posts a message that refreshes the latest-note
 * notification. Other components reach the live instance through the static iThis and the sendMsg
 * overloads, which queue messages onto myHandler so that focus, alpha and taskbar changes run on
 * the service's thread. Exiting removes the window, clears the notification, runs the
 * application's exit steps and ends the process.
 */
package com.BelreTro.iNote;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.BelreTro.iNote.Activity.INoteList;
import com.BelreTro.iNote.Activity.INoteSettings;
import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Menu.INoteContextMenu;
import com.BelreTro.iNote.Menu.INoteMainMenu;
import com.BelreTro.iNote.Util.KSLog;
import com.BelreTro.iNote.Util.KSToast;
import com.BelreTro.iNote.Util.NoteManager;
import com.BelreTro.iNote.Util.Settings;
import com.BelreTro.iNote.Util.ShowLatestNote;

/**
 * Show the look of floating note body area
 * 
 * @C_Class_Relative INoteService
 */
public class INoteService extends Service implements OnClickListener {
	/**
	 * Set in onCreate; the static sendMsg and latestNoteModified methods dereference it, so they
	 * can only be called once the service has been created.
	 */
	public static INoteService iThis = null;

	protected static Settings mySettings = null;
	private INoteApplication myApp = null;
	private WindowManager myManager = null;
	private View myView = null;

	private WindowManager.LayoutParams myParams = null;
	/**
	 * Window offset accumulated by drags and copied into myParams on every updateWindow.
	 */
	private int myX = 0;
	private int myY = 0;
	/**
	 * Touch point recorded at ACTION_DOWN, in the button's own coordinates, used as the reference
	 * for drag deltas.
	 */
	private float oldX = 0;
	private float oldY = 0;
	/**
	 * True while the input area is expanded; it gates the long-press menus and picks which way a
	 * double tap toggles.
	 */
	private boolean isInputShow = false;
	private NoteManager myDBManager = null;

	private EditText myInputBox = null;
	private EditText myTitleBox = null;
	private ImageView activeButton = null;
	private ImageView saveButton = null;
	private ImageView menuButton = null;
	private ImageView titleButton = null;

	private View inputView = null;
	private View toolbar = null;
	private View mainMenu = null;

	private LayoutInflater myInflater = null;

	private ShowLatestNote myTaskBar = null;
	/**
	 * Time of the previous ACTION_DOWN, in milliseconds, shared by isDoubleClick and isClick.
	 */
	private long startTime = 0L;

	@Override
	public void onCreate() {
		super.onCreate();
		// Order matters. createWindow inflates myView, which init searches. init creates myTaskBar,
		// which showLatestNote uses, and the buttons that setAlpha changes.
		myApp = (INoteApplication) getApplication();
		myDBManager = myApp.getDbManager();
		iThis = this;
		createWindow();
		init();
		showLatestNote();
		setAlpha(myApp.getInoteConfig().getAlpha());
		setInputAlpha(myApp.getInoteConfig().getInputAlpha());
		if (myApp.getInoteConfig().isShowToast()) {
			KSToast.showLong(this, R.string.msg_doubleclick);
		}
		KSLog.log("onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		KSLog.log("onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		KSLog.log("onStart");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void addNote(NoteInfo in) {
		myDBManager.addData(in);
	}

	private void setInputAlpha(int alpha) {
		myInputBox.getBackground().setAlpha(alpha);
		myTitleBox.getBackground().setAlpha(alpha);
	}

	/**
	 * <br>
	 * Function : Initialing components
	 */
	public void init() {
		inputView = myView.findViewById(R.id.main_input_view);

		myInputBox = (EditText) myView.findViewById(R.id.noteInputBox);
		// Returning false leaves the EditText's own long-press handling, such as text selection,
		// in place.
		myInputBox.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (isInputShow) {
					showContextMenu(myInputBox);
				}
				return false;
			}
		});

		myTitleBox = (EditText) myView.findViewById(R.id.noteInputBox_title);
		myTitleBox.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (isInputShow) {
					showContextMenu(myTitleBox);
				}
				return false;
			}
		});

		activeButton = (ImageView) myView.findViewById(R.id.showInput);
		activeButton.setOnTouchListener(floatTouchListener);
		activeButton.setOnClickListener(this);

		saveButton = (ImageView) myView.findViewById(R.id.main_bt_save);
		saveButton.setOnClickListener(this);

		menuButton = (ImageView) myView.findViewById(R.id.main_toolbar_bt_showmenu);
		menuButton.setOnClickListener(this);

		titleButton = (ImageView) myView.findViewById(R.id.main_toolbar_bt_showtitle);
		titleButton.setOnClickListener(this);

		// The notification helper is created here, so showLatestNote and setAlpha must not run
		// before init.
		myTaskBar = new ShowLatestNote(this);

		initMenu();
	}

	public void initMenu() {
		mainMenu = myView.findViewById(R.id.main_menu_ll);
		myView.findViewById(R.id.main_menu_shownote).setOnClickListener(this);
		myView.findViewById(R.id.main_menu_setting).setOnClickListener(this);
		myView.findViewById(R.id.main_menu_exit).setOnClickListener(this);
		myView.findViewById(R.id.main_menu_back).setOnClickListener(this);
	}

	/**
	 * Called from createWindow, so toolbar exists before activeInput or deactiveInput can touch it.
	 */
	private void initToolbar() {
		toolbar = myView.findViewById(R.id.main_toolbar2_ll_showtitle);
	}

	/**
	 * <br>
	 * Function : Create the main window
	 */
	public void createWindow() {
		myManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached at the end of this method by addView.
		myView = myInflater.inflate(R.layout.main_view1, null);
		initToolbar();
		myParams = new WindowManager.LayoutParams();
		myParams.width = LayoutParams.WRAP_CONTENT;
		myParams.height = LayoutParams.WRAP_CONTENT;
		myParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
		myParams.format = PixelFormat.TRANSPARENT;
		// NOT_TOUCH_MODAL lets touches outside the window reach whatever is behind it;
		// NOT_FOCUSABLE keeps the keyboard away until activeInput clears it.
		myParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		myParams.gravity = Gravity.CENTER;
		myManager.addView(myView, myParams);
	}

	/**
	 * Gives both the container and the input box width w; activeInput passes MATCH_PARENT.
	 */
	private void setInputBox(int w) {
		LinearLayout v = (LinearLayout) myView.findViewById(R.id.main_view);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		v.setLayoutParams(lp);
		lp.width = w;
		lp = myInputBox.getLayoutParams();
		lp.width = w;
		myInputBox.setLayoutParams(lp);
	}

	/**
	 * <br>
	 * Function : Active input view
	 */
	public void activeInput() {
		activeButton.setImageResource(R.drawable.pen);
		inputView.setVisibility(View.VISIBLE);
		toolbar.setVisibility(View.VISIBLE);
		isInputShow = true;
		// Clearing NOT_FOCUSABLE lets the window take focus so the input boxes can receive typing,
		// and MATCH_PARENT stretches it across the screen.
		myParams.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
		myParams.width = LayoutParams.MATCH_PARENT;
		setInputBox(LayoutParams.MATCH_PARENT);
		updateWindow();
	}

	/**
	 * <br>
	 * Function : Inactive input view
	 */
	public void deactiveInput() {
		activeButton.setImageResource(R.drawable.ink);
		inputView.setVisibility(View.GONE);
		toolbar.setVisibility(View.GONE);
		// The menu is closed too, so it is not still open the next time the input expands.
		if (mainMenu.getVisibility() == View.VISIBLE) {
			mainMenu.setVisibility(View.GONE);
		}
		isInputShow = false;
		// Setting NOT_FOCUSABLE again returns key input to the apps behind, and WRAP_CONTENT
		// shrinks the window back to the button.
		myParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		myParams.width = LayoutParams.WRAP_CONTENT;
		updateWindow();
	}

	/**
	 * <br>
	 * Function : Make the floating window focusable
	 */
	public void active() {
		myParams.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
		updateWindow();
	}

	/**
	 * <br>
	 * Function : Make the floating window not focusable
	 */
	public void deactive() {
		myParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		updateWindow();
	}

	private void setAlpha(int alpha) {
		activeButton.setAlpha(alpha);
		saveButton.setAlpha(alpha);
		menuButton.setAlpha(alpha);
		titleButton.setAlpha(alpha);
	}

	/**
	 * <br>
	 * Function : Fresh floating window
	 */
	public void updateWindow() {
		// Drag offsets are reapplied on every refresh; with CENTER gravity, x and y shift the
		// window away from the screen center.
		myParams.x = myX;
		myParams.y = myY;
		myManager.updateViewLayout(myView, myParams);
	}

	/**
	 * Stores this press time and compares the gap to the configured interval. Example with 300 ms:
	 * presses at 1000 and 1200 give 200, so true; a press at 1700 then gives 500, so false. The
	 * first press compares against 0 and is never a double tap.
	 */
	private boolean isDoubleClick() {
		long click = System.currentTimeMillis();
		long elapsed = click - startTime;
		startTime = click;
		return elapsed < myApp.getInoteConfig().getDoubleClickInterval();
	}

	/**
	 * Same computation as isDoubleClick on the same startTime, so calling both during one press
	 * would make the second one see a gap near zero.
	 */
	private boolean isClick() {
		long click = System.currentTimeMillis();
		long elapsed = click - startTime;
		startTime = click;
		return elapsed < myApp.getInoteConfig().getDoubleClickInterval();
	}

	private OnTouchListener floatTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				updateWindow();
				break;
			case MotionEvent.ACTION_MOVE:
				// Coordinates are relative to the button, which moves with the window, so the
				// difference from the grab point is how far the finger has drifted. Example:
				// grabbed at x=10, now at x=25 adds 15 to myX.
				myX += (event.getX() - oldX);
				myY += (event.getY() - oldY);
				updateWindow();
				break;
			case MotionEvent.ACTION_DOWN:
				oldX = event.getX();
				oldY = event.getY();
				if (isDoubleClick()) {
					if (isInputShow) {
						deactiveInput();
					} else {
						activeInput();
					}
				}
				break;
			}
			// Returning false keeps the view's normal touch handling, so the click listener on
			// activeButton still fires.
			return false;
		}
	};

	/**
	 * <br>
	 * Function : Handler for updating window
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IConst.MSG_CONTEXTMENU_EXIT:
				active();
				break;
			case IConst.MSG_NOTE_MODIFIED:
				// The note text arrives in obj; the refresh is skipped while the notification is
				// switched off.
				if (myApp.getInoteConfig().isShowLastNote()) {
					myTaskBar.refresh((String) msg.obj);
				}
				break;
			case IConst.MSG_INOTE_DEACTIVE:
				deactive();
				break;
			case IConst.MSG_EXIT:
				exit();
				break;
			case IConst.MSG_ADJUST_ALPHA:
				// The value is applied to the buttons and stored in the config, which doExit
				// saves.
				setAlpha(msg.arg1);
				myApp.getInoteConfig().setAlpha(msg.arg1);
				break;
			case IConst.MSG_ADJUST_ALPHA_INPUT:
				setInputAlpha(msg.arg1);
				myApp.getInoteConfig().setInputAlpha(msg.arg1);
				break;
			case IConst.MSG_MODIFY_TASKBAR:
				// obj must be a Boolean here, or the cast throws.
				myApp.getInoteConfig().setShowLastNote((Boolean) msg.obj);
				showLatestNote();
				break;
			}
		}
	};

	/**
	 * Returns null and shows a toast when the body is blank. Otherwise the body is trimmed (for
	 * example "  hi " becomes "hi"), and the title is read only while its box is visible and kept
	 * only if non-blank.
	 */
	public NoteInfo getCurrentNote() {
		String tmpInput = myInputBox.getText().toString();
		String tmpTitle = null;
		NoteInfo note = null;
		if (tmpInput == null || tmpInput.trim().length() == 0) {
			Toast.makeText(this, getString(R.string.cannotBeEmpty), Toast.LENGTH_SHORT).show();
		} else {
			tmpInput = tmpInput.trim();
			if (myTitleBox.getVisibility() == View.VISIBLE) {
				tmpTitle = myTitleBox.getText().toString().trim();
			}
			note = new NoteInfo(IConst.NOTE_TYPE_TXT, null, tmpInput);
			if (tmpTitle != null && tmpTitle.length() > 0) {
				note.setTitle(tmpTitle);
			}
		}
		return note;
	}

	public void showLatestNote() {
		if (!myApp.getInoteConfig().isShowLastNote()) {
			myTaskBar.removeNotify();
		} else {
			// Shows the newest stored note, or a placeholder text when the database returns none.
			NoteInfo latest = myDBManager.getLatestData();
			if (latest == null) {
				myTaskBar.createNotify(getString(R.string.noNote));
			} else {
				myTaskBar.createNotify(latest.getNote());
			}
		}
	}

	public void hideLatestNote() {
		if (myTaskBar != null) {
			myTaskBar.removeNotify();
		}
	}

	/**
	 * <br>功能簡述: Check if the network is available
	 * 
	 * @return True if network is available
	 */
	public boolean isNetworkAvailable() {
		// Returns true as soon as any network reports CONNECTED, and false when the manager or the
		// list is null.
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void exit() {
		// The window and notification go first, then doExit closes and backs up the database, and
		// System.exit ends the whole process.
		myManager.removeView(myView);
		hideLatestNote();
		myApp.doExit();
		stopSelf();
		System.exit(0);
	}

	/**
	 * <br>
	 * Function : Save current note
	 * 
	 * @param newNote
	 *            Current note content
	 */
	public void saveNote(NoteInfo newNote) {
		// List route: 0 means success, EXCEED_MAX_NUM gets its own message, and any other code is
		// reported as a write error. Database route: saving is refused once the count is already
		// above MAX_NOTE_NUM.
		if (myApp.isListShow()) {
			final int rtn = INoteList.addNote(newNote);
			if (rtn == 0) {
				Toast.makeText(this, getString(R.string.saveSuccess), Toast.LENGTH_SHORT).show();
				latestNoteModified(newNote);
			} else {
				Toast.makeText(this,
						getString(rtn == IConst.EXCEED_MAX_NUM ? R.string.exceedMaxNum : R.string.writeDatabaseError),
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (myDBManager.getCount() > IConst.MAX_NOTE_NUM) {
				Toast.makeText(this, getString(R.string.exceedMaxNum), Toast.LENGTH_SHORT).show();
				return;
			} else {
				long rtn = myDBManager.addData(newNote);
				if (rtn == IConst.WRITE_DATABASE_ERROR) {
					Toast.makeText(this, getString(R.string.writeDatabaseError), Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					Toast.makeText(this, R.string.saveSuccess, Toast.LENGTH_SHORT).show();
					latestNoteModified(newNote);
				}
			}
		}
		// Reached only after a successful save, since every failure branch returns first, so
		// failed text stays in the boxes for another try.
		myInputBox.setText("");
		myTitleBox.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_bt_save:
			// The menu is closed first, then an empty body yields null and nothing is saved.
			if (mainMenu.getVisibility() == View.VISIBLE) {
				mainMenu.setVisibility(View.GONE);
			}
			NoteInfo myCurrentNote = getCurrentNote();
			if (myCurrentNote != null) {
				saveNote(myCurrentNote);
			}
			break;
		case R.id.main_toolbar_bt_showmenu:
			mainMenu.setVisibility(mainMenu.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.main_toolbar_bt_showtitle:
			if (mainMenu.getVisibility() == View.VISIBLE) {
				mainMenu.setVisibility(View.GONE);
			}
			myTitleBox.setVisibility(myTitleBox.getVisibility() == View.GONE ? View.VISIBLE
					: View.GONE);
			break;
		case R.id.main_menu_back:
			mainMenu.setVisibility(View.GONE);
			break;
		case R.id.main_menu_exit:
			exit();
			break;
		case R.id.main_menu_setting:
			showSetting();
			break;
		case R.id.main_menu_shownote:
			showNote();
			break;
		}
	}

	private void showSetting() {
		mainMenu.setVisibility(View.GONE);
		deactiveInput();
		// The flag prevents stacking a second settings screen; NEW_TASK is required to start an
		// activity from a service context.
		if (!myApp.isSettingShow()) {
			Intent in = new Intent(this, INoteSettings.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
		}
	}

	private void showNote() {
		mainMenu.setVisibility(View.GONE);
		deactiveInput();
		if (!myApp.isListShow()) {
			Intent in = new Intent(this, INoteList.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
		}
	}

	/**
	 * Each overload queues onto myHandler, so the work runs on the thread that created the service
	 * rather than the caller's.
	 */
	public static void sendMsg(Message msg) {
		iThis.myHandler.sendMessage(msg);
	}

	public static void sendMsg(int what) {
		iThis.myHandler.sendEmptyMessage(what);
	}

	public static void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		iThis.myHandler.sendMessage(msg);
	}

	public static void sendMsg(int what, int arg) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg;
		iThis.myHandler.sendMessage(msg);
	}

	/**
	 * The input is collapsed before the menu activity opens.
	 */
	private void showMainMenu() {
		deactiveInput();
		Intent in = new Intent(this, INoteMainMenu.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
	}

	private void showContextMenu(View box) {
		// The long-pressed box is stored in the application before the menu activity starts.
		myApp.setCurrentBox(box);
		Intent in = new Intent(this, INoteContextMenu.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
	}

	public static void latestNoteModified(NoteInfo note) {
		Message msg = new Message();
		msg.what = IConst.MSG_NOTE_MODIFIED;
		// A null note shows the "no note" placeholder text instead of note text.
		msg.obj = note == null ? iThis.getString(R.string.noNote) : note.getNote();
		sendMsg(msg);
	}
}
