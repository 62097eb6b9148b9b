/*
 * Main note list screen. It wires a ListView to MyNoteList, handles edit, delete and export from a
 * context menu, and handles sorting, clearing and browsing exports from the options menu and
 * header. onCreate marks the list as shown in the application, sends MSG_INOTE_DEACTIVE to the
 * service, then builds the list. The static mySelf lets other code add notes or post messages.
 * Editing hands the note over through the application's current edit note and reads it back in
 * onActivityResult. Export asks for an optional remark, then writes the note's XML to a file in
 * the application's note directory.
 */
package com.BelreTro.iNote.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Common.SpecialInputFilter;
import com.BelreTro.iNote.Common.WAYDialog;
import com.BelreTro.iNote.INoteApplication;
import com.BelreTro.iNote.INoteService;
import com.BelreTro.iNote.List.MyNoteList;
import com.BelreTro.iNote.R;
import com.BelreTro.iNote.Util.KSLog;

import java.io.File;
import java.io.FileOutputStream;

public class INoteList extends Activity
{
	/**
	 * Set at the end of onCreate. addNote, sendMsg and getMainInstance read it, so addNote and
	 * sendMsg need an instance to have been created first.
	 */
	private static INoteList mySelf = null;
	
	private MyNoteList myNoteList = null;
	
	private ListView lv = null;
	
	private INoteApplication myApp = null;
	
	/**
	 * Row index from the last long press, or -1. It is reset after every context-menu action.
	 */
	private int selectedItem = -1;
	
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case IConst.LIST_MSG_SINGLELINE:
					// The message object must be a Boolean, as it is cast before being passed on.
					myNoteList.setSingleLine((Boolean) msg.obj);
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.myApp = (INoteApplication) getApplication();
		this.myApp.setListShow(true);
		
		setContentView(R.layout.inote_mainlist);
		
		INoteService.sendMsg(IConst.MSG_INOTE_DEACTIVE);
		
		this.myNoteList = new MyNoteList(this, this.myApp.getDbManager());
		// Applies the saved single-line setting before the list is attached and filled.
		this.myNoteList.setSingleLineOnly(this.myApp.getInoteConfig().isSingleLine());
		
		// Must run before myNoteList.initList, which is given the ListView found here.
		initList();
		
		this.myNoteList.initList(this.lv);
		this.myNoteList.initData();
		
