/*
 * Grid adapter for a list of GoodEntity. Each cell loads the item's picture through ImageLoader
 * from the URL that PictureUrlCreate builds, and shows the item's title. Tapping a cell starts
 * GoodsDetailActivity with the item's sid as the "id" extra. Cells are recycled, so every binding
 * sets the image, the title and the click listener again.
 */
package com.britetec.lshousekeeping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.activity.goods.GoodsDetailActivity;
import com.britetec.lshousekeeping.entity.GoodEntity;
import com.britetec.lshousekeeping.util.PictureUrlCreate;
import com.britetec.lshousekeeping.view.BaseViewHolder;

import java.util.List;

/**
 * 一个分类下的商品格子：图片和标题，点击进入商品详情
 */
public class GoodsGridAdapter extends BaseAdapter {

	private Context context;
	private List<GoodEntity> list;

	public GoodsGridAdapter(Context context, List<GoodEntity> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_goods_item, parent, false);
		}
		// Views are looked up by id through BaseViewHolder on every bind.
		ImageView pic = BaseViewHolder.get(convertView, R.id.goods_item_pic);
		TextView title = BaseViewHolder.get(convertView, R.id.goods_item_title);
		// Final so that the click listener captures the item at this position.
		final GoodEntity entity = list.get(position);
		ImageLoader.getInstance().displayImage(PictureUrlCreate.getPictureUrl(entity.picture), pic);
		title.setText(entity.title);
		// Replaced on each bind so that a reused cell opens its current item rather than the one
		// it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("id", entity.sid);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
