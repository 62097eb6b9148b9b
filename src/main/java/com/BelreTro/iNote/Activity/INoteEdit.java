/*
 * Edits the title and body of the note the application holds as the current edit note, and reports
 * back through the result code. Text watchers set isModified on any change. The back button and
 * back key then either ask whether to save or leave with RETURN_ON_NOT_SAVE. Saving writes the
 * fields into that same NoteInfo object and finishes with RETURN_ON_SAVE, leaving the caller to
 * read the application's current note.
 */
package com.BelreTro.iNote.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Common.WAYDialog;
import com.BelreTro.iNote.INoteApplication;
import com.BelreTro.iNote.R;

public class INoteEdit extends Activity implements View.OnClickListener
{
	private NoteInfo myNote = null;
	/**
	 * Becomes true on the first edit and is not reset while this screen lives.
	 */
	private boolean isModified = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.inote_edit);
		
		// Must be set before launch, because init dereferences it immediately.
		this.myNote = ((INoteApplication) getApplication()).getCurrentEditNote();
		
		init();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	public void init()
	{
		findViewById(R.id.edit_header_bt_back).setOnClickListener(this);
		findViewById(R.id.edit_header_bt_save).setOnClickListener(this);
		
		TextView tv = (TextView) findViewById(R.id.edit_tv_time);
		EditText etContent = (EditText) findViewById(R.id.edit_et_content);
		EditText etTitle = (EditText) findViewById(R.id.edit_et_title);
		
		tv.setBackgroundColor(Color.rgb(250, 235, 215));
		tv.setText(this.myNote.getTime());
		etTitle.setText(this.myNote.getTitle());
		// Fields are filled before the watchers are attached below, so loading the note does not
		// mark it modified.
		etContent.setText(myNote.getNote());
		
		TextWatcher tw = new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				INoteEdit.this.isModified = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		};
		
		etContent.addTextChangedListener(tw);
		etTitle.addTextChangedListener(tw);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.edit_header_bt_back:
				if (this.isModified)
				{
					this.askForSave();
				}
				else
				{
					exitOnNotSave();
				}
				break;
			case R.id.edit_header_bt_save:
				exitOnSave();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (this.isModified)
			{
				askForSave();
			}
			else
			{
				exitOnNotSave();
			}
			// Consumes the back key so the default finish cannot skip the save prompt.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void exitOnNotSave()
	{
		setResult(IConst.RETURN_ON_NOT_SAVE);
		finish();
	}
	
	public void exitOnSave()
	{
		// An unmodified note exits as not saved, even when the save button is pressed.
		if (this.isModified == false)
		{
			exitOnNotSave();
		}
		else
		{
			String txt = ((EditText) this.findViewById(R.id.edit_et_content)).getText().toString();
			String title = ((EditText) this.findViewById(R.id.edit_et_title)).getText().toString();
			
			// Empty content keeps the screen open and only shows a hint. The title may be empty.
			if (txt != null && txt.length() != 0)
			{
				// Mutates the shared NoteInfo in place, so the caller sees the changes through the
				// application object.
				this.myNote.setTitle(title);
				this.myNote.setNote(txt);
				
				setResult(IConst.RETURN_ON_SAVE);
				
				finish();
			}
			else
			{
				((EditText) this.findViewById(R.id.edit_et_content)).setHint("Can't be null");
			}
		}
	}
	
	public void askForSave()
	{
		WAYDialog ad = new WAYDialog(this);
		ad.setTitle(R.string.askSaveDialogTitle);
		ad.setMessage(R.string.askSaveDialogMsg);
		ad.enableYESButton(R.string.yes, new WAYDialog.WAYDialogOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitOnSave();
			}
		});
		ad.enableNOButton(R.string.cancel, new WAYDialog.WAYDialogOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitOnNotSave();
			}
		});
		ad.show();
	}
}
