/*
 * Shows an advertisement screen: it builds an image address from the intent's content extra, loads
 * that image scaled to the screen width, and may show a button that sends the user elsewhere based
 * on three integer jump codes from the intent. The first code decides whether the button appears.
 * The second and third codes pick the target: a main tab, a child screen, a goods detail page, or
 * a home item looked up over the network by pid. Several routes finish every activity listed in
 * AlbumManage.activityList, which this activity joins in onCreate.
 */
package com.britetec.lshousekeeping.activity.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.activity.MainActivity;
import com.britetec.lshousekeeping.activity.goods.GoodsDetailActivity;
import com.britetec.lshousekeeping.activity.me.AllOrdersActivity;
import com.britetec.lshousekeeping.activity.me.FundActivity;
import com.britetec.lshousekeeping.activity.me.MessageActivity;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.HomeItemEntity;
import com.britetec.lshousekeeping.net.CallerHelper;
import com.britetec.lshousekeeping.util.AlbumManage;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.zoom.PhotoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAdDetail extends BaseActivity {
	private PhotoView Ad_img;
	private String show_Ad_url;
	private String show_Ad_titile;
	private TextView Ad_detail;
	private Button jump;
	/**
	 * Jump codes read in onCreate, where 0 means the extra was not supplied; their combination
	 * decides the route in onMyClick.
	 */
	private int first_jump,second_jump,third_jump;
	/**
	 * Intent extra keys that callers use when starting this activity.
	 */
	public static final String Ad_url ="ad_url";
	public static final String Ad_content = "ad_content";
	public static final String Ad_titile = "ad_titile";
	public static final String Ad_first_jump = "ad_first_jump";
	public static final String Ad_second_jump = "ad_second_jump";
	public static final String Ad_third_jump = "ad_third_jump";
	/**
	 * Screen width in pixels, used to scale the loaded image's height.
	 */
	private long mScreenWidth;
	/**
	 * Home items from the latest successful service call; each success replaces the reference with
	 * the returned list.
	 */
	private List<HomeItemEntity> ItemEntities = new ArrayList<HomeItemEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_ad_detail);
		// The image address is the content extra appended to URLConst.BaseUrl.
		show_Ad_url = URLConst.BaseUrl+ getIntent().getStringExtra(Ad_content);
		show_Ad_titile = getIntent().getStringExtra(Ad_titile);
		// getIntExtra falls back to 0 when the extra is missing, so a missing code reads the same
		// as code 0.
		first_jump = getIntent().getIntExtra(Ad_first_jump, 0);
        second_jump = getIntent().getIntExtra(Ad_second_jump, 0);
        third_jump = getIntent().getIntExtra(Ad_third_jump, 0);
		super.setTitle(show_Ad_titile);
	    Log.i("WFY", show_Ad_url);
        Ad_img = (PhotoView)findViewById(R.id.ad_detail_img);
        Ad_detail = (TextView)findViewById(R.id.ad_detail_txt);
        jump = (Button)findViewById(R.id.ad_detail_button);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        final ScrollView mScrollView = (ScrollView)findViewById(R.id.ad_detail_scrollview) ;
        // Starts the page at the top before the image arrives; the same scroll is repeated after
        // the image resizes the layout.
        mScrollView.smoothScrollTo(0, 0); 
        // Images are cached on disk but not in memory, and decoded as RGB_565, which uses two
        // bytes per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        // loadImage is asynchronous, so the view is sized and filled only in the completion
        // callback.
        ImageLoader.getInstance().loadImage(show_Ad_url,options,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // scale the image to the screen width, keeping its aspect ratio
                ViewGroup.LayoutParams params = Ad_img.getLayoutParams();
                // Multiplying before dividing keeps precision, since mScreenWidth is a long.
                // Example: a 1080-pixel screen and a 720x480 image give 1080*480/720 = 720 pixels
                // of height.
                params.height = (int) (mScreenWidth * loadedImage.getHeight() / loadedImage.getWidth());
                params.width = (int) mScreenWidth;
                Ad_img.setLayoutParams(params);
                Ad_img.setImageBitmap(loadedImage);
                // Resets the view's own scroll and the outer ScrollView so the resized image is
                // shown from its top edge.
                Ad_img.scrollTo(0, 0);
                mScrollView.smoothScrollTo(0, 0); 
                Log.i("ad_height", Ad_img.getHeight()+ "");
                Log.i("Scroll", mScrollView.getScrollY()+"");
                Log.i("bitmap_height", loadedImage.getHeight()+"");
            }
        });
        Ad_detail.setVisibility(View.GONE);
        AlbumManage.activityList.add(this);
		// A nonzero first code enables the button; otherwise the button is hidden and never
		// clickable.
		if(first_jump != 0)
		{
		  jump.setOnClickListener(new onMyClick());
		}
		else 
		{
		  jump.setVisibility(View.GONE);
		}
		AlbumManage.activityList.add(this);
	}
	
	
	/*获取首页小图标开始*/
	protected void getServiceAndInstall(String city_number){
    	JSONObject json = new JSONObject();
        StringEntity params = null;
        try {
            json.put("city_number", city_number+"");
            params = new StringEntity(String.valueOf(json));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CallerHelper
                .getServiceAndInstall(this, params, new CallerHelper.OnGetMessageListener() {
                    @Override
                    public void onSuccess(CommonMsgEntity msg) {
                        if(msg.isOk()){
                            ItemEntities.clear();
                            ItemEntities = (List<HomeItemEntity>)msg.getList();
                            refreshHomeItem();
                        }else {
		                    Toast.makeText(getApplicationContext(), msg.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
	
	/**
	 * Starts GrandChildIndexActivity for each item whose pid equals third_jump, passing that
	 * item's fields as extras. If several items match, one activity starts per match; if none
	 * match, nothing starts. Every pid is logged.
	 */
	private void refreshHomeItem(){
		for (HomeItemEntity temp : ItemEntities) {
			if(temp.pid == third_jump)
		   {
		    	Intent serveAndInstallIntent = new Intent(this, GrandChildIndexActivity.class);
		 		serveAndInstallIntent.putExtra("pid", temp.pid);
				serveAndInstallIntent.putExtra("recommand_id", temp.recommand);
		 		serveAndInstallIntent.putExtra("title", temp.item_name);
		 		serveAndInstallIntent.putExtra("note", temp.note);
		 		serveAndInstallIntent.putExtra("icon", temp.icon);
				startActivity(serveAndInstallIntent);
		   }
			 Log.i("third_jump",temp.pid+"");
		  }
	}
	/*获取首页小图标结束*/
	
	class onMyClick implements View.OnClickListener {
		@SuppressWarnings("unused")
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.ad_detail_button){
				Log.i("WFY", "广告跳转");
				Intent second_jump_intent;
				Log.i("WFY", first_jump+"");
				Log.i("WFY", second_jump+"");
				Log.i("WFY", third_jump+"");
				// Route priority: a zero second code picks a MainActivity tab by the first code.
				// Otherwise a zero third code picks a screen by the second code. When both are
				// nonzero, the third code is either a goods id or a home item pid.
				if(second_jump == 0)
				{
					Log.i("WFY", "Right1");
					final Intent first_jump_intent = new Intent(ShowAdDetail.this,MainActivity.class);
				    // Codes 1, 2 and 3 select the index, goods and me tabs; any other value opens
				    // MainActivity without a whichFragment extra.
				    switch (first_jump) {
					case 1:
						first_jump_intent.putExtra("whichFragment", MainActivity.SHOW_INDEX);
						break;
					case 2:
						first_jump_intent.putExtra("whichFragment", MainActivity.SHOW_GOODS);
						break;
					case 3:
						first_jump_intent.putExtra("whichFragment", MainActivity.SHOW_ME);
						break;
					}
					startActivity(first_jump_intent);
					// Finishes each non-null activity registered in AlbumManage.activityList, this
					// one included, so MainActivity is the only screen left from that group.
					for (int i = 0; i < AlbumManage.activityList.size(); i++) {
						if (AlbumManage.activityList.get(i) != null) {
							AlbumManage.activityList.get(i).finish();
					     	}
					}
					finish();
				}else if(third_jump == 0)
				{
					Log.i("WFY", "Right2");
					// 11 and 12 open ChildIndexActivity with isRepair 0 and 1, 21 opens the goods
					// tab, and 31 to 33 open orders, funds and messages. These cases finish only
					// this activity.
					switch (second_jump) {
					case 11:
						final Intent intent_11 = new Intent(ShowAdDetail.this,ChildIndexActivity.class);
						intent_11.putExtra("isRepair", 0);
						startActivity(intent_11);
						finish();
						break;
					case 12:
						final Intent intent_12 = new Intent(ShowAdDetail.this,ChildIndexActivity.class);
						intent_12.putExtra("isRepair", 1);
						startActivity(intent_12);
						finish();
						break;
					case 21:
						final Intent intent_21 = new Intent(ShowAdDetail.this,MainActivity.class);
						intent_21.putExtra("whichFragment", MainActivity.SHOW_GOODS);
						startActivity(intent_21);
						finish();
						break;
					case 31:
						second_jump_intent = new Intent(ShowAdDetail.this,AllOrdersActivity.class);
					    startActivity(second_jump_intent);
						finish();
						break;
					case 32:
						second_jump_intent = new Intent(ShowAdDetail.this,FundActivity.class);
						Log.i("WFY", "FundActivity");
					    startActivity(second_jump_intent);
						finish();
						break;
					case 33:
						second_jump_intent = new Intent(ShowAdDetail.this,MessageActivity.class);
					    startActivity(second_jump_intent);
						finish();
						break;
					// Any other second code, for example 99, opens AllOrdersActivity and, unlike
					// cases 31 to 33, also finishes all registered activities.
					default:
						second_jump_intent = new Intent(ShowAdDetail.this,AllOrdersActivity.class);
					    startActivity(second_jump_intent);
						for (int i = 0; i < AlbumManage.activityList.size(); i++) {
							if (AlbumManage.activityList.get(i) != null) {
								AlbumManage.activityList.get(i).finish();
						     	}
						}
					finish();
					}
				}
				else 
				{
					// With second code 21, the third code is used as the goods id for the detail
					// page.
					if(second_jump==21){
						Intent goodDetailIntent = new Intent(ShowAdDetail.this, GoodsDetailActivity.class);
		                goodDetailIntent.putExtra("id", third_jump);
		                startActivity(goodDetailIntent);
		                for (int i = 0; i < AlbumManage.activityList.size(); i++) {
							if (AlbumManage.activityList.get(i) != null) {
								AlbumManage.activityList.get(i).finish();
						     	}
						}
						finish();
					}else {
						// Any other second code means the third code is a home item pid. The
						// result arrives asynchronously, and refreshHomeItem does the navigation;
						// this activity stays open on this path.
						getServiceAndInstall(PreferencesUtils.getCityString(getApplicationContext()));
					}
				}
		}
		

	}
	}
		
}
