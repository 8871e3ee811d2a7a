/*
 * Shows a list of word templates, each row with an image, a title and a type. setListData swaps
 * the shared list's contents for the given items and clearData empties it, and each refreshes the
 * view. getView reads one WordTemplet and binds its fields.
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
import com.gardevan.yoword.data.WordTemplet;
import com.gardevan.yoword.utils.ImageTools;

import java.util.List;

public class TempletAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater layoutInflater;
	private List<WordTemplet> mTempletList;

	public TempletAdapter(Activity activity, List<WordTemplet> tempList) {
		super();
		mActivity = activity;
		layoutInflater = mActivity.getLayoutInflater();
		mTempletList = tempList;
	}

	@Override
	public int getCount() {
		return mTempletList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTempletList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever setListData replaces the items.
		return position;
	}

	public void setListData(List<WordTemplet> tempList) {
		if (mTempletList.size() > 0) {
			mTempletList.clear();
		}
		mTempletList.addAll(tempList);
		this.notifyDataSetChanged();
	}

	public void clearData() {
		if (mTempletList.size() > 0) {
			mTempletList.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.templet_item_layout, null);
			vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(R.id.templet_item_img);
			vh.title = (TextView) convertView.findViewById(R.id.templet_item_title);
			vh.type = (TextView) convertView.findViewById(R.id.templet_item_type);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		WordTemplet temp = mTempletList.get(position);
		if (temp.imgUrl != null && !"".equals(temp.imgUrl)) {
			// Unlike the other adapters here, imgUrl is stored as the tag unchanged, with no
			// address prefix, and loadImage is called with false as its first flag.
			vh.image.setTag(temp.imgUrl);
			ImageTools.loadImage(mActivity, vh.image, false, false, false);
		} else {
			// The tag is cleared so a recycled row keeps no image address from the previous
			// template.
			vh.image.setTag(null);
			vh.image.setImageResource(R.drawable.img_default);
		}
		vh.title.setText(temp.title);
		vh.type.setText(temp.type);
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView type;
	}

}
