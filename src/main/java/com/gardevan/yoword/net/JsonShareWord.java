/*
 * Reports a share of one word through IfaceShareWord; the reply is parsed but nothing visible
 * changes. Like the other request helpers, each instance runs one request at a time behind
 * isRefresh and retries network failures, giving up after the third in a row.
 */
package com.gardevan.yoword.net;

import android.app.Activity;
import android.widget.Toast;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class JsonShareWord {
	private final String TAG = getClass().getSimpleName();
	private BaseIfaceDataTask mIfaceDataTask;
	private int retryCount = 0;
	private boolean isRefresh = false;
	
	public void JsonRequestData(final Activity activity, final int wordId) {
		if (QYVedioLib.s_globalContext == null) {
			QYVedioLib.s_globalContext = activity.getApplicationContext();
		}
		if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
			Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			if (isRefresh == false) {
				isRefresh = true;
				mIfaceDataTask = new IfaceShareWord(wordId);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						// An empty or null result still clears the busy flag below.
						if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
							retryCount = 0;
							String res = (String) mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
						}
						isRefresh = false;
					}

					@Override
					public void onNetWorkException(Object... objects) {
						retryCount++;
						// Trace: the first and second failures set the count to 1 and 2 and retry;
						// the third reaches 3, resets it and stops.
						if (retryCount >= 3) {
							retryCount = 0;
							isRefresh = false;
						} else {
							isRefresh = false;
							JsonRequestData(activity, wordId);
						}
					}
				});
			}
		}
	}
}
