/*
 * Binds a list of orders to rows that show each order's first item title and picture, a star score
 * counted from six yes/no answers, and two tap targets. getView fills a cached ViewHolder, then
 * builds fresh listeners that capture the bound order, so a recycled row acts on the order it now
 * shows. Tapping the order area opens the service detail screen, but only for housekeeping orders.
 * Tapping the rating area opens the review screen through the owning fragment, except for orders
 * with status 1 or 5, which get a notice dialog instead. The list is held by reference, so the
 * caller's later edits appear once the adapter is notified.
 */
package com.britetec.lshousekeeping.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.britetec.lshousekeeping.activity.index.GrandChildIndexActivity;
import com.britetec.lshousekeeping.activity.me.ReviewActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.entity.GoodInOrderEntity;
import com.britetec.lshousekeeping.entity.HomeItemInOrderEntity;
import com.britetec.lshousekeeping.entity.LSOrderEntity;
import com.britetec.lshousekeeping.fragment.OrdersWithoutGoodsFragment;

import java.util.List;

public class OrdersWithoutGoodsAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public OrdersWithoutGoodsFragment fragment;
    /**
     * Held as passed, not copied; getCount, getItem and getView all read this same list.
     */
    public List<LSOrderEntity> list;

    public OrdersWithoutGoodsAdapter(Context context, List<LSOrderEntity> list, OrdersWithoutGoodsFragment fragment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.fragment = fragment;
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
        // The position doubles as the id, so ids shift when orders are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation and the view lookups below happen only for a new row; a recycled row
            // reuses the holder saved as its tag.
            convertView = inflater.inflate(R.layout.listitem_orders, null);
            holder.ratingLayout = (LinearLayout) convertView.findViewById(R.id.rating_layout);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.order_content_ratingbar);
            holder.goodsTitle = (TextView) convertView.findViewById(R.id.order_content_textview);
            holder.imagePic = (ImageView) convertView.findViewById(R.id.order_imageview);

            holder.orderLayout = (LinearLayout) convertView.findViewById(R.id.order_layout);
            // This no-op is replaced on every bind below, where the new listener can capture the
            // bound order.
            holder.orderLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // This stays on the row after rebinding, since only orderLayout and ratingLayout
            // listeners are replaced; a tap on the stars does what a tap on ratingLayout around
            // them does for the order now shown.
            holder.ratingBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((View) v.getParent()).performClick();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!list.isEmpty()) {
            // Final so the listeners created below can capture this row's order.
            final LSOrderEntity entity = list.get(position);

            entity.getChannel();
            // An order with neither kind of item shows no title and the default picture, not the
            // previous order's.
            holder.goodsTitle.setText("");
            holder.imagePic.setImageResource(R.drawable.order_pic);
            // Both checks run in turn, so if an order carries both goods and home items, the home
            // item's title and picture win because they are set last.
            if (entity.getGoodsList() != null && !entity.getGoodsList().isEmpty()) {
                //整价购买商品
                holder.goodsTitle.setText(entity.getGoodsList().get(0).getTitle());
                // The picture path from the entity is relative and is prefixed with the server
                // base address.
                ImageLoader.getInstance().displayImage(URLConst.BaseUrl
                        + entity.getGoodsList().get(0).getPicUrl(), holder.imagePic);
            }
            if (entity.getHomeItemList() != null && !entity.getHomeItemList().isEmpty()) {
                //家政服务商品
                holder.goodsTitle.setText(entity.getHomeItemList().get(0).getHomeItem());
                Log.d("eeeeeeeeeee-----------",entity.getHomeItemList().get(0).getPicUrl());
                ImageLoader.getInstance().displayImage(URLConst.BaseUrl
                        + entity.getHomeItemList().get(0).getPicUrl(), holder.imagePic);
            }
            // Index i holds whether answer i+1 was positive, and the score is the count of true
            // entries. For example, Rb1, Rb3 and Rb4 true gives flags
            // {true,false,true,true,false,false} and a score of 3. An unappraised order keeps all
            // six false, Java's default.
            boolean[] flags = new boolean[6];
            if (entity.isIfAppraise()) {
                holder.rating = 0;
                if (entity.isRb1()) {
                    holder.rating += 1;
                    flags[0] = true;
                } else {
                    flags[0] = false;
                }
                if (entity.isRb2()) {
                    holder.rating += 1;
                    flags[1] = true;
                } else {
                    flags[1] = false;
                }
                if (entity.isRb3()) {
                    holder.rating += 1;
                    flags[2] = true;
                } else {
                    flags[2] = false;
                }
                if (entity.isRb4()) {
                    holder.rating += 1;
                    flags[3] = true;
                } else {
                    flags[3] = false;
                }
                if (entity.isRb5()) {
                    holder.rating += 1;
                    flags[4] = true;
                } else {
                    flags[4] = false;
                }
                if (entity.isRb6()) {
                    holder.rating += 1;
                    flags[5] = true;
                } else {
                    flags[5] = false;
                }


                // The count, from 0 to 6, goes straight to the bar as its star value.
                holder.ratingBar.setRating(holder.rating);
            } else {
                // Reset here too, so the value copied below is not a recycled row's score.
                holder.rating = 0;
                holder.ratingBar.setRating(0f);
            }

            // Copied into a final local because the holder field is overwritten when the row is
            // rebound, while the listener below must send this order's score.
            final float rating = holder.rating;

            // Replaced on every bind so a tap always refers to the order now shown, not one this
            // recycled row showed before.
            holder.orderLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // only housekeeping service orders have a detail page
                    if (entity.getHomeItemList() == null || entity.getHomeItemList().isEmpty()) {
                        return;
                    }
                    // Every extra comes from the first home item only, matching the title and
                    // picture shown in the row.
                    Intent intent = new Intent(context, GrandChildIndexActivity.class);
                    intent.putExtra("icon", entity.getHomeItemList().get(0).getPicUrl());
                    intent.putExtra("pid", entity.getHomeItemList().get(0).getHomeId());
                    intent.putExtra("recommand_id", entity.getHomeItemList().get(0).getRecommand());
                    intent.putExtra("note", entity.getHomeItemList().get(0).getNote());
                    intent.putExtra("title", entity.getHomeItemList().get(0).getHomeItem());
                    context.startActivity(intent);
                }
            });

            holder.ratingLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Status 1 and status 5 each show a single-button notice whose handler only
                    // lets the dialog close. Every other status, including values not checked
                    // here, opens the review screen.
                    if (entity.getStatus() == 1) {
                        BaseDialog.createDialog(context, "注意", "该订单尚未被确认！请稍候再作评价", "好的", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }, null, null).show();
                    } else if (entity.getStatus() == 5) {
                        BaseDialog.createDialog(context, "注意", "该订单尚已被撤销", "好的", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }, null, null).show();
                    } else {
                        // The score goes as a float under "flag" and the six answers under
                        // "flags". The comment is sent only when it is non-empty, so the receiver
                        // sees a missing comment and an empty one the same way.
                        Intent intent = new Intent(context, ReviewActivity.class);
                        intent.putExtra("ifAppraise", entity.isIfAppraise());
                        intent.putExtra("flag", rating);
                        intent.putExtra("flags", flags);
                        intent.putExtra("order_id", entity.getOrderId());
                        if (!TextUtils.isEmpty(entity.getComment())) {
                            intent.putExtra("comment", entity.getComment());
                        }
                        // Launched by the fragment's own method rather than context.startActivity,
                        // unlike the detail screen above.
                        fragment.startActivityForRating(intent);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's views plus the score last computed for it; the score is reset on every bind
     * before it is used.
     */
    private static class ViewHolder {
        TextView goodsTitle;
        ImageView imagePic;
        RatingBar ratingBar;
        float rating;
        LinearLayout orderLayout;
        LinearLayout ratingLayout;
    }
}
