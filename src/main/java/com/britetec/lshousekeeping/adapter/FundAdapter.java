/*
 * List adapter for coupons with two modes set by flag: display only, or selection with a checkbox
 * on each row. Each row marks a coupon as expired or used. In selection mode, couponId holds the
 * one selected coupon, with "0" meaning none. Each getView rebuilds the bound coupon's checked
 * state from couponId and reports a match through onDefault. Tapping a checkbox rewrites couponId
 * and triggers a redraw. The list is kept by reference, so addFirst and addLast change the
 * caller's list.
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
import com.britetec.lshousekeeping.dao.Coupon;
import com.britetec.lshousekeeping.util.PriceFactory;
import com.britetec.lshousekeeping.util.TimeUtil;

import java.util.List;

public class FundAdapter extends BaseAdapter{

	
	public Context context;
	public List<Coupon> list;
	public OnCheckListener onCheckListener;
	public LayoutInflater inflater;
	/**
	 * Id of the selected coupon in selection mode, where "0" stands for no selection. Only the
	 * five-argument constructor sets it.
	 */
	public String couponId;
	public boolean flag;//true是抵用券选择，false是抵用券显示
	
	
	/**
	 * Leaves couponId and onCheckListener unset; getView reads both only when flag is true.
	 */
	public FundAdapter(Context context, List<Coupon> list,boolean flag){
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
		this.flag=flag;
	}
	
	public FundAdapter(Context context, List<Coupon> list,String couponId,boolean flag,OnCheckListener onCheckListener){
		this.context=context;
		this.list=list;
		this.couponId=new String(couponId);
		this.flag=flag;
		inflater=LayoutInflater.from(context);
		this.onCheckListener=onCheckListener;
	}
	
	/**
	 * onCheck fires only when a tap clears the selection, passing "0" and 0. onDefault fires while
	 * binding the row whose coupon id equals couponId, passing that coupon's value.
	 */
	public interface OnCheckListener{
		void onCheck(String couponId,float value);
		void onDefault(String couponId,float value);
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
	
	/**
	 * Both add methods change the shared list without notifying, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void addFirst(List<Coupon> l){
		list.addAll(0, l);
	}
	
	public void addLast(List<Coupon> l){
		list.addAll(l);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The layout is chosen only on first inflation and recycled rows keep it, so flag must not
		// change once rows exist.
		if(convertView==null){
			viewHolder=new ViewHolder();
			if(flag){
				convertView=inflater.inflate(R.layout.listitem_fund_select, null);
				
			}else{
				convertView=inflater.inflate(R.layout.listitem_fund, null);
			}
				viewHolder.price=(TextView) convertView.findViewById(R.id.my_fund_listview_item_price);
				viewHolder.date=(TextView) convertView.findViewById(R.id.my_fund_listview_item_date);
				viewHolder.useFlag=(ImageView) convertView.findViewById(R.id.whether_out_of_date_imageview);
				if(flag){
					// checkFlag exists only in the selection layout and stays null in display
					// mode.
					viewHolder.checkFlag=(ImageView) convertView.findViewById(R.id.choose_coupon_flag);
				}
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if(!list.isEmpty()){
			final Coupon coupon=list.get(position);
			 
				
			// Expiry is checked before use, so a coupon that is both expired and used shows the
			// expired mark.
			if(TimeUtil.isOutOfDate(coupon.getDeadline())){
				//过期
				viewHolder.useFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_out_of_date_bg));
				viewHolder.useFlag.setVisibility(View.VISIBLE);
			}else if(coupon.getIfUse()){
				//已使用
				viewHolder.useFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_used));
				viewHolder.useFlag.setVisibility(View.VISIBLE);
			}else{
				viewHolder.useFlag.setVisibility(View.GONE);
			}
			if(flag){
				// A new listener is attached on every bind, so a recycled checkbox always acts on
				// the coupon now in its row.
				viewHolder.checkFlag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the checked coupon clears the selection. Tapping another selects
						// it, and the redraw unchecks the old one because checked state is rebuilt
						// from couponId.
						if(coupon.isChecked()){
							couponId=new String("0");
							coupon.setChecked(false);
							
						}else{
							couponId=new String(coupon.getCouponId());
							coupon.setChecked(true);
						}
						notifyDataSetChanged();
						// Only deselection is reported here. A new selection reaches the listener
						// through onDefault when the redraw binds that row.
						if(couponId.equals("0")){
							onCheckListener.onCheck("0", 0);
						}
					}
				});
				
				
				// This overwrites the stored checked flag, so couponId is the single source of
				// truth. onDefault fires again each time the selected row is rebound.
				if(couponId.equals(coupon.getCouponId())){
					coupon.setChecked(true);
					onCheckListener.onDefault(couponId, coupon.getValue());
				}else{
					coupon.setChecked(false);
				}
				if(coupon.isChecked()){
					viewHolder.checkFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_yes));
				}else{
					viewHolder.checkFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_no));
				}
				// Expired or used coupons hide and disable the checkbox. INVISIBLE keeps the
				// checkbox's space, so the row layout does not shift.
				if(TimeUtil.isOutOfDate(coupon.getDeadline())||coupon.getIfUse()){
					viewHolder.checkFlag.setVisibility(View.INVISIBLE);
					viewHolder.checkFlag.setEnabled(false);
				}else{
					viewHolder.checkFlag.setVisibility(View.VISIBLE);
					viewHolder.checkFlag.setEnabled(true);
				}
				
			}
				
			viewHolder.price.setText(PriceFactory.getFundPrice(String.valueOf(coupon.getValue())));
			viewHolder.date.setText("有效期至："+TimeUtil.formatDeadline(coupon.getDeadline()));
		}
		return convertView;
	}

	private static class ViewHolder{
		TextView price;
		TextView date;
		ImageView useFlag;//过期或已使用标记
		ImageView checkFlag;//选项
		
	}
}
