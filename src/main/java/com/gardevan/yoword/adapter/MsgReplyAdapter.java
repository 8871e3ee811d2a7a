/*
 * Binds a list of ReplyData records to rows of the msg_reply_list_item layout, reusing row views
 * through a ViewHolder kept in each row's tag. Each row shows the replier's photo, name, relative
 * time and content, a grid of type labels split from a '#'-joined string, the related word's title
 * and description, and the current user's own photo. Tapping the detail area opens
 * WordDetailActivity for the reply's word. setListData, addTailData and addTopData change the
 * backing list and then notify the view.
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

import com.gardevan.yoword.R;
import com.gardevan.yoword.WordDetailActivity;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.ReplyData;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgReplyAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, so the set and add methods below also change the
	 * caller's list.
	 */
	private List<ReplyData> mWordList;
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Current user's photo path, read lazily from SharePrefer on the first getView and then reused
	 * for every later row while it is non-null.
	 */
	private String myPhoto;
	public MsgReplyAdapter(Activity activity,
			List<ReplyData> wordList) {
		mInflater = LayoutInflater.from(activity);
		mWordList = wordList;
		mActivity=activity;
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
		return mWordList.get(position).id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder stored in its tag and skips the findViewById calls.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.msg_reply_list_item, null);
			vh.photo=(ImageView)convertView.findViewById(R.id.reply_photo);
			vh.name=(TextView)convertView.findViewById(R.id.reply_name);
			vh.time=(TextView)convertView.findViewById(R.id.reply_time);
			vh.content=(TextView)convertView.findViewById(R.id.reply_content);
			vh.myPhoto=(ImageView)convertView.findViewById(R.id.reply_my_photo);
			vh.type=(GridView)convertView.findViewById(R.id.reply_type_grid);
			vh.wordname=(TextView)convertView.findViewById(R.id.reply_wordname);
			vh.wordcontent=(TextView)convertView.findViewById(R.id.reply_wordcontent);
			vh.detail=convertView.findViewById(R.id.reply_item_detail_view);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ReplyData data=mWordList.get(position);
		// The row's record is stored in the tag so the listener reads whatever record is bound at
		// click time, which matters because recycled views are rebound to other positions.
		vh.detail.setTag(data);
		vh.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the word title and id are filled in, with isFromReply set true; every other
				// WordInfoData field keeps its default.
				WordInfoData wordInfo=new WordInfoData();
				ReplyData tempReply = (ReplyData)view.getTag();
				wordInfo.wordName = tempReply.wordTitle;
				wordInfo.lyricId = tempReply.wordId;
				wordInfo.isFromReply = true;
				Intent detail=new Intent();
				detail.setClass(mActivity.getApplicationContext(), WordDetailActivity.class);
				detail.putExtra("word", wordInfo);
				mActivity.startActivity(detail);
			}
		});
		// loadImage takes no URL argument; the URL is set as the view's tag just before the call.
		// With no photo, the default image is shown and the tag is cleared, so a recycled view
		// keeps no earlier row's URL.
		if(data.photo!=null&&!"".equals(data.photo)){
			vh.photo.setTag("http://203.0.113.10/ftpfile/"+data.photo);
			ImageTools.loadImage(mActivity, vh.photo, true,false,false);
		}else{
			vh.photo.setImageResource(R.drawable.profile_photo_default_big);
			vh.photo.setTag(null);
		}
		
		vh.name.setText(data.name);
		String timeTill = Utils.getInstance().getTimeTillNow(String.valueOf(data.time));
		vh.time.setText(timeTill);
		Utils.getInstance().setMotionContent(mActivity, vh.content, data.content);
		// Example: type "a#b" gives two grid cells, "a" and "b". Each map holds one "type" entry,
		// which SimpleAdapter places into enjoy_item_type_tv.
		String[] typeArr=data.type.split("#");
		List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();  
        for(int i=0;i<typeArr.length;i++){
        	Map<String, String> dataMap = new HashMap<String, String>();  
        	dataMap.put("type", typeArr[i]);  
            typeList.add(dataMap);
        }
        
        if(typeArr.length>0){
        	vh.type.setAdapter(new SimpleAdapter(mActivity, typeList,
					R.layout.enjoy_item_type_textview, 
					new String[]{"type"},   
					new int[]{R.id.enjoy_item_type_tv}));
        	vh.type.setVisibility(View.VISIBLE);
        }else{
        	vh.type.setVisibility(View.GONE);
        }
        
        vh.wordname.setText(data.wordTitle);
        vh.wordcontent.setText(data.descrip);
	    
	    // If the stored photoUrl is null, the lookup repeats on the next row. An empty string is
	    // cached and then shows the default small image.
	    if(myPhoto==null){
		    PersonInfo person=SharePrefer.getInstance(mActivity).getPersonInfo();
	    
	        myPhoto=person.photoUrl;
		}
	    if(myPhoto!=null&&!"".equals(myPhoto)){
			vh.myPhoto.setTag("http://203.0.113.10/ftpfile/"+myPhoto);
			ImageTools.loadImage(mActivity, vh.myPhoto, true,false,false);
		}else{
			vh.myPhoto.setImageResource(R.drawable.profile_photo_default_small);
			vh.myPhoto.setTag(null);
		}
	    
		return convertView;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name;
		public TextView time;
		public TextView content;
		public ImageView myPhoto;
		public GridView type;
		public View detail;
		public TextView wordname;
		public TextView wordcontent;
	}

	/**
	 * Clears and refills the same list object instead of swapping the reference, so the caller's
	 * list ends up holding the new items.
	 */
	public void setListData(List<ReplyData> wordList) {
		if (null != mWordList && mWordList.size() > 0){
			mWordList.clear();
		}
		mWordList.addAll(wordList);
		notifyDataSetChanged();
	}

	public void addTailData(List<ReplyData> wordList) {
		for(int i=0;i<wordList.size();i++){
			mWordList.add(wordList.get(i));
		}
		notifyDataSetChanged();
	}
	
	public void addTopData(List<ReplyData> wordList) {
		// Walking backwards and inserting each item at index 0 keeps the new items in their given
		// order: adding [a, b] to [x] gives [b, x], then [a, b, x].
		for(int i=wordList.size()-1;i>=0;i--){
			mWordList.add(0, wordList.get(i));
		}
		notifyDataSetChanged();
	}
}
