/*
 * Runs a two-step password reset. The user enters a phone number and requests a verification code,
 * types the code back, then enters a new password twice and submits it. onClick drives both steps
 * and swaps between the check layout and the password layout. Two inner request helpers call the
 * server and write the parsed reply into the shared recvMsg field. A Handler runs a 20-second
 * resend countdown through the shared timeTickCount and closes the activity when the server
 * reports success.
 */
package com.gardevan.yoword.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.net.IfaceChangePasswd;
import com.gardevan.yoword.net.IfaceGetRegisterMsg;
import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.Utils;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class ChangePasswdActivity extends Activity implements View.OnClickListener{
	View changeInputPasswdLayout,changeCheckLayout,
	changePasswdHint; 
	private EditText changePasswdPhonenum,changePasswdMsg,changeInputPasswd,
	changeInputPasswdTwice;
	private TextView changePasswdSendMsg;
	/**
	 * Which screen is showing: 0 for the code check layout, 1 for the new-password layout. The
	 * back button reads it to step back instead of closing.
	 */
	private	int tempLayout = 0;
	private	PersonInfo mPersonInfo = null;
	private JsonChangePasswdMsg jsonChangePasswd;
	private	JsonChangePasswd changePassWd;
	/**
	 * Seconds left before another code may be requested. While it is above zero the send button
	 * only shows a toast, and the Handler counts it down once per second.
	 */
	private	int timeTickCount = 0;
	/**
	 * Last parsed server reply from either request. It starts empty, holds the code after a code
	 * request, and is overwritten by the password-change result.
	 */
	private String recvMsg = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_passwd_layout);
		mPersonInfo = new PersonInfo();
		changeInputPasswdLayout = findViewById(R.id.change_input_passwd_layout);
		changeCheckLayout = findViewById(R.id.change_check_layout);
		findViewById(R.id.change_passwd_back).setOnClickListener(this);
		findViewById(R.id.change_passwd_next).setOnClickListener(this);
		findViewById(R.id.change_passwd_ok).setOnClickListener(this);
		changePasswdHint = findViewById(R.id.change_passwd_hint);
		changePasswdPhonenum = (EditText)findViewById(R.id.change_passwd_phonenum);
		changePasswdMsg = (EditText)findViewById(R.id.change_passwd_msg);
		changeInputPasswd = (EditText)findViewById(R.id.change_input_passwd);
		changeInputPasswdTwice = (EditText)findViewById(R.id.change_input_passwd_twice);
		changePasswdSendMsg = (TextView)findViewById(R.id.change_passwd_send_msg);
		changePasswdSendMsg.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks and the close message, so none of them run against a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Requests a verification code for a phone number. isRefresh lets only one request run at a
	 * time, and retryCount bounds retries after network errors.
	 */
	public class JsonChangePasswdMsg {

		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonGetMsgDatas(final Activity activity,
				String phoneNum) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isRefresh) {
				isRefresh = true;

				if(timeTickCount <= 0) // a retry keeps the countdown already running
					mHandler.sendEmptyMessage(1); 
				// The tick posted above is handled later from the Handler's queue, so when this
				// runs from a click on the main thread the first tick already sees 20.
				timeTickCount = 20;
				
				mIfaceDataTask = new IfaceGetRegisterMsg(phoneNum,"change");
				mIfaceDataTask.todo(QYVedioLib.s_globalContext,
						ChangePasswdActivity.class.getSimpleName(),
						new IDataTask.AbsOnAnyTimeCallBack() {
							@Override
							public void onPostExecuteCallBack(
									Object... results) {
								if (!StringUtils.isEmptyArray(results) && null != results[0]) {
									retryCount = 0;
									recvMsg = (String) mIfaceDataTask.paras(
											QYVedioLib.s_globalContext, results[0]);
									// A reply of "error4" means the number is not registered.
									// Zeroing timeTickCount makes the next tick restore the send
									// label and allows a new request at once.
									if(recvMsg.equals("error4")){
										Toast.makeText(QYVedioLib.s_globalContext, "该号码未注册", Toast.LENGTH_SHORT).show();
										timeTickCount = 0;
									}
								}
								// Cleared even when the result is empty, so the next click can
								// send again.
								isRefresh = false;
							}

							@Override
							public void onNetWorkException(
									Object... results) {
								// Counts failures. The first and second failure call again, with
								// isRefresh cleared first so the guard lets the call through. The
								// third failure stops and resets the counter, so at most three
								// attempts are made per click.
								retryCount++;
								if (retryCount >= 3) {
									retryCount = 0;
									isRefresh = false;
								} else {
									isRefresh = false;
									JsonGetMsgDatas(activity, phoneNum);
								}
							}
						});
			}
		}
	}

	/**
	 * Sends the new password hash for the phone number, with the same single-request guard and
	 * three-attempt retry as the code request.
	 */
	public class JsonChangePasswd {

		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestDatas(final Activity activity,
				String phoneNum,String newpasswd) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isRefresh) {
				isRefresh = true;
				mIfaceDataTask = new IfaceChangePasswd(phoneNum,newpasswd);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext,
						ChangePasswdActivity.class.getSimpleName(),
						new IDataTask.AbsOnAnyTimeCallBack() {
							@Override
							public void onPostExecuteCallBack(
									Object... results) {
								if (!StringUtils.isEmptyArray(results) && null != results[0]) {
									retryCount = 0;
									recvMsg = (String) mIfaceDataTask.paras(
											QYVedioLib.s_globalContext, results[0]);
									if(recvMsg.equals("error")){
										Toast.makeText(QYVedioLib.s_globalContext, "错误", Toast.LENGTH_SHORT).show();
									}
									else if("sucess".equals(recvMsg)){
										mHandler.sendEmptyMessage(2);
									}
									Debug.Log(ChangePasswdActivity.class.getSimpleName(), recvMsg);
								}
								isRefresh = false;
							}

							@Override
							public void onNetWorkException(
									Object... results) {
								retryCount++;
								if (retryCount >= 3) {
									retryCount = 0;
									isRefresh = false;
								} else {
									isRefresh = false;
									JsonRequestDatas(activity, phoneNum, newpasswd);
								}
							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.change_passwd_back:
			if(tempLayout == 1){
				changeCheckLayout.setVisibility(View.VISIBLE);
				changeInputPasswdLayout.setVisibility(View.GONE);
				tempLayout = 0;
			}
			else{
				finish();
			}
			break;
		case R.id.change_passwd_next:
			String msgInput = changePasswdMsg.getText().toString();
			// The empty check matters because recvMsg starts as "", so an empty field would
			// otherwise match before any code was received.
			if(!"".equals(msgInput) && recvMsg.equals(msgInput)){
				changeCheckLayout.setVisibility(View.GONE);
				changeInputPasswdLayout.setVisibility(View.VISIBLE);
				tempLayout = 1;
			}
			else{
				Toast.makeText(this, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.change_passwd_ok:
			// Checks run in order: first field non-empty, second non-empty, both equal, then
			// CheckPassWord. A CheckPassWord failure shows the hint view instead of a toast.
			mPersonInfo.passwd = changeInputPasswd.getText().toString();
			if((mPersonInfo.passwd != null)&&(!"".equals(mPersonInfo.passwd)))
			{
				String passwdTc = changeInputPasswdTwice.getText().toString();
				if((passwdTc != null)&&(!"".equals(passwdTc))){
					if(passwdTc.equals(mPersonInfo.passwd)){
						if(Utils.getInstance().CheckPassWord(mPersonInfo.passwd)){
							changePasswdHint.setVisibility(View.INVISIBLE);
							// The hash replaces the plain text in mPersonInfo before sending.
							// phoneNum was stored when the code was requested, so it is the number
							// the code was sent to.
							mPersonInfo.passwd = Utils.getInstance().getStrMD5(passwdTc);
							if(changePassWd == null){
								changePassWd = new JsonChangePasswd();
							}
							changePassWd.JsonRequestDatas(this, mPersonInfo.phoneNum, mPersonInfo.passwd);
						}
						else
							changePasswdHint.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(this, "两次输入密码要一致", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
				}

			}else{
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.change_passwd_send_msg:
			// Blocks a new request while the countdown runs. The count reaches zero after 20
			// ticks, or at once on an "error4" reply.
			if(timeTickCount > 0){
				Toast.makeText(this, "请稍后重新发送", Toast.LENGTH_SHORT).show();
			}
			else{
				mPersonInfo.phoneNum = changePasswdPhonenum.getText().toString();
				if(Utils.getInstance().CheckPhoneNum(mPersonInfo.phoneNum)){
					if(jsonChangePasswd == null){
						jsonChangePasswd = new JsonChangePasswdMsg();
					}
					jsonChangePasswd.JsonGetMsgDatas(this, mPersonInfo.phoneNum);
				}
				
				else
					Toast.makeText(this, "输入电话号码有误", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	// 1: resend countdown tick, 2: password changed, close
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Trace from 20: the tick shows 20, posts the next tick one second later and drops
				// the count to 19. After it shows 1 the count is 0, so the following tick restores
				// the send label and stops posting.
				if(timeTickCount > 0){
					changePasswdSendMsg.setText(timeTickCount + "秒后重发");
					mHandler.sendEmptyMessageDelayed(1, 1000);
					timeTickCount--;
				}else{
					changePasswdSendMsg.setText("获取验证码");
				}
				break;
			case 2:
				finish();
				break;
			}
		}
	};
}
