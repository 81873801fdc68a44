/*
 * Adapter for goods categories, where each row shows a category name above a nested grid of that
 * category's goods. Each bind builds a fresh GoodsGridAdapter from the entity's list and sets it
 * on the row's grid, so a recycled row never shows the previous category's items. getItem returns
 * null and getItemId returns 0 for every position, so entities cannot be looked up through the
 * adapter.
 */
package com.britetec.lshousekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.entity.GoodsEntity;
import com.britetec.lshousekeeping.view.LSGridView;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    private List<GoodsEntity> mList;
    private LayoutInflater mInflater;
    private Context context;

    public GoodsAdapter(Context mContext, List<GoodsEntity> arrayList) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = arrayList;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_goods,null);
            holder = new Holder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.goods_type);
            holder.gridView = (LSGridView) convertView.findViewById(R.id.goods);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Guards get(position) against an empty list.
        if (!mList.isEmpty()) {
            GoodsEntity entity = mList.get(position);
            holder.nameTv.setText(entity.getName());
            // Kept in the holder, but replaced on every bind rather than updated in place.
            holder.mAdapter = new GoodsGridAdapter(context, entity.getList());
            holder.gridView.setAdapter(holder.mAdapter);
        }
        return convertView;
    }

    private class Holder {
        public TextView nameTv;
        public LSGridView gridView;
        public GoodsGridAdapter mAdapter;
    }
}
