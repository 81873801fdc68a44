/*
 * Grid adapter that pairs each caption in mImg_text with the image source at the same index in
 * mImgs, inflating the layout id given at construction. If the image string contains "http"
 * anywhere, Universal Image Loader loads it from the network. Any other string is taken as a
 * drawable resource name and resolved by reflection on R.drawable. The count follows the caption
 * list, so mImgs needs at least as many entries.
 */
package com.britetec.lshousekeeping.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.view.BaseViewHolder;

import java.lang.reflect.Field;
import java.util.List;

public class LSGridAdapter extends BaseAdapter{  
  
    private List<String> mImg_text,mImgs;    //文字与图片(网址或drawable名)
    private int layout;                 //布局
    private Context mContext;
    
    public  List<String> getImg_text() {
		return mImg_text;
	}

	public void setImg_text(List<String> mImg_text) {
		this.mImg_text = mImg_text;
	}

	public List<String> getImgs() {
		return mImgs;
	}

	public void setImgs(List<String> mImgs) { 
		this.mImgs = mImgs;
	}
    
    public LSGridAdapter(Context context,List<String> text,List<String> img,int layout_id){
        this.mContext = context;
        this.mImg_text = text;
        this.mImgs = img;
        this.layout = layout_id;
    }
    
    @Override
    public int getCount() { 
        return mImg_text.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) { 
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
        if(convertView==null){
            // Inflated against the parent with attachToRoot false, so the item layout's own layout
            // params apply.
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
		TextView tv = BaseViewHolder.get(convertView, R.id.gridview_order_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.gridview_order_item_imageview);
		
        // indexOf matches "http" anywhere in the string, so a name such as "myhttp_icon" would
        // also be sent to the image loader.
        if (mImgs.get(position).indexOf("http")!=-1) {
			ImageLoader.getInstance().displayImage(mImgs.get(position), iv);
			Log.i("WFYIndex",mImgs.get(position).toString());
		}else {
			 //用反射找到id  
	        try {  
	        	Log.i("WFYIndexdrawable", "enty");
	        	Log.i("WFYIndexdrawable", mImgs.get(position)+"");
	            // The name must match a field exactly, for example "ic_home" for
	            // R.drawable.ic_home. An unknown name throws, the exception is printed, and the
	            // ImageView keeps whatever it showed before.
	            Field field= R.drawable.class.getField(mImgs.get(position));
	            Log.i("WFYIndexdrawable", field.toString()+"");
	            // Drawable ids are static fields, so the instance passed to getInt is ignored.
	            int drawable_id = field.getInt(new R.drawable());  
	            iv.setImageResource(drawable_id);
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }
        }
        

        tv.setText(mImg_text.get(position));
        return convertView;
    }
    
    
  
}
