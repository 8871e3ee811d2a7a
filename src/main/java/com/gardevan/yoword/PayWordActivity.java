/*
 * Shows the lyric being bought, with its name and reward price, beside the stored user's photo and
 * nickname, and lets the user pay through one of three channels. A channel tap sends the amount in
 * cents, the channel code and the order number through the inner JsonGetPayment request. Its
 * parsed reply goes as a charge string to the package's WXPayEntryActivity, which is started for
 * result. onActivityResult reads pay_result and, on success, posts an order update through
 * JsonChangeOrder and closes the screen. onDestroy then broadcasts a type 2 refresh carrying the
 * lyric id.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.IfaceBuyWordCharge;
import com.gardevan.yoword.net.JsonChangeOrder;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.SharePrefer;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class PayWordActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Channel codes passed as the channel argument of the charge request, one per payment button.
	 */
	private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_UPMP = "upmp";
    
	private View wechatButton;
	private View alipayButton;
	private View upmpButton;
	
	private PersonInfo mPersonInfo;
	private WordInfoData wordInfo;
	
	private JsonGetPayment jsonReq;
	private JsonChangeOrder changeOrder;
	
	/**
	 * One instance is reused, and extras are put on it each time before it is broadcast in
	 * onDestroy.
	 */
	private Intent refreshIntent=new Intent("com.gardevan.yoword.refresh");
	private static String YOUR_URL = "http://203.0.113.10/GoodLyric.asmx/Charges";

    /**
     * Links the payment activity's result to onActivityResult; results with other request codes
     * are ignored there.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
	
	private TextView name;
	private ImageView photo;
	private TextView money;
	private TextView payWordName;
	
	public static final String URL = YOUR_URL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Intent i=getIntent();
		// This sets wordInfo from the intent, or finishes the activity when the intent or its
		// wordinfo extra is missing.
		handleIntent(i);
		// handleIntent already called finish() when there is nothing to pay for
		if(wordInfo==null)
			return;
		// The stored profile supplies the photo path and nickname shown in the header.
		mPersonInfo=SharePrefer.getInstance(this).getPersonInfo();
		setContentView(R.layout.pay_layout);
		wechatButton=findViewById(R.id.wechat_layout);
		alipayButton=findViewById(R.id.alipay_layout);
		upmpButton=findViewById(R.id.unionpay_layout);
		photo=(ImageView)findViewById(R.id.pay_photo);
		name=(TextView)findViewById(R.id.pay_name);
		payWordName=(TextView)findViewById(R.id.pay_word_name);
		money=(TextView)findViewById(R.id.pay_money);
		
		// The full image address is set as the view's tag before loadImage is called with that
		// view.
		photo.setTag("http://203.0.113.10/ftpfile/"+mPersonInfo.photoUrl);
		ImageTools.loadImage(this, photo, true, false, false);
		name.setText(mPersonInfo.nickName);
		money.setText("悬赏价格： ￥"+wordInfo.money);
		payWordName.setText(wordInfo.wordName);
		
		wechatButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		upmpButton.setOnClickListener(this);
		findViewById(R.id.pay_back).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * Also runs on onNewIntent, where a new wordinfo replaces the old one; the header views filled
	 * in onCreate are not set again here.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			finish();
		} else {
			wordInfo=(WordInfoData)intent.getSerializableExtra("wordinfo");
			if(wordInfo==null)
				finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The broadcast needs the loaded word's lyricId, so nothing is sent when no word was
		// loaded.
		if(wordInfo==null)
			return;
		refreshIntent.putExtra("type", 2);
		refreshIntent.putExtra("lyricId",wordInfo.lyricId);
		sendBroadcast(refreshIntent);
	}
	
	@Override
	public void onClick(View view) {
		// Created once and reused, so its isRefresh flag carries across taps and ignores a second
		// tap while a request is pending.
		if(jsonReq==null)
			jsonReq=new JsonGetPayment();
		switch (view.getId()) {
		case R.id.pay_back:
			finish();
			break;
		case R.id.alipay_layout:
			// Money becomes an integer amount in cents by truncation, for example 12.5 gives 1250
			// and 0.999 gives 99.
			jsonReq.JsonRequestData(PayWordActivity.this,(int)(wordInfo.money*100),CHANNEL_ALIPAY,wordInfo.odNum);
			break;
		case R.id.wechat_layout:
			jsonReq.JsonRequestData(PayWordActivity.this,(int)(wordInfo.money*100),CHANNEL_WECHAT,wordInfo.odNum);
			break;
		case R.id.unionpay_layout:
			jsonReq.JsonRequestData(PayWordActivity.this,(int)(wordInfo.money*100),CHANNEL_UPMP,wordInfo.odNum);
			break;		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Listeners are set again on every result, before the request code is checked.
		wechatButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		upmpButton.setOnClickListener(this);
	    if (requestCode == REQUEST_CODE_PAYMENT) {
	        if (resultCode == Activity.RESULT_OK) {
	            // pay_result decides the outcome; only the exact string success counts as paid,
	            // and any other value shows the failure toast.
	            String result = data.getExtras().getString("pay_result");
	            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
	            String extraMsg = data.getExtras().getString("extra_msg"); // 其他信息
	            if ("success".equals(result)) {
	            	if(changeOrder==null)
	            		changeOrder=new JsonChangeOrder();
	            	// Orders that came from an offer pass a 1 flag and the offerId; other orders
	            	// pass 0 for both.
	            	if(wordInfo.isFromOffer)
	            		changeOrder.JsonRequestData(this,wordInfo.odNum,2,0,1,wordInfo.offerId);
	            	else
	            		changeOrder.JsonRequestData(this,wordInfo.odNum,2,0,0, 0);
	            	Toast.makeText(this, "购买歌词成功！", Toast.LENGTH_SHORT).show();
	            	finish();
	            } else {
	            	Toast.makeText(this, "支付失败！", Toast.LENGTH_SHORT).show();
	            }
	        }
	    }	
	}
	
	/**
	 * 处理支付处理结果
	 */
	public void showMsg(String title, String msg1, String msg2) {
	    // Joins the title with each non-empty message on its own line, for example ("A", "", "B")
	    // gives "A\nB", and shows the result in a dialog whose OK button only dismisses it.
	    String str = title;
	    if (null != msg1 && msg1.length() != 0) {
	        str += "\n" + msg1;
	    }
	    if (null != msg2 && msg2.length() != 0) {
	        str += "\n" + msg2;
	    }
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(str);
	    builder.setTitle("提示");
	    builder.setPositiveButton("OK", null);
	    builder.create().show();
	}
	
	
	
	/**
	 * Runs one charge request at a time. isRefresh is true while a request is pending, and network
	 * failures retry the same arguments.
	 */
	public class JsonGetPayment {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount=0;
		private boolean isRefresh=false;

		public JsonGetPayment() {
			
		}
		
		public void JsonRequestData(final Activity activity,final int amount,final String channel,final String orderNum) {
			// The library's global context is filled on first use and then serves the network
			// check, the toasts and the task.
			if(QYVedioLib.s_globalContext==null)
				QYVedioLib.s_globalContext=activity.getApplicationContext();
			if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF)
			{
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!isRefresh)
			{
				isRefresh=true;
				mIfaceDataTask = new IfaceBuyWordCharge(amount,channel,orderNum,0);
				mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

					@Override
					public void onPostExecuteCallBack(Object... params) {
						// Payment starts only for a non-empty result with a non-null first value,
						// and isRefresh is cleared in every case.
						if(!StringUtils.isEmptyArray(params) && params[0] != null) {
							String isOk = (String) mIfaceDataTask.paras(QYVedioLib.s_globalContext, params[0]);
							Intent intent = new Intent();
				            String packageName = getPackageName();
				            ComponentName componentName = new ComponentName(
				                    packageName, 
				                    packageName
				                            + ".wxapi.WXPayEntryActivity");
				            intent.setComponent(componentName);
				            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", isOk);
				            startActivityForResult(intent, REQUEST_CODE_PAYMENT);							
						}
						isRefresh=false;
					}

					@Override
					public void onNetWorkException(Object... params) {
						// The retry count starts at 0, so failures 1 and 2 retry at once, and
						// failure 3 resets the count and stops without any message.
						retryCount++;
						if(retryCount>=3)
						{
							retryCount=0;
							isRefresh=false;
						}
						else{
							isRefresh=false;
							JsonRequestData(activity,amount,channel,orderNum);
						}
					}

				});			
			}
		}
	
	}
}
