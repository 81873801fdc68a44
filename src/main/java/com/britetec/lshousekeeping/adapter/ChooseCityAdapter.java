/*
 * List adapter over CityEntity items: each row shows the city name, and the check mark only for
 * entities whose isChosen is true. The adapter never changes isChosen itself, so a changed flag
 * shows once the row is bound again.
 */
package com.britetec.lshousekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.entity.CityEntity;

import java.util.List;

/**
 * 城市列表，选中的城市打勾
 */
public class ChooseCityAdapter extends BaseAdapter {

	private Context context;
	private List<CityEntity> list;

	public ChooseCityAdapter(Context context, List<CityEntity> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			// Rows are reused when one is passed in, so both the name and the mark are set on
			// every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_city, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		ImageView checkMark = (ImageView) convertView.findViewById(R.id.city_check_mark);
		CityEntity entity = list.get(position);
		name.setText(entity.getCityName());
		// INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or not
		// a row is checked.
		checkMark.setVisibility(entity.isChosen() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
