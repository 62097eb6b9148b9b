/*
 * Unit checks, run under Robolectric for Android text classes and the app's note folder. They
 * cover TimeComparator's order, the round trip of NoteInfo's export name and tags including old
 * plain names, and SpecialInputFilter's removal of file-name characters from remarks. Written
 * files go into a JUnit temporary folder.
 */
package com.BelreTro.iNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannedString;

import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Common.SpecialInputFilter;
import com.BelreTro.iNote.Common.TimeComparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The rules that the list and export rest on. */
@RunWith(RobolectricTestRunner.class)
public class NoteRulesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static int compare(boolean up, String t1, String t2) {
		// Signum reduces the result to -1, 0 or 1, so only the direction is asserted.
		return Integer.signum(new TimeComparator(up).compare(new NoteInfo(0, t1, "a"),
				new NoteInfo(0, t2, "b")));
	}

	@Test
	public void timeComparatorOrdersByDateThenTime() {
		// The date is compared before the time: 23:59:59 on Jan 1 sorts before 00:00:00 on Jan 2,
		// though its time is larger.
		assertEquals(-1, compare(true, "23:59:59/2021-01-01", "00:00:00/2021-01-02"));
		assertEquals(1, compare(true, "00:00:00/2021-02-01", "00:00:00/2021-01-31"));
		assertEquals(1, compare(true, "00:00:00/2022-01-01", "00:00:00/2021-12-31"));
		assertEquals(-1, compare(true, "09:59:59/2021-01-01", "10:00:00/2021-01-01"));
		assertEquals(0, compare(true, "10:00:00/2021-01-01", "10:00:00/2021-01-01"));
		// With up set to false the order is reversed.
		assertEquals(1, compare(false, "09:59:59/2021-01-01", "10:00:00/2021-01-01"));
	}

	private File write(String name, String body) throws Exception {
		File f = new File(dir.getRoot(), name);
		Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void exportedNoteIsReadBackFromItsFileNameAndTags() throws Exception {
		NoteInfo note = new NoteInfo(0, "14:05:09/2024-06-30", "line one\nline two");
		note.setTitle("Title");
		note.setRemark("work");
		String path = note.toPathString(Device.app());
		// Built from the note folder, the remark, the type and the time with ":" turned to "_" and
		// "/" to "&": 14:05:09/2024-06-30 becomes 14_05_09&2024-06-30. The folder string is joined
		// directly, so it ends with a separator.
		assertEquals(Device.app().getNoteDir() + "[work][0][14_05_09&2024-06-30].txt", path);

		NoteInfo back = NoteInfo.parseFile(write(new File(path).getName(), note.toXMLData())
				.getPath());
		assertEquals(note.getTime(), back.getTime());
		assertEquals(note.getNote(), back.getNote());
		assertEquals("Title", back.getTitle());
		assertEquals("work", back.getRemark());
		assertEquals(0, back.getType());

		// Without a remark or title the name keeps an empty remark and the tags stay empty.
		NoteInfo bare = new NoteInfo(0, "14:05:09/2024-06-30", "x");
		// With no remark the brackets stay, empty, and parsing gives a null remark and a null
		// title.
		assertTrue(bare.toPathString(Device.app()).endsWith("/[][0][14_05_09&2024-06-30].txt"));
		back = NoteInfo.parseFile(write("[][0][14_05_09&2024-06-30].txt", bare.toXMLData())
				.getPath());
		assertNull(back.getRemark());
		assertNull(back.getTitle());
	}

	@Test
	public void plainAndOldNamedFilesAreStillRead() throws Exception {
		// An old name of the form HHmmss_date with a plain body is still read: the time comes from
		// the name and the whole body becomes the content.
		NoteInfo old = NoteInfo.parseFile(write("140509_2024-06-30.txt", "just text").getPath());
		assertEquals("14:05:09/2024-06-30", old.getTime());
		assertEquals("just text", old.getNote());

		// A folder and a missing file both give null instead of a note.
		assertNull(NoteInfo.parseFile(dir.getRoot().getPath()));
		assertNull(NoteInfo.parseFile(new File(dir.getRoot(), "gone.txt").getPath()));
	}

	@Test
	public void remarkFilterDropsFileNameSeparators() {
		SpecialInputFilter f = new SpecialInputFilter();
		SpannedString empty = new SpannedString("");
		for (String c : new String[] { ":", "/", "[", "]", "?", "*", "\\", "|", "\"", "<", ">" }) {
			// Each separator is replaced by an empty string, which drops it; the character is the
			// message if the assert fails.
			assertEquals(c, "", f.filter(c, 0, 1, empty, 0, 0));
		}
		// Null leaves the input as typed, so letters and "_" pass through.
		assertNull(f.filter("a", 0, 1, empty, 0, 0));
		assertNull(f.filter("x_y", 0, 3, empty, 0, 0));
	}
}
