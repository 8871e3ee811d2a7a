/*
 * Feeds a list view with offer rows taken from a list the caller passes in, which the adapter
 * edits in place. setListData replaces the list's contents, addTailData appends to it and
 * addTopData prepends to it, and each then calls notifyDataSetChanged. getView binds one row from
 * the offer at that position: it loads the photo through ImageTools when a path is present,
 * formats the start and end times with Utils and shows one of two progress labels. Tapping the
 * photo opens PersonDetailActivity with that offer's phone number.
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

import com.gardevan.yoword.PersonDetailActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.List;

public class OfferSubmitAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The adapter holds the caller's list itself, so the caller sees every change the set and add
	 * methods make, and any change the caller makes shows up here.
	 */
	private List<OfferData> mOfferList;
	private Activity mActivity;
	public OfferSubmitAdapter(Activity activiy, List<OfferData> offerList) {
		mInflater = LayoutInflater.from(activiy);
		mOfferList = offerList;
		mActivity = activiy;
	}
	@Override
	public int getCount() {
		return mOfferList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOfferList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the offer's own id, not its position.
		return mOfferList.get(position).id;
	}
	
	public void setListData(List<OfferData> offerList){
		// This replaces rather than merges: the old offers are dropped before the new ones are
		// added.
		if(mOfferList.size()>0){
			mOfferList.clear();
		}
		mOfferList.addAll(offerList);
		this.notifyDataSetChanged();
	}
	
	public void addTailData(List<OfferData> offerList){
		for(int i=0;i<offerList.size();i++){
			mOfferList.add(offerList.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	public void addTopData(List<OfferData> offerList){
		// The loop walks the new list backwards and inserts each item at index 0, so the block
		// keeps its own order. Adding [a, b] to [c] first inserts b to give [b, c], then inserts a
		// to give [a, b, c].
		for(int i=offerList.size()-1;i>=0;i--){
			mOfferList.add(0, offerList.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.offer_submit_listitem, null);
			vh.photo = (ImageView) convertView.findViewById(R.id.offer_submit_photo);
			vh.name = (TextView)convertView.findViewById(R.id.offer_submit_name);
			vh.type = (TextView)convertView.findViewById(R.id.offer_submit_type);
			vh.money = (TextView)convertView.findViewById(R.id.offer_submit_money);
			vh.edTime = (TextView)convertView.findViewById(R.id.offer_submit_edtime);
			vh.stTime = (TextView)convertView.findViewById(R.id.offer_submit_sttime);
			vh.progress = (TextView)convertView.findViewById(R.id.offer_sbumit_progress);
			vh.myMoney = (TextView)convertView.findViewById(R.id.offer_submit_mymoney);
			vh.viewDetail = (ImageView)convertView.findViewById(R.id.offer_submit_view_detail);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if(mOfferList.get(position).photoUrl != null && !"".equals(mOfferList.get(position).photoUrl)){
			// The full image address is stored as the view's tag before loadImage is called with
			// that view; the other branch sets the tag to null so a recycled row keeps no address
			// from an earlier offer.
			vh.photo.setTag("http://203.0.113.10/ftpfile/"+mOfferList.get(position).photoUrl);
			ImageTools.loadImage(mActivity, vh.photo, true, false,false);
		}else{
			vh.photo.setImageResource(R.drawable.profile_photo_default_big);
			vh.photo.setTag(null);
		}
		vh.name.setText(mOfferList.get(position).name);
		vh.type.setText(mOfferList.get(position).type);
		vh.money.setText(""+mOfferList.get(position).money);
		String stTime = Utils.getInstance().getDotTime(Long.valueOf(mOfferList.get(position).startTime));
		vh.stTime.setText(stTime);
		String edtime = Utils.getInstance().getDotTime(Long.valueOf(mOfferList.get(position).endTime));
		vh.edTime.setText(edtime);
		vh.myMoney.setText(""+mOfferList.get(position).myMoney);
		// A progress of 0 shows the first label, and any other value, including a negative one,
		// shows the second.
		if(mOfferList.get(position).progress == 0){
			vh.progress.setText("未完成");
		}else{
			vh.progress.setText("已完成");
		}
		// A new listener replaces the old one on every bind, and it reads the list when tapped, so
		// it uses whatever offer sits at this position at that moment.
		vh.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.setClass(mActivity, PersonDetailActivity.class);
				i.putExtra("number", mOfferList.get(position).phoneNum);
				mActivity.startActivity(i);
				
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView photo;
		public TextView name;
		public TextView type;
		public TextView money;
		public TextView edTime;
		public TextView stTime;
		public TextView progress;
		public TextView myMoney;
		public ImageView viewDetail;
	}

}