		mySelf = this;
	}
	
	public void initList()
	{
		lv = (ListView) findViewById(R.id.list_main_list);
		
		lv.setCacheColorHint(0);
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long longIndex)
			{
				INoteList.this.selectedItem = index;
				// Returning false lets the long press continue into the context menu.
				return false;
			}
		});
		
		lv.setOnCreateContextMenuListener(new MyContextMenuListener());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				INoteList.this.startEdit(INoteList.this.myNoteList.getNote(position));
			}
		});
		
		View.OnClickListener l = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (v.getId() == R.id.list_header_bt_back)
				{
					finish();
				}
				else if (v.getId() == R.id.list_header_bt_sort)
				{
					startSort();
				}
			}
		};
		
		findViewById(R.id.list_header_bt_back).setOnClickListener(l);
		findViewById(R.id.list_header_bt_sort).setOnClickListener(l);
	}
	
	public static int addNote(NoteInfo in)
	{
		// Inserts at position 0, the head of the list.
		return mySelf.myNoteList.addNote(0, in);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Order values 1, 3, 4 and 5 set the display order of the four entries.
		menu.add(0, IConst.LIST_MENU_CLEAR, 1, this.getString(R.string.menuClear));
		menu.add(0, IConst.LIST_MENU_VIEWEXPORT, 3, this.getString(R.string.menuViewExport));
		menu.add(0, IConst.LIST_MENU_SORT, 4, this.getString(R.string.menuSort));
		menu.add(0, IConst.LIST_MENU_EXIT, 5, this.getString(R.string.menuExit));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// 清空列表
			case IConst.LIST_MENU_CLEAR:
				clearNotes();
				break;
			case IConst.LIST_MENU_SETTING:
				Intent in = new Intent(this, INoteSettings.class);
				startActivity(in);
				break;
			// 到导出位置
			case IConst.LIST_MENU_VIEWEXPORT:
				Intent i = new Intent(this, INoteBrowseNote.class);
				startActivity(i);
				break;
			// 退出
			case IConst.LIST_MENU_EXIT:
				this.exit();
				break;
			case IConst.LIST_MENU_SORT:
				startSort();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void startSort()
	{
		WAYDialog d = new WAYDialog(this);
		View v = View.inflate(this, R.layout.inote_sort_view, null);
		d.addContentView(v);
		d.setTitle(R.string.menuSort);
		
		// One listener serves both buttons: the ascending button sorts with true, and any other id
		// sorts with false.
		View.OnClickListener l = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (v.getId() == R.id.sort_bt_timeup)
				{
					myNoteList.timeSort(true);
				}
				else
				{
					myNoteList.timeSort(false);
				}
				d.dismiss();
			}
		};
		
		v.findViewById(R.id.sort_bt_timeup).setOnClickListener(l);
		v.findViewById(R.id.sort_bt_timedown).setOnClickListener(l);
		// The only dialog button is labelled cancel and has no listener, so it just closes the
		// dialog.
		d.enableYESButton(R.string.cancel, null);
		d.show();
	}
	
	private void clearNotes()
	{
		WAYDialog ad = new WAYDialog(this);
		ad.setTitle("Tips");
		ad.setMessage(R.string.str_confirm_clearall);
		ad.enableYESButton(R.string.yes, new WAYDialog.WAYDialogOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing happens only after the user confirms. The cancel button does nothing.
				myNoteList.clear();
			}
		});
		ad.enableNOButton(R.string.cancel, new WAYDialog.WAYDialogOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		ad.show();
	}
	
	// 设置当前要被修改的note，并切换到编辑note页面；
	public void startEdit(NoteInfo info)
	{
		this.myApp.setCurrentEditNote(info);
		
		Intent in = new Intent(this, INoteEdit.class);
		// Request code 1 is not checked in onActivityResult, which branches on the result code
		// alone.
		startActivityForResult(in, 1);
	}
	
	public static INoteList getMainInstance()
	{
		return mySelf;
	}
	
	// 退出操作
	public void exit()
	{
		finish();
	}
	
	// 更新List中的数据
	public void updateNote(NoteInfo info)
	{
		if (info != null)
		{
			this.myNoteList.updateNote(info);
			// Passes the changed note to the service as well as the list.
			INoteService.latestNoteModified(info);
			
		}
	}
	
	public void showAbout()
	{
		WAYDialog ad = new WAYDialog(this);
		ad.setMessage(getString(R.string.aboutmsg));
		ad.enableYESButton(R.string.yes, new WAYDialog.WAYDialogOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		ad.show();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.myApp.setListShow(false);
		System.gc();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == IConst.RETURN_ON_SAVE)
		{
			try
			{
				// Reads the same object INoteEdit mutated, so no data travels in the intent.
				NoteInfo info = this.myApp.getCurrentEditNote();
				
				this.updateNote(info);
				
				Toast.makeText(this, this.getString(R.string.saveSuccess), Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)
			{
				KSLog.log(String.valueOf(e.getMessage()));
			}
		}
		// Cleared for every result, saved or not, so no stale note is left for the next edit.
		this.myApp.setCurrentEditNote(null);
	}
	
	// 给handler发送消息
	// 防止在其他线程对listview进行变换
	public static void sendMsg(int what, Object o)
	{
		Message msg = new Message();
		msg.what = what;
		msg.obj = o;
		mySelf.myHandler.sendMessage(msg);
	}
	
	class MyContextMenuListener implements View.OnCreateContextMenuListener
	{
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
			menu.add(0, IConst.CONTEXT_MENU_EDIT, 0, INoteList.this.getString(R.string.edit));
			menu.add(0, IConst.CONTEXT_MENU_REMOVE, 1, INoteList.this.getString(R.string.delete));
			menu.add(0, IConst.CONTEXT_MENU_EXPORT, 2, INoteList.this.getString(R.string.menuExport));
		}
	}
	
	public void editNote(int index)
	{
		if (index == -1)
		{
			Toast.makeText(this, this.getString(R.string.haveNotSelected), Toast.LENGTH_SHORT).show();
		}
		else
		{
			NoteInfo info = this.myNoteList.getNote(index);
			if (info != null)
			{
				this.startEdit(info);
			}
		}
	}
	
	public void deleteNote(int index)
	{
		try
		{
			if (index == -1)
			{
				Toast.makeText(this, this.getString(R.string.haveNotSelected), Toast.LENGTH_SHORT).show();
			}
			else
			{
				this.myNoteList.removeNote(index);
				
				Toast.makeText(this, this.getString(R.string.deleteSuc), Toast.LENGTH_SHORT).show();
				
				// 恰恰删除的就是最新的要同通知
				if (index == 0)
				{
					INoteService.latestNoteModified(this.myNoteList.getLatestNote());
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from removal shows a failure toast and also puts the message in the
			// window title.
			Toast.makeText(this, this.getString(R.string.deleteFailed), Toast.LENGTH_SHORT).show();
			this.setTitle(this.getString(R.string.deleteFailed));
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case IConst.CONTEXT_MENU_EDIT:
				editNote(this.selectedItem);
				break;
			case IConst.CONTEXT_MENU_REMOVE:
				deleteNote(this.selectedItem);
				break;
			case IConst.CONTEXT_MENU_EXPORT:
				exportNote(this.selectedItem);
				break;
		}
		
		// Clearing here means a menu shown without a new long press reports nothing selected.
		this.selectedItem = -1;
		return true;
	}
	
	/**
	 * 1、提示输入备注信息，如果没有进行输入，直接导出
	 * 2、否则加入备注信息后进行导出。
	 */
	private void startToExport(final NoteInfo info)
	{
		WAYDialog ad = new WAYDialog(this);
		final EditText t = new EditText(this);
		// The remark is capped at 64 characters and passed through SpecialInputFilter.
		t.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64), new SpecialInputFilter() });
		t.setHint(R.string.remark);
		t.setSingleLine(true);
		
		ad.setTitle("Tips");
		ad.addContentView(t);
		ad.enableYESButton(R.string.yes, new WAYDialog.WAYDialogOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String r = t.getText().toString();
				// An empty remark leaves the note's existing remark untouched.
				if (r != null && r.length() > 0)
				{
					info.setRemark(r);
				}
				
				exportNote(info);
			}
		});
		ad.enableNOButton(R.string.cancel, null);
		ad.show();
	}
	
	private void exportNote(int index)
	{
		if (index == -1)
		{
			Toast.makeText(this, this.getString(R.string.haveNotSelected), Toast.LENGTH_SHORT).show();
		}
		else
		{
			final NoteInfo info = this.myNoteList.getNote(index);
			
			if (info != null)
			{
				startToExport(info);
			}
		}
	}
	
	private void exportNote(final NoteInfo info)
	{
		// Only the MEDIA_MOUNTED state counts, so read-only or absent storage shows the
		// missing-card toast.
		if (existSDCard())
		{
			File noteDir = new File(this.myApp.getNoteDir());
			
			if (!noteDir.exists())
			{
				// mkdir creates only the last directory level.
				noteDir.mkdir();
			}
			
			File f = new File(info.toPathString(this.myApp));
			
			try
			{
				// The file is created, then written from the start by the stream with the note's
				// XML in the platform default charset.
				f.createNewFile();
				try (FileOutputStream fs = new FileOutputStream(f))
				{
					fs.write(info.toXMLData().getBytes());
					fs.flush();
				}
				// The remark is cleared only after a successful write, so it lives only in the
				// exported file. On failure it stays on the note.
				info.setRemark(null);
				Toast.makeText(this, this.getString(R.string.exportSuccess), Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)
			{
				Toast.makeText(this, this.getString(R.string.exportFailed), Toast.LENGTH_SHORT).show();
			}
			
		}
		else
		{
			Toast.makeText(this, this.getString(R.string.sdCardMiss), Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean existSDCard()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
