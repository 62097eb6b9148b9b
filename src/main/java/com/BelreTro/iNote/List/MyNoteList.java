/*
 * Keeps an in-memory list of notes mirrored in a NoteManager store and binds it to a ListView
 * through a MyAdapter built in initList. initList must run before the other list methods, since it
 * creates myList and myAdapter; initData then loads every stored row into the list. addNote,
 * removeNote and clear write through the manager first and then change the list, and every change
 * ends with notifyDataSetChanged so the view redraws. Positions pass through getRealPosition,
 * which returns them unchanged. A sort flag and a direction recorded by timeSort decide where
 * addNote puts later notes.
 */
package com.BelreTro.iNote.List;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BelreTro.iNote.Common.IConst;
import com.BelreTro.iNote.Common.MyAdapter;
import com.BelreTro.iNote.Common.NoteInfo;
import com.BelreTro.iNote.Common.TimeComparator;
import com.BelreTro.iNote.R;
import com.BelreTro.iNote.Util.NoteManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyNoteList {

	private List<NoteInfo> myList = null;
	private MyAdapter<NoteInfo> myAdapter = null;
	private Context myContext = null;
	private NoteManager myManager = null;
	/**
	 * Read by each getView call to set single-line mode on the content text, so a change shows
	 * only once rows are redrawn.
	 */
	private boolean isSingleLine = false;
	/**
	 * Both are set by timeSort; while isSort is true, addNote ignores its position and uses
	 * timeSortUp to choose the end of the list.
	 */
	private boolean isSort = false;
	private boolean timeSortUp = false;

	public MyNoteList(Context myContext,NoteManager myManager) {
		this.myContext = myContext;
		this.myManager = myManager;
	}

	/**
	 * Maps an adapter position to a list index as the identity; getView, removeNote and getNote
	 * all go through it.
	 */
	public int getRealPosition(int position) {
		return position;		
	}
	
	/**
	 * Sorts myList in place with a TimeComparator in the given direction and records that
	 * direction, so notes added later land at the matching end.
	 */
	public void timeSort(boolean timeSortUp)
	{
		Collections.sort(myList, new TimeComparator(timeSortUp));
		setSort(true);
		setTimeSortUp(timeSortUp);
		myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Unlike setSingleLine, this stores the flag without a redraw, so it takes effect at the next
	 * getView.
	 */
	public void setSingleLineOnly(boolean single)
	{
		isSingleLine = single;
	}
	
	public void setSingleLine(boolean single)
	{
		isSingleLine = single;
		myAdapter.notifyDataSetChanged();
	}

	public void initList(ListView lv) {
		myList = new ArrayList<NoteInfo>();
		// The adapter is built over myList itself, so later edits to myList show after
		// notifyDataSetChanged without handing the adapter a new list.
		myAdapter = new MyAdapter<NoteInfo>(myContext,
				R.layout.inote_mainlist_item, myList) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder vh;
				// A new row is inflated and its four child views looked up once, then the holder
				// is kept in the view's tag so recycled rows skip findViewById.
				if (convertView == null) {
					convertView = View.inflate(myContext, layoutID, null);
					vh = new ViewHolder();
					vh.setIvType((ImageView) convertView
							.findViewById(R.id.list_item_iv_type));
					vh.setTvTitle((TextView) convertView
							.findViewById(R.id.list_item_tv_title));
					vh.setTvContent((TextView) convertView
							.findViewById(R.id.list_item_tv_content));
					vh.setTvTime((TextView) convertView
							.findViewById(R.id.list_item_tv_time));
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}
				position = getRealPosition(position);
				NoteInfo ni = myList.get(position);

				// The note type is used as an index into IConst.noteTypeMap, so it must be a valid
				// index of that array.
				vh.getIvType().setImageResource(IConst.noteTypeMap[ni.getType()]);
				vh.getTvContent().setSingleLine(isSingleLine);

				// A null or empty title shows the hint_no_title string instead of a blank line.
				if (ni.getTitle() == null || ni.getTitle().length() == 0)
					vh.getTvTitle().setText(R.string.hint_no_title);
				else
					vh.getTvTitle().setText(ni.getTitle());
				vh.getTvTime().setText(ni.getTime());
				vh.getTvContent().setText(ni.getNote());
				return convertView;
			}
		};
		lv.setAdapter(myAdapter);
	}

	public int addNote(int position, NoteInfo ni) {
		// Returns 0 on success, EXCEED_MAX_NUM when the list already holds MAX_NOTE_NUM notes, and
		// WRITE_DATABASE_ERROR when addData returns 0 or less, as it does with -1 on a failed
		// insert; the list changes only after a successful write.
		if (myList.size() < IConst.MAX_NOTE_NUM) {
			if (myManager.addData(ni) > 0) {
				// When sorted, the given position is ignored: ascending appends at the end and
				// descending inserts at index 0.
				if(isSort)
				{
					if (isTimeSortUp()) {
						myList.add(ni);
					} else {
						myList.add(0, ni);
					}
				}
				else
					myList.add(position, ni);
				myAdapter.notifyDataSetChanged();
			} else
				return IConst.WRITE_DATABASE_ERROR;
		} else
			return IConst.EXCEED_MAX_NUM;
		return 0;
	}

	public void removeNote(int position) throws SQLException {
		int realPosition = getRealPosition(position);
		// A position at or past the list size returns without touching the store; otherwise the
		// stored row is deleted by the note's time key before the list entry is removed.
		if (position < myList.size()) {
			myManager.removeData(myList.get(realPosition).getTime());
			myList.remove(realPosition);
			myAdapter.notifyDataSetChanged();
		} else
			return;
	}

	/**
	 * Reads columns by index in DBUtil's order: 0 time, 1 note, 2 type, 3 title. Each row is
	 * inserted at index 0, so the list ends up reversed from cursor order: rows A, B, C give C, B,
	 * A.
	 */
	public void initData() {
		Cursor c = myManager.getAll();
		int num = c.getCount();
		c.moveToFirst();
		while (num > 0) {
			NoteInfo note = new NoteInfo(c.getInt(2), c.getString(0), c
					.getString(1));
			String title = c.getString(3);
			if (title != null && title.length() > 0) {
				note.setTitle(title);
			}
			myList.add(0, note);
			c.moveToNext();
			num--;
		}
		c.close();
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns null for any position outside 0 to size minus 1.
	 */
	public NoteInfo getNote(int position) {
		if (position < myList.size() && position > -1)
			return myList.get(getRealPosition(position));
		return null;
	}

	/**
	 * Only the stored row is updated; the list entry is not replaced, so the redraw shows the
	 * change only if note is the object already held in myList.
	 */
	public void updateNote(NoteInfo note) {
		myManager.updateData(note);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as updateNote(note) but skipped when position is out of range; position is not
	 * otherwise used.
	 */
	public void updateNote(int position, NoteInfo note) {
		if (position < myList.size() && position > -1) {
			myManager.updateData(note);
			myAdapter.notifyDataSetChanged();
		}
	}

	public void clear() {
		myManager.clear();
		myList.clear();
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the first list entry, which right after initData is the last row the cursor
	 * returned.
	 */
	public NoteInfo getLatestNote() {
		if (myList.size() == 0)
			return null;
		else
			return getNote(0);
	}

	public void setSort(boolean isSort) {
		this.isSort = isSort;
	}

	public boolean isSort() {
		return isSort;
	}

	public void setTimeSortUp(boolean timeSortUp) {
		this.timeSortUp = timeSortUp;
	}

	public boolean isTimeSortUp() {
		return timeSortUp;
	}
}
