/*
 * Orders notes by their time string "hh:mm:ss/yyyy-MM-dd". up=true sorts ascending, and false
 * sorts descending by swapping the arguments. compareTime packs the date into one int and compares
 * it, and only on a tie does it pack and compare the clock the same way.
 */
package com.BelreTro.iNote.Common;

import java.util.Comparator;

public class TimeComparator implements Comparator<NoteInfo> {

	private boolean isUp=false;

	public TimeComparator(boolean up) {
		 isUp=up;
	}

	@Override
	public int compare(NoteInfo t1, NoteInfo t2) {
		return isUp ? compareTime(t1.getTime(), t2.getTime()) : compareTime(t2.getTime(), t1.getTime());
	}

	private int compareTime(String t1, String t2) {
		// Times without a '/', a two-dash date or three clock fields throw
		// ArrayIndexOutOfBoundsException or NumberFormatException; a null time throws
		// NullPointerException.
		String[] parts1 = t1.split("/");
		String[] clock1 = parts1[0].split(":");
		String[] date1 = parts1[1].split("-");
		// The year goes in the upper 16 bits and month and day take 8 bits each, so month 2, day 3
		// fills the low bits as 0x0203 and the sign of the difference gives the order.
		int time1 = Integer.parseInt(date1[0]) & 0xFFFF;
		time1 = (time1 << 16) | ((Integer.parseInt(date1[1]) & 0xFF) << 8)
				| (Integer.parseInt(date1[2]) & 0xFF);
		String[] parts2 = t2.split("/");
		String[] clock2 = parts2[0].split(":");
		String[] date2 = parts2[1].split("-");
		int time2 = Integer.parseInt(date2[0]) & 0xFFFF;
		time2 = (time2 << 16) | ((Integer.parseInt(date2[1]) & 0xFF) << 8)
				| (Integer.parseInt(date2[2]) & 0xFF);
		int ret = time1 - time2;

		if (ret == 0) {
			// Packed the same way: 12:30:45 becomes (12<<16)|(30<<8)|45.
			time1 = ((Integer.parseInt(clock1[0]) & 0xFFFF) << 16)
					| ((Integer.parseInt(clock1[1]) & 0xFF) << 8)
					| (Integer.parseInt(clock1[2]) & 0xFF);
			time2 = ((Integer.parseInt(clock2[0]) & 0xFFFF) << 16)
					| ((Integer.parseInt(clock2[1]) & 0xFF) << 8)
					| (Integer.parseInt(clock2[2]) & 0xFF);
			ret = time1 - time2;
		}
		return ret;
	
	}

}
