/*
 * Adapter for a follower list. getView binds one person to a row and loads the photo from a path
 * on the image server. When mIsMine is set, the row button follows or unfollows through
 * JsonInterestPerson or JsonDelInterestPerson, and a photo tap opens PersonDetailActivity.
 * setListData, addTailData and clearData change the constructor's list in place, and the first two
 * set mIsMine for every row.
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
import com.gardevan.yoword.net.JsonDelInterestPerson;
import com.gardevan.yoword.net.JsonInterestPerson;
import com.gardevan.yoword.utils.ImageTools;

import java.util.List;

/**
 * Followers of a number. The list passed in is the adapter's own storage. In the user's own list a
 * follower not followed back (relation 0) can be followed, and one followed back unfollowed.
 */
public class FollowerAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<PersonInfo> mPersonList;
	/**
	 * Set by setListData and addTailData. True means the list is the user's own, where the row
	 * button acts.
	 */
	private boolean mIsMine;
	/**
	 * Created on first use and shared by all rows.
	 */
	private JsonInterestPerson addInterest;
	private JsonDelInterestPerson delInterest;

	public FollowerAdapter(Activity fActivity, List<PersonInfo> fList) {
		mActivity = fActivity;
		mInflater = LayoutInflater.from(fActivity);
		mPersonList = fList;
	}

	public int getCount() {
		return mPersonList.size();
	}

	public Object getItem(int position) {
		return mPersonList.get(position);
	}

	/**
	 * The person's id, which pages the list.
	 */
	public long getItemId(int position) {
		return mPersonList.get(position).id;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name;
		public TextView descrip;
		public TextView like;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.follower_item_layout, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.follower_item_photo);
			holder.name = (TextView) convertView.findViewById(R.id.follower_item_name);
			holder.descrip = (TextView) convertView.findViewById(R.id.follower_item_descrip);
			holder.like = (TextView) convertView.findViewById(R.id.follower_item_add_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PersonInfo tempPerson = mPersonList.get(position);
		// The default picture is set first, so a reused row doesn't show the last person's photo
		// while the new one loads.
		holder.photo.setImageResource(R.drawable.profile_photo_default_small);
		if (tempPerson.photoUrl != null && !"".equals(tempPerson.photoUrl)) {
			// photoUrl is a path appended to the image server's base, and the tag carries the full
			// URL to ImageTools.
			holder.photo.setTag("http://203.0.113.10/ftpfile/" + tempPerson.photoUrl);
			ImageTools.loadImage(mActivity, holder.photo, true, false, false);
		} else {
			// Clearing the tag drops the previous person's URL from a reused row.
			holder.photo.setTag(null);
		}
		holder.name.setText(tempPerson.name);
		holder.descrip.setText(tempPerson.description);
		if (mIsMine) {
			// Only relation 0 shows "关注TA"; every other value shows "互相关注".
			holder.like.setText(tempPerson.relation == 0 ? "关注TA" : "互相关注");
			holder.like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tempPerson.relation == 0) {
						if (addInterest == null)
							addInterest = new JsonInterestPerson();
						addInterest.JsonRequestData(mActivity, (TextView) v, null, tempPerson, 0);
					} else {
						if (delInterest == null)
							delInterest = new JsonDelInterestPerson();
						delInterest.JsonRequestData(mActivity, (TextView) v, tempPerson);
					}
				}
			});
		} else {
			// Removing the listener stops a row first bound in the user's own list from acting
			// here.
			holder.like.setOnClickListener(null);
			holder.like.setText("TA的粉丝");
		}
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mActivity, PersonDetailActivity.class);
				i.putExtra("number", tempPerson.phoneNum);
				mActivity.startActivity(i);
			}
		});
		return convertView;
	}

	public void setListData(List<PersonInfo> personList, boolean isMine) {
		// Copies into the adapter's own list rather than keeping personList. Passing that same
		// list here would empty it before the copy.
		mPersonList.clear();
		mPersonList.addAll(personList);
		mIsMine = isMine;
		notifyDataSetChanged();
	}

	public void addTailData(List<PersonInfo> personList, boolean isMine) {
		// Appends a page after the current rows: 20 rows plus a page of 10 gives 30.
		mPersonList.addAll(personList);
		mIsMine = isMine;
		notifyDataSetChanged();
	}

	public void clearData() {
		mPersonList.clear();
		notifyDataSetChanged();
	}
}
