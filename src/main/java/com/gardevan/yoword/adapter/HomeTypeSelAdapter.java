/*
 * Shows each TypeSelData as a text cell that reflects and toggles its isSel flag. The list is held
 * by reference, so a tap flips the flag in the caller's data, and notifyDataSetChanged then
 * redraws every cell's selected state.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.TypeSelData;

import java.util.List;

public class HomeTypeSelAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
    private List<TypeSelData> mTypeList; 
    private Activity mActivity;

	public HomeTypeSelAdapter(Activity act, List<TypeSelData> list){
		mInflater = LayoutInflater.from(act); 
		mTypeList = list;
		mActivity = act;
	}
	
	@Override
	public int getCount() {
		return mTypeList.size();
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
		ViewHolder holder = null;  
        if(convertView == null){  
        	holder = new ViewHolder();  
        	convertView = mInflater.inflate(R.layout.home_type_sel_item, null);
        	holder.typeTv = (TextView) convertView.findViewById(R.id.home_type_sel_tv);
        	// Set once per inflated view. The position comes from the tag rather than a captured
        	// variable, so a recycled cell toggles the entry it currently shows.
        	holder.typeTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int num = (Integer)v.getTag();
					mTypeList.get(num).isSel = !mTypeList.get(num).isSel;
					HomeTypeSelAdapter.this.notifyDataSetChanged();
				}
        	});
        	
        	convertView.setTag(holder);  
        }else{  
            holder = (ViewHolder) convertView.getTag();  
        }
        // The tag must be rewritten on each bind for the click handler to find the right entry.
        holder.typeTv.setTag(position);
        holder.typeTv.setText(mTypeList.get(position).type);
        if(mTypeList.get(position).isSel){
        	holder.typeTv.setSelected(true);
        }else{
        	holder.typeTv.setSelected(false);
        }
		return convertView;
	}
	
	private class ViewHolder{  
        public TextView typeTv;
    }
}
