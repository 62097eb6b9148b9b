/*
 * Makes an image view act as a two-state switch: each tap flips the state, swaps the on/off image
 * and reports the new state to one optional listener. It starts checked, and each constructor
 * shows the matching image straight away.
 */
package com.BelreTro.iNote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyCheckBox extends ImageView {
	private boolean isChecked = true;
	/**
	 * Index 0 is shown while checked and index 1 while unchecked.
	 */
	private int[] imageId = { R.drawable.switch_on, R.drawable.switch_off };

	public MyCheckBox(Context context) {
		super(context);
		setOnClickListener(onClick);
		setImageResource(isChecked() ? imageId[0] : imageId[1]);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(onClick);
		setImageResource(isChecked() ? imageId[0] : imageId[1]);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(onClick);
		setImageResource(isChecked() ? imageId[0] : imageId[1]);
	}

	public interface OnCheckedChangeListener {
		public void onChecked(View v, boolean isChecked);
	}

	private OnCheckedChangeListener onCheckedChangeListener = null;

	private OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The state is flipped before the listener runs, so the listener receives the new
			// value.
			setChecked(!isChecked());

			if (onCheckedChangeListener != null) {
				try {
					onCheckedChangeListener.onChecked(v, isChecked());
				} catch (Exception e) {
					// A listener that throws is dropped, so later taps no longer notify it until
					// it is set again.
					onCheckedChangeListener = null;
				}
			}
		}
	};

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		setImageResource(isChecked() ? imageId[0] : imageId[1]);
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}
}
