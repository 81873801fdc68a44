/*
 * Shows one service item: the note, id, recommendation id, title and icon path come from the
 * launching Intent. Two requests through CallerHelper then return results that fill the expandable
 * detail list and the strip of recommended goods. GroupData and ChildrenData are parallel lists
 * given to RepairExpandableListViewAdapter, where index i holds a detail item's name and its full
 * picture URL. onCreate must call initdata and initView before SetListener, because the listeners
 * attach to views those two methods look up. Clicks on the phone, booking and product views share
 * one onClick class that switches on the view id.
 */
package com.britetec.lshousekeeping.activity.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.activity.goods.GoodsDetailActivity;
import com.britetec.lshousekeeping.adapter.RepairExpandableListViewAdapter;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.HomeItemDetailEntity;
import com.britetec.lshousekeeping.entity.RecommendGoodEntity;
import com.britetec.lshousekeeping.net.CallerHelper;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.CustomExpandableListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GrandChildIndexActivity extends BaseActivity {
	/**
	 * Group titles, one per HomeItemDetailEntity. This instance is handed to the adapter in
	 * initView and afterwards is only cleared and refilled in place, never reassigned.
	 */
	private List<String> GroupData = new ArrayList<String>();
	/**
	 * Full picture URL for each detail item, at the same index as its title in GroupData;
	 * onMyChildClickListener reads it by group position.
	 */
	private List<String> ChildrenData = new ArrayList<String>();
	private CustomExpandableListView myExpandableListView;
	private Intent i_quick_appointment;
	private Intent showImage;
	private Intent goodDetailIntent;
	private ScrollView myScrollView;
	private RepairExpandableListViewAdapter repairExpandableListViewAdapter;
	private List<RecommendGoodEntity> recommendGoodEntities = new ArrayList<RecommendGoodEntity>();
	private LayoutInflater mInflater;

	private TextView quick_appointment;
	private TextView through_phone;
	private ImageView imageIcon;
	private TextView noteTextView;
	private LinearLayout mGallery;
	private LinearLayout commond_list_view;

	private List<HomeItemDetailEntity> homeItemDetailEntities = new ArrayList<HomeItemDetailEntity>();
	// 服务项目简述的内容
	public static final String note = "note";
	public static final String pid = "pid";
	public static final String recommand_id = "recommand_id";
	public static final String title = "title";
	public static final String icon = "icon";
	private String item_note;
	private int item_pid;
	private int item_recommand_id;
	private String item_title;
	private String item_icon;

	/**
	 * Used only by the preloads in refreshHomeDetailItem; the displayImage calls in this class
	 * pass no options.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true) // 强制将图片缓存到内存进行缓存,如果为false，则不会将图片缓存到App中，只缓存到硬盘
			.cacheOnDisk(true) // 强制将图片缓存到硬盘,如果为false，则不会将图片缓存到硬盘中，达到App被释放后无缓存功能
			.resetViewBeforeLoading(false) // 设置图片在下载前是否重置 为默认初始化图片
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//RGB_565常用BitMap的解码类型
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_repair);

		item_note = getIntent().getStringExtra(note);
		item_pid = getIntent().getIntExtra(pid, 0);
		// -1 when the extra is absent; that value is still sent as recommand_id by
		// getRecommendList.
		item_recommand_id = getIntent().getIntExtra(recommand_id, -1);
		item_title = getIntent().getStringExtra(title);
		// The icon extra is a path appended to BaseUrl; if it is missing, string concatenation
		// yields BaseUrl followed by "null".
		item_icon = URLConst.BaseUrl
				+ getIntent().getStringExtra(icon);
		Log.i("HKLOG", this.item_icon);
		super.setTitle(item_title);

		initdata();
		initView();
		SetListener();
		noteTextView.setText(item_note);
		ImageLoader.getInstance().displayImage(item_icon, imageIcon);
		// 访问服务和配件明细
		getServiceAndInstallDetail(item_pid);
		// 访问推荐产品
		getRecommendList(item_recommand_id);
		// 在此显示推荐产品
		initGallery();

		// 展开第一个组
		if (this.GroupData.size() != 0) {
			// Opens the first group only if data is already present; refreshHomeDetailItem
			// separately re-expands group 0 once its pictures load.
			myExpandableListView.expandGroup(0);
		}
		// Registering here lets OrderResult finish this screen when it returns to MainActivity.
		AlbumManage.activityList.add(this);

		myScrollView.smoothScrollTo(0, 0);

	}

	private void SetListener() {
		through_phone.setOnClickListener(new onClick());
		quick_appointment.setOnClickListener(new onClick());
		myExpandableListView.setOnChildClickListener(new onMyChildClickListener());
		myExpandableListView.setOnGroupExpandListener(new onMyGroupExpandListener());
		mGallery.setOnClickListener(new onClick());
	}

	private void initdata() {
		mInflater = LayoutInflater.from(this);
		through_phone = (TextView) this.findViewById(R.id.through_phone);
		quick_appointment = (TextView) this.findViewById(R.id.quick_appointment);
		i_quick_appointment = new Intent(this, BaseChildRepairOrderActivity.class);
		showImage = new Intent(this, ImageShower.class);
		goodDetailIntent = new Intent(this,GoodsDetailActivity.class);
	}

	private void initView() {
		mGallery = (LinearLayout) findViewById(R.id.child_repair_gallery);
		noteTextView = (TextView) findViewById(R.id.child_repair_text1);
		myExpandableListView = (CustomExpandableListView) findViewById(R.id.reparir_customexpandablelistview);
		myScrollView = (ScrollView) findViewById(R.id.child_repair_scrollview);
		this.repairExpandableListViewAdapter = new RepairExpandableListViewAdapter(
				this, this.GroupData, this.ChildrenData, myScrollView,
				myExpandableListView);
		myExpandableListView.setAdapter(repairExpandableListViewAdapter);

		this.imageIcon = (ImageView) this.findViewById(R.id.child_repair_image1);

		commond_list_view = (LinearLayout) findViewById(R.id.common_list);

	}

	/**
	 * 初始化Gallery的内容
	 */
	private void initGallery() {
		mGallery = (LinearLayout) findViewById(R.id.child_repair_gallery);
		// initGallery runs from onCreate and again from refreshRecommendGood, so old items are
		// removed first; otherwise each rebuild would append duplicates.
		mGallery.removeAllViews();
		// index counts every entity, including skipped ones, so a tag equals the position in
		// recommendGoodEntities. For [A with recommand -1, B], only B is shown, tagged 1, and a
		// click reads get(1), which is B.
		int index=0;
		if (this.recommendGoodEntities.size() != 0) {
			for (RecommendGoodEntity temp : this.recommendGoodEntities) {
				commond_list_view.setVisibility(View.VISIBLE);
					// Entries with recommand -1 get no view, yet the section is still made visible
					// whenever the list is non-empty.
					if (temp.recommand!=-1) {
						View view = mInflater.inflate(R.layout.child_repair_gallery_item,
								mGallery, false);
						ImageView img = (ImageView) view
								.findViewById(R.id.child_repair_gallery_item_image);
						ImageLoader.getInstance().displayImage(
								URLConst.BaseUrl + temp.picture, img);
						TextView txt_name = (TextView) view
								.findViewById(R.id.child_repair_gallery_item_text_name);
						txt_name.setText(temp.title);
						TextView txt_price = (TextView) view
								.findViewById(R.id.child_repair_gallery_item_text_price);
						txt_price.setText("单价：" + temp.real_price + "元");
						TextView txt_favor = (TextView) view
								.findViewById(R.id.child_repair_gallery_item_text_favorable);
						txt_favor.setVisibility(View.GONE);
						// 标记为在recommendGoodEntities中的位置
						view.setTag(index);
						// The onClick switch reaches its product case only if this inflated root
						// carries the id child_repair_gallery_item.
						view.setOnClickListener(new onClick());
						mGallery.addView(view);
					}
				index++;
			}

		} else {
			commond_list_view.setVisibility(View.GONE);
		}
	}

	/**
	 * 访问网络获取服务项的详细信息，包括明细，服务和配件
	 * 
	 */
	protected void getServiceAndInstallDetail(int pid) {
		// Body is a JSON object with pid as a string, e.g. {"pid":"12"}. If building the entity
		// throws, params stays null and is still passed to CallerHelper.
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			json.put("pid", String.valueOf(pid));
			params = new StringEntity(String.valueOf(json));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getServiceAndInstallDetail(GrandChildIndexActivity.this,
				params, new CallerHelper.OnGetMessageListener() {
					@Override
					public void onSuccess(CommonMsgEntity msg) {
						// Only an ok response replaces the list; otherwise the previous details
						// stay on screen.
						if (msg.isOk()) {
							homeItemDetailEntities = ((List<HomeItemDetailEntity>) msg
									.getList());
							refreshHomeDetailItem();
						}
					}
				});
	}
	
	
	/**
	 * Mutable counter shared with the image-load callbacks created in refreshHomeDetailItem.
	 */
	class Count{
		int num;
	};
	final Count count=new Count();
	/**
	 * Bound to the thread that constructs the activity; used to delay the re-expansion of group 0.
	 */
	Handler mHandler = new Handler();
	class onMyGroupExpandListener implements ExpandableListView.OnGroupExpandListener{

		@Override
		public void onGroupExpand(int groupPosition) {
			// Accordion behaviour: expanding one group collapses every other, so at most one stays
			// open.
			for (int i = 0; i < repairExpandableListViewAdapter.getGroupCount(); i++) {
				if (groupPosition != i) {// 将指定组之外的组全部收缩
					myExpandableListView.collapseGroup(i);
					Log.i("HKLOG", String.valueOf(i));
				}
			}
		}
		
	}
	/**
	 * 访问明细之后开始对home页面的明细项进行更新操作
	 */

	protected void refreshHomeDetailItem() {
		// Both lists are emptied first so a repeated response rebuilds them rather than appending
		// to them.
		this.GroupData.clear();
		this.ChildrenData.clear();
		count.num=0;

		for (HomeItemDetailEntity temp : this.homeItemDetailEntities) {
			this.GroupData.add(temp.item_name);
			this.ChildrenData.add(URLConst.BaseUrl + temp.pic_url);
			// After the loop count.num equals the list size. Any load completing after that passes
			// the check below, so each such completion posts its own delayed re-expand; with three
			// items, up to three posts can run.
			count.num++;
			ImageLoader.getInstance().loadImage(
					URLConst.BaseUrl + temp.pic_url, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if (count.num==homeItemDetailEntities.size()) {
								// One second later group 0 is expanded, collapsed and expanded
								// again, making the list lay out the first group anew after its
								// picture has loaded.
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										myExpandableListView.expandGroup(0);
										myExpandableListView.collapseGroup(0);
										myExpandableListView.expandGroup(0);
									}
								}, 1000);
							}
						}
					});
		}
		// Tells the adapter its backing lists were rebuilt, since both were cleared and refilled
		// above.
		this.repairExpandableListViewAdapter.notifyDataSetInvalidated();
	}

	/**
	 * 监听子页面内容，查看大图
	 * 
	 */
	class onMyChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// Sends the group's picture URL under the key "position", whatever childPosition is;
			// returning true marks the click as handled.
			showImage.putExtra("position",
					ChildrenData.get(groupPosition));
			startActivity(showImage);
			return true;
		}

	}

	/*
	 * 综合类监听事件，要求明确判断
	 */
	class onClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.through_phone:
				Log.i("HKLOG", "通过电话");
				intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ PreferencesUtils
										.getCityPhone(GrandChildIndexActivity.this.mContext)));
				startActivity(intent);
				break;

			case R.id.quick_appointment:
				Log.i("HKLOG", "快速预约");
				// The same Intent object is reused, so serveHid is simply overwritten on each
				// booking click.
				i_quick_appointment.putExtra("serveHid", item_pid);
				startActivity(i_quick_appointment);
				break;

			case R.id.child_repair_gallery_item:
				// The tag is the list index set in initGallery, so the id comes from the matching
				// RecommendGoodEntity.
				goodDetailIntent.putExtra("id", recommendGoodEntities.get((Integer)v.getTag()).id);
				startActivity(goodDetailIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 访问网络获取推荐商品列表
	 * 
	 */

	protected void getRecommendList(int recommand_id) {
		JSONObject json = new JSONObject();
		StringEntity params = null;
		try {
			// Same request pattern as getServiceAndInstallDetail, e.g. {"recommand_id":"-1"} when
			// no id was supplied.
			json.put("recommand_id", String.valueOf(recommand_id));
			params = new StringEntity(String.valueOf(json));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getRecommendList(GrandChildIndexActivity.this, params,
				new CallerHelper.OnGetMessageListener() {
					@Override
					public void onSuccess(CommonMsgEntity msg) {
						if (msg.isOk()) {
							recommendGoodEntities = ((List<RecommendGoodEntity>) msg
									.getList());
							refreshRecommendGood();
						}
					}
				});
	}
	/**
	 * 刷新Gallery推荐商品
	 */
	protected void refreshRecommendGood() {
		// Rebuilds the gallery from the list the response callback just assigned.
		initGallery();
	}
}
