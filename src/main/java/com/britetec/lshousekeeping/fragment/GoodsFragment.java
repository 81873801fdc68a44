/*
 * Shows a two-pane goods catalog: a left list of first-level categories for the stored city, and a
 * right list of goods for the chosen category, topped by an optional advertisement header. On view
 * creation it builds adapters over shared lists and requests the categories. When they arrive, it
 * selects position 0 through setSection, which fills goods from a per-position cache or fetches
 * them with getGoodsList. A goods response is applied only if it still matches the chosen
 * category; it is then cached, and addAd shows or hides the header. A broadcast receiver,
 * registered in onViewCreated and unregistered in onDestroyView, clears all state and reloads when
 * the stored city differs from the one last requested.
 */
package com.britetec.lshousekeeping.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.adapter.GoodsAdapter;
import com.britetec.lshousekeeping.adapter.TypeAdapter;
import com.britetec.lshousekeeping.base.BaseFragment;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.GoodsEntity;
import com.britetec.lshousekeeping.entity.TypesEntity;
import com.britetec.lshousekeeping.net.CallerHelper;
import com.britetec.lshousekeeping.util.DensityUtil;
import com.britetec.lshousekeeping.util.PictureUrlCreate;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFragment extends BaseFragment {
	private ListView typeListView;
	private ListView goodsListView;
	private TypeAdapter typeAdapter;
	private GoodsAdapter goodsAdapter;
	private List<TypesEntity> typeList;
	private List<GoodsEntity> goodsList;
	/**
	 * City number read from preferences by the last category request; the receiver compares
	 * against it so broadcasts that leave the city unchanged do nothing.
	 */
	private String currentCityNum;
	private int position;// 一级分类ListView的当前位置
	private TextView tv;
	private ProgressHUD progressHud;
	/**
	 * Goods lists keyed by category position rather than category id, so the cache must be cleared
	 * whenever typeList is replaced, as the receiver does.
	 */
	private Map<Integer, List<GoodsEntity>> goodsCache;
	private OnCityChangeReceiver onCityChangeReceiver;

	private View headerView;

	public static final String CITY_CHANGED = "lshousekeeping.city_changed";

	public GoodsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goods, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		typeListView = (ListView) view.findViewById(R.id.type_list);
		goodsListView = (ListView) view.findViewById(R.id.goods_list);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.good_ad_picture_view, null);
		// Added as a non-selectable header, so taps on the ad picture are not list item clicks;
		// addAd later collapses or shows it instead of removing it.
		goodsListView.addHeaderView(headerView, null, false);
		initData();
		getGoodType();
		onCityChangeReceiver = new OnCityChangeReceiver();
		IntentFilter filter = new IntentFilter(CITY_CHANGED);
		getActivity().registerReceiver(onCityChangeReceiver, filter);

	}

	private void initData() {
		typeList = new ArrayList<TypesEntity>();
		goodsList = new ArrayList<GoodsEntity>();
		goodsCache = new HashMap<Integer, List<GoodsEntity>>();
		typeAdapter = new TypeAdapter(this,getActivity(), typeList);
		goodsAdapter = new GoodsAdapter(getActivity(), goodsList);
		typeListView.setAdapter(typeAdapter);
		goodsListView.setAdapter(goodsAdapter);
		typeListView.setSelected(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated, which makes a new receiver for each view
		// creation.
		getActivity().unregisterReceiver(onCityChangeReceiver);
	}

	/**
	 * 设置Listview(二级分类)的数据
	 * 
	 * @param section
	 *            ListView(一级分类)的position
	 */
	public void setSection(final int section) {
		setListViewPos(section);
		this.position = section;
		// On a cache hit, the cached elements are copied into goodsList instead of swapping lists,
		// because the adapter was built over goodsList itself.
		if (goodsCache.containsKey(position)) {
			goodsList.clear();
			goodsList.addAll(goodsCache.get(position));
			goodsAdapter.notifyDataSetChanged();
			addAd();
			setListViewPos(position);
		} else {
			// Before categories load there is nothing to fetch; once loaded, section must index
			// into typeList.
			if (!typeList.isEmpty()) {
				getGoodsList(typeList.get(section).id);
			}
		}
	}

	/**
	 * 获取一级分类数据
	 */
	private void getGoodType() {
		JSONObject json = new JSONObject();
		StringEntity params = null;
		currentCityNum = PreferencesUtils.getCityString(getActivity());
		try {
			json.put("city_number", currentCityNum);
			// json + "" yields the JSON text; if building fails, params stays null and is still
			// passed to the call.
			params = new StringEntity(json + "");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("zfc", json.toString());
		CallerHelper.getFirstLevelGoodType(getActivity(), params,
				new CallerHelper.OnGetMessageListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(final CommonMsgEntity msg) {
						if (msg.isOk()) {
							// addAll appends, so typeList must already be empty here; the receiver
							// clears it before requesting again.
							typeList.addAll((List<TypesEntity>) msg.getList());
							typeAdapter.initselection();
							typeAdapter.notifyDataSetChanged();
							// Selecting the first category is what starts the first goods load.
							setSection(0);

						} else {
							Toast.makeText(getActivity(), msg.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 根据当前一级分类显示或隐藏广告头图
	 */
	protected void addAd() {
		if (!typeList.isEmpty()) {
			if (typeList.get(position).have_advertisment) {
				// A hidden header carries a top padding of minus the pixel value dip2px gives for
				// 120dp. Padding is reset only when it is in exactly that state, so repeated calls
				// on a shown header leave it alone.
				if (headerView.getPaddingTop() == DensityUtil.dip2px(
						getActivity(), 120.0F) * -1) {
					headerView.setPadding(0, 0, 0, 0);
					headerView.setVisibility(View.VISIBLE);
				}
				ImageLoader.getInstance()
						.displayImage(
								PictureUrlCreate.getPictureUrl(typeList
										.get(position).advertisment),
								(ImageView) headerView.findViewById(R.id.pic));
			} else {
				// Collapses the header only when it is currently shown with zero top padding,
				// pairing the negative padding with GONE.
				if (headerView.getPaddingTop() == 0) {
					headerView
							.setPadding(
									0,
									DensityUtil.dip2px(getActivity(),
											120.0F) * -1, 0,
									0);
					headerView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 获取二级分类商品列表
	 * 
	 * @param id
	 */
	protected void getGoodsList(int id) {
		JSONObject json = new JSONObject();
		StringEntity params = null;
		// The progress dialog is dismissed at the start of onSuccess, before the response is
		// checked.
		progressHud = ProgressHUD.show(getActivity(), "加载中", true);
		try {
			json.put("pid", id + "");
			params = new StringEntity(json + "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getSecondLevelGoods(getActivity(), params,
				new CallerHelper.OnGetMessageListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(final CommonMsgEntity msg) {
						progressHud.dismiss();
						if (msg.isOk()) {
							// Goods for a category no longer chosen (another one was picked, or the
							// city changed) are dropped, so only the chosen category's goods are
							// shown and cached, under its position.
							if (typeList.isEmpty() || typeList.get(position).id != id) {
								return;
							}
							goodsList.clear();
							goodsList.addAll((List<GoodsEntity>) msg.getList());
							// The response list itself is cached, while goodsList holds copies of
							// its elements, so clearing goodsList later does not empty the cache
							// entry.
							goodsCache.put(position,
									(List<GoodsEntity>) msg.getList());
							goodsAdapter.notifyDataSetChanged();
							addAd();
							setListViewPos(position);
						} else {
							Toast.makeText(getActivity(), msg.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 左侧ListView的position改变 只有position不为0时才会滚动
	 * 
	 * @param pos
	 */
	private void setListViewPos(int pos) {
		// Position 0 never scrolls. Otherwise, the child index is pos minus the first visible
		// position; for example, pos 5 with first visible 3 uses child 2, and scrolling by its top
		// over 1000 ms brings it to the top.
		if (pos != 0) {
			int top = typeListView.getChildAt(
					pos - typeListView.getFirstVisiblePosition()).getTop();
			typeListView.smoothScrollBy(top, 1000);
		}
	}

	/**
	 * 城市切换后清空数据并重新加载
	 * 
	 */
	class OnCityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CITY_CHANGED)) {
				if (!TextUtils.equals(currentCityNum, PreferencesUtils.getCityString(mContext))) {
					// Clearing typeList makes any goods response still in flight fail the check in
					// getGoodsList and be dropped, so old-city goods are not shown or cached.
					position = 0;
					typeList.clear();
					goodsList.clear();
					goodsCache.clear();
					goodsAdapter.notifyDataSetChanged();
					typeAdapter.notifyDataSetChanged();
					getGoodType();
				}
			}
		}

	}

}
