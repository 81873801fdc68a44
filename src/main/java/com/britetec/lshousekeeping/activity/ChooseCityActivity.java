/*
 * Lets the user pick one city from a list fetched through CityHelper and returns that choice to
 * the caller as a result intent. The list field is shared with the adapter, so the fetch callback
 * refills it in place and then notifies the adapter. A tap clears the chosen flag on every entry,
 * marks the tapped one and keeps it in entity. The confirm button returns RESULT_OK with the
 * entity's number, phone, address, info and name, or shows a toast if no city number is set yet.
 */
package com.britetec.lshousekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.adapter.ChooseCityAdapter;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.entity.CityEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.CityHelper;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseActivity {

	private ListView listView;
	private ChooseCityAdapter adapter;
	private List<CityEntity> list;
	private CityEntity entity;
	private ProgressHUD progressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 默认返回码
		setResult(RESULT_CANCELED);
		setContentView(R.layout.activity_choose_city);
		setTitle("城市选择");
		list = new ArrayList<CityEntity>();
		initViews();
		tryGetCityList();
		setRightTextShown();
		setRightText("确定");
		// Placeholder entity until a row is tapped and replaces it, so the confirm handler has an
		// object whose city number it can check.
		entity = new CityEntity();
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(entity.getCityNum())) {
					showToast("请选择一个城市！");
				} else {
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("city_num", entity.getCityNum());
					intent.putExtra("city_phone", entity.getCityTel());
					intent.putExtra("city_address", entity.getCityAddress());
					intent.putExtra("city_info", entity.getCityInfo());
					intent.putExtra("city_name", entity.getCityName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.city_listview);
		adapter = new ChooseCityAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Resets every entry first so that only the tapped city stays marked as chosen
				// after the adapter redraws.
				clearSelection();
				entity = list.get(position);
				entity.setChosen(true);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void clearSelection() {
		if (!list.isEmpty()) {
			for (CityEntity cityEntity : list) {
				cityEntity.setChosen(false);
			}
		} else {
			return;
		}
	}

	private void tryGetCityList() {
		progressHUD = ProgressHUD.show(mContext, "获取列表中...", true);
		CityHelper.getCityList(mContext, new CityHelper.OnGetCityListener() {
			@Override
			public void onSuccess(CommonMsgEntity msg) {
				progressHUD.dismiss();
				if (msg.isOk()) {
					// Clears and refills the same list instance the adapter holds, so
					// notifyDataSetChanged shows the new rows; assigning a new list to the field
					// would leave the adapter showing the old one.
					list.clear();
					list.addAll((List<CityEntity>) msg.getList());
					adapter.notifyDataSetChanged();
				} else {
					showToast("获取城市列表异常");
				}
			}

			@Override
			public void onFailed() {
				progressHUD.dismiss();
				showToast("获取城市列表异常");
			}
		});
	}

}
