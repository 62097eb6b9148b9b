/*
 * Checks that one DBUtil keeps reading and writing after finishRead or finishWrite has been called
 * on it.
 */
package com.BelreTro.iNote.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.BelreTro.iNote.Common.NoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database: its read and write handles are one object. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	@Test
	public void readsAndWritesGoOnAfterEitherHandleIsFinished() {
		DBUtil db = new DBUtil(RuntimeEnvironment.getApplication(), "notes.db", null, 2);
		// Each insert's result must not be -1.
		assertNotEquals(-1, db.addData(new NoteInfo(0, "08:00:00/2021-03-04", "first")));
		assertEquals(1, db.getCount());
		db.finishRead();
		assertNotEquals(-1, db.addData(new NoteInfo(0, "08:00:01/2021-03-04", "second")));
		db.removeData("08:00:00/2021-03-04");
		db.finishWrite();
		// Two notes were added and the first was removed by its time string, so one note is left
		// and it is the second.
		assertEquals(1, db.getCount());
		assertEquals("second", db.getLatestData().getNote());
	}
}
