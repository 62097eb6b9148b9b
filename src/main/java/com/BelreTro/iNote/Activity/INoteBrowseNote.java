/*
 * Lists note files found in the application's note directory, shows one in a dialog on tap, and
 * offers delete or import through a long-press context menu. onCreate fetches the application
 * object before init, because initList and the header banner both read its note directory. Notes
 * are parsed into myList, which the adapter renders. Each delete or import removes the entry from
 * myList and refreshes the adapter. A long press records the row index in currentSelected, which
 * the context-menu handler consumes and resets.
 */
package com.BelreTro.iNote.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.Common.MyAdapter;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Common.WAYDialog;
import com.BelreTro.iNote.INoteApplication;
import com.BelreTro.iNote.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class INoteBrowseNote extends Activity
{
	/**
	 * Backing data for the adapter. It is declared before adapter so it already exists when the
	 * adapter field initializer receives it.
	 */
	private List<NoteInfo> myList = new ArrayList<NoteInfo>();
	private INoteApplication myApp = null;

	private static final int CONTEXT_MENU_DELETE = 0;
	private static final int CONTEXT_MENU_IMPORT = 1;
	/**
	 * Row index from the last long press, or -1 when none is pending.
	 */
	private int currentSelected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		myApp = (INoteApplication) getApplication();
		setContentView(R.layout.inote_browser_list);
		init();
	}

	private void init()
	{
		initList();

		ListView lv = (ListView) findViewById(R.id.browser_list);
		lv.setCacheColorHint(0);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
			{
				NoteInfo info = myList.get(pos);
				showDetail(info);
			}

		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id)
			{
				// Returning false leaves the long press unconsumed, so the list goes on to open
				// the context menu built below.
				currentSelected = pos;
				return false;
			}
		});

		lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				menu.add(0, CONTEXT_MENU_DELETE, 0, getString(R.string.delete));
				menu.add(0, CONTEXT_MENU_IMPORT, 1, getString(R.string.bt_import));
			}
		});
		
		findViewById(R.id.browser_header_bt_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		((TextView)findViewById(R.id.browser_header_tv_banner)).setText(myApp.getNoteDir());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case CONTEXT_MENU_DELETE:
				// Skips the action if no long press recorded a row.
				if (currentSelected != -1)
				{
					NoteInfo info = myList.get(currentSelected);
					deleteNote(info);
					currentSelected = -1;
				}
				break;
			case CONTEXT_MENU_IMPORT:
				if (currentSelected != -1)
				{
					NoteInfo info = myList.get(currentSelected);
					importNote(info);
					currentSelected = -1;
				}
				break;
		}

		// Reports every item as handled, including unknown ids.
		return true;
	}

	private void deleteNote(NoteInfo info)
	{
		try
		{
			File f = new File(info.getPath());
			// When the file is already gone, the list entry stays and a failure toast appears
			// instead.
			if (f.exists())
			{
				f.delete();
				myList.remove(info);
				this.adapter.notifyDataSetChanged();
				Toast.makeText(this, R.string.delete_ok, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{			
			Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
		}

	}

	private void importNote(NoteInfo info)
	{
		try
		{
			// The entry is removed and its source file deleted only after the application reports
			// success. On false or an exception, both stay.
			if (myApp.importNote(info))
			{
				myList.remove(info);
				this.adapter.notifyDataSetChanged();
				File f = new File(info.getPath());
				f.delete();
				Toast.makeText(this, R.string.import_ok, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, R.string.import_failed, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, R.string.import_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void showDetail(NoteInfo info)
	{
		WAYDialog d = new WAYDialog(this);
		String s = info.getTitle();
		// Falls back to a string resource when the title is null or empty.
		if (s != null && s.length() != 0)
			d.setTitle(info.getTitle());
		else
			d.setTitle(R.string.hint_no_title);
		d.setMessage(info.getNote());
		d.enableYESButton(R.string.yes, null);
		d.show();
	}

	private void initList()
	{
		File f = new File(myApp.getNoteDir());
		// Leaves myList empty if the path is absent or is not a directory.
		if (!f.isDirectory() || !f.exists())
		{
			return;
		}

		String[] lst = f.list();

		for (String l : lst)
		{
			// The file name is appended directly to the directory string, so the path is only
			// right if that string ends in a separator. Files that parse to null are skipped.
			NoteInfo info = NoteInfo.parseFile(myApp.getNoteDir() + l);
			if (info != null)
			{
				info.setPath(myApp.getNoteDir() + l);
				myList.add(info);
			}
		}

		adapter.notifyDataSetChanged();
	}

	private MyAdapter<NoteInfo> adapter = new MyAdapter<NoteInfo>(this, R.layout.inote_browser_list_item, myList)
	{
		@Override
		public View getView(int position, View cv, ViewGroup parent)
		{
			// Reuses a recycled row view when the list supplies one, inflating only when it is
			// null.
			if (cv == null)
			{
				cv = View.inflate(this.myContext, this.layoutID, null);
			}
			NoteInfo info = INoteBrowseNote.this.myList.get(position);
			if (info != null)
			{
				ImageView iv = (ImageView) cv.findViewById(R.id.browser_item_iv_type);
				// The note type is used as an index into the icon table, so it must lie within
				// that array's bounds.
				iv.setImageResource(IConst.noteTypeMap[info.getType()]);
				TextView tv = (TextView) cv.findViewById(R.id.browser_item_tv_time);
				tv.setText(info.getTime());
				tv = (TextView) cv.findViewById(R.id.browser_item_tv_remark);
				if (info.getRemark() == null || info.getRemark().length() == 0)
				{
					tv.setText(R.string.noRemark);
				}
				else
				{
					tv.setText(info.getRemark());
				}
			}
			return cv;
		}
	};
}
