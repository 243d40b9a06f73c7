/*
 * Base of the app's list adapters: holds the rows in one mutable list, plus an inflater and the
 * application singleton, and leaves getView to subclasses. Every method that changes the rows
 * calls notifyDataSetChanged, so the attached list redraws.
 */
package cn.com.rensanex.mouth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.com.rensanex.mouth.ZFApplication;

import java.util.ArrayList;
import java.util.List;

/** List adapter over mList; setList keeps the caller's list itself. Item id = position; no item (null) past the list. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();
	protected ZFApplication application;

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		application = ZFApplication.getInstance();
	}

	public void setList(List<T> list) {
		// A null list becomes a fresh empty one, so getCount and the mutators never see null.
		mList = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	public void addAll(List<T> list) {
		if (list != null) {
			// A null argument adds nothing, but the redraw below still runs.
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Removes by index; a position outside the list throws from the list.
		mList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so after a remove the later rows take new ids.
		return position;
	}
}
