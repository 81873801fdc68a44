/*
 * List adapter for Message rows that shows the content, the creation time and a read label. When a
 * row is first inflated, its three TextViews are stored in a ViewHolder set as the row's tag, and
 * reused rows take them back from that tag. The read label and its colour are set in both
 * branches, so a recycled row never keeps the previous message's state.
 */
package com.britetec.lshousekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.dao.Message;

import java.util.List;

/**
 * 消息列表：内容、时间、是否已读
 */
public class MessageAdapter extends BaseAdapter {

	private List<Message> list;
	private Context context;
	private LayoutInflater inflater;

	public MessageAdapter(List<Message> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_message, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.message_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.message_time);
			viewHolder.readState = (TextView) convertView.findViewById(R.id.message_read_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Message message = list.get(position);
		viewHolder.content.setText(message.getContent());
		viewHolder.time.setText(message.getCreateTime());
		// getRead returns a Boolean, and Boolean.TRUE.equals treats null as unread instead of
		// throwing on unboxing.
		if (Boolean.TRUE.equals(message.getRead())) {
			viewHolder.readState.setText("已读");
			viewHolder.readState.setTextColor(context.getResources().getColor(R.color.text_light));
		} else {
			viewHolder.readState.setText("未读");
			viewHolder.readState.setTextColor(context.getResources().getColor(R.color.unread));
		}
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; there is one per inflated row.
	 */
	private static class ViewHolder {
		TextView content;
		TextView time;
		TextView readState;// 已读/未读
	}
}
