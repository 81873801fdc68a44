/*
 * Shows titled rows that each expand to exactly one picture, pairing the group at index i with the
 * image address at index i of the children list. Pictures are fetched with Universal Image Loader.
 * Once loaded, each is stretched to the full screen width with its aspect ratio kept, and then the
 * nested list and its enclosing scroll view are redrawn. Screen size is read once in the
 * constructor, which requires an Activity as context. Group rows are plain text views built in
 * code, showing a down arrow when expanded and a right arrow when collapsed.
 */
package com.britetec.lshousekeeping.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.util.DensityUtil;
import com.britetec.lshousekeeping.view.BaseViewHolder;
import com.britetec.lshousekeeping.view.CustomExpandableListView;

import java.util.List;

public class RepairExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Image addresses indexed by group position, so this list needs at least as many entries as
     * GroupData.
     */
    private List<String> ChildrenData;
    private List<String> GroupData;
    private Context context;
    /**
     * Pixel size of the default display, read once when the adapter is built.
     */
    private long mScreenWidth, mScreenHeight;
    private ScrollView myScrollView;
    private CustomExpandableListView myExpandableListView;
    DisplayImageOptions options;

    public RepairExpandableListViewAdapter(Context context,
                                           List<String> GroupData, List<String> ChildrenData,
                                           ScrollView mScrollView, CustomExpandableListView mExpandableListView) {
        // Images are cached in memory and on disk. The view is not cleared before a load, so a
        // recycled child keeps its old picture until the new one arrives. RGB_565 decodes at two
        // bytes a pixel instead of four.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.ChildrenData = ChildrenData;
        this.GroupData = GroupData;
        this.context = context;
        this.myScrollView = mScrollView;
        this.myExpandableListView = mExpandableListView;
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because getChildrenCount gives each group a single child.
        return ChildrenData.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent to get its layout parameters but not attached, since the
            // list attaches the returned view itself.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.imageshower, parent, false);
            Log.i("iv_null", "right");
        }
        final ImageView iv = BaseViewHolder.get(convertView, R.id.image);
        Log.i("iv_ex", "right");
        // The load is bound to the view, so once a recycled view is given another group's image,
        // a load still pending for its earlier group is cancelled and never reaches this callback.
        ImageLoader.getInstance().displayImage(ChildrenData.get(groupPosition), iv, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.i("start", imageUri);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.i("cancel", imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.i("fail", failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The scaled height is screen width times image height over image width, computed
                // in long arithmetic and truncated. A 1080-pixel screen and a 600x400 image give
                // 1080*400/600 = 720. The minimum sizes and the layout params both get these
                // values.
                iv.setMinimumHeight((int) (mScreenWidth * loadedImage.getHeight() / loadedImage.getWidth()));
                iv.setMinimumWidth((int) mScreenWidth);
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                params.height = (int) (mScreenWidth * loadedImage.getHeight() / loadedImage.getWidth());
                params.width = (int) mScreenWidth;
                iv.setLayoutParams(params);
                iv.setImageBitmap(loadedImage);
                iv.postInvalidate();
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Redraws are requested on the list now and on the scroll view after 500 ms;
                // setLayoutParams above has already asked for a new layout.
                myExpandableListView.postInvalidate();
                myScrollView.postInvalidateDelayed(500);
                Log.i("iv", iv.getHeight() + "");
                Log.i("WFY_height", (int) (mScreenWidth * loadedImage.getHeight() / loadedImage.getWidth()) + "");
                Log.i("WFY_width", (int) mScreenWidth + "");
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group, which is why getChild and getChildView index only by group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return GroupData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return GroupData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TextView myTextView;
        // A recycled group view is the TextView made by createGroupView, so the cast holds; only
        // its text, padding and arrow are refreshed.
        if (convertView != null) {
            myTextView = (TextView) convertView;
            myTextView.setPadding(10, 0, 0, 0);
            myTextView.setText(GroupData.get(groupPosition));
            myTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0, 0, 0);
        } else {
            myTextView = createGroupView(GroupData.get(groupPosition));
            myTextView.setPadding(10, 0, 0, 0);
            myTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0, 0, 0);
        }
        // This final call decides the arrow, overriding the down arrow set in either branch above:
        // down when expanded, right when collapsed.
        if (isExpanded) {
            myTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow, 0, 0, 0);
        } else {
            myTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right_arrow, 0, 0, 0);
        }

        return myTextView;
    }

    /**
     * A height of 50 dp is converted to pixels with DensityUtil and applied both through setHeight
     * and as AbsListView layout params, the type a list row carries.
     */
    private TextView createGroupView(String content) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50));
        TextView myText = new TextView(context);
        myText.setHeight(DensityUtil.dip2px(context, 50));
        myText.setLayoutParams(layoutParams);
        myText.setGravity(Gravity.CENTER);
        myText.setText(content);
        return myText;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child images report as selectable, so the list delivers clicks on them.
        return true;
    }
}
