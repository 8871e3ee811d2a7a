/*
 * Lists the user's own offers as text rows: type, amount with a currency sign, start date, number
 * of joiners, a visibility label and a progress label. The list given to the constructor is the
 * backing store. setListData replaces its contents, while addTailData and addTopData extend it,
 * and each then refreshes the list view.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.utils.Utils;

import java.util.List;

public class OfferMineAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OfferData> mOfferList;
	private Activity mActivity;
	
	public OfferMineAdapter(Activity activity, List<OfferData> offerList){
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
		return mOfferList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the offers' own ids, not positions.
		return mOfferList.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.offer_mine_listitem, null);
			vh.type = (TextView)convertView.findViewById(R.id.offer_mine_type);
			vh.money = (TextView)convertView.findViewById(R.id.offer_mine_money);
			vh.stTime = (TextView)convertView.findViewById(R.id.offer_mine_sttime);
			vh.personNum = (TextView)convertView.findViewById(R.id.offer_mine_personnum);
			vh.visible = (TextView)convertView.findViewById(R.id.offer_mine_right);
			vh.progress = (TextView)convertView.findViewById(R.id.offer_mine_progress);
			vh.viewDetail = (ImageView)convertView.findViewById(R.id.offer_mine_view_detail);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		vh.type.setText(mOfferList.get(position).type);
		
		vh.money.setText("￥"+mOfferList.get(position).money);
		// The start time is converted to a long and formatted by Utils.getDotTime.
		String timeDot = Utils.getInstance().getDotTime(Long.valueOf(mOfferList.get(position).startTime)); 
		vh.stTime.setText(timeDot);
		vh.personNum.setText(mOfferList.get(position).joinNum + "");
		// The visibility value indexes the visible_person string array; a value at or beyond its
		// length sets no text, so the view keeps what it last showed.
		String []visiblePer  = mActivity.getResources().getStringArray(R.array.visible_person);
		if(mOfferList.get(position).visible < visiblePer.length){
			vh.visible.setText(visiblePer[mOfferList.get(position).visible]);
		}
		// Progress 0 shows the unfinished label; any other value shows the finished one.
		if(mOfferList.get(position).progress == 0){
			vh.progress.setText( "未完成");
		}else{
			vh.progress.setText( "已完成");
		}
		
		return convertView;
	}

	public void setListData(List<OfferData> offerList){
		// Clears and refills the constructor's list in place, so other holders of that list see
		// the new data.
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
	   	// Walking backwards while inserting at 0 puts the batch on top in its original order; [a,
	   	// b] over [x] ends as [a, b, x].
	   	for(int i=offerList.size()-1; i>=0; i--){
	   		mOfferList.add(0, offerList.get(i));
	   	}
    	notifyDataSetChanged();
 	}

	private class ViewHolder {
		public TextView type;
		public TextView money;
		public TextView stTime;
		public TextView personNum;
		public TextView visible;
		public TextView progress;
		public ImageView viewDetail;
	}
}
