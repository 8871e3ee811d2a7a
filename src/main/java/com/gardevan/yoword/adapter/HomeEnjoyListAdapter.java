/*
 * Feeds a list of WordInfoData entries into rows that show poster, price, relative time, a type
 * grid, word text, counts and optional images, and routes row taps to detail screens or a buy
 * request. The caller's list is held by reference and changed in place by setListData, addTopData,
 * addTailData and refreshWord, each of which calls notifyDataSetChanged once it has changed the
 * list. maxId and minId keep the orderId at the edges of the most recent loads, so a caller can
 * ask for newer or older pages. Rows are recycled through a ViewHolder stored in the view's tag,
 * so every bind rewrites each field and each per-row tag.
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
import com.gardevan.yoword.WordDetailActivity;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.JsonBuyWord;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeEnjoyListAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
    private List<WordInfoData> mWordList; 
    private Activity mActivity;
    /**
     * Created on the first buy tap and then reused for taps from any row.
     */
    private JsonBuyWord jsonBuyWord;
    /**
     * orderId of the first entry of the latest setListData or addTopData batch; stays 0 until such
     * a batch has items.
     */
    private int maxId = 0;
    /**
     * orderId of the last entry of the latest setListData or addTailData batch; 0 until one
     * arrives.
     */
    private int minId;
    
	public HomeEnjoyListAdapter(Activity act, List<WordInfoData> list){
		mInflater = LayoutInflater.from(act); 
		mWordList = list;
		mActivity = act;		
	}
	
	public int getCount() {
		return mWordList.size();
	}

	/**
	 * Returns the boxed position, not the WordInfoData; code that needs the entry indexes the list
	 * itself.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		// The row id is the entry's orderId, so ids follow the data rather than the position.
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
        // Only a newly inflated view gets its child lookups and the listener for "more"; recycled
        // views take them from the holder in their tag.
        if(arg1 == null){  
        	holder = new ViewHolder();  
        	arg1 = mInflater.inflate(R.layout.home_enjoy_listitem, null); 
        	holder.name = (TextView) arg1.findViewById(R.id.enjoy_item_name);
        	holder.money = (TextView) arg1.findViewById(R.id.enjoy_item_money);
        	holder.time = (TextView) arg1.findViewById(R.id.enjoy_item_time);
        	holder.photo = (ImageView) arg1.findViewById(R.id.enjoy_item_photo);
        	holder.typeGrid = (GridView) arg1.findViewById(R.id.enjoy_item_type);
        	holder.songImg = (ImageView) arg1.findViewById(R.id.enjoy_item_img);
        	holder.songName = (TextView) arg1.findViewById(R.id.enjoy_item_song_name);
        	holder.songContent = (TextView) arg1.findViewById(R.id.enjoy_item_song_content);
        	holder.more = (TextView) arg1.findViewById(R.id.enjoy_item_more);
        	holder.commentTv = (TextView) arg1.findViewById(R.id.enjoy_item_comment_tv);
        	holder.shareTv = (TextView) arg1.findViewById(R.id.enjoy_item_share_tv);
        	holder.likeTv = (TextView) arg1.findViewById(R.id.enjoy_item_like_tv);
        	holder.buy = (ImageView) arg1.findViewById(R.id.enjoy_item_buy);
        	holder.more.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
		     		intent.setClass(mActivity.getApplicationContext(),WordDetailActivity.class);
		     		// Reads the entry from the tag that each bind resets, so a recycled row opens
		     		// its current entry and not the one it was inflated for.
		     		WordInfoData word = (WordInfoData) v.getTag();
		     		intent.putExtra("word", word);
		     		mActivity.startActivity(intent);
				}
        	});
        	
        	arg1.setTag(holder);  
        }else{  
            holder = (ViewHolder) arg1.getTag();  
        }
        
        // When isSel is 2 the buy icon is shown selected and its listener is removed. Otherwise
        // the listener is set again on every bind, because a recycled row may come from a selected
        // entry.
        if(mWordList.get(arg0).isSel == 2){
        	holder.buy.setSelected(true);
        	holder.buy.setOnClickListener(null);
        }else{
        	holder.buy.setSelected(false);
            holder.buy.setTag(mWordList.get(arg0));
        	holder.buy.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View view) {
    				WordInfoData info = (WordInfoData) view.getTag();
    				if(jsonBuyWord == null)
    					jsonBuyWord = new JsonBuyWord();
	            	jsonBuyWord.JsonRequestData(mActivity, info, 0);
    			}
            });
        }
        
        holder.more.setTag(mWordList.get(arg0));
        holder.name.setText(mWordList.get(arg0).name);
        // The numeric time is turned into a string and passed to the shared Utils instance, which
        // returns the text shown.
        String timeStr = Utils.getInstance().getTimeTillNow(String.valueOf(mWordList.get(arg0).time));
        holder.time.setText(timeStr);
        holder.money.setText(String.valueOf(mWordList.get(arg0).money));
        // String.split drops trailing empty pieces, so "a#b#" gives two cells, and a type made
        // only of '#' characters gives none, which hides the grid.
        String[] arrTypes = mWordList.get(arg0).type.split("#");
        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	    for(int i = 0; i < arrTypes.length; i++) {
	    	Map<String, String> map = new HashMap<String, String>();
	    	map.put("type", arrTypes[i]);		    	
	    	dataList.add(map);		    	
	    }	 
	    if(arrTypes.length > 0){
	    	// A new SimpleAdapter is built on every bind, with one cell per type, each bound to
	    	// enjoy_item_type_tv.
	    	SimpleAdapter sim = new SimpleAdapter(mActivity, dataList, R.layout.enjoy_item_type_textview, 
	    			new String[] {"type"}, new int[] {R.id.enjoy_item_type_tv}); 
	    	holder.typeGrid.setAdapter(sim);
	    	holder.typeGrid.setVisibility(View.VISIBLE);
	    }else{
	    	holder.typeGrid.setVisibility(View.GONE);
	    }
        holder.songName.setText(mWordList.get(arg0).wordName);
        holder.songContent.setText(mWordList.get(arg0).wordContent);
        holder.shareTv.setText(String.valueOf(mWordList.get(arg0).shareNum));
        holder.commentTv.setText(String.valueOf(mWordList.get(arg0).commentNum));
        holder.likeTv.setText(String.valueOf(mWordList.get(arg0).likeNum));
       
        // A null or empty wordImg hides the picture, and otherwise it is made visible again, since
        // a recycled row may have hidden it.
        if(mWordList.get(arg0).wordImg != null && !"".equals(mWordList.get(arg0).wordImg)){
        	holder.songImg.setVisibility(View.VISIBLE);
        	// the image URL is passed to the loader through the view's tag
    		holder.songImg.setTag("http://203.0.113.10/ftpfile/" + mWordList.get(arg0).wordImg);
	        ImageTools.loadImage(mActivity, holder.songImg, false, false, false);
        }else{
        	holder.songImg.setVisibility(View.GONE);
        }
        
        if(mWordList.get(arg0).photo != null && !"".equals(mWordList.get(arg0).photo)){
    		holder.photo.setTag("http://203.0.113.10/ftpfile/" + mWordList.get(arg0).photo);
	        // Same loader as the word image, but with the first flag true for the profile photo.
	        ImageTools.loadImage(mActivity, holder.photo, true, false, false);
        }else{
        	// Clearing the tag means a recycled view keeps no earlier row's URL before the default
        	// picture is set.
        	holder.photo.setTag(null);
        	holder.photo.setImageResource(R.drawable.profile_photo_default_big);
        }
        
        holder.songContent.setTag(mWordList.get(arg0));
        holder.songContent.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		 		intent.setClass(mActivity.getApplicationContext(),WordDetailActivity.class);
		 		WordInfoData word = (WordInfoData) v.getTag();
		 		intent.putExtra("word", word);
		 		mActivity.startActivity(intent);
			}
    	});
        holder.photo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mActivity, PersonDetailActivity.class);
				// phoneNum is read through the captured position, so this listener is replaced on
				// every bind to follow the row's current position.
				i.putExtra("number", mWordList.get(arg0).phoneNum);
				mActivity.startActivity(i);
			}
        	
        });
		return arg1;
	}
	
	private class ViewHolder{  
        public TextView name;
        public TextView time;
        public TextView songName;
        public TextView money;
        public TextView songContent;
        public TextView commentTv;
        public TextView shareTv;
        public TextView likeTv;
        public TextView more;
        public ImageView photo;
        public ImageView buy;
        public GridView typeGrid;
        public ImageView songImg;
    }
	
	/**
	 * Replaces the first entry whose lyricId matches and refreshes the view. With no match nothing
	 * changes and no refresh is sent.
	 */
	public void refreshWord(WordInfoData data){
		for(int i = 0; i< mWordList.size(); i++){
			if(mWordList.get(i).lyricId == data.lyricId){
				mWordList.set(i, data);
				this.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Clears the held list and refills it from list. Entries with isRecom 1 go to the front and
	 * others to the end, so [A(recom), B, C(recom)] becomes [C, A, B]. maxId and minId come from
	 * the first and last items of the incoming order, not the reordered one. An empty list leaves
	 * both ids unchanged.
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
	 * Appends in order, and minId becomes the last appended orderId. An empty batch changes
	 * nothing but still sends a refresh.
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
		// Walks backwards while inserting at index 0, so [A, B, C] ends up as A, B, C ahead of the
		// old entries, and maxId comes from A.
		for(int i = list.size() - 1; i >= 0; i--){
			mWordList.add(0, list.get(i));
			if(i == 0){
				maxId = list.get(i).orderId;						
			}
		}
		this.notifyDataSetChanged();
	}
}
