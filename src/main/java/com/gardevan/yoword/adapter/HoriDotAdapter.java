/*
 * Draws mCount dot images and marks only the one at mIndex as selected. A caller moves the mark
 * with setSelItem and changes the dot count with setCount, and both trigger a redraw.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevan.yoword.R;

public class HoriDotAdapter extends BaseAdapter{

    private Activity mActivity;
    private LayoutInflater layoutInflater;

	/**
	 * lastIndex holds the index from the last redraw, so repeated calls with the same index skip
	 * notifyDataSetChanged.
	 */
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

    public Object getItem(int position) {
		return position;
	}

    public long getItemId(int position) {
		return position;
	}
    
    public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
        if(convertView == null){  
            convertView = layoutInflater.inflate(R.layout.msg_banner_dot_item, null);
            holder = new ViewHolder();
        	holder.image = (ImageView) convertView.findViewById(R.id.msg_banner_dot_img);
        	convertView.setTag(holder);  
        }else{  
            holder = (ViewHolder) convertView.getTag();  
        }
        // Each bind sets or clears the selected state, so a recycled dot does not keep an old
        // mark.
        if(position == mIndex)
        	holder.image.setSelected(true);
        else
        	holder.image.setSelected(false);
		return convertView;
	}
    
    private class ViewHolder{  
        public ImageView image;
    }
    
    /**
     * mIndex is not checked here, so it can stay past the new count until the next setSelItem.
     */
    public void setCount(int num){
    	mCount = num;
    	this.notifyDataSetChanged();
    }
    
    /**
     * Indexes at or past mCount wrap to 0: with 3 dots, setSelItem(3) selects dot 0. A negative
     * index is kept as given, and no dot then matches it.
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
