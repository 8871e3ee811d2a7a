/*
 * Runs a two-step sign-up screen. A phone number gets an SMS code, and once the typed
 * six-character code equals the text parsed from that request's reply, the password panel replaces
 * the check panel. Background replies reach the UI only through mHandler: message 1 ticks the
 * resend countdown once a second, 2 shows the already-registered notice, and 3 opens the success
 * dialog. Both inner request helpers read and write the activity's fields, block overlapping calls
 * with an isRefresh flag and make at most three attempts. The ID photo path comes back from
 * CameraActivity in onActivityResult, and its upload starts when the final submit is pressed.
 */
package com.gardevan.yoword.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.R;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.ftp.UploadImageTask;
import com.gardevan.yoword.net.IfaceGetRegisterMsg;
import com.gardevan.yoword.net.IfaceRegisterSubmit;
import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class RegisterActivity extends Activity implements OnClickListener {
	private static final String TAG = "RegisterActivity";
	private EditText registerInputName, alipayInput, registerPasswdMsg,
			registerInputNickname;
	private TextView passwordShort;
	TextView phonePegistered;
	private UploadImageTask uploadImgTask;
	private EditText registerPhonenum, registerInputPasswd,
			registerInputPasswdTwice;
	private PersonInfo mPersonInfo;

	JsonGetRegisterMsgRequest jsonGetMsgReq;
	View registerCheckLayout, registerInputPasswdLayout;
	View registerLayout;
	/**
	 * 0 while the code-check panel is shown and 1 after the code matched; the back button uses it
	 * to choose between closing the screen and returning to the check panel.
	 */
	int tempLayoutId = 0;
	private TextView registerSendMsg;
	/**
	 * Seconds left before another code may be requested; while it is positive, clicks on
	 * register_send_msg are refused with a toast.
	 */
	private int timeTickCount = 0;
	/**
	 * Parsed reply of the last code request, which register_next compares with the typed code; it
	 * starts non-null so that comparison cannot throw before any reply arrives.
	 */
	private String recvMsg = "";
	/**
	 * Local path of the chosen ID photo; it stays null when no photo was picked or the picked one
	 * could not be decoded.
	 */
	private String uploadPath;
	private JsonRegister jsonRegister;
	private ImageView registerTakePhoto;
	/**
	 * Created as a field on the main thread, so every message handled here runs on the UI thread
	 * even when posted from a request callback.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Trace: a request sets the count to 20, and each tick shows the count, schedules the
			// next tick and decrements, so the label reads 20 down to 1 over twenty seconds; the
			// tick at 0 restores the request label and stops scheduling.
			case 1:
				if (timeTickCount > 0) {
					registerSendMsg.setText(timeTickCount + "秒后重发");
					mHandler.sendEmptyMessageDelayed(1, 1000);
					timeTickCount--;
				} else {
					registerSendMsg.setText("获取验证码");
				}
				break;
			case 2:
				phonePegistered.setVisibility(View.VISIBLE);
				// Zeroing the count lets the user ask again at once with another number; the tick
				// still pending then restores the label.
				timeTickCount = 0;
				break;
			case 3:
				RegisterSucessDlg();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		mPersonInfo = new PersonInfo();
		findViewById(R.id.register_back).setOnClickListener(this);
		findViewById(R.id.register_next).setOnClickListener(this);
		findViewById(R.id.register_ok).setOnClickListener(this);
		registerInputName = (EditText) findViewById(R.id.register_input_name);
		registerInputNickname = (EditText) findViewById(R.id.register_input_nickname);
		registerInputPasswd = (EditText) findViewById(R.id.register_input_passwd);
		registerInputPasswdTwice = (EditText) findViewById(R.id.register_input_passwd_twice);
		registerPhonenum = (EditText) findViewById(R.id.register_phonenum);
		registerInputPasswdLayout = findViewById(R.id.register_input_passwd_layout);
		registerSendMsg = (TextView) findViewById(R.id.register_send_msg);
		registerPasswdMsg = (EditText) findViewById(R.id.register_passwd_msg);
		passwordShort = (TextView) findViewById(R.id.password_short);
		phonePegistered = (TextView) findViewById(R.id.phone_registered);
		registerSendMsg.setOnClickListener(this);
		alipayInput = (EditText) findViewById(R.id.register_input_alipay);

		registerTakePhoto = (ImageView) findViewById(R.id.register_take_photo);
		findViewById(R.id.register_take_photo).setOnClickListener(this);

		registerCheckLayout = findViewById(R.id.register_check_layout);
		registerLayout = findViewById(R.id.register_layout);

		if (jsonGetMsgReq == null)
			jsonGetMsgReq = new JsonGetRegisterMsgRequest();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks and reply messages so nothing touches views or opens a
		// dialog after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when launching CameraActivity; result 100 carries a media
		// URI and result 101 carries an "image" extra instead.
		if (100 == requestCode) {
			switch (resultCode) {
			case 100:
				Uri originalUri = data.getData();
				ContentResolver resolver = getContentResolver();
				// 获得图片的uri
				Debug.Log(TAG, "imgurl=" + originalUri);
				// The path is resolved from the original URI, so the upload uses the full file
				// while only a scaled copy is displayed.
				uploadPath = ImageTools.getRealFilePath(this, originalUri);
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo);
						registerTakePhoto.setImageBitmap(smallBitmap);
						registerLayout.setVisibility(View.GONE);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					uploadPath = null; // unreadable: asked for again at submit
				} catch (IOException e) {
					e.printStackTrace();
					uploadPath = null;
				}

				break;
			case 101:
				String imgurl = data.getStringExtra("image");
				Debug.Log(TAG, "imgurl=" + imgurl);
				uploadPath = Utils.getInstance().getImgeFileDir();
				uploadPath += imgurl.replace("http://", "")
						+ ".jpg";

				registerTakePhoto.setTag(imgurl);
				ImageTools.loadImage(this, registerTakePhoto, false, false,
						false);
				registerLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requests the SMS code for a phone number and starts the resend countdown, keeping its own
	 * in-flight flag and failure count across calls.
	 */
	public class JsonGetRegisterMsgRequest {
		private BaseIfaceDataTask mIfaceDataTask;

		private int retryCount = 0;

		private boolean isRefresh = false;

		/**
		 * 获取注册短信验证码
		 */
		public void JsonGetMsgDatas(final Activity activity, final String phoneNum) {
			// Fills the library's shared context on first use so the network check and the toasts
			// below have a context.
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else {
				// A second call while a request is in flight is dropped.
				if (!isRefresh) {
					isRefresh = true;
					if (timeTickCount <= 0) // a retry keeps the countdown already running
						mHandler.sendEmptyMessageDelayed(1, 1000);
					// Reset to 20 on every attempt, so a retry restarts the count without
					// scheduling a second tick chain.
					timeTickCount = 20;
					mIfaceDataTask = new IfaceGetRegisterMsg(phoneNum, "register");
					mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
							new IDataTask.AbsOnAnyTimeCallBack() {

								@Override
								public void onPostExecuteCallBack(
										Object... objects) {
									if (!StringUtils.isEmptyArray(objects)
											&& objects[0] != null) {
										retryCount = 0;
										recvMsg = (String) mIfaceDataTask
												.paras(QYVedioLib.s_globalContext,
														objects[0]);
										// A reply of "error3" posts message 2, which shows the
										// registered notice and ends the countdown.
										if (recvMsg.equals("error3")){
											mHandler.sendEmptyMessage(2);
										}
									}
									// Cleared whatever the reply holds, so the next click can send
									// again.
									isRefresh = false;
								}

								@Override
								public void onNetWorkException(
										Object... objects) {
									// Counts consecutive failures: the first two resend the same
									// request and the third gives up without a message. isRefresh
									// must be cleared before the recursive call, or that call
									// would be dropped by its own guard.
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			if (tempLayoutId == 0) {
				finish();
			} else {
				tempLayoutId = 0;
				registerCheckLayout.setVisibility(View.VISIBLE);
				registerInputPasswdLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.register_send_msg:
			// A click during the countdown is refused; otherwise the old registered notice is
			// hidden before the new attempt.
			if (timeTickCount > 0) {
				Toast.makeText(this, "请稍后重新发送", Toast.LENGTH_SHORT).show();
				return;
			}else{
				phonePegistered.setVisibility(View.INVISIBLE);
			}
			mPersonInfo.phoneNum = registerPhonenum.getText().toString();

			if (Utils.getInstance().CheckPhoneNum(mPersonInfo.phoneNum)) {
				jsonGetMsgReq.JsonGetMsgDatas(this, mPersonInfo.phoneNum);
			} else
				Toast.makeText(this, "输入电话号码有误", Toast.LENGTH_SHORT).show();
			break;
		case R.id.register_next:
			String regMsg = registerPasswdMsg.getText().toString();
			// Only a six-character code is compared; a wrong code leaves the panel unchanged and
			// shows no message.
			if (regMsg != null && regMsg.length() == 6) {
				if (recvMsg.equals(regMsg)) {
					tempLayoutId = 1;
					registerCheckLayout.setVisibility(View.GONE);
					registerInputPasswdLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.register_take_photo:
			Intent intent = new Intent();
			intent.setClass(this, CameraActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.register_ok:
			// Fields are checked in order, and the first empty one shows its toast and stops the
			// handling of this click.
			mPersonInfo.name = registerInputName.getText().toString();
			if (mPersonInfo.name == null || "".equals(mPersonInfo.name)) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			mPersonInfo.alipay = alipayInput.getText().toString();
			if (mPersonInfo.alipay == null || "".equals(mPersonInfo.alipay)) {
				Toast.makeText(this, "请输入支付宝账户", Toast.LENGTH_SHORT).show();
				break;
			}
			mPersonInfo.nickName = registerInputNickname.getText().toString();
			if (mPersonInfo.nickName == null || "".equals(mPersonInfo.nickName)) {
				Toast.makeText(this, "请输入艺名或笔名", Toast.LENGTH_SHORT).show();
				break;
			}
			mPersonInfo.passwd = registerInputPasswd.getText().toString();
			if (mPersonInfo.passwd == null || "".equals(mPersonInfo.passwd)) {

				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			String passwdTc = registerInputPasswdTwice.getText().toString();
			if (passwdTc == null || "".equals(passwdTc)) {
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The upload starts as soon as a path exists, before the password checks, and idCard
			// gets the remote path derived from the local one.
			if (uploadPath != null) {
				mPersonInfo.idCard = Utils.getInstance().getFileRomotePath(
						uploadPath);
				uploadImgTask = new UploadImageTask(uploadPath);
				uploadImgTask.execute();
			}
			// mPersonInfo is reused across clicks, so idCard stays null only while no photo path
			// has ever been set.
			if (mPersonInfo.idCard == null) {
				Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
				break;
			}
			// The two entries must match and pass CheckPassWord; the stored password is then
			// replaced by its MD5 before submission, and a later click reads the plain text from
			// the field again.
			if (passwdTc.equals(mPersonInfo.passwd)) {
				if (Utils.getInstance().CheckPassWord(mPersonInfo.passwd)) {
					passwordShort.setVisibility(View.INVISIBLE);
					mPersonInfo.passwd = Utils.getInstance().getStrMD5(passwdTc);
					if (jsonRegister == null)
						jsonRegister = new JsonRegister();
					jsonRegister.JsonRequestData(this, mPersonInfo);
				} else {
					passwordShort.setVisibility(View.VISIBLE);
				}
			} else
				Toast.makeText(this, "两次输入密码要一致", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	/**
	 * The dialog cannot be cancelled, so its OK button is the only way out: it opens LoginActivity
	 * and closes this screen.
	 */
	private void RegisterSucessDlg() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		dialog.setContentView(R.layout.register_sucess_dlg);
		dialog.findViewById(R.id.login_sucess_dlg_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Submits the collected PersonInfo with the same in-flight guard and three-attempt retry. A
	 * reply of "sucess" posts message 3 so that the dialog is built through the handler, "error2"
	 * reports that the nickname is taken, and any other reply shows a generic failure toast.
	 */
	public class JsonRegister {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(final Activity activity,
				final PersonInfo personInfo) {
			if (QYVedioLib.s_globalContext == null)
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else {
				if (!isRefresh) {
					isRefresh = true;
					// personInfo is captured by the callback, so a retry resends the same object
					// with the already hashed password.
					mIfaceDataTask = new IfaceRegisterSubmit(personInfo);
					mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
							new IDataTask.AbsOnAnyTimeCallBack() {
								@Override
								public void onPostExecuteCallBack(Object... objects) {
									if (!StringUtils.isEmptyArray(objects)
											&& objects[0] != null) {
										retryCount = 0;
										String isSucess = (String) mIfaceDataTask.paras(
												QYVedioLib.s_globalContext, objects[0]);
										if ("sucess".equals(isSucess)) {
											mHandler.sendEmptyMessage(3);
										} else if ("error2".equals(isSucess))
											Toast.makeText(
													QYVedioLib.s_globalContext,
													"笔名或艺名已被占用", Toast.LENGTH_SHORT)
													.show();
										else
											Toast.makeText(
													QYVedioLib.s_globalContext,
													"注册失败，请稍后重试", Toast.LENGTH_SHORT)
													.show();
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
										isRefresh = false;
										JsonRequestData(activity, personInfo);// 失败重试，最多请求3次
									}
								}
							});
				}
			}
		}
	}
}
