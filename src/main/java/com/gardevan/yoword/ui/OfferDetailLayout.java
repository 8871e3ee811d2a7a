/*
 * Shows one offer's details: photo, name, type, price, start and end time and description. It
 * offers actions to go back, respond to the offer or open the poster's profile. getInstance stores
 * the offer in the static mOfferData on every call, even when it reuses the single instance.
 * findViews and onClick read that field, so the offer must be passed in before the screen is
 * built. Back returns to OfferLayout, and the other two actions start Activities with offer fields
 * as extras.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.yoword.CreateWordActivity;
import com.gardevan.yoword.PersonDetailActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

public class OfferDetailLayout extends AbstractUI{
	public static OfferDetailLayout _instance = null;
	public TextView money;
	public ImageView photo;
	public TextView name;
	public TextView type;
	public TextView sttime;
	public TextView edtime;
	public TextView content;
	/**
	 * Static, so it holds the offer from the latest getInstance call for every use of this screen.
	 */
	public static OfferData mOfferData;
	
	public OfferDetailLayout(Activity activity) {
		super(activity);
	}
	
	public static AbstractUI getInstance(Activity mActivity,OfferData offerDt) {
		if(_instance==null){
			_instance=new OfferDetailLayout(mActivity);
		}
		
		mOfferData = offerDt;
		
		return _instance;
	}
	
	@Override
	protected void findViews() {
		currentLayoutId = OFFER_OTHER_DETAIL;
		this.setRetLayout(OfferLayout.getInstance(mActivity));
		includeView = View.inflate(mActivity, R.layout.offer_detail_layout, null);
		photo = (ImageView) includeView.findViewById(R.id.offer_detail_photo);
		name = (TextView) includeView.findViewById(R.id.offer_detail_name);
		type = (TextView) includeView.findViewById(R.id.offer_detail_type);
		money = (TextView) includeView.findViewById(R.id.offer_detail_money);
		sttime = (TextView) includeView.findViewById(R.id.offer_detail_sttime);
		edtime = (TextView) includeView.findViewById(R.id.offer_detail_edtime);
		content = (TextView) includeView.findViewById(R.id.offer_detail_content);
		
		// The photo loads only when photoUrl is non-null and non-empty; the full URL, a fixed
		// server path plus photoUrl, goes into the view's tag before ImageTools.loadImage is
		// called with no URL argument.
		if(!(mOfferData.photoUrl==null || "".equals(mOfferData.photoUrl))){
			photo.setTag("http://203.0.113.10/ftpfile/"+mOfferData.photoUrl);
			ImageTools.loadImage(mActivity, photo, true, false, false);
		}
		name.setText(mOfferData.name);
		type.setText(mOfferData.type);
		// A money value of 50, for example, shows as "¥50".
		money.setText("¥"+mOfferData.money);
		// startTime and endTime are text, parsed with Long.valueOf before getDotTime formats them;
		// text that is not a number throws NumberFormatException here.
		String timeSt = Utils.getInstance().getDotTime(Long.valueOf(mOfferData.startTime));
		sttime.setText(timeSt);
		String timeEd = Utils.getInstance().getDotTime(Long.valueOf(mOfferData.endTime));
		edtime.setText(timeEd);
		content.setText(mOfferData.detail);
	}

	@Override
	protected void setClickListener() {
		super.setClickListener();
		includeView.findViewById(R.id.offer_detail_back).setOnClickListener(this);
		includeView.findViewById(R.id.offer_detail_submit).setOnClickListener(this);
		photo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent variable serves both launching branches; the back case needs none.
		Intent i 	= null;
		switch (v.getId()) {
		case R.id.offer_detail_back:
			OfferLayout.getInstance(mActivity).onCreate();
			break;
			
		case R.id.offer_detail_submit:
			i = new Intent();
			i.setClass(mActivity, CreateWordActivity.class);
			// CreateWordActivity receives the offer's id and money under the keys offerid and
			// offermoney.
			i.putExtra("offerid", mOfferData.id);
			i.putExtra("offermoney", mOfferData.money);
			mActivity.startActivity(i);
			break;
			
		case R.id.offer_detail_photo:
			i = new Intent();
			i.setClass(mActivity, PersonDetailActivity.class);
			// The profile screen gets the offer's phoneNum under the key number.
			i.putExtra("number", mOfferData.phoneNum);
			mActivity.startActivity(i);
			break;
		}
	}

	@Override
	protected void setSelView() {
		isTopBarVisible = false;
		isSearchVisible = false;
		isBtmBarVisible=false;
	}
}
