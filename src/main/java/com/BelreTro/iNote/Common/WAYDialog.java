/*
 * Shows a Dialog built from its own layout, with a title, a message view, a content container and
 * yes/no buttons. Every constructor sets the layout and then calls init, which looks up the views
 * and binds both buttons to one shared listener, so the setters can use the views at once.
 * enableYESButton and enableNOButton make a button's parent visible and store its callback. A
 * click runs the matching callback, if one is set, and then dismisses the dialog. The
 * addContentView variants hide the message view and append into the content container.
 */
package com.BelreTro.iNote.Common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BelreTro.iNote.R;

public class WAYDialog extends Dialog {

	private Button btYES;
	private Button btNO;
	private TextView tvTitle;
	private TextView tvMsg;
	private LinearLayout llView;

	private WAYDialogOnClickListener yesClick = null;
	private WAYDialogOnClickListener noClick = null;

	public WAYDialog(Context context) {
		// Uses the custom_dialog style as the default theme.
		super(context, R.style.custom_dialog);
		setContentView(R.layout.way_dialog);
		init();
	}

    public WAYDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.way_dialog);
        init();
    }

    public WAYDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.way_dialog);
        init();
    }
    
    @Override
    public void setTitle(CharSequence title) {
    	// Writes to the layout's title view rather than the window title.
    	tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
    	tvTitle.setText(titleId);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
    	// Custom content takes the message's place. Each call appends another view, so several
    	// calls stack up in llView.
    	findViewById(R.id.way_dialog_msgview).setVisibility(View.GONE);
    	llView.addView(view,params);
    }
    
    public void addContentView(View view) {
    	findViewById(R.id.way_dialog_msgview).setVisibility(View.GONE);
    	// Full width, height wrapped to the content.
    	ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	llView.addView(view,p);
    }

    public void addContentView(View view,int w, int h) {
    	findViewById(R.id.way_dialog_msgview).setVisibility(View.GONE);
    	ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(w, h);
    	llView.addView(view,p);
    }

	private void init() {
		llView = (LinearLayout) findViewById(R.id.way_dialog_contentview);
		btYES = (Button) findViewById(R.id.way_dialog_bt_yes);
		btNO = (Button) findViewById(R.id.way_dialog_bt_no);
		btYES.setOnClickListener(btClickListener);
		btNO.setOnClickListener(btClickListener);
		tvTitle = (TextView) findViewById(R.id.way_dialog_title_txt);
		tvMsg = (TextView) findViewById(R.id.way_dialog_content_msg);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init binds it.
	 */
	private View.OnClickListener btClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any view other than the yes button is treated as the no button.
			if (v.getId() == R.id.way_dialog_bt_yes) {
				if (yesClick != null) {
					yesClick.onClick(v);
				}
			} else {
				if (noClick != null) {
					noClick.onClick(v);
				}
			}
			// The dialog is dismissed after every click, even when no callback is set.
			dismiss();
		}
	};

	/**
	 * A later call replaces both the text and the stored callback.
	 */
	public void enableYESButton(String txt, WAYDialogOnClickListener l) {
		findViewById(R.id.way_dialog_bt_yes_parent).setVisibility(View.VISIBLE);
		btYES.setText(txt);
		this.yesClick = l;
	}

	public void enableNOButton(String txt, WAYDialogOnClickListener l) {
		findViewById(R.id.way_dialog_bt_no_parent).setVisibility(View.VISIBLE);
		btNO.setText(txt);
		this.noClick = l;
	}

	public void enableYESButton(int txtId, WAYDialogOnClickListener l) {
		findViewById(R.id.way_dialog_bt_yes_parent).setVisibility(View.VISIBLE);
		btYES.setText(txtId);
		this.yesClick = l;
	}

	public void enableNOButton(int txtId, WAYDialogOnClickListener l) {
		findViewById(R.id.way_dialog_bt_no_parent).setVisibility(View.VISIBLE);
		btNO.setText(txtId);
		this.noClick = l;
	}
	
	public void setMessage(String msg){
		tvMsg.setText(msg);
	}

	public void setMessage(CharSequence msg){
		tvMsg.setText(msg);
	}
    
    public void setMessage(int msgId) {
    	tvMsg.setText(msgId);
    }

	public void delayDismiss(long t) {
		// Blocks the calling thread for t milliseconds and then dismisses.
		SystemClock.sleep(t);
		dismiss();
	}

	/**
	 * Receives the clicked button and runs before the dialog dismisses.
	 */
	public interface WAYDialogOnClickListener {

		public void onClick(View v);
	}
}
