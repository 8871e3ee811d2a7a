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

/**
 * Grid of type choices. A tap toggles isSel directly on the shared list and redraws.
 */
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
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		// Item ids are plain positions.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null;  
        if(arg1 == null){  
        	holder = new ViewHolder();  
        	arg1 = mInflater.inflate(R.layout.home_type_sel_item, null);
        	holder.typeTv = (TextView) arg1.findViewById(R.id.home_type_sel_tv);
        	// The position comes from the tag set on every bind, because this listener is attached
        	// only when the view is inflated.
        	holder.typeTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					int num = (Integer)v.getTag();
					mTypeList.get(num).isSel = !mTypeList.get(num).isSel;
					HomeTypeSelAdapter.this.notifyDataSetChanged();
				}
        	});
        	
        	arg1.setTag(holder);  
        }else{  
            holder = (ViewHolder) arg1.getTag();  
        }
        holder.typeTv.setTag(arg0);
        holder.typeTv.setText(mTypeList.get(arg0).type);
        if(mTypeList.get(arg0).isSel){
        	holder.typeTv.setSelected(true);
        }else{
        	holder.typeTv.setSelected(false);
        }
		return arg1;
	}
	
	private class ViewHolder{  
        public TextView typeTv;
    }
}
