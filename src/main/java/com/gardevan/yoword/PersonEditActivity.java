/*
 * Lets the signed-in user edit the stored profile and submit it. Fields are filled from
 * SharePrefer's PersonInfo. Taps open dialogs for the nickname, signature, alipay, gender and date
 * fields, or a province list for the city. onActivityResult takes the city name or, for any other
 * OK result, the photo result and its local path. Confirm requires a non-empty alipay value,
 * starts uploading a newly picked photo, copies the text views into mPersonInfo and sends it
 * through JsonChangePersonInfo. A success reply saves it back to preferences, closes the screen
 * and broadcasts a type 1 refresh.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.city.provinceList;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.ftp.UploadImageTask;
import com.gardevan.yoword.net.IfaceChangePersonInfo;
import com.gardevan.yoword.utils.DialogUtils;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class PersonEditActivity extends Activity implements View.OnClickListener{
	private final static String TAG="PersonEditActivity";
	
	private ImageView photoIV;
	private TextView nickName;
	private TextView Gender;
	private TextView birthday;
	private TextView city;
	private TextView signature;
	private TextView editId;
	private ImageView editOk;
	private ImageView exit;
	private View photoLayout;
	private ImageView genderImg;
	private ImageView cityImg;
	private ImageView birthdayImg;
	private TextView alipay;
	
	/**
	 * Local path of the last picked photo from ImageTools.onTakePhotoResult. While it is null,
	 * confirm leaves photoUrl as stored.
	 */
	private String localImagePath;
	
	private UploadImageTask uploadImgTask;
	private JsonChangePersonInfo changePersonInfo;
	
	private PersonInfo mPersonInfo;
	
	/**
	 * Set when confirm starts an upload and cleared when a new photo result arrives, so a repeated
	 * confirm without a new photo does not upload again.
	 */
	boolean isUpLoadingImg=false;
	
	private Intent refreshIntent=new Intent("com.gardevan.yoword.refresh");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit_layout);

		findViews();
		setClickListener();
		
	}
	/**
	 * Also loads mPersonInfo, the same object that confirm edits and submits.
	 */
	protected void findViews() {
		mPersonInfo=SharePrefer.getInstance(this).getPersonInfo();
		nickName = (TextView) findViewById(R.id.profile_edit_nickname);
		editId = (TextView) findViewById(R.id.profile_edit_id);
		Gender = (TextView) findViewById(R.id.profile_edit_gender);
		city = (TextView) findViewById(R.id.profile_edit_city);
		birthday = (TextView) findViewById(R.id.profile_edit_birthday);
		signature = (TextView) findViewById(R.id.profile_edit_signature);
		genderImg=(ImageView) findViewById(R.id.profile_edit_gender_img);
		cityImg=(ImageView)findViewById(R.id.profile_edit_city_img);
		birthdayImg=(ImageView)findViewById(R.id.profile_edit_birthday_img);
		
		photoIV = (ImageView) findViewById(R.id.profile_edit_photo);
		exit = (ImageView) findViewById(R.id.profile_edit_exit);
		editOk = (ImageView) findViewById(R.id.profile_edit_ok);
		photoLayout=findViewById(R.id.profile_edit_photo_layout);
		
		alipay=(TextView) findViewById(R.id.profile_edit_alipay);
		
		nickName.setText(mPersonInfo.nickName);
		// The ID line shows GlobalConstants.phoneNum rather than a stored field, and confirm
		// copies that value into mPersonInfo.phoneNum.
		editId.setText(GlobalConstants.phoneNum+"");
		Gender.setText(mPersonInfo.gender);
		city.setText(mPersonInfo.city);
		birthday.setText(mPersonInfo.birthday);
		signature.setText(mPersonInfo.description);
		
		alipay.setText(mPersonInfo.alipay);
		
		photoIV.setTag("http://203.0.113.10/ftpfile/"+mPersonInfo.photoUrl);
		ImageTools.loadImage(this, photoIV, true, false, false);
	}

	protected void setClickListener() {
		genderImg.setOnClickListener(this);
		Gender.setOnClickListener(this);
		cityImg.setOnClickListener(this);
		city.setOnClickListener(this);
		birthdayImg.setOnClickListener(this);
		birthday.setOnClickListener(this);
		photoIV.setOnClickListener(this);
		exit.setOnClickListener(this);
		editOk.setOnClickListener(this);
		signature.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		nickName.setOnClickListener(this);
		alipay.setOnClickListener(this);
		
		findViewById(R.id.nickname_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_edit_exit:
			finish();
			break;
		case R.id.profile_edit_ok:
			mPersonInfo.alipay=alipay.getText().toString();
			// An empty value stops the submit, but the text has already been written into
			// mPersonInfo.
			if(mPersonInfo.alipay==null || (mPersonInfo.alipay!=null && "".equals(mPersonInfo.alipay)))
			{
				Toast.makeText(this, "请输入支付宝账户", Toast.LENGTH_SHORT).show();
				break;
			}
			if(localImagePath!=null && !isUpLoadingImg)
			{
				isUpLoadingImg=true;
				// The remote path is derived from the local path before the upload runs, so the
				// submit below does not wait for the upload.
				mPersonInfo.photoUrl=Utils.getInstance().getFileRomotePath(localImagePath);
				if(localImagePath!=null)
				{
					// An AsyncTask can execute only once, so the task is kept until
					// onActivityResult discards it for a new photo.
					if(uploadImgTask==null)
						uploadImgTask=new UploadImageTask(localImagePath);
					if(!uploadImgTask.getStatus().equals(AsyncTask.Status.RUNNING))
					uploadImgTask.execute();	
				}				
			}
			mPersonInfo.nickName=nickName.getText().toString();
			mPersonInfo.phoneNum=GlobalConstants.phoneNum;
			mPersonInfo.gender=Gender.getText().toString();
			mPersonInfo.city=city.getText().toString();
			mPersonInfo.birthday=birthday.getText().toString();
			mPersonInfo.description=signature.getText().toString();
			if(changePersonInfo==null)
				changePersonInfo=new JsonChangePersonInfo();
			// The profile is submitted whether or not an upload was started.
			changePersonInfo.JsonRequestData(this,mPersonInfo);

			break;
		case R.id.profile_edit_photo_layout:
		case R.id.profile_edit_photo:
			DialogUtils.getInstance().showImgTakeDlg(this);
			break;
		case R.id.nickname_layout:
		case R.id.profile_edit_nickname:
			DialogUtils.getInstance().showSignatureDlg(this, nickName,"请输入昵称");
			break;
		case R.id.profile_edit_gender:
		case R.id.profile_edit_gender_img:
			DialogUtils.getInstance().showGenderDlg(this, Gender);
			break;
		case R.id.profile_edit_city:
		case R.id.profile_edit_city_img:
			Intent cityit = new Intent(this, provinceList.class);
			// Request code 201 is matched in onActivityResult to read the chosen city name.
			startActivityForResult(cityit,
					201);
			// Build.VERSION.SDK is the API level as a string, and the zoom transition is applied
			// from level 5 up.
			if ((Integer.valueOf(Build.VERSION.SDK).intValue()) >= 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
			break;
		case R.id.profile_edit_birthday:
		case R.id.profile_edit_birthday_img:
			DialogUtils.getInstance().showDatePicker(this, birthday);
			break;
		case R.id.profile_edit_signature:
			DialogUtils.getInstance().showSignatureDlg(this, signature,"请输入签名");
			break;
		case R.id.profile_edit_alipay:
			DialogUtils.getInstance().showSignatureDlg(this, alipay,"请输入支付宝账户");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any OK result other than 201 is taken as a photo result. It resets the upload state so
		// the next confirm uploads the new image.
		if (resultCode == RESULT_OK) {
			if (requestCode == 201) {
				if (data != null) {// 获取省市区列表到显示
					String cityname = data.getStringExtra("cityname");
					city.setText(cityname);
					return;
				}
			}else{			
				isUpLoadingImg=false;
				uploadImgTask=null;	
				localImagePath=ImageTools.onTakePhotoResult(this, requestCode, resultCode, data, photoIV, true);		
			}
		}
	}

	/**
	 * Unlike JsonGetPayment, a tap during a pending submit shows a wait toast, and a reply resets
	 * retryCount.
	 */
	public class JsonChangePersonInfo {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount=0;
		private boolean isRefresh=false;

		public JsonChangePersonInfo() {
			
		}
		
		public void JsonRequestData(final Activity activity,final PersonInfo personInfo) {
			if(QYVedioLib.s_globalContext==null)
				QYVedioLib.s_globalContext=activity.getApplicationContext();
			if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF)
			{
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if(isRefresh)
			{
				Toast.makeText(QYVedioLib.s_globalContext, "正在提交个人资料，请稍后！", Toast.LENGTH_SHORT).show();
				return;
			}
			else{
				isRefresh=true;
				mIfaceDataTask = new IfaceChangePersonInfo(personInfo);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

					@Override
					public void onPostExecuteCallBack(Object... params) {
						if(!StringUtils.isEmptyArray(params) && params[0] != null) {
							retryCount = 0;
							String isOk = (String) mIfaceDataTask.paras(QYVedioLib.s_globalContext, params[0]);
							// Only this exact reply string counts as success; any other reply
							// shows a failure toast and keeps the screen open.
							if("sucess".equals(isOk))
							{
								Toast.makeText(QYVedioLib.s_globalContext, "修改成功！", Toast.LENGTH_SHORT).show();
								// The profile is saved before the refresh broadcast, so screens
								// that reload from SharePrefer on it see the new values.
								SharePrefer.getInstance(activity).setPersonInfo(personInfo);
								PersonEditActivity.this.finish();
								refreshIntent.putExtra("type", 1);
								sendBroadcast(refreshIntent);
							}
							else
								Toast.makeText(QYVedioLib.s_globalContext, "修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
						}
						isRefresh=false;
					}

					@Override
					public void onNetWorkException(Object... params) {
						// The count starts at 0: failures 1 and 2 resubmit the same PersonInfo,
						// and failure 3 resets the count and clears isRefresh without a message.
						retryCount++;
						if(retryCount>=3)
						{
							retryCount=0;
							isRefresh=false;
						}
						else{
							isRefresh=false;
							JsonRequestData(activity,personInfo);
						}
					}

				});			
			}
		}
	
	}
}
