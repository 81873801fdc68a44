/*
 * Home screen fragment that shows two rotating ad banners and a grid of service tiles for the city
 * saved in preferences. Content first comes from objects cached in preferences through SaveObj.
 * getAD and getServiceAndInstall then fetch fresh lists, write them back to that cache and redraw:
 * ads through refreshAd and initDataAd, tiles through refreshHomeItem. onViewCreated must run
 * initView, initdata and SetListener in that order, because each step uses views or intents found
 * by the step before it. Pull-to-refresh and the CITY_CHANGED broadcast both repeat the two
 * fetches; tile texts, tile images and tile entities line up by grid position, and each ad list
 * lines up with its banner URL list.
 */
package com.britetec.lshousekeeping.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.activity.index.ChildIndexActivity;
import com.britetec.lshousekeeping.activity.index.GrandChildIndexActivity;
import com.britetec.lshousekeeping.activity.index.ShowAdDetail;
import com.britetec.lshousekeeping.adapter.LSGridAdapter;
import com.britetec.lshousekeeping.base.BaseFragment;
import com.britetec.lshousekeeping.entity.AdvermentEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.HomeItemEntity;
import com.britetec.lshousekeeping.net.CallerHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.util.SaveObj;
import com.britetec.lshousekeeping.view.ImageCycleView;
import com.britetec.lshousekeeping.view.LSGridView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Broadcast action that OnCityChangeReceiver, registered in onViewCreated, reacts to by
	 * reloading the page.
	 */
	public static final String CITY_CHANGED = "lshousekeeping.city_changed";
	/**
	 * Tile labels, parallel to imgs; each entry is an item name or the "更多服务" label of the
	 * trailing more-services tile.
	 */
	private List<String> img_text = new ArrayList<String>();
	/**
	 * Tile images: BaseUrl plus an icon path, or the "more_serve" marker, which the grid click
	 * handler tells apart by whether the string contains "http".
	 */
	private List<String> imgs = new ArrayList<String>();
	/**
	 * Raw list from the last successful getServiceAndInstall reply, before it is filtered to type
	 * 3 items.
	 */
	private List<HomeItemEntity> homeItemEntities = new ArrayList<HomeItemEntity>();
	/**
	 * Entities behind the tiles, indexed by grid position; it may hold one entity under the
	 * more-services tile, which a click never reads.
	 */
	private List<HomeItemEntity> secondHomeItemEntities = new ArrayList<HomeItemEntity>();
	/**
	 * Type 1 ads kept in the same order as mImageUrlTop, so a banner click position indexes them
	 * directly; the bottom list does the same for type 2.
	 */
	private List<AdvermentEntity> advermentEntitiesTop = new ArrayList<AdvermentEntity>();
	private List<AdvermentEntity> advermentEntitiesButtom = new ArrayList<AdvermentEntity>();
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ImageCycleView mAdViewTop, mAdViewButtom;
	private ArrayList<String> mImageUrlTop = new ArrayList<String>();
	private ArrayList<String> mImageUrlButtom = new ArrayList<String>();
	private int mScreenWidth;
	private LSGridView gridview;
	private OnCityChangeReceiver onCityChangeReceiver;

	private LSGridAdapter lsGridAdapter;
	/**
	 * Bottom banner callbacks: a click opens ShowAdDetail with the fields of the ad at the clicked
	 * position, and images load through the shared ImageLoader.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListenerButtom = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// 打开广告详情
			Intent ad_intent = new Intent(getActivity(), ShowAdDetail.class);
			ad_intent.putExtra("ad_url", advermentEntitiesButtom.get(position).photoUrl);
			ad_intent.putExtra("ad_titile", advermentEntitiesButtom.get(position).title);
			ad_intent.putExtra("ad_content", advermentEntitiesButtom.get(position).content);
			ad_intent.putExtra("ad_first_jump", advermentEntitiesButtom.get(position).firstJump);
			ad_intent.putExtra("ad_second_jump", advermentEntitiesButtom.get(position).secondJump);
			ad_intent.putExtra("ad_third_jump", advermentEntitiesButtom.get(position).thirdJump);
			getActivity().startActivity(ad_intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	/**
	 * Same as the bottom listener, but reads advermentEntitiesTop.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListenerTop = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// 打开广告详情
			Intent ad_intent = new Intent(getActivity(), ShowAdDetail.class);
			ad_intent.putExtra("ad_url", advermentEntitiesTop.get(position).photoUrl);
			ad_intent.putExtra("ad_titile", advermentEntitiesTop.get(position).title);
			ad_intent.putExtra("ad_content", advermentEntitiesTop.get(position).content);
			ad_intent.putExtra("ad_first_jump", advermentEntitiesTop.get(position).firstJump);
			ad_intent.putExtra("ad_second_jump", advermentEntitiesTop.get(position).secondJump);
			ad_intent.putExtra("ad_third_jump", advermentEntitiesTop.get(position).thirdJump);
			getActivity().startActivity(ad_intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	private LinearLayout activity_main_index_repair, activity_main_index_install;
	/**
	 * i_repair is reused for every item and tile click; each click overwrites its isRepair extra
	 * (0 repair, 1 install, 2 more services) before starting ChildIndexActivity.
	 */
	private Intent i_repair, i_install;
	// imageloader
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_index, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initdata();
		SetListener();
		// Registered here and unregistered in onDestroyView, so the receiver lives only while the
		// view exists.
		onCityChangeReceiver = new OnCityChangeReceiver();
		IntentFilter filter = new IntentFilter(CITY_CHANGED);
		getActivity().registerReceiver(onCityChangeReceiver, filter);
	}

	/**
	 * Needs initdata to have run first, because it uses the repair and install items and the
	 * scroll view that initdata looks up.
	 */
	private void SetListener() {
		activity_main_index_repair.setOnClickListener(this);
		activity_main_index_install.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The "more_serve" marker has no "http", so the more-services tile takes the else
				// branch.
				if (imgs.get(position).indexOf("http") != -1) {
					try {
						Intent intent = new Intent(getActivity(),
								GrandChildIndexActivity.class);
						// Reads the same position in secondHomeItemEntities; if that list is
						// shorter than the grid data, get throws and the catch asks the user to
						// pull down to refresh.
						intent.putExtra("pid", secondHomeItemEntities.get(position).pid);
						intent.putExtra("recommand_id", secondHomeItemEntities.get(position).recommand);
						intent.putExtra("title", secondHomeItemEntities.get(position).item_name);
						intent.putExtra("note", secondHomeItemEntities.get(position).note);
						intent.putExtra("icon", secondHomeItemEntities.get(position).icon);
						getActivity().startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getActivity(), "请下拉刷新", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					i_repair.putExtra("isRepair", 2);
					getActivity().startActivity(i_repair);
				}
			}
		});
		// Pulling down starts GetDataTask, which reruns both fetches after its delay.
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask().execute();
					}
				});

		// Gives the current URL lists to the banners again; after a city change this call comes
		// through the receiver.
		mAdViewTop.setImageResources(mImageUrlTop, mAdCycleViewListenerTop);
		mAdViewButtom.setImageResources(mImageUrlButtom, mAdCycleViewListenerButtom);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onViewCreated; without it, broadcasts would keep reaching a
		// fragment whose view is gone.
		getActivity().unregisterReceiver(onCityChangeReceiver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_repair_item:
			// Both items use the same intent object; only the isRepair value differs.
			i_repair.putExtra("isRepair", 0);
			getActivity().startActivity(i_repair);
			break;
		case R.id.index_install_item:
			i_repair.putExtra("isRepair", 1);
			getActivity().startActivity(i_repair);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the intents, finds the views, then starts both requests and draws the cached ads; a
	 * successful getAD reply redraws them through refreshAd. The saved city string must parse as
	 * an int, or NumberFormatException leaves this method.
	 */
	private void initdata() {
		i_repair = new Intent(getActivity().getApplicationContext(),
				ChildIndexActivity.class);
		i_install = new Intent(getActivity().getApplicationContext(),
				ChildIndexActivity.class).putExtra("isRepair", 1);
		activity_main_index_repair = (LinearLayout) getView().findViewById(
				R.id.index_repair_item);
		activity_main_index_install = (LinearLayout) getView().findViewById(
				R.id.index_install_item);
		mPullRefreshScrollView = (PullToRefreshScrollView) getView()
				.findViewById(R.id.index_pull_refresh_scrollview);

		// 显示广告页
		getAD(Integer.parseInt(PreferencesUtils.getCityString(getActivity())));
		initDataAd();
		getServiceAndInstall(Integer.parseInt(PreferencesUtils.getCityString(getActivity())));
	}

	/**
	 * Rebuilds both banners only from the preference cache: it reads the counts "top_num" and
	 * "buttom_num" and deserializes keys advermentEntitiesTop0 up to count minus one (likewise
	 * Buttom). An entry that fails to load is skipped, so a list can be shorter than its count;
	 * for example, top_num 3 with entry 1 unreadable gives two top ads, at positions 0 and 1.
	 */
	private void initDataAd() {
		mImageUrlTop.clear();
		mImageUrlButtom.clear();
		advermentEntitiesTop.clear();
		advermentEntitiesButtom.clear();
		SaveObj<AdvermentEntity> saveObj = new SaveObj<AdvermentEntity>();
		int max = PreferencesUtils.getInt(mContext, "top_num", 0);
		Log.i("buttom_ad", max + "");
		if (max != 0) {
			for (int i = 0; i < max; i++) {
				try {
					advermentEntitiesTop.add(saveObj.deSerialization(saveObj
							.getObject(mContext, "advermentEntitiesTop" + i)));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		max = PreferencesUtils.getInt(mContext, "buttom_num", 0);
		Log.i("buttom_ad", max + "");
		if (max != 0) {
			for (int i = 0; i < max; i++) {
				try {
					advermentEntitiesButtom.add(saveObj.deSerialization(saveObj
							.getObject(mContext, "advermentEntitiesButtom" + i)));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The banner shows photoUrl, while the content URL is fetched ahead of time into the disk
		// cache using options; the listener ignores the bitmap.
		for (AdvermentEntity temp : advermentEntitiesTop) {
			// add Image Url
			mImageUrlTop.add(URLConst.BaseUrl + temp.photoUrl);
			// preloading picture
			ImageLoader.getInstance().loadImage(
					URLConst.BaseUrl + temp.content, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
		}
		for (AdvermentEntity temp : advermentEntitiesButtom) {
			// add Image Url
			mImageUrlButtom.add(URLConst.BaseUrl + temp.photoUrl);
			// preloading picture
			ImageLoader.getInstance().loadImage(
					URLConst.BaseUrl + temp.content, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
		}
		// 加载图片
		mAdViewTop.setImageResources(mImageUrlTop, mAdCycleViewListenerTop);
		mAdViewButtom.setImageResources(mImageUrlButtom, mAdCycleViewListenerButtom);
	}

	/**
	 * Must run before initdata, because initDataAd draws into the banners found here; initItem
	 * fills the tile lists before the adapter is built over them.
	 */
	private void initView() {
		gridview = (LSGridView) getView().findViewById(R.id.gridview);
		mAdViewTop = (ImageCycleView) getView().findViewById(
				R.id.ad_viewpager_main_page_top);
		mAdViewButtom = (ImageCycleView) getView().findViewById(
				R.id.ad_viewpager_main_page_bottum);
		initItem();
		lsGridAdapter = new LSGridAdapter(getActivity(), img_text, imgs,
				R.layout.common_gridview_order_item_rectangle);
		gridview.setAdapter(lsGridAdapter);

	}

	/**
	 * Restores the tiles that refreshHomeItem saved under HomeItemEntity0 up to item_num minus
	 * one; a failed entry is skipped and the later tiles shift down one place. The more-services
	 * tile is added only when item_num is non-zero, so with no cache the grid stays empty until
	 * the service reply arrives.
	 */
	private void initItem() {
		int max = PreferencesUtils.getInt(mContext, "item_num", 0);
		HomeItemEntity tempItem = new HomeItemEntity();
		SaveObj<HomeItemEntity> saveObj = new SaveObj<HomeItemEntity>();
		img_text.clear();
		imgs.clear();
		secondHomeItemEntities.clear();
		max = PreferencesUtils.getInt(mContext, "item_num", 0);
		Log.i("item_num", max + "");
		if (max != 0) {
			for (int i = 0; i < max; i++) {
				try {
					tempItem = saveObj.deSerialization(saveObj.getObject(
							mContext, "HomeItemEntity" + i));
					img_text.add(tempItem.item_name);
					imgs.add(URLConst.BaseUrl + tempItem.icon);
					secondHomeItemEntities.add(tempItem);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			img_text.add("更多服务");
			imgs.add("more_serve");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 开始自动翻页
		mAdViewTop.startImageCycle();
		mAdViewButtom.startImageCycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止翻页
		mAdViewTop.pushImageCycle();
		mAdViewButtom.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止翻页
		mAdViewTop.pushImageCycle();
		mAdViewButtom.pushImageCycle();
	}

	/**
	 * This does not fetch anything itself. It waits 2 seconds off the UI thread, then starts both
	 * requests from onPostExecute on the UI thread, unless the fragment has left its activity by
	 * then. The refresh indicator closes right away, without waiting for those replies.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// simulates a background job.
		@Override
		protected String[] doInBackground(Void... params) {
			// 模仿网络请求
			try {
				// Fixed delay; an interrupt only shortens it.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The fragment may have detached during the sleep, and the calls below need its
			// activity.
			if (getActivity() == null) {
				return;
			}
			getAD(Integer.parseInt(PreferencesUtils.getCityString(getActivity())));
			getServiceAndInstall(Integer.parseInt(PreferencesUtils.getCityString(getActivity())));
			// Closes the indicator as soon as the requests are issued, not when they reply.
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	class OnChangeCityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(CITY_CHANGED)) {
				initdata();
				SetListener();
			}
		}
	}

	/**
	 * 获取广告的接口
	 */
	protected void getAD(int city_number) {
		// The body is JSON with the number sent as a string; for example, 12 becomes
		// {"city_number":"12"}. If building it throws, params stays null and is passed on as it
		// is.
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			json.put("city_number", city_number + "");
			params = new StringEntity(String.valueOf(json));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getAD(getActivity(), params,
				new CallerHelper.OnGetMessageListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(CommonMsgEntity msg) {
						if (msg.isOk()) {
							List<AdvermentEntity> all_ad = (List<AdvermentEntity>) msg.getList();
							Log.i("WFY_Ad_ListSize", all_ad.size() + "");
							Log.i("WFY_AD", all_ad.toString());
							// 获取到广告后调用处理逻辑
							advermentEntitiesTop.clear();
							advermentEntitiesButtom.clear();
							// top_i and buttom_i count only successful saves, so cache keys stay
							// contiguous from 0 and match what initDataAd reads. Ads of any type
							// other than 1 or 2 are dropped.
							int top_i = 0, buttom_i = 0;
							SaveObj<AdvermentEntity> saveObj = new SaveObj<AdvermentEntity>();
							for (AdvermentEntity temp : all_ad) {
								if (temp.type == 1) {
									// top advement
									try {
										saveObj.saveObject(mContext,
												"advermentEntitiesTop" + top_i,
												saveObj.serialize(temp));
										top_i++;
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else if (temp.type == 2) {
									// buttom advement
									try {
										saveObj.saveObject(mContext,
												"advermentEntitiesButtom"
														+ buttom_i,
												saveObj.serialize(temp));
										buttom_i++;
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// Counts are written only when non-zero, so a reply with no top ads
							// leaves the old top_num and the previously cached top ads show again.
							// Keys beyond a new, smaller count stay stored but are not read.
							if (top_i != 0)
								PreferencesUtils.putInt(mContext, "top_num",
										top_i);
							if (buttom_i != 0)
								PreferencesUtils.putInt(mContext,
										"buttom_num", buttom_i);
							Log.i("WFY", msg.getMessage());
							// The banners are redrawn from the cache just written, not from all_ad
							// directly.
							refreshAd();
						} else {
							Toast.makeText(getActivity(), msg.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	protected void refreshAd() {
		initDataAd();
	}

	/**
	 * Same request body and null handling as getAD; a successful reply replaces homeItemEntities
	 * and rebuilds the grid.
	 */
	protected void getServiceAndInstall(int city_number) {
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			json.put("city_number", city_number + "");
			params = new StringEntity(String.valueOf(json));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getServiceAndInstall(getActivity(), params,
				new CallerHelper.OnGetMessageListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(CommonMsgEntity msg) {
						if (msg.isOk()) {
							homeItemEntities = (List<HomeItemEntity>) msg.getList();
							refreshHomeItem();
						} else {
							Toast.makeText(getActivity(), msg.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Only type 3 items become tiles, at most five, and only those five are cached. With seven
	 * type 3 items, the first five become tiles, the sixth adds the more-services tile and sits
	 * under it, and the seventh is ignored because the list already holds six. With three items,
	 * the check after the loop adds the more-services tile as the fourth tile.
	 */
	protected void refreshHomeItem() {
		img_text.clear();
		imgs.clear();
		secondHomeItemEntities.clear();
		int item_num = 0;
		SaveObj<HomeItemEntity> saveObj = new SaveObj<HomeItemEntity>();
		if (homeItemEntities.size() == 0) Log.i("WFY", "homeItemNone");
		for (HomeItemEntity TempItem : homeItemEntities) {
			switch (TempItem.type) {
			case 3:
				if (secondHomeItemEntities.size() < 5) {
					img_text.add(TempItem.item_name);
					imgs.add(URLConst.BaseUrl + TempItem.icon);
					secondHomeItemEntities.add(TempItem);
					try {
						saveObj.saveObject(mContext, "HomeItemEntity"
								+ item_num, saveObj.serialize(TempItem));
						item_num++;
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (secondHomeItemEntities.size() == 5) {
					// Positions stay aligned: index 5 is the more-services tile, and the click
					// handler never reads the entity stored under it.
					img_text.add("更多服务");
					imgs.add("more_serve");
					secondHomeItemEntities.add(TempItem);
				}
				break;

			default:
				break;
			}
		}
		Log.i("num_num", item_num + "");
		// As with the ad counts, a zero count leaves the previous item_num in place.
		if (item_num != 0)
			PreferencesUtils.putInt(mContext, "item_num", item_num);
		if (secondHomeItemEntities.size() < 6) {
			img_text.add("更多服务");
			imgs.add("more_serve");
		}
		lsGridAdapter.setImg_text(img_text);
		lsGridAdapter.setImgs(imgs);
		lsGridAdapter.notifyDataSetInvalidated();
	}

	/**
	 * On the broadcast it reruns initdata, which sends new requests for the saved city and redraws
	 * the cached ads, then SetListener, and restarts both banners. The tiles are not reloaded from
	 * cache here; they change only when the new service reply arrives.
	 */
	class OnCityChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(CITY_CHANGED)) {
				initdata();
				SetListener();
				mAdViewTop.startImageCycle();
				mAdViewButtom.startImageCycle();
			}
		}
	}
}
