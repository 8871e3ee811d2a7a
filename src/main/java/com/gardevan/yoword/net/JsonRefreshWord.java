/*
 * Fetches the detail of one word through IfaceWordDetail and hands the parsed WordInfoData to
 * whichever screen is current, read from AbstractUI.currentLayoutId. Only the profile and home
 * layouts receive it. Each instance keeps one request in flight at a time behind isRefresh and
 * retries network failures up to three attempts in total.
 */
package com.gardevan.yoword.net;

import android.app.Activity;
import android.widget.Toast;

import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.ui.AbstractUI;
import com.gardevan.yoword.ui.HomeLayout;
import com.gardevan.yoword.ui.PersonInfoLayout;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class JsonRefreshWord {
	private final String TAG = getClass().getSimpleName();
	private BaseIfaceDataTask mIfaceDataTask;
	private int retryCount = 0;
	private boolean isRefresh = false;
	
	public void JsonRequestData(final Activity activity, final int wordId, final int type) {
		if (QYVedioLib.s_globalContext == null) {
			QYVedioLib.s_globalContext = activity.getApplicationContext();
		}
		if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
			Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
		} else {
			if (isRefresh == false) {
				isRefresh = true;
				mIfaceDataTask = new IfaceWordDetail(wordId);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						if (!StringUtils.isEmptyArray(objects) && objects[0] != null) {
							retryCount = 0;
							WordInfoData res = (WordInfoData) mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
							// A null parse result ends the callback early, so the busy flag has to
							// be cleared here as well.
							if (res == null) {
								isRefresh = false;
								return;
							}
							// Stamps the requested id onto the result before any screen sees it.
							res.lyricId = wordId;
							// The screen is chosen when the reply arrives, not when the request
							// was made; on any other layout the data is dropped.
							if (AbstractUI.currentLayoutId == AbstractUI.PROFILE_ID) {
		        				PersonInfoLayout.getInstance(activity).refreshUi(res);
		        			} else if (AbstractUI.currentLayoutId == AbstractUI.HOME_ID) {
		        				HomeLayout.getInstance(activity).refreshUi(res);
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
							// Clearing the flag first lets the recursive call pass the busy check;
							// the retry repeats the network check too.
							isRefresh = false;
							JsonRequestData(activity, wordId, type);
						}
					}
				});
			}
		}
	}
}
