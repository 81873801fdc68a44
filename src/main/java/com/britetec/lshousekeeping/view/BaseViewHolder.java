/*
 * Finds a row's child view by id, calling findViewById only the first time and then reading it
 * from a SparseArray kept as the row's tag.
 */
package com.britetec.lshousekeeping.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：行内子View缓存在行的tag里
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The row's tag must be unset or this SparseArray; any other tag fails the cast.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
