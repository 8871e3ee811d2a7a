/*
 * Builds the home screen as three tabbed pull-to-refresh lists of WordInfoData stacked in one
 * FrameLayout, with only the selected page visible. findViews first fills each page from the
 * cached response for the current phone number, then starts a fresh network load per page through
 * that page's JsonGetHomeList. A pull on a list calls the same loader with an id taken from the
 * adapter's edge row and an isNew flag. Replies come back through setPageData, which replaces,
 * prepends or appends rows based on those two values. curPage is shared by showPage, onClick and
 * refreshUi and decides which list refreshUi patches.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.HomeEnjoyListAdapter;
import com.gardevan.yoword.adapter.HomeEnjoyRecAdapter;
import com.gardevan.yoword.data.TypeSelData;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.IfaceGetNewLikeWord;
import com.gardevan.yoword.net.IfaceGetPerson;
import com.gardevan.yoword.net.IfaceGetRecomWord;
import com.gardevan.yoword.utils.DataCacheUtil;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 首页：热推、喜欢、有缘人三页，点页签切换。
 */
public class HomeLayout extends AbstractUI {
	/**
	 * Created once by getInstance and returned on every later call, so the Activity passed to
	 * later calls is ignored.
	 */
	public static HomeLayout _instance;
	/**
	 * These five arrays are indexed by page, 0 to 2 in tab order, and findViews fills every slot;
	 * only index 2 holds a HomeEnjoyRecAdapter, so every cast elsewhere branches on page == 2.
	 */
	private TextView[] tabs = new TextView[3];
	private View[] pages = new View[3];
	private PullToRefreshListView[] listViews = new PullToRefreshListView[3];
	private BaseAdapter[] adapters = new BaseAdapter[3];
	/**
	 * A loader is created only when its slot is empty, so a page's isRefresh and retryCount
	 * survive repeated findViews calls.
	 */
	private JsonGetHomeList[] getHomeList = new JsonGetHomeList[3];
	private List<WordInfoData> recomList;
	private List<WordInfoData> enjoyList;
	private View cursor;
	/**
	 * Starts at 0 and is never reset in findViews, so a rebuilt screen reopens the last selected
	 * tab.
	 */
	private int curPage = 0;

	public HomeLayout(Activity activity) {
		super(activity);
	}

