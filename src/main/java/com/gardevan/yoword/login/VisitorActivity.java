/*
 * Shows a pull-to-refresh list of visitor words. Cached reply text for the interface URL is parsed
 * to fill the list at once, and a request with id 0 then replaces that content. Pulling from the
 * top sends the adapter's maximum id with isNew 0, and the reply is prepended; pulling from the
 * bottom sends its minimum id with isNew 1, and the reply is appended. JsonGetVisitor drops calls
 * made while one is running, makes at most three attempts on network failure, and ends the refresh
 * indicator on each outcome except a dropped call.
 */
package com.gardevan.yoword.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.LoginVisitorListAdapter;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.IfaceGetVisitorWord;
import com.gardevan.yoword.utils.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class VisitorActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView loginVisitorList;
	private JsonGetVisitor jsonGetVisitor;
	private LoginVisitorListAdapter visitorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_visitor_layout);
		findViews();
	}

	private void findViews() {
		findViewById(R.id.app_visitor_exit).setOnClickListener(this);
		loginVisitorList = (PullToRefreshListView) findViewById(R.id.login_visitor_list);
		List<WordInfoData> wordList = new ArrayList<WordInfoData>();
		visitorAdapter = new LoginVisitorListAdapter(this, wordList);

		// The cache is keyed by the interface URL, and a separate IfaceGetVisitorWord instance is
		// used here only for its paras parser.
		String ret = DataCacheUtil
				.getDataCache(IfaceGetVisitorWord.IFACE_URL);
		if (null != ret) {
			IfaceGetVisitorWord ifaceVisitorWord = new IfaceGetVisitorWord(1, 1);
			List<WordInfoData> tmpwordList = (List<WordInfoData>) ifaceVisitorWord
					.paras(this, ret);
			visitorAdapter.setListData(tmpwordList);
		}
		loginVisitorList.setAdapter(visitorAdapter);
		// 设置可以刷新
		loginVisitorList.setMode(PullToRefreshBase.Mode.BOTH);
		loginVisitorList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// With an empty adapter both stay 0, so a pull from either end becomes a
						// full reload that replaces the list.
						int id = 0, isNew = 0;
						if (loginVisitorList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							if (visitorAdapter.getCount() > 0) {
								isNew = 0;
								id = visitorAdapter.getMaxId();
							}
						} else if (loginVisitorList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							if (visitorAdapter.getCount() > 0) {
								isNew = 1;
								id = visitorAdapter.getMinId();
							}
						}
						if (jsonGetVisitor == null)
							jsonGetVisitor = new JsonGetVisitor();
						jsonGetVisitor.JsonRequestData(VisitorActivity.this,
								id, isNew);
					}
				});

		if (null == jsonGetVisitor) {
			jsonGetVisitor = new JsonGetVisitor();
		}
		// The first load sends id 0, so its reply replaces whatever the cache supplied.
		jsonGetVisitor.JsonRequestData(VisitorActivity.this, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_visitor_exit:
			finish();

			break;

		default:
			break;
		}

	}

	/**
	 * Fetches one page of visitor words and merges it into visitorAdapter according to the id and
	 * isNew it was called with.
	 */
	public class JsonGetVisitor {
		private BaseIfaceDataTask mIfaceDataTask;
		private final String TAG = getClass().getSimpleName();
		private int retryCount = 0;
		/**
		 * 是否正在请求
		 */
		private boolean isRefresh = false;

		/**
		 * 获取网络数据
		 */
		public void JsonRequestData(final Activity activity, final int id, final int isNew) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				// Completes the refresh even when offline, so the pull indicator does not stay
				// visible.
				loginVisitorList.onRefreshComplete();
			} else {
				if (!isRefresh) {
					isRefresh = true;

					mIfaceDataTask = new IfaceGetVisitorWord(id, isNew);
					mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
							new IDataTask.AbsOnAnyTimeCallBack() {
								@Override
								public void onPostExecuteCallBack(Object... objects) {
									if (!StringUtils.isEmptyArray(objects)
											&& objects[0] != null) {
										retryCount = 0;
										List<WordInfoData> tempList = (List<WordInfoData>) mIfaceDataTask
												.paras(QYVedioLib.s_globalContext, objects[0]);
										// A null or empty result leaves the list as it was.
										// Otherwise id 0 replaces the whole list, isNew 0 prepends
										// the result and isNew 1 appends it.
										if (tempList != null && tempList.size() > 0) {
											if (id == 0)
												visitorAdapter
														.setListData(tempList);
											else if (isNew == 0)
												visitorAdapter
														.addTopData(tempList);
											else if (isNew == 1)
												visitorAdapter
														.addTailData(tempList);
										}
									}

									isRefresh = false;
									loginVisitorList.onRefreshComplete();

								}

								@Override
								public void onNetWorkException(Object... objects) {
									// The first two failures resend the same request after
									// clearing isRefresh so the guard lets the retry through; the
									// third failure resets the counter and ends the refresh
									// without a message.
									retryCount++;
									if (retryCount >= 3) {
										retryCount = 0;
										isRefresh = false;
										loginVisitorList.onRefreshComplete();
									} else {
										isRefresh = false;
										JsonRequestData(activity, id, isNew);// 失败重试，最多请求3次
									}
								}
							});

				}
			}

		}
	}
}
