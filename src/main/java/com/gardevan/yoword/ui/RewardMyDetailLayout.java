/*
 * Shows a reward offer started by the current user, read from the static mOfferData, as a fixed
 * screen with no list or network request. findViews fills the same header fields as the public
 * offer detail. Clicks lead back to OfferLayout, to PersonDetailActivity with the offer's phone
 * number, or to WordDetailActivity for the offer's lyric.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevan.yoword.PersonDetailActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.WordDetailActivity;
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

/**
 * 
 * 个人发起的悬赏主信息界面
 * 
 */
public class RewardMyDetailLayout extends AbstractUI {

    public static RewardMyDetailLayout _instance = null;

    /**
     * Static, and overwritten on every getInstance call, so findViews shows whichever offer was
     * passed most recently.
     */
    public static OfferData mOfferData;

    public ImageView photo;
    public TextView visible;
    public TextView name;
    public TextView time;
    public TextView type;
    public TextView money;
    public TextView content;

    /**
     * Creates the screen only once, but replaces mOfferData on each call.
     */
    public static AbstractUI getInstance(Activity mActivity, OfferData offerDt) {
        if (null == _instance) {
            _instance = new RewardMyDetailLayout(mActivity);
        }
        mOfferData = offerDt;
        return _instance;
    }

    public RewardMyDetailLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected void findViews() {
        this.currentLayoutId = REWARD_DETAIL_MINE;
        setRetLayout(OfferLayout.getInstance(mActivity));
        includeView = View.inflate(mActivity,
                R.layout.reward_detail_mine_layout, null);
        photo = (ImageView) includeView.findViewById(R.id.reward_detail_photo);
        name = (TextView) includeView.findViewById(R.id.reward_detail_name);
        time = (TextView) includeView.findViewById(R.id.reward_detail_time);
        type = (TextView) includeView.findViewById(R.id.reward_detail_type);
        money = (TextView) includeView.findViewById(R.id.reward_detail_money);
        visible = (TextView) includeView.findViewById(R.id.reward_detail_right);
        content = (TextView) includeView
                .findViewById(R.id.reward_detail_descrip);
        // The photo is loaded only for a non-null, non-empty path; the full image address is put
        // in the view's tag before loadImage is given the view.
        if (null != mOfferData.photoUrl && !"".equals(mOfferData.photoUrl)) {
            photo.setTag("http://203.0.113.10/ftpfile/"
                    + mOfferData.photoUrl);
            ImageTools.loadImage(mActivity, photo, true, false, false);
        }
        name.setText(mOfferData.name);
        String offerTime = Utils.getInstance().getDotTime(
                Long.valueOf(mOfferData.startTime));
        time.setText(offerTime);
        type.setText(mOfferData.type);
        money.setText("￥" + mOfferData.money);
        // visible 取值 0~3，对应 visible_person 数组中的文字
        String[] visibleArr = mActivity.getResources().getStringArray(
                R.array.visible_person);
        // Values outside 0 to 3 leave the view's layout text in place rather than being used as an
        // array index.
        if (mOfferData.visible >= 0 && mOfferData.visible <= 3) {
            visible.setText(visibleArr[mOfferData.visible]);
        }
        content.setText(mOfferData.detail);
    }

    @Override
    protected void setClickListener() {
        super.setClickListener();
        includeView.findViewById(R.id.reward_detail_back).setOnClickListener(
                this);
        includeView.findViewById(R.id.reward_detail_mine).setOnClickListener(
                this);
        includeView.findViewById(R.id.reward_detail_photo).setOnClickListener(
                this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.reward_detail_back:
            releaseUI();
            // Releases this screen first, then rebuilds OfferLayout to return to it.
            OfferLayout.getInstance(mActivity).onCreate();
            break;
        case R.id.reward_detail_photo:
            Intent i = new Intent();
            i.setClass(mActivity, PersonDetailActivity.class);
            i.putExtra("number", mOfferData.phoneNum);
            mActivity.startActivity(i);
            break;
        case R.id.reward_detail_mine:
            Intent detail = new Intent();
            detail.setClass(mActivity.getApplicationContext(),
                    WordDetailActivity.class);
            // Only lyricId and isFromReply are set on this WordInfoData; it is passed as the
            // "word" extra, which putExtra accepts only for a Serializable or Parcelable type.
            WordInfoData wordData = new WordInfoData();
            wordData.lyricId = mOfferData.lyricId;
            wordData.isFromReply = true;
            detail.putExtra("word", wordData);
            mActivity.startActivity(detail);
            break;
        }
    }

    @Override
    protected void setSelView() {
        // This screen shows none of the shared top bar, search or bottom bar.
        isTopBarVisible = false;
        isSearchVisible = false;
        isBtmBarVisible = false;
    }
}
