/*
 * Shows an about screen: the version name saved in preferences fills one text view, and about text
 * fetched over the network fills another. onCreate binds the views, shows the stored version, then
 * starts a request through the inner JsonGetAbout. That object's callback parses the first result
 * and writes it into appAboutContent. It keeps an in-flight flag and a retry counter between
 * calls, so only one request runs at a time and a run of network errors is retried a bounded
 * number of times.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.data.VersionInfo;
import com.gardevan.yoword.net.IfaceGetAppAbout;
import com.gardevan.yoword.utils.SharePrefer;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class AppAboutActivitiy extends Activity implements View.OnClickListener{
	private TextView appAboutContent = null;
	private TextView appVersion = null;
	private JsonGetAbout jsonAbout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_about_layout);
		findViewById(R.id.app_about_exit).setOnClickListener(this);
		appAboutContent = (TextView) findViewById(R.id.app_about_content);
		appVersion = (TextView) findViewById(R.id.app_about_version);
		VersionInfo verInfo = SharePrefer.getInstance(this).getVersionInfo();
		// The layout's own version text is replaced only when the stored name is non-null and
		// non-empty.
		if(verInfo.verName!=null && !"".equals(verInfo.verName)) {
			appVersion.setText(verInfo.verName);
		}
		// One helper is created per activity, so its in-flight flag and retry count carry over
		// between calls.
		if(jsonAbout==null) {
			jsonAbout = new JsonGetAbout();
		}
		jsonAbout.JsonRequestData(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.app_about_exit:
				finish();
				break;
			default:
				break;
		}
	}
	public class JsonGetAbout{
		private final String TAG = getClass().getSimpleName();
		private int retryCount = 0;
		private boolean  isRefresh = false;

		private BaseIfaceDataTask    mIfaceDataTask;
		public void JsonRequestData(final Activity activity) {
			// The library's shared context is set lazily from the application context, not the
			// activity, and every later call in this method uses it.
			if(QYVedioLib.s_globalContext==null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext)== NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext,"请检查网络连接",Toast.LENGTH_SHORT).show();
			} else {
				// A call made while a request is pending is dropped; every callback path clears
				// the flag again.
				if(!isRefresh) {
					isRefresh = true;
					mIfaceDataTask = new IfaceGetAppAbout();
					mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... result) {
							// An empty result array or a null first entry leaves the about text
							// unchanged, but the flag below is still cleared.
							if(!StringUtils.isEmptyArray(result) && result[0]!=null) {
								retryCount = 0;
								String isOk = (String)mIfaceDataTask.paras(QYVedioLib.s_globalContext,result[0]);
								appAboutContent.setText(isOk);
							}
							isRefresh = false;
						}
						@Override
						public void onNetWorkException(Object... errorParas) {
							retryCount++;
							// Trace: the first error makes the count 1 and retries, the second
							// makes it 2 and retries, the third reaches 3, resets to 0 and stops,
							// so a failing run makes three attempts in all.
							if(retryCount>=3) {
								retryCount = 0;
								isRefresh = false;
							} else {
								// The flag must be cleared before the recursive call, or the guard
								// above would drop the retry.
								isRefresh = false;
								JsonRequestData(activity);
							}
						}
					});

				}
			}
		}
	}
}
