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
		// An insertion is dropped only when its whole text occurs in the list, as with a single
		// typed ':'. Returning null keeps the source as is.
		if (special.indexOf(txt) != -1) {
			return "";
		}else {
			return null;
		}
    } 

}