	/**
	 * The Activity is used only when the instance is first created.
	 */
	public static HomeLayout getInstance(Activity mActivity) {
		if (_instance == null) {
			_instance = new HomeLayout(mActivity);
		}
		return _instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void findViews() {
		currentLayoutId = HOME_ID;
		includeView = View.inflate(mActivity, R.layout.home_viewpager_layout, null);
		tabs[0] = (TextView) includeView.findViewById(R.id.home_pageview_recommend);
		tabs[1] = (TextView) includeView.findViewById(R.id.home_pageview_enjoy);
		tabs[2] = (TextView) includeView.findViewById(R.id.home_pageview_enjoy_rec);
		cursor = includeView.findViewById(R.id.home_pagerview_cursor);
		pages[0] = View.inflate(mActivity, R.layout.home_viewpager_recommend, null);
		pages[1] = View.inflate(mActivity, R.layout.home_viewpager_enjoy, null);
		pages[2] = View.inflate(mActivity, R.layout.home_viewpager_enjoyrec, null);
		listViews[0] = (PullToRefreshListView) pages[0].findViewById(R.id.home_recommend_list);
		listViews[1] = (PullToRefreshListView) pages[1].findViewById(R.id.home_enjoy_list);
		listViews[2] = (PullToRefreshListView) pages[2].findViewById(R.id.home_enjoyrec_list);
		recomList = new ArrayList<WordInfoData>();
		enjoyList = new ArrayList<WordInfoData>();
		adapters[0] = new HomeEnjoyListAdapter(mActivity, recomList);
		adapters[1] = new HomeEnjoyListAdapter(mActivity, enjoyList);
		adapters[2] = new HomeEnjoyRecAdapter(mActivity, new ArrayList<WordInfoData>());

		// 先显示缓存的第一页（以1,1解析，不再写缓存）
		String ret = DataCacheUtil.getDataCache(GlobalConstants.phoneNum + IfaceGetRecomWord.IFACE_URL);
		// The cache key joins the phone number and the endpoint URL, so each account reads only
		// its own cache. A null result leaves the page empty until the network load returns, and
		// passing id 0 makes setPageData replace the rows.
		if (null != ret)
			setPageData(0, (List<WordInfoData>) new IfaceGetRecomWord(1, 1).paras(mActivity, ret), 0, 0);
		ret = DataCacheUtil.getDataCache(GlobalConstants.phoneNum + IfaceGetNewLikeWord.IFACE_URL);
		if (null != ret)
			setPageData(1, (List<WordInfoData>) new IfaceGetNewLikeWord(1, 1).paras(mActivity, ret), 0, 0);
		ret = DataCacheUtil.getDataCache(GlobalConstants.phoneNum + IfaceGetPerson.IFACE_URL);
		if (null != ret)
			setPageData(2, (List<WordInfoData>) new IfaceGetPerson(1, 1).paras(mActivity, ret), 0, 0);

		// 喜欢的类型
		GridView typeGrid = (GridView) pages[0].findViewById(R.id.recommend_type_grid);
		List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
		// Only the types marked isSel go into the grid; if none are selected the grid is empty.
		for (TypeSelData typeDt : SharePrefer.getInstance(mActivity).getWordType(true)) {
			if (typeDt.isSel) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", typeDt.type);
				typeList.add(map);
			}
		}
		// SimpleAdapter copies each map's "type" value into enjoy_item_type_tv of one
		// enjoy_item_type_textview cell.
		typeGrid.setAdapter(new SimpleAdapter(mActivity, typeList, R.layout.enjoy_item_type_textview,
				new String[] {"type"}, new int[] {R.id.enjoy_item_type_tv}));
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeTypeSelLayout.getInstance(mActivity).onCreate();
			}
		});

		// All three pages are children of this one FrameLayout and overlap; showPage hides all but
		// one with GONE.
		FrameLayout pager = (FrameLayout) includeView.findViewById(R.id.home_viewpager);
		for (int i = 0; i < 3; i++) {
			// A final copy of i, so each anonymous listener keeps its own page index.
			final int page = i;
			pager.addView(pages[i]);
			listViews[i].setAdapter(adapters[i]);
			// BOTH allows pulls from the top and the bottom, and onRefresh tells them apart with
			// getCurrentMode.
			listViews[i].setMode(PullToRefreshBase.Mode.BOTH);
			listViews[i].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// 下拉取最新（maxId,0），上拉取更早（minId,1），列表为空时重新加载（0,0）
					int id = 0, isNew = 0;
					// Example: a non-empty list pulled from the top sends (getMaxId(), 0) and the
					// rows are prepended, while a pull from the bottom sends (getMinId(), 1) and
					// the rows are appended. An empty list keeps (0, 0), which reloads the whole
					// page.
					if (adapters[page].getCount() > 0) {
						if (listViews[page].getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							id = page == 2 ? ((HomeEnjoyRecAdapter) adapters[page]).getMaxId()
									: ((HomeEnjoyListAdapter) adapters[page]).getMaxId();
						} else if (listViews[page].getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							isNew = 1;
							id = page == 2 ? ((HomeEnjoyRecAdapter) adapters[page]).getMinId()
									: ((HomeEnjoyListAdapter) adapters[page]).getMinId();
						}
					}
					getHomeList[page].JsonRequestData(mActivity, id, isNew);
				}
			});
			if (getHomeList[i] == null) {
				getHomeList[i] = new JsonGetHomeList(i);
			}
			// Every page loads at once, not only the visible one, and (0, 0) makes the reply
			// replace that page's rows.
			getHomeList[i].JsonRequestData(mActivity, 0, 0);
		}
		showPage(curPage);
	}

	/**
	 * Shows one page, highlights its tab and moves the cursor. The curPage it sets is what
	 * refreshUi uses.
	 */
	private void showPage(int page) {
		curPage = page;
		for (int i = 0; i < 3; i++) {
			pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
			tabs[i].setTextColor(i == page ? 0xff1a4f8b : 0xff666666);
		}
		// The offset is a third of the screen width times the page. The division is integer and
		// done first, so a width of 1081 gives 360 per step: 0, 360 and 720.
		cursor.setTranslationX(mActivity.getResources().getDisplayMetrics().widthPixels / 3 * page);
	}

	private void setPageData(int page, List<WordInfoData> list, int id, int isNew) {
		// id 0 always replaces, whatever isNew is. A non-zero id with isNew 0 calls addTopData,
		// and with isNew 1 calls addTailData.
		if (page == 2) {
			HomeEnjoyRecAdapter adpt = (HomeEnjoyRecAdapter) adapters[2];
			if (id == 0)
				adpt.setListData(list);
			else if (isNew == 0)
				adpt.addTopData(list);
			else
				adpt.addTailData(list);
		} else {
			HomeEnjoyListAdapter adpt = (HomeEnjoyListAdapter) adapters[page];
			if (id == 0)
				adpt.setListData(list);
			else if (isNew == 0)
				adpt.addTopData(list);
			else
				adpt.addTailData(list);
		}
	}

	/**
	 * 详情或购买页关闭后刷新当前页中的这条歌词；保留原行的orderId与isRecom。
	 */
	public void refreshUi(WordInfoData res) {
		// The people page is never patched here, and a null adapter means findViews has not run
		// yet.
		if (curPage == 2 || adapters[curPage] == null)
			return;
		// 适配器按引用持有这两个列表
		for (WordInfoData word : curPage == 0 ? recomList : enjoyList) {
			// The loop stops at the first matching lyricId. If no row matches, res goes to the
			// adapter unchanged.
			if (word.lyricId == res.lyricId) {
				res.orderId = word.orderId;
				res.isRecom = word.isRecom;
				break;
			}
		}
		((HomeEnjoyListAdapter) adapters[curPage]).refreshWord(res);
	}

	@Override
	protected void setClickListener() {
		// The base listener is wired first; after that the three tabs and the type-selection link
		// all route to onClick below.
		super.setClickListener();
		for (int i = 0; i < 3; i++) {
			tabs[i].setOnClickListener(this);
		}
		pages[0].findViewById(R.id.recommend_type_sel_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles shared bar clicks first; ids not listed here are ignored.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_pageview_recommend:
			showPage(0);
			break;
		case R.id.home_pageview_enjoy:
			showPage(1);
			break;
		case R.id.home_pageview_enjoy_rec:
			showPage(2);
			break;
		case R.id.recommend_type_sel_tv:
			HomeTypeSelLayout.getInstance(mActivity).onCreate();
			break;
		}
	}

	@Override
	protected void setSelView() {
		// The home screen shows the top bar, the search box and the bottom bar.
		isTopBarVisible = true;
		isSearchVisible = true;
		isBtmBarVisible = true;
	}

	/**
	 * Each page has one loader that picks its endpoint by page number, refuses overlapping
	 * requests and retries network failures.
	 */
	public class JsonGetHomeList {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		/**
		 * Counts consecutive network failures and goes back to 0 on any reply or after the third
		 * failure.
		 */
		private int retryCount = 0;
		/**
		 * True while a request is in flight. A call made meanwhile returns at once, and the
		 * pending reply later stops the pull spinner.
		 */
		private boolean isRefresh = false;
		private int page;

		public JsonGetHomeList(int page) {
			this.page = page;
		}

		public void JsonRequestData(final Activity activity, final int id, final int isNew) {
			// Sets the library's global context from the application context, only if it is still
			// unset.
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			// When offline, the method shows a toast and ends the pull animation without touching
			// isRefresh or the list. This check runs before the in-flight guard, so it also fires
			// during a pending request.
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				listViews[page].onRefreshComplete();
				return;
			}
			if (isRefresh) {
				return;
			}
			isRefresh = true;

			// The endpoint depends on the page: 0 is recommended, 1 is newly liked and 2 is the
			// people list. id and isNew are passed through unchanged.
			if (page == 0)
				mIfaceDataTask = new IfaceGetRecomWord(id, isNew);
			else if (page == 1)
				mIfaceDataTask = new IfaceGetNewLikeWord(id, isNew);
			else
				mIfaceDataTask = new IfaceGetPerson(id, isNew);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					// An empty or null reply changes no rows, but the flag is still cleared and
					// the spinner stopped below.
					if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
						retryCount = 0;
						List<WordInfoData> tempList = (List<WordInfoData>) mIfaceDataTask
								.paras(QYVedioLib.s_globalContext, objects[0]);
						// An empty page from the server leaves the current rows as they are, so
						// pulling past the end never clears the list.
						if (tempList != null && tempList.size() > 0) {
							setPageData(page, tempList, id, isNew);
						}
					}
					isRefresh = false;
					listViews[page].onRefreshComplete();
				}

				@Override
				public void onNetWorkException(Object... objects) {
					// Example: the first and second failures resend the same (id, isNew), and the
					// third gives up, stops the spinner and resets the count, so the next pull
					// again gets three attempts. isRefresh must be cleared before the retry, or
					// the guard would reject it.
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
