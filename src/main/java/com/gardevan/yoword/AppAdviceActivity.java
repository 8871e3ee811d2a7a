/*
 * Collects a feedback text and a contact entry and posts them through an IfacePublicAdvice task.
 * Both fields must be non-empty before any request is made. The inner JsonPubAdvice runs one
 * request at a time and retries network errors up to a bounded count. It closes the activity only
 * when the parsed reply equals the expected success word, so any other reply leaves the typed
 * input in place.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gardevan.yoword.net.IfacePublicAdvice;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class AppAdviceActivity extends Activity implements View.OnClickListener{
	private EditText appAdviceContent = null;
	private EditText appAdviceContact = null;
	private JsonPubAdvice jsonPubAdv = null;
	/**
	 * These fields hold the latest input read on send and are passed on as the request's values.
	 */
	private String adviceContent = null;
	private String adviceContact = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_advice_layout);
		findViewById(R.id.app_advice_exit).setOnClickListener(this);
		findViewById(R.id.app_advice_send).setOnClickListener(this);
		appAdviceContent = (EditText) findViewById(R.id.app_advice_content);
		appAdviceContact = (EditText) findViewById(R.id.app_advice_contact);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.app_advice_exit:
				finish();
				break;
			case R.id.app_advice_send:
				adviceContent = appAdviceContent.getText().toString();
				// The content is checked first; if it is empty, the contact field is never read
				// and a hint toast is shown.
				if(adviceContent==null || "".equals(adviceContent)) {
					Toast.makeText(this,"请输入返回意见或建议",Toast.LENGTH_SHORT).show();
					return;
				}
				adviceContact = appAdviceContact.getText().toString();
				if(adviceContact==null || "".equals(adviceContact)) {
					Toast.makeText(this,"请输入联系方式",Toast.LENGTH_SHORT).show();
					return;
				}
				if(jsonPubAdv==null) {
					jsonPubAdv = new JsonPubAdvice();
				}
				// The contact goes first and the content second, matching the parameter order of
				// JsonRequestData and the task constructor.
				jsonPubAdv.JsonRequestData(this,adviceContact,adviceContent);
			default:
				break;
		}
	}
	public class JsonPubAdvice{
		private final String TAG = getClass().getSimpleName();
		private int retryCount = 0;
		private boolean  isRefresh = false;

		private BaseIfaceDataTask    mIfaceDataTask;
		public void JsonRequestData(final Activity activity,final String contact,final String contect) {
			// The shared library context is filled from the application context only if no other
			// screen has set it yet.
			if(QYVedioLib.s_globalContext==null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext)== NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext,"请检查网络连接",Toast.LENGTH_SHORT).show();
			} else {
				// While a post is in flight, further taps on send are ignored rather than queued.
				if(!isRefresh) {
					isRefresh = true;
					// A new task is built on each attempt, so a retry resends the same contact and
					// content captured by this call.
					mIfaceDataTask = new IfacePublicAdvice(contact,contect);
					mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... result) {
							if(!StringUtils.isEmptyArray(result) && result[0]!=null) {
								retryCount = 0;
								String isOk = (String)mIfaceDataTask.paras(QYVedioLib.s_globalContext,result[0]);
								// Only this exact reply ends the screen; a null or different reply
								// keeps the activity open with the user's text intact.
								if(isOk!=null && "sucess".equals(isOk)) {
									finish();
								}
							}
							isRefresh = false;
						}
						@Override
						public void onNetWorkException(Object... errorParas) {
							retryCount++;
							// After three consecutive errors the counter resets and the helper
							// gives up silently; the next tap on send starts a fresh run.
							if(retryCount>=3) {
								retryCount = 0;
								isRefresh = false;
							} else {
								// The flag is cleared before recursing so the retry passes the
								// in-flight guard.
								isRefresh = false;
								JsonRequestData(activity,contact,contect);
							}
						}
					});

				}
			}
		}
	}
}
