/*
 * Signs the user in with a phone number and password, or passes straight on when a stored login
 * flag is set. onClick swaps between a splash layout and a password layout and opens the register,
 * visitor and password-reset screens. On submit it validates the input, hashes the password and
 * hands the PersonInfo to the JsonLogin helper. The helper's callback replaces mPersonInfo with
 * the parsed server result and, on success, posts to the Handler, which saves the session to
 * SharePrefer and opens YowordActivity.
 */
package com.gardevan.yoword.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.R;
import com.gardevan.yoword.YowordActivity;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.net.IfaceLoginSubmit;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class LoginActivity extends Activity implements View.OnClickListener{

	JsonLogin mJsonLogin;
	TextView loginEnter, loginRegister, loginForgetPasswd;
	View passwordLayout, splashLayout;
	EditText loginPasswd, loginPhonenum;
	PersonInfo mPersonInfo = null;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this.getApplicationContext();
		// The stored flag sends the user straight to YowordActivity. It is set true only after a
		// login whose result had isCheck true.
		boolean isLog = SharePrefer.getInstance(mContext).getLoginFlag();
		if(isLog){
			Intent i = new Intent();
			i.setClass(LoginActivity.this, YowordActivity.class);
			startActivity(i);
			finish();
			finish();
		}
		setContentView(R.layout.login_layout);
		mPersonInfo = new PersonInfo();

		// The request helpers use this library context, and they set it themselves if it is still
		// null.
		QYVedioLib.s_globalContext = getApplicationContext();
		loginRegister = (TextView) findViewById(R.id.login_register);
		loginEnter = (TextView) findViewById(R.id.login_enter);
		loginForgetPasswd = (TextView) findViewById(R.id.login_forget_passwd);
		loginForgetPasswd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		passwordLayout = findViewById(R.id.password_layout);
		splashLayout = findViewById(R.id.splash_layout);
		loginPhonenum = (EditText) findViewById(R.id.login_phonenum);
		loginPasswd = (EditText) findViewById(R.id.login_passwd);
		loginEnter.setOnClickListener(this);
		loginRegister.setOnClickListener(this);
		loginForgetPasswd.setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_visitor).setOnClickListener(this);
	}

	/**
	 * Sends one login request at a time, guarded by isRefresh, and retries after network errors
	 * for up to three attempts in total.
	 */
	public class JsonLogin {

		private BaseIfaceDataTask mIfaceDataTask;
		private final String TAG = getClass().getSimpleName();
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(final Activity activity,
				PersonInfo personInfo) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isRefresh) {
				isRefresh = true;
				mIfaceDataTask = new IfaceLoginSubmit(personInfo);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
						new IDataTask.AbsOnAnyTimeCallBack() {
							@Override
							public void onPostExecuteCallBack(
									Object... results){
								if (!StringUtils.isEmptyArray(results) && null != results[0]) {
									retryCount = 0;
									// mPersonInfo now refers to the parsed reply, so the Handler
									// saves the server's values rather than the typed input.
									mPersonInfo = (PersonInfo) mIfaceDataTask
											.paras(QYVedioLib.s_globalContext,
													results[0]);
									if(mPersonInfo.isLogin){
										mHandler.sendEmptyMessage(1);
									}
									else{
										Toast.makeText(QYVedioLib.s_globalContext, "登陆失败，请稍后再试！", 
												Toast.LENGTH_SHORT).show();
									}
								}
								isRefresh = false;
							}

							@Override
							public void onNetWorkException(
									Object... results) {
								// The first and second failures call again with the same
								// PersonInfo. The third gives up and resets the counter for the
								// next submit.
								retryCount++;
								if (retryCount >= 3) {
									retryCount = 0;
									isRefresh = false;
								} else {
									isRefresh = false;
									JsonRequestData(activity, personInfo);
								}
							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_visitor:{
			Intent vi = new Intent();
			vi.setClass(LoginActivity.this, VisitorActivity.class);
			startActivity(vi);
		}
			break;
		case R.id.login_register:
			Intent i = new Intent();
			i.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(i);
			break;
		// The enter and back buttons only swap between the splash and password layouts; nothing is
		// sent.
		case R.id.login_enter:
			splashLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.login_back:
			splashLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.GONE);
			break;
		case R.id.login_submit:
			mPersonInfo.phoneNum = loginPhonenum.getText().toString();
			if (Utils.getInstance().CheckPhoneNum(mPersonInfo.phoneNum)) {
				mPersonInfo.passwd = loginPasswd.getText().toString();
				if (Utils.getInstance().CheckPassWord(mPersonInfo.passwd)) {
					if(mJsonLogin == null){
						mJsonLogin = new JsonLogin();
					}
					// Only the hash is sent. The plain password in mPersonInfo is overwritten once
					// CheckPassWord accepts it.
					mPersonInfo.passwd = Utils.getInstance().getStrMD5(mPersonInfo.passwd);
					mJsonLogin.JsonRequestData(LoginActivity.this, mPersonInfo);
				}
				else{
					Toast.makeText(this, "输入密码有误！", Toast.LENGTH_SHORT).show();
				}
			} else
				Toast.makeText(this, "输入电话号码有误！", Toast.LENGTH_SHORT).show();

			break;
		case R.id.login_forget_passwd:
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, ChangePasswdActivity.class);
			startActivity(intent);
			break;
		}

	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The login flag stored here is true only when isCheck is true, so onCreate skips
				// this screen on the next launch only in that case.
				SharePrefer.getInstance(mContext).setIsCheck(mPersonInfo.isCheck);
				if(mPersonInfo.isCheck){
					SharePrefer.getInstance(mContext).setLoginFlag(true);
				}else{
					SharePrefer.getInstance(mContext).setLoginFlag(false);
				}
				SharePrefer.getInstance(mContext).setPersonInfo(mPersonInfo);
				// Publishes the logged-in number in the static GlobalConstants.phoneNum before
				// leaving this screen.
				GlobalConstants.phoneNum = mPersonInfo.phoneNum;

				Intent i = new Intent();
				i.setClass(LoginActivity.this, YowordActivity.class);
				startActivity(i);
				finish();
				break;
			}
		}
	};
}
