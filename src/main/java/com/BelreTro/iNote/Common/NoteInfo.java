/*
 * Holds one note (time, content, type, title, remark, path and a checked flag) and converts it to
 * and from a flat tag text and a file name. toXMLData writes the tags and parseXMLData reads them
 * back. toPathString puts the remark, type and time into a bracketed name, and parsePath decodes
 * such a name. parseFile reads the name first and the contents second, so a field found in the
 * contents overrides the one taken from the name. Times take the form hour:minute:second, a slash,
 * then year-month-day, which is what TimeComparator parses.
 */
package com.BelreTro.iNote.Common;

import com.BelreTro.iNote.INoteApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

public class NoteInfo {

	private String myTime;
	private String myNote;
	private int type;
	private String path;
	private String title;
	private boolean isChecked;

	private String remark;

	public NoteInfo() {
		path = null;
		type=IConst.NOTE_TYPE_TXT;
		isChecked=false;
		remark=null;
	}

	/**
	 * A null time is replaced by the current time. Title, remark and path are left null here.
	 */
	public NoteInfo(int t, String time, String note) {
		type = t;
		if (time != null)
			myTime = time;
		else
			myTime = currentTime();
		myNote = note;
	}

	public String getTime() {
		return myTime;
	}

	public String getNote() {
		return myNote;
	}

	public void setTime(String t) {
		myTime = t;
	}

	public void setNote(String n) {
		myNote = n;
	}

	public void set(String t, String n) {
		myTime = t;
		myNote = n;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setTitle(String t) {
		title = t;
	}

	public String getTitle() {
		return title;
	}

	public String currentTime() {
		Calendar c = Calendar.getInstance();
		// %tT gives HH:MM:SS and %tF gives yyyy-MM-dd, joined by a slash.
		return String.format("%tT/%tF", c, c);
	}

	public String toXMLData() {
		StringBuilder xml = new StringBuilder();
		xml.append("<VERSION>2</VERSION>");
		xml.append("<TYPE>").append(getType()).append("</TYPE>");
		xml.append("<DATE>").append(getTime()).append("</DATE>");
		// Values are written without escaping; the parser finds each field between the first
		// opening tag and the last closing tag.
		xml.append("<CONTENT>").append(getNote()).append("</CONTENT>");
		xml.append("<TITLE>").append(getTitle() == null ? "" : getTitle()).append(
				"</TITLE>");
		xml.append("<REMARK>").append(getRemark() == null ? "" :getRemark()).append(
			"</REMARK>");
		xml.append("<OTHERS>").append("</OTHERS>");
		return xml.toString();
	}

	public String toPathString(INoteApplication app) {
		StringBuilder path = new StringBuilder();
		// Produces dir + "[remark][type][time].txt". In the time, '/' becomes '&' and ':' becomes
		// '_', so "h:m:s/date" is stored as "h_m_s&date". A null remark gives "[]".
		path.append(app.getNoteDir()).append("[")
			.append(getRemark() == null ? "" : getRemark())
			.append("]").append("[").append(getType())
				.append("][").append(getTime().replace("/", "&")
				.replace(":", "_")).append("]").append(".txt");
		return path.toString();
	}

	public void parseXMLData(String data) {
	}

	// parse data read from file
	public void parseXMLData(byte[] datas) {
		// Decodes with the platform default charset.
		String data = new String(datas);
		int s = data.indexOf("<TYPE>");
		int e = data.lastIndexOf("</TYPE>");
		int t;
		// Each tag is only looked for if all earlier ones were found. If TYPE, DATE, CONTENT,
		// TITLE or REMARK is missing, the fields parsed so far are kept, but the whole raw text
		// then becomes the note. This is how plain files without tags load.
		if (s != -1 && e != -1) {
			// t is the length between the tags; an empty field is skipped and keeps its prior
			// value.
			if ((t = e - s - 6) > 0) {
				// Text that is not a number throws NumberFormatException, which parseFile catches
				// and turns into null.
				t = Integer.parseInt(data.substring(s + 6, e));
				setType(t);
			}
			// parse time
			s = data.indexOf("<DATE>");
			e = data.lastIndexOf("</DATE>");
			String d;
			if (s != -1 && e != -1) {
				if ((t = e - s - 6) > 0) {
					d = data.substring(s + 6, e);
					setTime(d);
				}
				// parse content
				s = data.indexOf("<CONTENT>");
				e = data.lastIndexOf("</CONTENT>");
				if (s != -1 && e != -1) {
					if ((t = e - s - 9) > 0) {
						d = data.substring(s + 9, e);
						setNote(d);
					}
					// parse title
					s = data.indexOf("<TITLE>");
					e = data.lastIndexOf("</TITLE>");
					if (s != -1 && e != -1) {
						if ((t = e - s - 7) > 0) {
							d = data.substring(s + 7, e);
							setTitle(d);
						}
						// parse remark
						s = data.indexOf("<REMARK>");
						e = data.lastIndexOf("</REMARK>");
						if (s != -1 && e != -1) {
							if ((t = e - s - 8) > 0) {
								d = data.substring(s + 8, e);
								setRemark(d);
							}
							return;
						}
					}
				}
			}
		}
		setNote(data);
	}

	public void parsePath(String path) {
		// "[r][0][t].txt" splits into "[r", "[0", "[t" and ".txt", four parts; substring(1) drops
		// the '['. An empty field such as "[" has length 1 and is skipped.
		String[] sub = path.split("]");
		if (sub != null && sub.length == 4) {
			if (sub[0].length() > 1) {
				setRemark(sub[0].substring(1));
			}
			if (sub[1].length() > 1) {
				setType(Integer.parseInt(sub[1].substring(1)));
			}
			if (sub[2].length() > 1) {
				// Reverses the character swaps made in toPathString.
				setTime(sub[2].substring(1).replace('&', '/').replace('_', ':'));
			}
		} else {
			// old note type
			try {
				// Names in the old form start with six digits hhmmss, then one separator
				// character, and end with a four-character extension. The text between them
				// becomes the date, so the result is "hh:mm:ss/date". A name too short for this
				// throws, the error is ignored, and the time is left unset.
				String t = path.substring(0, 2) + ":" + path.substring(2, 4)
						+ ":" + path.substring(4, 6) + "/"
						+ path.substring(7, path.length() - 4);
				setTime(t);
			} catch (Exception e) {
			}
		}
	}

	public static NoteInfo parseFile(String path) {
		File noteFile = new File(path);
		// Returns null for a missing path or a directory.
		if (!noteFile.exists() || noteFile.isDirectory()) {
			return null;
		}
		NoteInfo noteInfo = new NoteInfo();
		noteInfo.parsePath(noteFile.getName());
		try (FileInputStream fis = new FileInputStream(noteFile)) {
			// The buffer is sized to the file length and filled by a single read.
			byte[] data = new byte[(int) noteFile.length()];
			fis.read(data);
			noteInfo.parseXMLData(data);
		} catch (Exception e) {
			// Any read or parse error also returns null, so callers cannot tell it apart from a
			// missing file.
			return null;
		}
		return noteInfo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
