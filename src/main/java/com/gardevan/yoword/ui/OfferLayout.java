package com.gardevan.yoword.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardevan.yoword.OfferCreateActivity;
import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.OfferMineAdapter;
import com.gardevan.yoword.adapter.OfferOtherAdapter;
import com.gardevan.yoword.adapter.OfferSubmitAdapter;
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.net.IfaceGetMineReward;
import com.gardevan.yoword.net.IfaceGetMyReward;
import com.gardevan.yoword.net.IfaceGetRewardList;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 悬赏：全部悬赏、我发布的、我参与的三页，点页签切换。
 */
public class OfferLayout extends AbstractUI {
	/**
	 * Created once by getInstance; later calls return it and ignore their Activity argument.
	 */
	public static OfferLayout _instance;
	private TextView[] tabs = new TextView[3];
	private View[] pages = new View[3];
	private PullToRefreshListView[] listViews = new PullToRefreshListView[3];
	private BaseAdapter[] adapters = new BaseAdapter[3];
	/**
	 * Filled only when a slot is empty, so each page's in-flight flag and retry count persist
	 * across findViews calls.
	 */
	private JsonGetOfferList[] getOfferList = new JsonGetOfferList[3];
	private View cursor;
	/**
	 * Starts at 0 and is not reset in findViews, so the last selected tab is shown again after a
	 * rebuild.
	 */
	private int curPage = 0;

	public OfferLayout(Activity activity) {
		super(activity);
	}

	public static OfferLayout getInstance(Activity mActivity) {
		if (_instance == null) {
			_instance = new OfferLayout(mActivity);
		}
		return _instance;
	}

