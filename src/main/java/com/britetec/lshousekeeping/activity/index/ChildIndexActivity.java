/*
 * Shows a grid of service entries for one section (0 repair, 1 install, 2 more services), chosen
 * by the "isRepair" int extra, with an ad carousel above the grid. onCreate reads the section, and
 * initdata then finds the views and sends two requests keyed by the city string from preferences:
 * getAD and getServiceAndInstall. Their callbacks filter the results by section. They fill
 * img_text and imgs, which the grid adapter shows, and the per-section entity lists and
 * advermentEntities, which click handlers index by position. Pull-to-refresh waits two seconds and
 * then sends both requests again. Tapping a grid item opens GrandChildIndexActivity, and tapping
 * an ad opens ShowAdDetail.
 */
package com.britetec.lshousekeeping.activity.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.adapter.LSGridAdapter;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.entity.AdvermentEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.HomeItemEntity;
import com.britetec.lshousekeeping.net.CallerHelper;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ImageCycleView;
import com.britetec.lshousekeeping.view.LSGridView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

//The first_level in our app is our services, installations and so on. The detail information of the services in first_level can be see in the GrandChildIndexActivity.

public class ChildIndexActivity extends BaseActivity{
	/**
	 * Intent extra key whose int value picks the section; a missing extra gives 0, the repair
	 * section.
	 */
	public static final String isRepair = "isRepair";
	private int mScreenWidth;
	private LSGridView gridview;
	private LSGridAdapter lsGridAdapter;
	private List<String> img_text = new ArrayList<String>();//the names
	private List<String> imgs = new ArrayList<String>();//the icon url accord to img_text

	/**
	 * refreshHomeItem fills only the current section's list, in the same order as img_text and
	 * imgs, so a grid position indexes it directly.
	 */
	private List<HomeItemEntity> repairItemEntities = new ArrayList<HomeItemEntity>();
	private List<HomeItemEntity> installItemEntities = new ArrayList<HomeItemEntity>();
	private List<HomeItemEntity> moreItemEntities = new ArrayList<HomeItemEntity>();
	private List<HomeItemEntity> ItemEntities = new ArrayList<HomeItemEntity>();//whole home items

	private List<AdvermentEntity> advermentEntities = new ArrayList<AdvermentEntity>();
	
	/**
	 * 0 repair, 1 install, 2 more services; it drives the title, the grid filtering and the ad
	 * filtering.
	 */
	private int section;
	private ArrayList<String> mImageUrl = null;// the advertisement image urls
	private ImageCycleView mAdViewTop;
	private ScrollView scrollView;
	PullToRefreshScrollView mPullRefreshScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This title is replaced below for sections 0 to 2; any other value keeps it.
		super.setTitle(R.string.index_repair_text);
		setContentView(R.layout.activity_repair);
		// Read before initdata, because the network callbacks filter on section.
		section = getIntent().getIntExtra(isRepair, 0);
		// initdata assigns gridview, scrollView and mAdViewTop, which initView and SetListener
		// both use, so it must come first.
		initdata();
		initView();
		SetListener();
		AlbumManage.activityList.add(this);
		
