/*
 * Shows a pull-to-refresh list of push messages from IfaceGetPushMsg. findViews mounts an empty
 * MsgAdminAdapter and immediately requests the first page with id 0. Pulling at the bottom
 * requests the page below the smallest id the adapter holds. The inner JsonGetAdminList writes
 * into this screen's adapter: the first successful reply replaces the contents and later replies
 * append. It ends the refresh indicator whenever it finishes or gives up. Back returns to
 * MsgLayout.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.MsgAdminAdapter;
import com.gardevan.yoword.data.BuyData;
import com.gardevan.yoword.net.IfaceGetPushMsg;
import com.gardevan.yoword.utils.SharePrefer;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class AdminListLayout extends AbstractUI {
	private static final String TAG = "AdminListLayout";
	public static AdminListLayout _instance = null;
	public PullToRefreshListView adminListview;
	public MsgAdminAdapter msgAdminAdpt;
	public JsonGetAdminList getAdminList;
	/**
	 * Held per instance, so a screen rebuilt after releaseUI starts again by replacing data.
	 */
	private boolean isFirst = true;
	
	public static AbstractUI getInstance(Activity mActivity) {
		if (_instance == null) {
			_instance = new AdminListLayout(mActivity);
		}
		return _instance;
	}

	public AdminListLayout(Activity activity) {
		super(activity);
	}

	@Override
	protected void findViews() {
		currentLayoutId = MSG_ADMIN_LIST;
		// Marks MsgLayout as the return target; this runs after onCreate has cleared it.
		setRetLayout(MsgLayout.getInstance(mActivity));
		includeView = View.inflate(mActivity, R.layout.msg_admin_list_layout, null);
		adminListview = (PullToRefreshListView)includeView.findViewById(R.id.msg_admin_listview);
		List<BuyData> buylist = new ArrayList<BuyData>();
		msgAdminAdpt = new MsgAdminAdapter(mActivity, buylist);
		adminListview.setAdapter(msgAdminAdpt);
		// Only pulling from the end is enabled, so the list grows by appending at the bottom.
		adminListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adminListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pages by the smallest id already shown; the first load uses 0 instead.
				int id = msgAdminAdpt.getMinId();
				// The same helper serves the first load and every pull, so its busy flag also
				// drops a pull made while the first load is running.
				if (getAdminList == null) {
					getAdminList = new JsonGetAdminList();
				}
				getAdminList.JsonRequestData(mActivity, id);
			}
		});
		SetListData();
	}

	private void SetListData(){
		if (getAdminList == null) {
			getAdminList = new JsonGetAdminList();
		}
		getAdminList.JsonRequestData(mActivity, 0);
		// Clears the stored notification count once the list is opened.
		SharePrefer.getInstance(mActivity).clearNotifyNum();
	}
	
	@Override
	protected void setClickListener() {
		super.setClickListener();
		includeView.findViewById(R.id.msg_admin_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super handles the tab and search ids before the back button is checked.
		super.onClick(v);
		switch(v.getId()){
			case R.id.msg_admin_back:
				releaseUI();
				MsgLayout.getInstance(mActivity).onCreate();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void setSelView() {
		isTopBarVisible = false;
		isSearchVisible = false;
		isBtmBarVisible = false;
	}

	public class JsonGetAdminList {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;
		
		public void JsonRequestData(final Activity activity, final int id) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				// Ends the pull indicator here, since no callback will follow.
				adminListview.onRefreshComplete();
			} else {
				if (isRefresh == false) {
					isRefresh = true;
					mIfaceDataTask = new IfaceGetPushMsg(id);
					mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... objects) {
							if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
								retryCount = 0;
								List<BuyData> tempList = (List<BuyData>) mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
								// Trace: a first reply with three items sets the adapter to those
								// three; a pull returning two more appends them, giving five.
								if (isFirst) {
									isFirst = false;
									msgAdminAdpt.setListData(tempList);
								}else{
									msgAdminAdpt.addTailData(tempList);
								}
							} 
							isRefresh = false;
							adminListview.onRefreshComplete();
						}

						@Override
						public void onNetWorkException(Object... objects) {
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								// After the third failure the pull indicator is stopped; earlier
								// failures keep it shown while retrying.
								adminListview.onRefreshComplete();
							} else {
								isRefresh = false;
								JsonRequestData(activity, id);
							}
						}
					});
				}
			}
		}
	}	
}
