package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevan.yoword.R;

/**
 * Dot indicator with mCount dots. Only the dot at mIndex is selected.
 */
public class HoriDotAdapter extends BaseAdapter{

    private Activity mActivity;
    private LayoutInflater layoutInflater;

	private int mIndex = 0, lastIndex = 0;
	private int mCount;

    public HoriDotAdapter(Activity c, int num) {
		mActivity = c;
        layoutInflater = mActivity.getLayoutInflater();
        mCount = num;
    }

    public int getCount() {
		return mCount;
	}

    public Object getItem(int arg0) {
		return arg0;
	}

    public long getItemId(int arg0) {
		return arg0;
	}
    
    public View getView(final int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null;  
        if(arg1 == null){  
            arg1 = layoutInflater.inflate(R.layout.msg_banner_dot_item, null);
            holder = new ViewHolder();
        	holder.image = (ImageView) arg1.findViewById(R.id.msg_banner_dot_img);
        	arg1.setTag(holder);  
        }else{  
            holder = (ViewHolder) arg1.getTag();  
        }
        if(arg0 == mIndex)
        	holder.image.setSelected(true);
        else
        	holder.image.setSelected(false);
		return arg1;
	}
    
    private class ViewHolder{  
        public ImageView image;
    }
    
    /**
     * mIndex is not reset here. If it is at or past the new count, no dot is selected until the
     * next setSelItem.
     */
    public void setCount(int num){
    	mCount = num;
    	this.notifyDataSetChanged();
    }
    
    /**
     * An index at or past mCount wraps to 0, so with count 4 an index of 4 selects dot 0. A
     * negative index selects no dot. Redraws only when the selection changes.
     */
    public void setSelItem(int index){
    	mIndex = index;
    	if(mIndex >= mCount)
    		mIndex = 0;
    	if(lastIndex != mIndex){
    		this.notifyDataSetChanged();
    		lastIndex = mIndex;
    	}
    }
}
