/*
 * Lists the people that the phone number given in the launching intent's "number" extra is
 * interested in, in a pull-to-refresh list fed by the inner JsonGetInterest helper. Each create or
 * new intent clears the list and loads the first page. Pulling from the bottom requests the next
 * page, using the last row's id as the key. The helper runs the request in the background, parses
 * the reply into PersonInfo rows and passes them to InterestAdapter, marked as the user's own when
 * the number matches GlobalConstants.phoneNum. One isRefresh flag keeps requests from overlapping.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardevan.yoword.adapter.InterestAdapter;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.net.IfaceGetInterestPerson;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class InterestActivity extends Activity  implements View.OnClickListener{
	private static final String TAG = "FollowerActivity";
	
	private PullToRefreshListView interestList;
	private InterestAdapter interestAdpt;
	private JsonGetInterest jsonGetinterest;
	private String mNumber;
	/**
	 * A single reused intent; onDestroy sets type 1 on it before broadcasting.
	 */
	private Intent refreshIntent = new Intent("com.gardevan.yoword.refresh");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_layout);
		findViewById(R.id.interest_back).setOnClickListener(this);
		List<PersonInfo> personList = new ArrayList<PersonInfo>();
		interestAdpt = new InterestAdapter(this, personList);
		interestList = (PullToRefreshListView) findViewById(R.id.interest_list);
		interestList.setAdapter(interestAdpt);
		// Only pulling from the end is enabled, so each refresh is a request to load more rows.
		interestList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		interestList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// An empty list has no last id to page from, so the pull does not start a request.
				if(interestAdpt.getCount() > 0){
				// The paging key is the last row's id cast from long to int: a last row with id 57
				// sends id 57.
				int id = (int) interestAdpt.getItemId(interestAdpt
						.getCount() - 1);
				if (jsonGetinterest == null) {
					jsonGetinterest = new JsonGetInterest();
				}
				jsonGetinterest.JsonRequestData(InterestActivity.this, id,mNumber);
				}
			}
		});	
		Intent intent = getIntent();
		handleIntent(intent);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Drops the old rows and replaces mNumber on every intent. A null intent or no "number" extra
	 * ends the screen with no load.
	 */
	private void handleIntent(Intent intent){
		if(interestAdpt != null){
			interestAdpt.clearData();
		}
		if(intent != null){
			mNumber = intent.getStringExtra("number");
			if(mNumber != null){
				if (jsonGetinterest == null) {
					jsonGetinterest = new JsonGetInterest();
				}
				// 99999999 is not 0, so the callback adds this first page with addTailData onto
				// the cleared adapter instead of setListData.
				jsonGetinterest.JsonRequestData(InterestActivity.this, 99999999,mNumber);
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The refresh broadcast with type 1 is sent only when the screen showed the user's own
		// list.
		if(GlobalConstants.phoneNum.equals(mNumber)){
			refreshIntent.putExtra("type", 1);
			sendBroadcast(refreshIntent);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.interest_back:
			finish();
			break;
		}
	}
	

	/**
	 * Made on first use and then kept, so its retry count and busy flag last across the screen's
	 * page requests.
	 */
	public class JsonGetInterest {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(final Activity activity,
				final int id,final String number) {
			// Sets the library's shared context from the application context when unset; this
			// helper passes that context everywhere below.
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity
						.getApplicationContext();
			}
			// Offline: a toast is shown, the pull indicator is closed and nothing is requested.
			// The busy flag is not set, so later calls still work.
			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				interestList.onRefreshComplete();
				return;
			}
			// While a request is running, further calls are ignored; each callback path resets the
			// flag.
			if(isRefresh){
				return;
			}else{
				isRefresh = true;
			}
			mIfaceDataTask = new IfaceGetInterestPerson(id,number);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(
								Object... results) {
							if (!StringUtils.isEmptyArray(results)
									&& results[0] != null) {
								retryCount = 0;
								if (!number.equals(mNumber)) {
									// A new intent changed the number meanwhile and its load was dropped: run it now.
									isRefresh = false;
									JsonRequestData(activity, 99999999, mNumber);
									return;
								}
								// The task that made the request also parses its reply; the cast
								// expects a list of PersonInfo.
								List<PersonInfo> tempList = (List<PersonInfo>) mIfaceDataTask
										.paras(QYVedioLib.s_globalContext,
												results[0]);
								boolean isMine;
							    if(GlobalConstants.phoneNum.equals(mNumber)){
							    	isMine = true;
							    }else{
							    	isMine = false;
							    }
								// A null or empty page changes nothing in the list, but the
								// refresh is still completed below.
								if (tempList != null && tempList.size() > 0) {
									// Only id 0 replaces the list; other ids, such as the 99999999
									// first load, append.
									if(id == 0){
										interestAdpt.setListData(tempList,isMine);
									}else{
										
										interestAdpt.addTailData(tempList,isMine);
										
									}
								}
							}
							isRefresh = false;
							interestList.onRefreshComplete();
						}

						@Override
						public void onNetWorkException(
								Object... errors) {
							// Failures in a row are counted and reset on success: the first two
							// failures retry with the same id and number, and the third stops and
							// closes the indicator, so at most three tries.
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								interestList.onRefreshComplete();
							} else {
								// Clearing the flag first keeps the busy check from dropping the
								// retry.
								isRefresh = false;
								JsonRequestData(activity, id,number);
							}
						}
					});
		}

	}
}
