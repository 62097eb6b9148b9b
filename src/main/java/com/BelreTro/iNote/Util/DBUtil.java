/*
 * SQLite helper for one notes table keyed by a time string, holding note text, an integer type and
 * an optional title. It caches a readable and a writable handle; initRead and initWrite open them
 * lazily, and finishRead and finishWrite close them, clearing both fields when they hold the same
 * object. putData and getData need the matching handle already open and otherwise return -1 or
 * null, while addData, getAll, removeData, updateData, clear, getCount and getLatestData open it
 * themselves. noteNum is a running count changed by add, remove and clear and reset from a fresh
 * query in getCount.
 */
package com.BelreTro.iNote.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.BelreTro.iNote.Common.NoteInfo;

class DBUtil extends SQLiteOpenHelper {

	private String tableName = "iNoteTable";
	private String timeColumn = "iNoteTime";
	private String noteColumn = "iNoteMain";
	private String typeColumn = "iNoteType";
	private String titleColumn = "iNoteTitle";
	private int noteNum = 0;
	private SQLiteDatabase myWriteDb = null;
	private SQLiteDatabase myReadDb = null;

	public DBUtil(Context context, String dbName, CursorFactory factory,
			int version) {
		super(context, dbName, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The time column is the primary key, so a second note with the same time fails to insert;
		// insert then returns -1 and addData leaves noteNum unchanged.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
				+ timeColumn + " VARCHAR PRIMARY KEY," + noteColumn + " VARCHAR,"
				+ typeColumn + " INTEGER," + titleColumn + " VARCHAR);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 2 added the type and title columns, so a database at 2 or later has them.
		if (oldVersion < 2) {
			db.execSQL("alter table " + tableName + " add " + typeColumn
					+ " INTEGER;");
			db.execSQL("alter table " + tableName + " add " + titleColumn
					+ " VARCHAR;");
		}
	}

	public void initRead() {
		if (myReadDb == null) {
			myReadDb = getReadableDatabase();
		}
	}

	public void finishRead() {
		if (myReadDb != null)
			myReadDb.close();
		// The helper hands out one object for reads and writes, so this closes the write handle too.
		if (myReadDb == myWriteDb)
			myWriteDb = null;
		myReadDb = null;
	}

	public void initWrite() {
		if (myWriteDb == null) {
			myWriteDb = getWritableDatabase();
		}
	}

	public void finishWrite() {
		if (myWriteDb != null) {
			myWriteDb.close();
		}
		if (myWriteDb == myReadDb)
			myReadDb = null;
		myWriteDb = null;
	}

	/**
	 * Returns the new row id, or -1 when no write handle is open or the insert fails; an empty or
	 * null title leaves the title column NULL.
	 */
	public long putData(NoteInfo note) {
		if (myWriteDb != null) {
			ContentValues cv = new ContentValues();
			cv.put(timeColumn, note.getTime());
			cv.put(noteColumn, note.getNote());
			cv.put(typeColumn, note.getType());
			if(note.getTitle() != null && note.getTitle().length() > 0)
				cv.put(titleColumn, note.getTitle());
			return myWriteDb.insert(tableName, null, cv);
		}
		return -1;
	}

	public Cursor getData() {
		if (myReadDb != null) {
			// Column order here fixes the indexes 0 to 3 that getLatestData and callers read; with
			// no ORDER BY, row order is whatever SQLite returns.
			String[] columns = new String[] { timeColumn, noteColumn, typeColumn, titleColumn };
			return myReadDb.query(tableName, columns, null, null, null, null,
					null);
		}
		return null;
	}

	public long addData(NoteInfo note) {
		initWrite();
		long rowId = putData(note);
		if(rowId != -1)
			noteNum++;
		return rowId;
	}

	public Cursor getAll() {
		initRead();
		return getData();
	}

	/**
	 * Deletes the row whose time column, the table's key, equals time.
	 */
	public void removeData(String time) {
		initWrite();
		myWriteDb.execSQL("delete from " + tableName + " where " + timeColumn
				+ "=?;", new Object[] { time });
		// Decremented even when no row matched the time.
		noteNum--;
	}

	public void updateData(NoteInfo note) throws SQLException {
		initWrite();
		String sql;
		Object[] args;
		// A null title leaves the stored title as it was, while an empty string overwrites it with
		// an empty value.
		if(note.getTitle() == null)
		{
			sql = "UPDATE " + tableName + " SET "
					+ noteColumn + "=?"
					+ " where " + timeColumn + "=?;";
			args = new Object[] { note.getNote(), note.getTime() };
		}
		else
		{
			sql = "UPDATE " + tableName + " SET "
			+ noteColumn + "=?,"
			+ titleColumn + "=?"
			+ " where " + timeColumn + "=?;";
			args = new Object[] { note.getNote(), note.getTitle(), note.getTime() };
		}
		Log.v("iNote",sql);
		myWriteDb.execSQL(sql, args);
	}

	public void clear() {
		initWrite();
		myWriteDb.execSQL("DELETE from " + tableName + ";");
		noteNum = 0;
	}

	public int getCount() {
		initRead();
		Cursor c = getData();
		// Resets noteNum to the actual row count.
		noteNum = c.getCount();
		c.close();
		return noteNum;
	}

	public NoteInfo getLatestData() {
		initRead();
		Cursor c = getData();
		if(c.getCount() == 0) {
			c.close();
			return null;
		}
		// Latest means the last row in query order.
		c.moveToLast();
		NoteInfo note = new NoteInfo(c.getInt(2), c.getString(0), c.getString(1));
		String title = c.getString(3);
		c.close();
		if(title != null && title.length() > 0)
			note.setTitle(title);
		return note;
	}
}
