/*
 * Front for DBUtil that also copies the database file to and from a backup directory. On first run
 * the constructor restores the backup over the database path before it creates the helper, so the
 * helper opens the restored file. Each data method passes straight through to DBUtil. backup
 * copies the live file out and restore copies it back, both with FileChannel.transferTo.
 */
package com.BelreTro.iNote.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.BelreTro.iNote.Common.NoteInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class NoteManager {
	
	private DBUtil util = null;
	private String dbName = null;
	
	public NoteManager(Context context, String name,CursorFactory factory,
			int version,boolean isFirstTime, String restoreFile, String backupDir) {
		this.dbName = name;
		// The restore result is ignored, so a failed copy still goes on to create the helper.
		if(isFirstTime)
			restore(restoreFile,backupDir);
		util = new DBUtil(context, name, factory, version);
	}
	
	/**
	 * Returns true when no database file exists, since there is nothing to copy, and false only
	 * when an IOException is thrown.
	 */
	public boolean backup(String restoreFile, String backupDir){
		File file = new File(backupDir);
		if(file.exists() == false)
			file.mkdirs();
		// Plain string joining, so backupDir must end with a separator: "b/" and "n.db" give
		// "b/n.db".
		file = new File(backupDir + dbName);
		File databaseFile = new File(restoreFile);
		if(databaseFile.exists() == false)
			return true;
		else {
			try {
				Log.v("iNote","backup");
				if(file.exists())
					file.delete();
				file.createNewFile();
				try (FileChannel iChannel = new FileInputStream(databaseFile).getChannel();
						FileChannel oChannel = new FileOutputStream(file).getChannel()) {
					iChannel.transferTo(0, iChannel.size(), oChannel);
				}
			} catch (IOException e) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Copies backupDir + dbName over restoreFile only when both the backup directory and that file
	 * exist; otherwise it returns true and does nothing.
	 */
	private boolean restore(String restoreFile, String backupDir){
		File file = new File(backupDir);
		if(file.exists()){
			File backupFile = new File(backupDir+ this.dbName);
			// The directory is restoreFile cut just before the first match of dbName: "/d/db/n.db"
			// with dbName "n.db" gives "/d/db/". If dbName does not occur in restoreFile, indexOf
			// gives -1 and substring throws StringIndexOutOfBoundsException.
			File databaseDir = new File(restoreFile.substring(0, restoreFile.indexOf(this.dbName)));
			if(backupFile.exists()){
				try {
					Log.v("iNote","restore");
					if(databaseDir.exists() == false)
						databaseDir.mkdir();
					File databaseFile = new File(restoreFile);
					if(databaseFile.exists())
						databaseFile.delete();
					databaseFile.createNewFile();
					try (FileChannel iChannel = new FileInputStream(backupFile).getChannel();
							FileChannel oChannel = new FileOutputStream(databaseFile).getChannel()) {
						iChannel.transferTo(0, iChannel.size(), oChannel);
					}
				} catch (IOException e) {
					return false;
				}
			} else {
				return true;
			}
		}
		return true;
	}
	
	public long putData(NoteInfo note){
		return util.putData(note);
	}
	
	public Cursor getData() {
		return util.getData();
	}
	
	public long addData(NoteInfo note) {
		return util.addData(note);
	}

	public Cursor getAll() {
		return util.getAll();
	}

	public void removeData(String time) {
		util.removeData(time);
	}

	public void updateData(NoteInfo note) throws SQLException {
		util.updateData(note);
	}

	public void clear() {
		util.clear();
	}

	public int getCount() {
		return util.getCount();
	}

	public NoteInfo getLatestData() {
		return util.getLatestData();
	}
	
	public void close() {
		util.close();
	}
}
