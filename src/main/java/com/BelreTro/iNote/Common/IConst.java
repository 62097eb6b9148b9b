/*
 * Holds constants shared across the app: the storage directory and database file names, write
 * result codes, the note limit, message codes for the service and for the list, menu item ids,
 * note type codes, and an icon table indexed by note type. Message and menu codes only mean
 * something to their own receiver, so the same number is reused, for example MSG_CONTEXTMENU_EXIT
 * and LIST_MSG_SINGLELINE are both 1.
 */
package com.BelreTro.iNote.Common;

import com.BelreTro.iNote.R;

public class IConst {

	public final static int MY_ID = 1026;
	public final static String iNoteDir = "/sdcard/iNote/";
	public final static String MY_NOTE_BACK_PATH = "iNoteDB.db.back";
	public final static String MY_DBNAME = "iNoteDB.db";
	/**
	 * Builds the same text as MY_NOTE_BACK_PATH, but from MY_DBNAME, so it follows any rename of
	 * the database.
	 */
	public final static String MY_DBNAME_BACK = MY_DBNAME + ".back";
	
	/**
	 * These values match Android's View.VISIBLE (0) and View.INVISIBLE (4).
	 */
	public final static int MYVISIBLE = 0;
	public final static int MYINVISIBLE = 4;
	// write database
	public final static int RETURN_ON_SAVE = 1;
	public final static int RETURN_ON_NOT_SAVE = 2;
	public final static int WRITE_DATABASE_ERROR = -1;
	// max note num
	public final static int MAX_NOTE_NUM = 2000;
	public final static int EXCEED_MAX_NUM = 1;

	// INoteService MESSAGE
	public final static int MSG_CONTEXTMENU_EXIT = 1;

	public final static int MSG_SETTING_EXIT = 2;

	public final static int MSG_SETTING_CHANGED = 3;

	public final static int MSG_NOTE_MODIFIED = 4;

	public final static int MSG_INOTE_DEACTIVE = 5;

	public final static int MSG_EXIT = 6;

	public final static int MSG_ADJUST_ALPHA = 7;

	public final static int MSG_ADJUST_ALPHA_INPUT = 8;

	public final static int MSG_MODIFY_TASKBAR = 9;

	// iNote CONTEXT MENU
	public final static int CONTEXT_MENU_EDIT = 1;
	public final static int CONTEXT_MENU_REMOVE = 2;
	public final static int CONTEXT_MENU_EXPORT = 3;

	// iNoteList MESSAGE
	public final static int LIST_MSG_SINGLELINE = 1;

	// iNoteEdit MENU
	public final static int EDIT_MENU_REMOVE = 1;
	public final static int EDIT_MENU_EXIT = 2;
	public final static int EDIT_MENU_EXPORT = 3;

	// list activity menu
	public final static int LIST_MENU_CLEAR = 1;
	public final static int LIST_MENU_SETTING = 2;
	public final static int LIST_MENU_VIEWEXPORT = 3;
	public final static int LIST_MENU_SORT = 4;
	public final static int LIST_MENU_EXIT = 5;
	
	/**
	 * Indexed by the NOTE_TYPE_* codes 0 to 2, and all three map to the same drawable. A new type
	 * code needs an entry here, or indexing the array goes out of bounds.
	 */
	public final static int[] noteTypeMap = { 
		R.drawable.txt_note, 
		R.drawable.txt_note, 
		R.drawable.txt_note
	};
	

	// note type
	// normal note
	public final static int NOTE_TYPE_TXT = 0;
	// voice note
	public final static int NOTE_TYPE_VOICE = 1;
	// video note
	public final static int NOTE_TYPE_VIDEO = 2;
}
