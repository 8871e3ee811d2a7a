/*
 * Lists offers posted by other users; each row has the poster's photo, name, type, amount, start
 * and end dates, a progress label and a button. The button opens an OfferDetailLayout for its
 * row's offer, and the photo opens the poster's profile screen keyed by phone number. Paging goes
 * through setListData, addTailData and addTopData, which edit the list passed to the constructor
 * in place and refresh the view.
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
import com.gardevan.yoword.ui.OfferDetailLayout;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.util.List;

public class OfferOtherAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OfferData> mOfferList;
	private Activity mActivity;
	
	public OfferOtherAdapter(Activity activity, List<OfferData> offerList){
		mInflater = LayoutInflater.from(activity);
		mOfferList = offerList;
		mActivity = activity;
	}
	
	@Override
	public int getCount() {
		return mOfferList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return mOfferList.get(position).id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.offer_other_listitem, null);
			vh.photo = (ImageView)convertView.findViewById(R.id.offer_other_photo);
			vh.name = (TextView)convertView.findViewById(R.id.offer_other_name);
			vh.type = (TextView)convertView.findViewById(R.id.offer_other_type);
			vh.money = (TextView)convertView.findViewById(R.id.offer_other_money);
			vh.edTime = (TextView)convertView.findViewById(R.id.offer_other_edtime);
			vh.stTime = (TextView)convertView.findViewById(R.id.offer_other_sttime);
			vh.progress = (TextView)convertView.findViewById(R.id.offer_other_progress);
			vh.subBtn = (TextView)convertView.findViewById(R.id.offer_other_sub_btn);
			// Built once per inflated row; the offer comes from the tag reset on each bind, so a
			// recycled row opens its current offer.
			vh.subBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					OfferData ofDt = (OfferData)v.getTag();
					OfferDetailLayout.getInstance(mActivity, ofDt).onCreate();
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Replaced on every bind because it captures position; the list is read at click time.
		vh.photo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mActivity, PersonDetailActivity.class);
				i.putExtra("number", mOfferList.get(position).phoneNum);
				mActivity.startActivity(i);
			}
		});
		vh.subBtn.setTag(mOfferList.get(position));
		// A non-empty photo name is appended to the fixed server path and loaded through the
		// view's tag. Otherwise the default picture is shown and the tag is cleared, so no URL
		// remains from a recycled row.
		if(mOfferList.get(position).photoUrl!=null && !"".equals(mOfferList.get(position).photoUrl)){
			vh.photo.setTag("http://203.0.113.10/ftpfile/" + mOfferList.get(position).photoUrl);
			ImageTools.loadImage(mActivity, vh.photo, true, false, false);
		} else {
			vh.photo.setImageResource(R.drawable.profile_photo_default_big);
			vh.photo.setTag(null);
		}
		vh.name.setText(mOfferList.get(position).name);
		vh.type.setText(mOfferList.get(position).type);
		vh.money.setText("￥"+mOfferList.get(position).money);
		// Both the start and end times are converted to long and formatted by Utils.getDotTime.
		String stTime = Utils.getInstance().getDotTime(Long.valueOf(mOfferList.get(position).startTime)); 
		vh.stTime.setText(stTime);
		String edTime = Utils.getInstance().getDotTime(Long.valueOf(mOfferList.get(position).endTime)); 
		vh.edTime.setText(edTime);
		// Progress 0 shows the unfinished label, and any other value shows the finished one.
		if(mOfferList.get(position).progress == 0){
			vh.progress.setText( "未完成");
		}else{
			vh.progress.setText( "已完成");
		}
		
		return convertView;
	}

	public void setListData(List<OfferData> offerList){
		// The size check only skips clearing an already empty list; the result is the same either
		// way.
		if(mOfferList.size() > 0) mOfferList.clear();
		mOfferList.addAll(offerList);
    	notifyDataSetChanged();
	}
	
	public void addTailData(List<OfferData> offerList){
	   	for(int i=0; i<offerList.size(); i++){
	   		mOfferList.add(offerList.get(i));
	   	}
    	notifyDataSetChanged();
 	}
    
	public void addTopData(List<OfferData> offerList){
	   	// Reverse order with inserts at 0 keeps the batch's order on top: [a, b] over [x] becomes
	   	// [b, x], then [a, b, x].
	   	for(int i=offerList.size()-1; i>=0; i--){
	   		mOfferList.add(0, offerList.get(i));
	   	}
    	notifyDataSetChanged();
 	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name;
		public TextView type;
		public TextView money;
		public TextView edTime;
		public TextView stTime;
		public TextView progress;
		public TextView subBtn;
	}
}
