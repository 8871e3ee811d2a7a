/*
 * Base for the screens swapped into one Activity's main container, sharing its bottom tab bar and
 * top bar. onCreate runs a fixed sequence. The subclass first sets the bar visibility flags, then
 * builds includeView and sets the static currentLayoutId. The base then mounts the view, wires the
 * bars and highlights the tab. Screens are singletons held in static _instance fields; switching
 * tabs clears them all through releaseUI and calls onCreate on a freshly built instance, so no
 * screen keeps state across a switch.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevan.yoword.CreateWordActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.SearchActivity;
import com.gardevan.yoword.utils.GlobalConstants;

public abstract class AbstractUI implements View.OnClickListener {

	public static final int HOME_ID = 0;
	public static final int OFFER_ID = 1;
	public static final int CREATE_ID = 2;
	public static final int MSG_ID = 3;
	public static final int PROFILE_ID = 4;
	public static final int MSG_CHAT_LIST = 31;
	public static final int MSG_REPLY_LIST = 32;
	public static final int MSG_ADMIN_LIST = 33;
	public static final int OFFER_OTHER_DETAIL = 11;
	public static final int REWARD_DETAIL = 12;
	public static final int REWARD_DETAIL_MINE = 13;
	public static final int PROFILE_EDIT_ID = 41;
	public static final int HOME_TYPE_SEL = 50;
	/**
	 * Shared by every screen and read elsewhere, such as by JsonRefreshWord, to decide which
	 * screen receives data; each subclass sets it in findViews.
	 */
	public static int currentLayoutId = HOME_ID;

	private LinearLayout bottomNaviBar;
	private RelativeLayout mainTopBar;
	private ImageView topbarSearchIcon;
	private ImageView[] tabBtn = new ImageView[5];
	public Activity mActivity;
	protected View includeView;

	protected boolean isTopBarVisible = false;
	protected boolean isSearchVisible = false;	
	protected boolean isBtmBarVisible = false;

	public AbstractUI(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Order matters: showUI needs the includeView built in findViews and fills tabBtn, which
	 * setClickListener then reads; subclass setClickListener overrides also look up views inside
	 * includeView.
	 */
	public void onCreate() {
		// Cleared on every screen start; only screens that call setRetLayout from findViews keep a
		// return target.
		GlobalConstants.retLayoutInstance = null;
		setSelView();
		findViews();
		showUI();
		setClickListener();
	}
	
	protected void setRetLayout(AbstractUI retUi) {
		GlobalConstants.retLayoutInstance = retUi;
	}
	
	protected void setClickListener() {
		// The cases only list known ids; none adds behaviour.
		setTabBtnSel(currentLayoutId);
		switch (currentLayoutId) {
			case HOME_ID:
				break;
			case HOME_TYPE_SEL:
				break;
			case OFFER_ID:
				break;
			case MSG_ID:
				break;
			case PROFILE_ID:
				break;
			case PROFILE_EDIT_ID:
				break;
			case MSG_CHAT_LIST:
				break;
			case MSG_REPLY_LIST:
				break;
			case MSG_ADMIN_LIST:
				break;
			case OFFER_OTHER_DETAIL:
				break;
			case REWARD_DETAIL:
				break;
			case REWARD_DETAIL_MINE:
				break;
		}
	}

	protected abstract void findViews();

	protected abstract void setSelView();

	private void showUI() {
		LinearLayout mMainContainer = (LinearLayout) mActivity
				.findViewById(R.id.main_container);
		if (mMainContainer != null) {
			// Removing the previous children leaves only the new screen's view in the container.
			if (mMainContainer.getChildCount() > 0)
				mMainContainer.removeAllViews();
			if (includeView != null)
				mMainContainer.addView(includeView,
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		tabBtn[0] = (ImageView) mActivity.findViewById(R.id.tab_home_btn);
		tabBtn[1] = (ImageView) mActivity.findViewById(R.id.tab_offer_btn);
		tabBtn[2] = (ImageView) mActivity.findViewById(R.id.tab_create_btn);
		tabBtn[3] = (ImageView) mActivity.findViewById(R.id.tab_msg_btn);
		tabBtn[4] = (ImageView) mActivity.findViewById(R.id.tab_profile_btn);
		mainTopBar = (RelativeLayout) mActivity.findViewById(R.id.main_top_bar);
		bottomNaviBar = (LinearLayout) mActivity
				.findViewById(R.id.bottom_navi_bar);
		topbarSearchIcon = (ImageView)mActivity.findViewById(R.id.topbar_search_icon);
		
		// The base class is the listener for the search icon and all five tabs, so subclass
		// onClick overrides call super to keep them working.
		topbarSearchIcon.setOnClickListener(this);
		for (int i = 0; i < tabBtn.length; i++) {
			tabBtn[i].setOnClickListener(this);
		}

		if (isTopBarVisible) {
			mainTopBar.setVisibility(View.VISIBLE);
		} else {
			mainTopBar.setVisibility(View.GONE);
		}
		if (isBtmBarVisible) {
			bottomNaviBar.setVisibility(View.VISIBLE);
		} else {
			bottomNaviBar.setVisibility(View.GONE);
		}
		if(isSearchVisible){
			topbarSearchIcon.setVisibility(View.VISIBLE);
		}else{
			topbarSearchIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Search and create open separate activities and leave the current screen in place; the
		// other tabs release every screen first.
		switch (v.getId()) {
			case R.id.topbar_search_icon: {
				Intent i = new Intent();
				i.setClass(mActivity, SearchActivity.class);
				mActivity.startActivity(i);
				break;
			}	
			case R.id.tab_home_btn: {
				releaseUI();
				HomeLayout.getInstance(mActivity).onCreate();
				break;
			}
			case R.id.tab_offer_btn: {
				releaseUI();
				OfferLayout.getInstance(mActivity).onCreate();
				break;
			}

			case R.id.tab_create_btn:{
				Intent createIntent = new Intent();
				createIntent.setClass(mActivity.getApplicationContext(), CreateWordActivity.class);
				mActivity.startActivity(createIntent);
				break;
			}

			case R.id.tab_msg_btn: {
				releaseUI();
				MsgLayout.getInstance(mActivity).onCreate();
				break;
			}
			case R.id.tab_profile_btn:{
				releaseUI();
				PersonInfoLayout.getInstance(mActivity).onCreate();
				break;
			}
		}
	}

	/**
	 * Nulling the static fields makes the next getInstance build a new object, which then reloads
	 * its data in findViews.
	 */
	public static void releaseUI() {
		HomeLayout._instance = null;
		HomeTypeSelLayout._instance = null;
		OfferLayout._instance = null;
		OfferDetailLayout._instance = null;
		PersonInfoLayout._instance = null;
		MsgLayout._instance = null;
		ReplyListLayout._instance = null;
		ChatListView._instance = null;
		AdminListLayout._instance = null;
		RewardDetailLayout._instance = null;
		RewardMyDetailLayout._instance = null;
	}

	/**
	 * Only ids 0 to 4 match a tab index; a sub-screen id such as MSG_CHAT_LIST (31) leaves every
	 * tab unselected.
	 */
	private void setTabBtnSel(int sel) {
		for (int i = 0; i < tabBtn.length; i++) {
			if (i == sel) {
				tabBtn[i].setSelected(true);
			} else {
				tabBtn[i].setSelected(false);
			}
		}
	}
}
