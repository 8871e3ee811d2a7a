/*
 * Shows user search results as rows of avatar and nickname, taken from a list the caller shares
 * with the adapter. setListData appends results and clearData empties the list, and both refresh
 * the view. getView loads an avatar by address through ImageTools or falls back to a small default
 * picture, and tapping a row opens PersonDetailActivity with that user's phone number.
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
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.utils.ImageTools;

import java.util.List;

public class SearchUserAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater layoutInflater;
	private List<PersonInfo> mPersonList;

	public SearchUserAdapter(Activity activity, List<PersonInfo> personList) {
		super();
		mActivity = activity;
		layoutInflater = mActivity.getLayoutInflater();
		mPersonList = personList;
	}

	@Override
	public int getCount() {
		return mPersonList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the PersonInfo, so getItem gives callers an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return mPersonList.get(position).id;
	}

	public void setListData(List<PersonInfo> personList) {
		// New results are appended to what is already shown, so clearData has to come first to
		// start a fresh result set.
		mPersonList.addAll(personList);
		this.notifyDataSetChanged();
	}
	
	public void clearData(){
		if(mPersonList.size()>0){
			mPersonList.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.search_user_item, null);
			vh = new ViewHolder();
			vh.photo = (ImageView) convertView.findViewById(R.id.search_user_img);
			vh.name = (TextView) convertView.findViewById(R.id.search_user_name);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		vh.name.setText(mPersonList.get(position).nickName);
		// A null or empty photo path shows the default image and clears the tag, so a recycled row
		// keeps no address from an earlier user.
		if(mPersonList.get(position).photoUrl != null && !"".equals(mPersonList.get(position).photoUrl)){
			vh.photo.setTag("http://203.0.113.10/ftpfile/"+mPersonList.get(position).photoUrl);
			ImageTools.loadImage(mActivity, vh.photo, true, false, false);
		}else{
			vh.photo.setTag(null);
			vh.photo.setImageResource(R.drawable.profile_photo_default_small);
		}
		// The listener is set on the whole row and replaced at each bind, so a recycled row opens
		// the user now bound to it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mActivity, PersonDetailActivity.class);
				i.putExtra("number", mPersonList.get(position).phoneNum);
				mActivity.startActivity(i);
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView photo;
		public TextView name;
	}

}