	@Override
	protected void findViews() {
		currentLayoutId = OFFER_ID;
		includeView = View.inflate(mActivity, R.layout.offer_viewpager_layout, null);
		tabs[0] = (TextView) includeView.findViewById(R.id.offer_pageview_list);
		tabs[1] = (TextView) includeView.findViewById(R.id.offer_pageview_mine);
		tabs[2] = (TextView) includeView.findViewById(R.id.offer_pageview_self);
		cursor = includeView.findViewById(R.id.offer_pagerview_cursor);
		// Adapter i belongs to page i, and setPageData casts by that same index, so the order must
		// match the tab order.
		adapters[0] = new OfferOtherAdapter(mActivity, new ArrayList<OfferData>());
		adapters[1] = new OfferMineAdapter(mActivity, new ArrayList<OfferData>());
		adapters[2] = new OfferSubmitAdapter(mActivity, new ArrayList<OfferData>());
		FrameLayout pager = (FrameLayout) includeView.findViewById(R.id.offer_viewpager);
		for (int i = 0; i < 3; i++) {
			final int page = i;
			// All three pages inflate the same layout, so each list is looked up inside its own
			// page view and not in includeView.
			pages[i] = View.inflate(mActivity, R.layout.offer_viewpager_list, null);
			pager.addView(pages[i]);
			listViews[i] = (PullToRefreshListView) pages[i].findViewById(R.id.offer_viewpager_list);
			listViews[i].setAdapter(adapters[i]);
			listViews[i].setMode(PullToRefreshBase.Mode.BOTH);
			listViews[i].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// 下拉取列表中第一条id，上拉取最后一条id，列表为空时重新加载
					int id = 0, isNew = 0;
					// The anchor is whatever the adapter reports as the item id, cast to int.
					// Example: rows with ids 57 down to 40 send (57, 0) on a pull from the top and
					// (40, 1) on a pull from the bottom. An empty list sends (0, 0) and reloads
					// the page.
					if (adapters[page].getCount() > 0) {
						if (listViews[page].getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							id = (int) adapters[page].getItemId(0);
						} else if (listViews[page].getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							id = (int) adapters[page].getItemId(adapters[page].getCount() - 1);
							isNew = 1;
						}
					}
					getOfferList[page].JsonRequestData(mActivity, id, isNew);
				}
			});
			// The loader is kept if it already exists; it is created before the initial (0, 0)
			// load of this page.
			if (getOfferList[i] == null) {
				getOfferList[i] = new JsonGetOfferList(i);
			}
			getOfferList[i].JsonRequestData(mActivity, 0, 0);
		}
		// 全部悬赏的点击在适配器内处理
		listViews[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap that yields no item does nothing. Otherwise the publisher name and photo
				// come from the stored profile and the phone number from GlobalConstants.
				OfferData offer = (OfferData) parent.getItemAtPosition(position);
				if (offer != null) {
					// 我发布的悬赏不带发布人信息，用自己的资料补上
					PersonInfo me = SharePrefer.getInstance(mActivity).getPersonInfo();
					offer.name = me.nickName;
					offer.photoUrl = me.photoUrl;
					offer.phoneNum = GlobalConstants.phoneNum;
					// This screen is released first, and then the detail layout is created with
					// the filled-in offer.
					releaseUI();
					RewardDetailLayout.getInstance(mActivity, offer).onCreate();
				}
			}
		});
		listViews[2].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Offers on this page are passed to RewardMyDetailLayout exactly as the adapter
				// returns them.
				OfferData offer = (OfferData) parent.getItemAtPosition(position);
				if (offer != null) {
					releaseUI();
					RewardMyDetailLayout.getInstance(mActivity, offer).onCreate();
				}
			}
		});
		// Reopens whichever tab curPage last held.
		showPage(curPage);
	}

	private void showPage(int page) {
		curPage = page;
		for (int i = 0; i < 3; i++) {
			pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
			tabs[i].setTextColor(i == page ? 0xff1a4f8b : 0xff666666);
		}
		// The offset is a third of the screen width, divided as an integer, times the page: with a
		// width of 720 the steps are 0, 240 and 480.
		cursor.setTranslationX(mActivity.getResources().getDisplayMetrics().widthPixels / 3 * page);
	}

	private void setPageData(int page, List<OfferData> list, int id, int isNew) {
		// Each page casts to its own adapter type. id 0 replaces the rows, isNew 0 prepends and
		// isNew 1 appends.
		if (page == 0) {
			OfferOtherAdapter adpt = (OfferOtherAdapter) adapters[0];
			if (id == 0)
				adpt.setListData(list);
			else if (isNew == 0)
				adpt.addTopData(list);
			else
				adpt.addTailData(list);
		} else if (page == 1) {
			OfferMineAdapter adpt = (OfferMineAdapter) adapters[1];
			if (id == 0)
				adpt.setListData(list);
			else if (isNew == 0)
				adpt.addTopData(list);
			else
				adpt.addTailData(list);
		} else {
			OfferSubmitAdapter adpt = (OfferSubmitAdapter) adapters[2];
			if (id == 0)
				adpt.setListData(list);
			else if (isNew == 0)
				adpt.addTopData(list);
			else
				adpt.addTailData(list);
		}
	}

	@Override
	protected void setClickListener() {
		super.setClickListener();
		for (int i = 0; i < 3; i++) {
			tabs[i].setOnClickListener(this);
		}
		// The create button lives in includeView, outside the three pages, so it stays reachable
		// on every tab.
		includeView.findViewById(R.id.offer_create_new).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.offer_pageview_list:
			showPage(0);
			break;
		case R.id.offer_pageview_mine:
			showPage(1);
			break;
		case R.id.offer_pageview_self:
			showPage(2);
			break;
		case R.id.offer_create_new:
			// Starts OfferCreateActivity over the current screen; nothing here reloads the lists
			// afterwards.
			Intent i = new Intent();
			i.setClass(mActivity, OfferCreateActivity.class);
			mActivity.startActivity(i);
			break;
		}
	}

	@Override
	protected void setSelView() {
		isTopBarVisible = true;
		// The reward screen hides the search box but keeps the top and bottom bars.
		isSearchVisible = false;
		isBtmBarVisible = true;
	}

	/**
	 * Each page has one loader, with the same offline check, in-flight guard and three-attempt
	 * retry as the other tabbed screens, but with reward endpoints.
	 */
	public class JsonGetOfferList {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		/**
		 * True while a request is pending. Calls made meanwhile return immediately, and the
		 * pending reply stops the spinner.
		 */
		private boolean isRefresh = false;
		private int page;

		public JsonGetOfferList(int page) {
			this.page = page;
		}

		public void JsonRequestData(final Activity activity, final int id, final int isNew) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			// Offline calls only show a toast and stop the spinner; isRefresh and retryCount stay
			// as they were.
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				listViews[page].onRefreshComplete();
				return;
			}
			if (isRefresh) {
				return;
			}
			isRefresh = true;

			// The endpoint depends on the page: 0 is the full reward list, 1 is rewards posted by
			// this user and 2 is rewards this user joined.
			if (page == 0)
				mIfaceDataTask = new IfaceGetRewardList(id, isNew);
			else if (page == 1)
				mIfaceDataTask = new IfaceGetMineReward(id, isNew);
			else
				mIfaceDataTask = new IfaceGetMyReward(id, isNew);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
						retryCount = 0;
						List<OfferData> tempList = (List<OfferData>) mIfaceDataTask
								.paras(QYVedioLib.s_globalContext, objects[0]);
						// A null or empty parse result leaves the rows unchanged, so reaching the
						// end of the data keeps what is shown.
						if (tempList != null && tempList.size() > 0) {
							setPageData(page, tempList, id, isNew);
						}
					}
					isRefresh = false;
					listViews[page].onRefreshComplete();
				}

				@Override
				public void onNetWorkException(Object... objects) {
					// After the third consecutive failure the loader gives up without a message
					// and stops the spinner. Earlier failures clear the flag and resend the same
					// id and isNew.
					retryCount++;
					if (retryCount >= 3) {
						retryCount = 0;
						isRefresh = false;
						listViews[page].onRefreshComplete();
					} else {
						isRefresh = false;
						JsonRequestData(activity, id, isNew);// 失败重试，最多请求3次
					}
				}
			});
		}
	}
}
