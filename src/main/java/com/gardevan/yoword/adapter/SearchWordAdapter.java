/*
 * Lists lyric search results; each row shows a name, a picture and the text that matched the
 * search keyword. setListData appends results and records the keyword, getView uses that keyword
 * to choose which text to show, and clearData empties the shared list. Tapping a row sets
 * isFromReply on that WordInfoData and passes it in an Intent to WordDetailActivity.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.WordDetailActivity;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.ImageTools;

import java.util.List;

public class SearchWordAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater layoutInflater;
	private List<WordInfoData> mWordList;
	/**
	 * This holds the keyword from the latest setListData call, and every row is matched against
	 * it, including rows added earlier under a different keyword.
	 */
	private String keyWord = "";

	public SearchWordAdapter(Activity activity, List<WordInfoData> wordList) {
		super();
		mActivity = activity;
		layoutInflater = mActivity.getLayoutInflater();
		mWordList = wordList;
	}

	@Override
	public int getCount() {
		return mWordList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the lyric id, not the position.
		return mWordList.get(position).lyricId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.search_word_item, null);
			vh = new ViewHolder();
			vh.photo = (ImageView) convertView.findViewById(R.id.search_word_img);
			vh.name = (TextView) convertView.findViewById(R.id.search_word_name);
			vh.word = (TextView) convertView.findViewById(R.id.search_word_content);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(mWordList.get(position).name);
		if(mWordList.get(position).photo != null && !"".equals(mWordList.get(position).photo)){
			vh.photo.setTag("http://203.0.113.10/ftpfile/"+mWordList.get(position).photo);
			ImageTools.loadImage(mActivity, vh.photo, true, false, false);
		}else{
			vh.photo.setTag(null);
			vh.photo.setImageResource(R.drawable.img_default);
		}
		// Show the title if it matches the keyword, otherwise the first matching line of the content
		// (the title again when no line matches)
		if(mWordList.get(position).wordName.indexOf(keyWord)>-1){
			vh.word.setText(mWordList.get(position).wordName);
		}else{
			vh.word.setText(mWordList.get(position).wordName);
			// Matching is a case-sensitive substring test. For example, with keyword "rain", title
			// "Spring" and content "sun\nrain falls\nrain again", the row shows "rain falls": the
			// title lacks the keyword, and the scan stops at the first line that contains it.
			String[] wordArr = mWordList.get(position).wordContent.split("\n");
			for(int i=0;i<wordArr.length;i++){
				if(wordArr[i].indexOf(keyWord)>-1){
					vh.word.setText(wordArr[i]);
					break;
				}
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent detail = new Intent();
				detail.setClass(mActivity.getApplicationContext(), WordDetailActivity.class);
				WordInfoData wordData = mWordList.get(position);
				// The flag is set on the object held in the list, so it stays set on that item
				// after the tap.
				wordData.isFromReply = true;
				detail.putExtra("word", wordData);
				mActivity.startActivity(detail);
			}
		});
		return convertView;
	}
	
	public void setListData(List<WordInfoData> wordList,String word){
		// The rows are appended and the keyword is replaced before the refresh, so every row is
		// redrawn against the new keyword.
		mWordList.addAll(wordList);
		keyWord = word;
		this.notifyDataSetChanged();
	}
	
	public void clearData(){
		if(mWordList.size()>0){
			mWordList.clear();
		}
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder{
		public ImageView photo;
		public TextView name;
		public TextView word;
	}

}
