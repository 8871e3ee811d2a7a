/*
 * Shows the words submitted to one offer: each row has the submitter's name, the word name,
 * elapsed time, a photo and a grid of type tags. The adapter also supports paging by replacing,
 * appending and prepending rows. Tapping the photo opens the submitter's profile by phone number.
 * Tapping the view icon opens the word's detail screen, with the word marked as coming from this
 * offer and carrying the offer id and amount given at construction.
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
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferJoinAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WordInfoData> mWordList;
	private Activity mActivity;
	private int mOfferId;
	private float mMoney;
	public OfferJoinAdapter(Activity activity, List<WordInfoData> wordList, int offerId, float money){
		mInflater = LayoutInflater.from(activity);
		mWordList = wordList;
		mActivity = activity;
		mOfferId = offerId;
		mMoney = money;
	}
	
	@Override
	public int getCount() {
		return mWordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the word's offerId field, which the view icon's handler overwrites with
		// this adapter's offer id once clicked.
		return mWordList.get(position).offerId;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.offer_join_listitem, null);
			vh.name = (TextView)convertView.findViewById(R.id.join_item_name);
			vh.wordName = (TextView)convertView.findViewById(R.id.join_item_wordname);
			vh.time = (TextView)convertView.findViewById(R.id.join_item_time);
			vh.photo = (ImageView)convertView.findViewById(R.id.join_item_photo);
			vh.typeGrid = (GridView)convertView.findViewById(R.id.join_item_type);
			vh.view = (ImageView)convertView.findViewById(R.id.join_item_addlike);
			
			// Created only when a row is inflated; it finds its word through the tag set on each
			// bind, so a recycled row opens the word it now shows.
			vh.view.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Intent detail = new Intent();
			        detail.setClass(mActivity.getApplicationContext(), WordDetailActivity.class);
					WordInfoData wordData = (WordInfoData)v.getTag();
					// The list's own item is changed before it is put in the intent, so these
					// fields stay set on that entry afterwards.
					wordData.isFromOffer = true;
					wordData.offerId = mOfferId;
					wordData.money = mMoney;
					detail.putExtra("word", wordData);
			        mActivity.startActivity(detail);
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Unlike the view icon's listener, this one is replaced on every bind because it captures
		// position and reads the list when clicked.
		vh.photo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mActivity, PersonDetailActivity.class);
				i.putExtra("number", mWordList.get(position).phoneNum);
				mActivity.startActivity(i);
			}
		});
		vh.view.setTag(mWordList.get(position));
		vh.name.setText(mWordList.get(position).name);
		// The numeric time is turned into a string before being formatted as the time elapsed
		// until now.
		String tm = Utils.getInstance().getTimeTillNow(String.valueOf(mWordList.get(position).time));
		vh.time.setText(tm);
		// Split on '#' into one single-key map per tag; "x#y#z" fills three grid cells.
		String []typeArr  = mWordList.get(position).type.split("#");
		List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();  
		for(int i=0; i<typeArr.length; i++){	
			Map<String, String> dataMap = new HashMap<String, String>();         
			dataMap.put("type", typeArr[i]);  
			typeList.add(dataMap);
		}
		if(typeArr.length > 0){
			vh.typeGrid.setAdapter(new SimpleAdapter(mActivity,typeList,
				   R.layout.enjoy_item_type_textview, new String[] {"type"},
				   new int[] {R.id.enjoy_item_type_tv}));
			vh.typeGrid.setVisibility(View.VISIBLE);
		}else{
			vh.typeGrid.setVisibility(View.GONE);
		}
		
		vh.wordName.setText(mWordList.get(position).wordName);
		// The photo file name is appended to the server path. When it is null or empty the default
		// photo is shown.
		if(mWordList.get(position).photo!=null && !"".equals(mWordList.get(position).photo)){
			vh.photo.setTag("http://203.0.113.10/ftpfile/" + mWordList.get(position).photo);
			ImageTools.loadImage(mActivity, vh.photo, true, false, false);
		}else{
			// Clearing the tag keeps a recycled row from holding the previous row's photo URL.
			vh.photo.setTag(null);
			vh.photo.setImageResource(R.drawable.profile_photo_default_big);
		}
		return convertView;
	}

	public void setListData(List<WordInfoData> wordList){
		// Clears and refills the list passed to the constructor in place, so any other holder of
		// that list sees the new contents too.
		if(mWordList!=null && mWordList.size()>0)mWordList.clear();
		mWordList.addAll(wordList);
    	notifyDataSetChanged();
	}
	
	public void addTailData(List<WordInfoData> wordList){
	   	for(int i=0; i<wordList.size(); i++){
	   		mWordList.add(wordList.get(i));
	   	}
    	notifyDataSetChanged();
 	}
    
	public void addTopData(List<WordInfoData> wordList){
	   	// Inserting at index 0 from the last element backwards keeps the batch's order: [a, b]
	   	// added to [x] gives [b, x], then [a, b, x].
	   	for(int i=wordList.size()-1; i>=0; i--){
	   		mWordList.add(0, wordList.get(i));
	   	}
    	notifyDataSetChanged();
 	}

	private class ViewHolder {
		public TextView name;
		public TextView wordName;
		public TextView time;
		public ImageView view;
		public ImageView photo;
		public GridView typeGrid;
	}
}
