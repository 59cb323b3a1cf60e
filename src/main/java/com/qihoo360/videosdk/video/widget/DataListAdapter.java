/*
 * Generic base for list adapters: subclasses supply getView, while this class holds the backing
 * List and answers count and item lookups from it. The list may stay null until the first add, and
 * each method copes with a null list as if it were empty. None of the mutators notify observers,
 * so callers must call notifyDataSetChanged after changing the data.
 */
package com.qihoo360.videosdk.video.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 所有通用List数据关联的adapter的基类
 */
public abstract class DataListAdapter<T> extends BaseAdapter {
	protected List<T> items;

	public DataListAdapter() {
	}

	public DataListAdapter(List<T> items) {
		// Keeps the caller's list itself, not a copy, so later adds and removes here change that
		// list too.
		this.items = items;
	}

	public void add(T item) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		items.add(item);
	}

	public <E> void addAll(Collection<E> subItems) {
		if (subItems == null || subItems.size() == 0) {
			return;
		}
		if (items == null) {
			items = new ArrayList<T>();
		}
		items.addAll((Collection<? extends T>) subItems);
	}

	public <E> void addAllAt(Collection<E> subItems, int index) {
		if (subItems == null || subItems.size() == 0) {
			return;
		}
		if (items == null) {
			items = new ArrayList<T>();
		}
		// index must lie between 0 and the current size; a list created just above accepts only 0.
		items.addAll(index, (Collection<? extends T>) subItems);
	}

	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	public boolean remove(T t) {
		if (items == null) {
			return false;
		}
		return items.remove(t);
	}

	public T removeAt(int index) {
		if (items == null) {
			return null;
		}
		return items.remove(index);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items == null || position < 0 || position >= items.size() ? null
				: items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

};
