/*
 * List adapter for the top-level goods categories that highlights the row at selection. A tap
 * stores the new position, redraws the list so the highlight moves, and passes the position to
 * GoodsFragment.setSection. initselection resets the highlight to the first row.
 */
package com.britetec.lshousekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.entity.TypesEntity;
import com.britetec.lshousekeeping.fragment.GoodsFragment;

import java.util.List;

/**
 * 商品一级分类列表，选中的行高亮，点击后通知GoodsFragment切换分类
 */
public class TypeAdapter extends BaseAdapter {

	private GoodsFragment fragment;
	private Context context;
	private List<TypesEntity> list;
	private LayoutInflater inflater;
	/**
	 * Row index that getView highlights. It starts at 0, so the first category is highlighted
	 * before any tap.
	 */
	private int selection = 0;// 当前选中的位置

	public TypeAdapter(GoodsFragment fragment, Context context, List<TypesEntity> list) {
		this.fragment = fragment;
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 选中第一项
	 */
	public void initselection() {
		// Only resets the index; the rows show the change after the list next redraws, for example
		// after notifyDataSetChanged.
		selection = 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_type, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.type_name);
		name.setText(list.get(position).name);
		// Both branches set the background and the text colour, because a recycled row may carry
		// the other state.
		if (position == selection) {
			convertView.setBackgroundResource(R.color.type_selected_bg);
			name.setTextColor(context.getResources().getColor(R.color.tab_checked));
		} else {
			convertView.setBackgroundResource(R.color.type_normal_bg);
			name.setTextColor(context.getResources().getColor(R.color.text_normal));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selection = position;
				// Redraws the visible rows so the old highlight is cleared and the new one drawn
				// before the fragment is told.
				notifyDataSetChanged();
				fragment.setSection(position);
			}
		});
		return convertView;
	}
}
