/*
 * Holds process-wide state shared by the floating service and the activities: the note database
 * manager, the config object, the view and note being edited, and flags saying whether the list or
 * settings screen is showing. onCreate resolves the storage paths first, then builds the config,
 * then the database manager, which takes the config's first-time flag and both paths. importNote
 * routes a note through the list screen when it is showing, and otherwise writes it straight to
 * the database.
 */
package com.BelreTro.iNote;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.BelreTro.iNote.Activity.INoteList;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Util.INoteConfig;
import com.BelreTro.iNote.Util.KSLog;
import com.BelreTro.iNote.Util.NoteManager;

/**
 * iNote application
 * 
 * @Function : Store some global variable
 */
public class INoteApplication extends Application {
	/**
	 * <br>功能簡述: Database name
	 */
	private static final String DBName = "iNoteDB.db";
	/**
	 * Input box that a context menu should act on; the service stores it on a long-press before
	 * opening the menu activity.
	 */
	private View currentBox = null;
	private NoteInfo currentEditNote = null;

	private NoteManager dbManager = null;
	private INoteConfig inoteConfig = null;
	/**
	 * Set by the screens themselves; the service reads these to avoid starting a second copy of a
	 * screen and to pick the save route.
	 */
	private boolean isListShow = false;
	private boolean isSettingShow = false;

	public String sdcardPath = null;
	public String dbBackPath = null;
	public String dbRestorePath = null;

	@Override
	public void onCreate() {
		super.onCreate();
		initPath();
		setInoteConfig(new INoteConfig(this));
		// initPath must already have run, because dbRestorePath and dbBackPath are passed in here.
		setDbManager(new NoteManager(this, DBName, null, 2, inoteConfig
				.isFirstTime(), dbRestorePath, dbBackPath));
		// The flag is cleared only after the manager was built, so the manager saw true on the
		// first launch and sees false on later ones.
		if (inoteConfig.isFirstTime()) {
			inoteConfig.setFirstTime(false);
		}
	}

	public void initPath() {
		// Example: if external storage is "/storage/emulated/0", getSDCardPath yields
		// "/storage/emulated/0/" and the backup path becomes "/storage/emulated/0/iNote/backup/".
		dbBackPath = getSDCardPath() + "iNote/backup/";
		dbRestorePath = getDatabasePath(DBName).getAbsolutePath();
	}

	public String getNoteDir() {
		return getSDCardPath() + "iNote/";
	}

	public String getSDCardPath() {
		// The result is cached after the first call and always ends in '/', so callers can append
		// subfolders directly.
		if (sdcardPath == null) {
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			if (sdcardPath == null || sdcardPath.length() == 0) {
				sdcardPath = "/sdcard/iNote/";
			} else if (sdcardPath.charAt(sdcardPath.length() - 1) != '/') {
				sdcardPath += "/";
			}
		}
		return sdcardPath;
	}

	public void setCurrentEditNote(NoteInfo currentEditNote) {
		this.currentEditNote = currentEditNote;
	}

	public NoteInfo getCurrentEditNote() {
		return currentEditNote;
	}

	public void setDbManager(NoteManager dbManager) {
		this.dbManager = dbManager;
	}

	public NoteManager getDbManager() {
		return dbManager;
	}

	public void setCurrentBox(View currentBox) {
		this.currentBox = currentBox;
	}

	public View getCurrentBox() {
		return currentBox;
	}

	public void setInoteConfig(INoteConfig inoteConfig) {
		this.inoteConfig = inoteConfig;
	}

	public INoteConfig getInoteConfig() {
		return inoteConfig;
	}

	/**
	 * Steps run in order: close, back up, save config. An exception in one step skips the later
	 * ones and is logged.
	 */
	public void doExit() {
		try {
			dbManager.close();
			dbManager.backup(dbRestorePath, dbBackPath);
			inoteConfig.saveConfig();
		} catch (Exception e) {
			KSLog.log(String.valueOf(e));
		}
	}

	public void setListShow(boolean isListShow) {
		this.isListShow = isListShow;
	}

	public boolean isListShow() {
		return isListShow;
	}

	public void setSettingShow(boolean isSettingShow) {
		this.isSettingShow = isSettingShow;
	}

	public boolean isSettingShow() {
		return isSettingShow;
	}

	public void startService() {
		startService(new Intent(this, INoteService.class));
	}

	/**
	 * <br>
	 * Function : Add note to database
	 * 
	 * @param note
	 *            Content
	 * @return True if modify done else false
	 */
	public boolean importNote(NoteInfo note) {
		// With the list open, INoteList.addNote does the insert and 0 means success; any other
		// code falls through to false. Without it, addData returning -1 counts as failure.
		if (isListShow()) {
			// /////////// Show note list /////////
			if (INoteList.addNote(note) == 0) {
				return true;
			}
		} else {
			// /////////// Hide note list /////////
			return dbManager.addData(note) != -1;
		}
		return false;
	}
}
