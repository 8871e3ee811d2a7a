/*
 * Shows the followers of the phone number given in the launching intent's "number" extra, in a
 * pull-to-refresh list that loads pages through the inner JsonGetFollower helper. handleIntent
 * clears the list and starts the first load, both on create and on each new intent. Pulling from
 * the list's end asks for the next page, keyed by the id of the last shown item. The helper
 * fetches on a background task, parses the reply into PersonInfo rows and hands them to the
 * adapter, flagged as the user's own when the number equals GlobalConstants.phoneNum. Its
 * isRefresh flag lets only one request run at a time.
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
import com.gardevan.yoword.adapter.FollowerAdapter;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.net.IfaceGetFollowPerson;
import com.gardevan.yoword.utils.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class FollowerActivity extends Activity  implements View.OnClickListener{
	private static final String TAG = "FollowerActivity";
	
	private PullToRefreshListView followerList;
	private FollowerAdapter followerAdpt;
	private JsonGetFollower jsonGetFollower;
	private String mNumber;
	/**
	 * One intent object is reused; onDestroy adds type 1 to it before each send.
	 */
	private Intent refreshIntent = new Intent("com.gardevan.yoword.refresh");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follower_layout);
		findViewById(R.id.follower_back).setOnClickListener(this);
		List<PersonInfo> personList = new ArrayList<PersonInfo>();
		followerAdpt = new FollowerAdapter(this, personList);
		followerList = (PullToRefreshListView) findViewById(R.id.follower_list);
		followerList.setAdapter(followerAdpt);
		// Only the end of the list can be pulled, so every pull here asks for more rows and none
		// reloads from the top.
		followerList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		followerList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With an empty list there is no last item id to page from, so a pull requests
				// nothing.
				if(followerAdpt.getCount() > 0){
				// The last row's id is the paging key, and the adapter's long id is cast to int: a
				// last row with id 120 is sent as id 120.
				int id = (int) followerAdpt.getItemId(followerAdpt
						.getCount() - 1);
				if (jsonGetFollower == null) {
					jsonGetFollower = new JsonGetFollower();
				}
				jsonGetFollower.JsonRequestData(FollowerActivity.this, id,mNumber);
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
	 * Runs on every intent: old rows are dropped first, then mNumber is replaced. A null intent or
	 * a missing "number" extra closes the screen instead of loading.
	 */
	private void handleIntent(Intent intent){
		if(followerAdpt != null){
			followerAdpt.clearData();
		}
		if(intent != null){
			mNumber = intent.getStringExtra("number");
			if(mNumber != null){
				if (jsonGetFollower == null) {
					jsonGetFollower = new JsonGetFollower();
				}
				// The first page passes 99999999 as id. Because that is not 0, the callback
				// appends the rows with addTailData to the just-cleared adapter rather than
				// calling setListData.
				jsonGetFollower.JsonRequestData(FollowerActivity.this, 99999999,mNumber);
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
		// Only when the list shown was the user's own does closing the screen broadcast a refresh
		// with type 1.
		if(GlobalConstants.phoneNum.equals(mNumber)){
			refreshIntent.putExtra("type", 1);
			sendBroadcast(refreshIntent);
		}
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.follower_back:
			finish();
			break;
		}
	}
	

	/**
	 * Created lazily and then reused, so retryCount and isRefresh persist across all page requests
	 * of one screen.
	 */
	public class JsonGetFollower {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(final Activity activity,
				final int id,final String number) {
			// Fills the library's shared context from the application context when it is still
			// unset; every later call in this helper uses that shared context.
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity
						.getApplicationContext();
			}
			// With no network the pull indicator is closed and nothing is sent. isRefresh is left
			// unchanged, so a later call can still start a request.
			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				followerList.onRefreshComplete();
				return;
			}
			// A call made while a request is in flight is dropped. The callback clears this flag
			// on each of its paths, including the re-run for a changed number.
			if(isRefresh){
				return;
			}else{
				isRefresh = true;
			}
			mIfaceDataTask = new IfaceGetFollowPerson(id,number);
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
								// Parsing is done by the task that sent the request, and the cast
								// expects it to return PersonInfo rows.
								List<PersonInfo> tempList = (List<PersonInfo>) mIfaceDataTask
										.paras(QYVedioLib.s_globalContext,
												results[0]);
							    boolean isMine;
							    if(GlobalConstants.phoneNum.equals(mNumber)){
							    	isMine = true;
							    }else{
							    	isMine = false;
							    }
								// A null or empty page leaves the list unchanged but still falls
								// through to finish the refresh below.
								if (tempList != null && tempList.size() > 0) {
									// Id 0 replaces the whole list; any other id, including the
									// 99999999 first load, appends.
									if(id == 0){
										followerAdpt.setListData(tempList,isMine);
									}else{
										
										followerAdpt.addTailData(tempList,isMine);
									}
								}
							}
							isRefresh = false;
							followerList.onRefreshComplete();
						}

						@Override
						public void onNetWorkException(
								Object... errors) {
							// Counts network failures in a row, and a success resets it: fail (1)
							// retry, fail (2) retry, fail (3) stop and close the indicator, so at
							// most three attempts per request.
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								followerList.onRefreshComplete();
							} else {
								// The flag is cleared before retrying; otherwise the in-flight
								// check would drop the retry.
								isRefresh = false;
								JsonRequestData(activity, id,number);
							}
						}
					});
		}

	}
}
