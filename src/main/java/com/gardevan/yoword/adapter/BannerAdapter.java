/*
 * Adapter over a list of BannerData. Each view is one image whose URL goes into the view's tag for
 * ImageTools.loadImage, and a tap opens the banner's contentUrl with ACTION_VIEW. setListData
 * swaps in a new list and redraws.
 */
package com.gardevan.yoword.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.BannerData;
import com.gardevan.yoword.utils.ImageTools;

import java.util.List;

/**
 * Banners of the message tab. HorViewGroup asks for the views with a null parent. A tap opens the
 * banner's page.
 */
public class BannerAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<BannerData> mBannerList;

	public BannerAdapter(Activity activity, List<BannerData> bannerList) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mBannerList = bannerList;
	}

	public int getCount() {
		return mBannerList.size();
	}

	public Object getItem(int position) {
		return mBannerList.get(position);
	}

	public long getItemId(int position) {
		// The banner's own id rather than its position.
		return mBannerList.get(position).id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout parameters of the item's root are not applied
			// here.
			convertView = mInflater.inflate(R.layout.msg_banner_listitem, null);
		}
		final BannerData banner = mBannerList.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.msg_banner_item_img);
		// A reused view still shows the previous banner until the new image arrives.
		img.setImageResource(R.drawable.img_default);
		// FilePath is a whole address, as for the other catalogue images (templates, music).
		img.setTag(banner.imgUrl);
		ImageTools.loadImage(mActivity, img, false, false, false);
		// A new listener on every bind ties a reused view to the banner it now shows.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The system chooses the handler from the scheme of contentUrl.
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.contentUrl)));
			}
		});
		return convertView;
	}

	public void setListData(List<BannerData> bannerList) {
		mBannerList = bannerList;
		notifyDataSetChanged();
	}
}
