package com.BelreTro.iNote.Common;

import android.text.InputFilter;
import android.text.Spanned;

public class SpecialInputFilter implements InputFilter {

    /**
     * These are the characters that toPathString and parsePath treat as separators or that a file
     * name may not hold.
     */
    private String special = ":<>?*\"|\\/[]";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String txt = source.subSequence(start, end).toString();
		// Every character of the insertion that is in the list is dropped: a typed ':' gives "" and
		// a pasted "a/b" gives "ab". Returning null keeps the source as is.
		StringBuilder kept = new StringBuilder();
		for (int i = 0; i < txt.length(); i++) {
			if (special.indexOf(txt.charAt(i)) == -1) {
				kept.append(txt.charAt(i));
			}
		}
		if (kept.length() != txt.length()) {
			return kept.toString();
		}else {
			return null;
		}
    } 

}
