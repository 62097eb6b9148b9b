/*
 * Empty class holding no state, with only a no-argument constructor that does nothing.
 */
package com.BelreTro.iNote.Util;

public class NoteBackup {

	public NoteBackup() {
		
	}
}