		switch (section) {
		case 0:
			super.setTitle("维修");
			break;
		case 1:
			super.setTitle("安装");
			break;
		case 2:
			super.setTitle("更多服务");
			// Section 2 has no ads, because getAD also keeps none for it.
			mAdViewTop.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void SetListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If the position is not in the current section's list, the lookup throws and the
				// user is asked to pull down to refresh.
				try {
				Intent intent = new Intent(getApplicationContext(), GrandChildIndexActivity.class);
				// A section outside 0 to 2 sends this blank entity's fields.
				HomeItemEntity result = new HomeItemEntity();
				switch (section) {
				case 0:
					result = repairItemEntities.get(position);
					break;
				case 1:
					result = installItemEntities.get(position);
					break;
				case 2:
					result = moreItemEntities.get(position);
					break;

				default:
					break;
				}
				intent.putExtra("pid", result.pid);
				intent.putExtra("recommand_id", result.recommand);
				intent.putExtra("title", result.item_name);// send to next activity
				intent.putExtra("note", result.note);//the information in the detail service page
				intent.putExtra("icon", result.icon);

				 startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					
					Toast.makeText(getApplicationContext(), "请下拉刷新", Toast.LENGTH_SHORT).show();
				}
			}

		});
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});
		// Registers the carousel again with the mImageUrl list that initDataAd built.
		mAdViewTop.setImageResources(mImageUrl, mAdCycleViewListener);
	}

	private void initdata() {
		gridview = (LSGridView) findViewById(R.id.repair_gridview);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.repair_scrollview);
		scrollView = mPullRefreshScrollView.getRefreshableView();

		mAdViewTop = (ImageCycleView) findViewById(R.id.reparir_ad_viewpager_main_page);
		// getAD takes the city as an int, so the stored city string must be numeric here, while
		// getServiceAndInstall sends it as a string.
		getAD(Integer.parseInt(PreferencesUtils.getCityString(this)));
		// Builds the carousel from advermentEntities, which is still empty unless getAD's callback
		// has already run.
		initDataAd();
		
		getServiceAndInstall(PreferencesUtils.getCityString(this));
	}

	private void initDataAd() {
		mImageUrl = new ArrayList<String>();
		if (advermentEntities.size()==0) {
			Log.i("WFY", "NONE");
		}
		for (AdvermentEntity temp : advermentEntities) {
			// Server photo paths are relative and get BaseUrl in front; the click handler passes
			// the raw photoUrl on.
			mImageUrl.add(URLConst.BaseUrl + temp.photoUrl);
		}
		mAdViewTop.setImageResources(mImageUrl, mAdCycleViewListener);
	}

	private void initView() {
		// The adapter is given img_text and imgs, which refreshHomeItem clears and refills in
		// place.
		lsGridAdapter = new LSGridAdapter(this, img_text, imgs, R.layout.common_gridview_order_item_rectangle);
		gridview.setAdapter(lsGridAdapter);
		scrollView.smoothScrollTo(0, 0);
	}

	//adverment	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			Intent ad_intent = new Intent(ChildIndexActivity.this, ShowAdDetail.class);
			// Carousel positions match advermentEntities, because mImageUrl is built from it in
			// the same order.
			ad_intent.putExtra("ad_url", advermentEntities.get(position).photoUrl);
			ad_intent.putExtra("ad_titile", advermentEntities.get(position).title);
			ad_intent.putExtra("ad_content", advermentEntities.get(position).content);
			ad_intent.putExtra("ad_first_jump", advermentEntities.get(position).firstJump);
			ad_intent.putExtra("ad_second_jump", advermentEntities.get(position).secondJump);
			ad_intent.putExtra("ad_third_jump", advermentEntities.get(position).thirdJump);
			startActivity(ad_intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	// Asynchronous get data
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread after the pause; it ends the refresh indicator and then sends
			// both requests again.
			mPullRefreshScrollView.onRefreshComplete();
			getServiceAndInstall(PreferencesUtils.getCityString(getApplicationContext()));
			getAD(Integer.parseInt(PreferencesUtils.getCityString(getApplicationContext())));
			super.onPostExecute(result);
		}
	}

	/**
	 *  advertment and install and service of each city 
	 * */
	protected void getServiceAndInstall(String city_number){
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			// The city goes into a JSON body as a string; if building it throws, params stays null
			// and is passed on as null.
			json.put("city_number", city_number+"");
			params = new StringEntity(json+"");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getServiceAndInstall(this, params, new CallerHelper.OnGetMessageListener() {
			
			@Override
			public void onSuccess(CommonMsgEntity msg) {
				if (msg.isOk()) {
					ItemEntities.clear();
					// The server's list replaces the field outright rather than being copied in.
					ItemEntities = (List<HomeItemEntity>) msg.getList();
					refreshHomeItem();
				}else {
					Toast.makeText(getApplicationContext(), msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Each entity's type selects a section (1 repair, 2 install, 3 more), and only entities whose
	 * type matches the current section are added. For example, in section 2 with eight type-3
	 * items, the grid shows the sixth to eighth.
	 */
	protected void refreshHomeItem() {
		int mytimes = 0;
		img_text.clear();
		imgs.clear();
		repairItemEntities.clear();
		installItemEntities.clear();
		moreItemEntities.clear();
		
		if (ItemEntities.size()==0) {
			Log.i("WFY", "homeItemNone");
		}
		for (HomeItemEntity tempItem : ItemEntities) {
			switch (tempItem.type) {
			case 1:
				if (section == 0) {
					img_text.add(tempItem.item_name);
					imgs.add(URLConst.BaseUrl + tempItem.icon);
					repairItemEntities.add(tempItem);
				}
				break;
			case 2:
				if (section == 1) {
					img_text.add(tempItem.item_name);
					imgs.add(URLConst.BaseUrl + tempItem.icon);
					installItemEntities.add(tempItem);
				}
				break;
			case 3:
				if (section == 2) {
					mytimes++;//skip the first five items
					if (mytimes > 5) {
						img_text.add(tempItem.item_name);
						imgs.add(URLConst.BaseUrl + tempItem.icon);
						moreItemEntities.add(tempItem);
					}
				}
				break;

			default:
				break;
			}
		}
		lsGridAdapter.setImg_text(img_text);
		lsGridAdapter.setImgs(imgs);
		// Tells the grid to redraw from the lists just rebuilt.
		lsGridAdapter.notifyDataSetInvalidated();
	}
	
	protected void getAD(int city_number){
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			json.put("city_number", city_number+"");
			params = new StringEntity(json+"");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getAD(this, params, new CallerHelper.OnGetMessageListener() {
			
			@Override
			public void onSuccess(CommonMsgEntity msg) {
				if (msg.isOk()) {
					List<AdvermentEntity> all_ad = (List<AdvermentEntity>) msg.getList();
					advermentEntities.clear();
					for (AdvermentEntity temp : all_ad) {
						// Only type-1 ads are kept, and none at all in section 2, so the carousel
						// list there stays empty.
						if (temp.type==1 && section != 2) {//其他服务无ad
							advermentEntities.add(temp);
						}
					}
					Log.i("WFY", msg.getMessage());
					// Rebuilds mImageUrl and the carousel from the filtered ads.
					refreshAd();
				}else {
					Toast.makeText(getApplicationContext(), msg.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	protected void refreshAd(){
		initDataAd();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cycling starts each time the activity comes to the foreground; onPause and onDestroy
		// call pushImageCycle on the same view.
		mAdViewTop.startImageCycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdViewTop.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAdViewTop.pushImageCycle();
	}

}
