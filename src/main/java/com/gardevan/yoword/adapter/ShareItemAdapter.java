/*
 * Fills a grid of five share targets; each cell shows the logo from imgSrcId and the label at the
 * same index in strArr. The count comes from imgSrcId, so strArr must have at least as many
 * entries, or getView reads past its end.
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

public class ShareItemAdapter extends BaseAdapter {
	int[] imgSrcId = new int[]{R.drawable.logo_wechat,R.drawable.logo_wechatmoments,
			R.drawable.logo_sinaweibo,R.drawable.logo_tencentweibo,R.drawable.logo_qzone};
	String[] strArr = new String[]{"","","","",""};
	LayoutInflater mInflater;
	public ShareItemAdapter(Activity activiy) {
		mInflater = LayoutInflater.from(activiy);
	}
	@Override
	public int getCount() {
		return imgSrcId.length;
	}

	@Override
	public Object getItem(int position) {
		// Both the item and the id are just the position, since no data object backs a cell.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.share_grid__img_item, null);
			vh.imgView = (ImageView) convertView.findViewById(R.id.share_item_img);
			vh.tv = (TextView)convertView.findViewById(R.id.share_item_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The icon and label are set on every bind because a recycled cell still shows the
		// previous position's values.
		vh.imgView.setImageResource(imgSrcId[position]);
		vh.tv.setText(strArr[position]);
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView imgView;
		public TextView tv;
	}

}
