/*
 * Sends a relation request for one person through IfaceAddInterest and, when the reply arrives,
 * rewrites the given TextView label and the relation field of the given PersonInfo according to
 * type and the returned code. One instance lets only one request run at a time. isRefresh is the
 * busy flag, and every callback path clears it. Network failures are retried by calling
 * JsonRequestData again, until three failures in a row.
 */
package com.gardevan.yoword.net;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class JsonInterestPerson {
	private final String TAG = getClass().getSimpleName();
	private BaseIfaceDataTask mIfaceDataTask;
	/**
	 * Counts consecutive network failures; reset to zero by any delivered result and after the
	 * third failure.
	 */
	private int retryCount = 0;
	/**
	 * True while a request is in flight; calls made meanwhile are dropped silently.
	 */
	private boolean isRefresh = false;
	
	
	public void JsonRequestData(final Activity activity, final TextView tv,
			final WordInfoData wordInfo, final PersonInfo personInfo, final int type) {
		if (QYVedioLib.s_globalContext == null) {
			QYVedioLib.s_globalContext = activity.getApplicationContext();
		}
		// With no network only a toast is shown; isRefresh is left untouched, so later calls can
		// still start a request.
		if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
			Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			if (isRefresh == false) {
				isRefresh = true;
				mIfaceDataTask = new IfaceAddInterest(wordInfo, personInfo, type);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
							retryCount = 0;
							String res = (String) mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
							// Type 0 maps the reply code onto relation: "2" gives 2 and "1" gives
							// 1, while any other code or null leaves both the label and relation
							// unchanged.
							if (type == 0) {
								if (res != null) {
									if ("2".equals(res)) {
										if (personInfo != null) {
											personInfo.relation = 2;
										}
										tv.setText("互相关注");
									} else if ("1".equals(res)) {
										tv.setText("已关注");
										if (personInfo != null) {
											personInfo.relation = 1;
										}
									}
								}
							} else if (type == 1) {
								if (res != null && ("2".equals(res) || "1".equals(res))) {
									tv.setText("取消关注");
									if (personInfo != null) {
										personInfo.relation = 1;
									}
								}
							} else if (type == 2) {
								tv.setText("取消关注");
								if (personInfo != null) {
									personInfo.relation = 1;
								}
							}
						}
						isRefresh = false;
					}

					@Override
					public void onNetWorkException(Object... objects) {
						retryCount++;
						if (retryCount >= 3) {
							retryCount = 0;
							isRefresh = false;
						} else {
							// The flag must be cleared before the retry, or the recursive call
							// would see a busy request and do nothing. Trace: failures one and two
							// retry, and the third resets the count and stops, so at most three
							// attempts are made.
							isRefresh = false;
							JsonRequestData(activity, tv, wordInfo, personInfo, type);
						}
					}
				});
			}
		}
	}
}
