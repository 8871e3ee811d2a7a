/*
 * Lists the replies under a lyric, each showing the replier's avatar, name, content and how long
 * ago it was posted. The items live in a list shared with the caller: setListData replaces them,
 * addTailData extends them at the end and addTopData extends them at the front. getView formats
 * the content through Utils.setMotionContent and the time through Utils.getTimeTillNow, and
 * tapping the avatar opens PersonDetailActivity with the replier's number.
 */
package com.gardevan.yoword.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.yoword.PersonDetailActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.List;

public class WordDetailReplyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ChatData> mWordReplyList;
	private Activity mActivity;
	public WordDetailReplyAdapter(Activity activiy, List<ChatData> wordReply) {
		mInflater = LayoutInflater.from(activiy);
		mWordReplyList = wordReply;
		mActivity = activiy;
	}
	@Override
	public int getCount() {
		return mWordReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, not the ChatData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the reply's own id.
		return mWordReplyList.get(position).id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.word_detail_reply_item, null);
			vh.photo=(ImageView)convertView.findViewById(R.id.reply_item_photo);
			vh.name=(TextView)convertView.findViewById(R.id.reply_item_name);
			vh.content=(TextView)convertView.findViewById(R.id.reply_item_content);
			vh.time=(TextView)convertView.findViewById(R.id.reply_item_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The row's fields are read once per bind; the click listener below reads the list again
		// when tapped instead.
		ChatData msg = mWordReplyList.get(position);
		if(msg.photo != null && !"".equals(msg.photo)){
			vh.photo.setTag("http://203.0.113.10/ftpfile/"+msg.photo);
			ImageTools.loadImage(mActivity, vh.photo, true, false, false);
		}else{
			vh.photo.setTag(null);
			vh.photo.setImageResource(R.drawable.profile_photo_default_small);
		}
		vh.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(mActivity, PersonDetailActivity.class);
				i.putExtra("number", mWordReplyList.get(position).number);
				mActivity.startActivity(i);
				
			}
		});
		vh.name.setText(msg.name);
		Utils.getInstance().setMotionContent(mActivity,vh.content, msg.content);
		// The time is turned into its string form and then formatted relative to now.
		String time = Utils.getInstance().getTimeTillNow(String.valueOf(msg.time));
		vh.time.setText(time);
		return convertView;
	}
	
	public void setListData(List<ChatData> wordReply){
		// This replaces the whole list: the old replies are cleared before the new ones are added.
		if(mWordReplyList!=null&&mWordReplyList.size()>0){
			mWordReplyList.clear();
		}
		mWordReplyList.addAll(wordReply);
		this.notifyDataSetChanged();
	}
	
	public void addTailData(List<ChatData> wordReply){
		for(int i=0;i<wordReply.size();i++){
			mWordReplyList.add(wordReply.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	public void addTopData(List<ChatData> wordReply){
		// Inserting backwards at index 0 keeps the new block in its own order ahead of the old
		// one: adding [r1, r2] to [r3] gives [r1, r2, r3].
		for(int i=wordReply.size()-1;i>=0;i--){
			mWordReplyList.add(0, wordReply.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder{
		public ImageView photo;
		public TextView name;
		public TextView content;
		public TextView time;
	}

}
