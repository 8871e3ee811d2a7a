/*
 * Feeds WordInfoData entries into rows that show poster, relative time, up to three types, the
 * word name and a follow button, and opens the poster's detail screen when the photo is tapped.
 * The caller's list is held by reference and changed in place by setListData, addTopData and
 * addTailData, which also update maxId and minId from the batch edges and then call
 * notifyDataSetChanged. Rows are recycled through a ViewHolder in the view's tag, so each bind
 * resets the texts and the per-row tags.
 */
package com.gardevan.yoword.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gardevan.yoword.PersonDetailActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.JsonInterestPerson;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeEnjoyRecAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
    private List<WordInfoData> mWordList; 
    private Activity mActivity;
    private int maxId = 0;
    private int minId = 0;
    /**
     * Created on the first follow tap and then shared by every row.
     */
    private JsonInterestPerson addInterestPer;
    
	public HomeEnjoyRecAdapter(Activity act, List<WordInfoData> list){
		mInflater = LayoutInflater.from(act); 
		mWordList = list;
		mActivity = act;		
	}
	
	public int getCount() {
		return mWordList.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		// The row id is the entry's orderId rather than the position.
		return mWordList.get(arg0).orderId;
	}

	public int getMaxId(){
		return maxId;
	}
	
	public int getMinId(){
		return minId;
	}
	
	@SuppressLint("InflateParams")
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null;  
        if(arg1 == null){  
        	holder = new ViewHolder();  
        	arg1 = mInflater.inflate(R.layout.home_enjoyrec_listitem, null); 
        	holder.name = (TextView) arg1.findViewById(R.id.enjoyrec_item_name);
        	holder.wordName = (TextView) arg1.findViewById(R.id.enjoyrec_item_wordname);
        	holder.time = (TextView) arg1.findViewById(R.id.enjoyrec_item_time);
        	holder.photo = (ImageView) arg1.findViewById(R.id.enjoyrec_item_photo);
        	holder.typeGrid = (GridView) arg1.findViewById(R.id.enjoyrec_item_type);
        	holder.addLike = (TextView) arg1.findViewById(R.id.enjoyrec_item_addlike);
        	// Attached once per inflated view. It passes the tapped TextView itself and the entry
        	// from its tag, which is reset on each bind.
        	holder.addLike.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					if(addInterestPer == null)
						addInterestPer = new JsonInterestPerson();
					addInterestPer.JsonRequestData(mActivity, (TextView)view, (WordInfoData) view.getTag(), null, 0);
				}
	        });
        	
        	arg1.setTag(holder);  
        }else{  
            holder = (ViewHolder) arg1.getTag();  
        }
        
        // Only relation values 0, 1 and 2 set a label. Any other value leaves whatever text the
        // recycled view last showed.
        if(mWordList.get(arg0).relation == 0){
        	holder.addLike.setText("关注TA");
        }else if(mWordList.get(arg0).relation == 1){
        	holder.addLike.setText("已关注");
        }else if(mWordList.get(arg0).relation == 2){
        	holder.addLike.setText("互相关注");
        }
        holder.addLike.setTag(mWordList.get(arg0));
        holder.name.setText(mWordList.get(arg0).name);
        String timeStr = Utils.getInstance().getTimeTillNow(String.valueOf(mWordList.get(arg0).time));
        holder.time.setText(timeStr);
        // At most three types are added. For "a#b#c#d" the loop adds a, b and c and stops once i
        // reaches 2.
        String[] arrTypes = mWordList.get(arg0).type.split("#");
        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	    for(int i = 0; i < arrTypes.length; i++) {
	    	Map<String, String> map = new HashMap<String, String>();
	    	map.put("type", arrTypes[i]);		    	
	    	dataList.add(map);
	    	// show at most three types
	    	if(i >= 2)
	    		break;
	    }	 
	    // The visibility test uses the full split length, so a type made only of '#' characters
	    // hides the grid.
	    if(arrTypes.length > 0){
	    	SimpleAdapter sim = new SimpleAdapter(mActivity, dataList, R.layout.enjoy_item_type_textview, 
	    			new String[] {"type"}, new int[] {R.id.enjoy_item_type_tv}); 
	    	holder.typeGrid.setAdapter(sim);
	    	holder.typeGrid.setVisibility(View.VISIBLE);
	    }else{
	    	holder.typeGrid.setVisibility(View.GONE);
	    }
        holder.wordName.setText(mWordList.get(arg0).wordName);
       
        // A non-empty photo name is turned into a URL on the view's tag for the loader. Otherwise
        // the tag is cleared so a recycled view keeps no earlier URL, and the default picture is
        // shown.
        if(mWordList.get(arg0).photo != null && !"".equals(mWordList.get(arg0).photo)){
    		holder.photo.setTag("http://203.0.113.10/ftpfile/" + mWordList.get(arg0).photo);
	        ImageTools.loadImage(mActivity, holder.photo, true, false, false);
        }else{
        	holder.photo.setTag(null);
        	holder.photo.setImageResource(R.drawable.profile_photo_default_big);
        }
        
        // Looks up phoneNum by the captured position, which is why the listener is replaced on
        // every bind.
        holder.photo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mActivity, PersonDetailActivity.class);
				i.putExtra("number", mWordList.get(arg0).phoneNum);
				mActivity.startActivity(i);
			}
        	
        });
		return arg1;
	}
	
	private class ViewHolder{  
        public TextView name;
        public TextView time;
        public TextView wordName;
        public TextView addLike;
        public ImageView photo;
        public GridView typeGrid;
    }
	
	/**
	 * Clears and refills the held list, moving entries with isRecom 1 to the front in reverse
	 * arrival order. maxId and minId come from the incoming first and last items, and an empty
	 * list leaves them unchanged.
	 */
	public void setListData(List<WordInfoData> list){
		if((mWordList != null) && (mWordList.size() > 0))
			mWordList.clear();
		for(int i = 0; i < list.size(); i++){
			if(i == 0){
				maxId = list.get(i).orderId;
			}
			if(i == list.size() - 1){
				minId = list.get(i).orderId;						
			}
			if(list.get(i).isRecom == 1){
				mWordList.add(0, list.get(i));
			}else{
				mWordList.add(mWordList.size(), list.get(i));
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends in order and sets minId from the last appended item.
	 */
	public void addTailData(List<WordInfoData> list){
		for(int i = 0; i < list.size(); i++){
			mWordList.add(list.get(i));
			if( i == list.size() -1 ){
				minId = list.get(i).orderId;
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void addTopData(List<WordInfoData> list){
		// Inserting at index 0 from the back keeps the batch in its given order ahead of the old
		// entries. maxId comes from the batch's first item.
		for(int i = list.size() - 1; i >= 0; i--){
			mWordList.add(0, list.get(i));
			if(i == 0){
				maxId = list.get(i).orderId;						
			}
		}
		this.notifyDataSetChanged();
	}
}
