/*
 * Adapter for order rows, each showing an item title, a picture and a rating summary. A click on
 * the order opens a goods detail page, and a click on the rating opens the review screen. The
 * title and picture come from the first goods entry. If the order also has home items, the first
 * home-item entry replaces them. Pictures load from the server base URL plus the item's path. An
 * appraised order's rating is a count of six boolean criteria, from 0 to 6. That count and the
 * flags are sent to the review screen, which is started through the owning fragment. Orders with
 * status 1 or 5 get a notice dialog instead.
 */
package com.britetec.lshousekeeping.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.activity.goods.GoodsDetailActivity;
import com.britetec.lshousekeeping.activity.me.ReviewActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.entity.LSOrderEntity;
import com.britetec.lshousekeeping.fragment.OrdersIncludeGoodsFragment;

import java.util.List;

public class OrdersIncludeGoodsAdapter extends BaseAdapter{
	
	public Context context;
	public List<LSOrderEntity> list;
	public LayoutInflater inflater;
	/**
	 * The review screen is started through this fragment, not the context.
	 */
	public OrdersIncludeGoodsFragment fragment;

	public OrdersIncludeGoodsAdapter(Context context,List<LSOrderEntity> list,OrdersIncludeGoodsFragment fragment){
		super();
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.list=list;
		this.fragment=fragment;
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
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.listitem_orders, null);
			viewHolder.ratingLayout=(LinearLayout) convertView.findViewById(R.id.rating_layout);
			viewHolder.ratingBar=(RatingBar) convertView.findViewById(R.id.order_content_ratingbar);
			viewHolder.goodsTitle=(TextView) convertView.findViewById(R.id.order_content_textview);
			viewHolder.imagePic=(ImageView) convertView.findViewById(R.id.order_imageview);
			viewHolder.orderLayout=(LinearLayout) convertView.findViewById(R.id.order_layout);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if(!list.isEmpty()){
			final LSOrderEntity entity=list.get(position);
			entity.getChannel();
			// An order with neither kind of item shows no title and the default picture, not the
			// previous order's.
			viewHolder.goodsTitle.setText("");
			viewHolder.imagePic.setImageResource(R.drawable.order_pic);
		
			if(entity.getGoodsList()!=null&&!entity.getGoodsList().isEmpty()){
				
				viewHolder.goodsTitle.setText(entity.getGoodsList().get(0).getTitle());
				//获取图片
				ImageLoader.getInstance().displayImage(URLConst.BaseUrl+entity.getGoodsList().get(0).getPicUrl(), viewHolder.imagePic);
				
			}
			// When both lists are non-empty, the home-item entry overwrites the title and picture
			// set from the goods list.
			if(entity.getHomeItemList()!=null&&!entity.getHomeItemList().isEmpty()){
				
				viewHolder.goodsTitle.setText(entity.getHomeItemList().get(0).getHomeItem());
				//获取图片
				ImageLoader.getInstance().displayImage(URLConst.BaseUrl+entity.getHomeItemList().get(0).getPicUrl(), viewHolder.imagePic);
				
			}
			
			// Flags for criteria rb1 to rb6, in that order. They stay all false for orders that
			// are not appraised.
			final boolean[] flags=new boolean[6];
			//获取评分，
			if(entity.isIfAppraise()){
				//已评价，按各评价项累计分数
				viewHolder.rating=0;
				//保存分
				
				if(entity.isRb1()){
					viewHolder.rating+=1;
					flags[0]=true;
				}else{
					flags[0]=false;
				}
				if(entity.isRb2()){
					viewHolder.rating+=1;
					flags[1]=true;
				}else{
					flags[1]=false;
				}
				if(entity.isRb3()){
					viewHolder.rating+=1;
					flags[2]=true;
				}else{
					flags[2]=false;
				}
				if(entity.isRb4()){
					viewHolder.rating+=1;
					flags[3]=true;
				}else{
					flags[3]=false;
				}
				if(entity.isRb5()){
					viewHolder.rating+=1;
					flags[4]=true;
				}else{
					flags[4]=false;
				}
				if(entity.isRb6()){
					viewHolder.rating+=1;
					flags[5]=true;
				}else{
					flags[5]=false;
				}
				// Example: if rb1, rb3 and rb4 are true, rating is 3 and flags holds true, false,
				// true, true, false, false.
				viewHolder.ratingBar.setRating(viewHolder.rating);
			}else{
				// Reset on both branches because a recycled holder still carries the previous
				// order's count.
				viewHolder.rating=0;
				viewHolder.ratingBar.setRating(0);
			}
			// Copied into a final local so the listener captures this order's count, not the
			// holder field that later binds overwrite.
			final float rating=viewHolder.rating;
			// Listeners are replaced on each bind, so they always refer to the order now in the
			// row.
			viewHolder.orderLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//没有商品时不打开详情
					if(entity.getGoodsList()==null||entity.getGoodsList().isEmpty()){
						return;
					}
					//打开商品详情页面
					Intent intent=new Intent(context,GoodsDetailActivity.class);
					// Only entries from the goods list open a detail page, using the first item's
					// picId as "id".
					intent.putExtra("id", (int)entity.getGoodsList().get(0).getPicId());
					// The picId is cast to int, so the receiver must read "id" as an int extra.
					context.startActivity(intent);
				}
			});
			viewHolder.ratingLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Status 1 and status 5 each show a one-button notice. Every other status
					// opens the review screen, whether or not the order is already appraised.
					if(entity.getStatus()==1){
						BaseDialog.createDialog(context, "注意", "该订单尚未被确认！请稍候再作评价", "好的", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//啥都不做
								
							}
						}, null, null).show();
					}
					else if (entity.getStatus()==5) {
						BaseDialog.createDialog(context, "注意", "该订单尚已被撤销", "好的", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//啥都不做
								
							}
						}, null, null).show();
					}else{
						Intent intent=new Intent(context,ReviewActivity.class);
						// Sends the appraised state, the 0–6 count as "flag", the six-flag array
						// and the order id. "comment" is added only when it is non-empty.
						intent.putExtra("ifAppraise", entity.isIfAppraise());
						intent.putExtra("flag", rating);
						intent.putExtra("flags", flags);
						intent.putExtra("order_id", entity.getOrderId());
						if(!TextUtils.isEmpty(entity.getComment())){
							intent.putExtra("comment", entity.getComment());
						}
							// Started through the fragment rather than context.startActivity, so
							// the fragment controls how the review result is handled.
							fragment.startActivityForRating(intent);
						
					}
					
					
				}
			});

		}
		return convertView;
	}

	private static class ViewHolder{
		LinearLayout orderLayout;
		TextView goodsTitle;
		LinearLayout ratingLayout;
		RatingBar ratingBar;
		ImageView imagePic;
		/**
		 * Count of true criteria for the bound order, recomputed on every bind.
		 */
		float rating;
	}
}
