/*
 * Takes the OfferData passed in the "offerdata" extra, shows the user's saved profile and the
 * offer price, and lets the user pay through one of three channels. A channel click makes
 * JsonGetPayment request a charge for the order. The returned string goes to a payment activity
 * started with REQUEST_CODE_PAYMENT. onActivityResult reads that activity's result extras, updates
 * the order through JsonChangeOrder on success, and shows the outcome in a dialog. handleIntent
 * runs before the layout is set, and mOfferData must be present before the price text is written.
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

import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.net.IfaceBuyWordCharge;
import com.gardevan.yoword.net.JsonChangeOrder;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.SharePrefer;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class PayOfferActivity extends Activity  implements View.OnClickListener {

	//发布悬赏需付款
	
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_UPMP = "upmp";
    
    private static String YOUR_URL = "http://203.0.113.56/GoodLyric.asmx/Charges";
    public static final String URL = YOUR_URL;

    private View wechatButton;
    private View alipayButton;
    private View upmpButton;
    private ImageView photo;
    private TextView name;
    private TextView money;
    
    /**
     * Read from SharePrefer in onCreate; supplies the photo path and the nickname.
     */
    private PersonInfo mPersonInfo;
    private OfferData mOfferData;
    
    /**
     * Created on the first click and then kept, so its in-flight guard lasts across clicks.
     */
    private JsonGetPayment jsonReq;
    private JsonChangeOrder changeOrder;
    // 支付页面的请求码
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent i = getIntent();
        handleIntent(i);
        
        this.mPersonInfo = SharePrefer.getInstance(this).getPersonInfo();
        setContentView(R.layout.pay_layout);
        wechatButton = findViewById(R.id.wechat_layout);
        alipayButton = findViewById(R.id.alipay_layout);
        upmpButton = findViewById(R.id.unionpay_layout);
        
        photo = (ImageView)findViewById(R.id.pay_photo);
        name = (TextView)findViewById(R.id.pay_name);
        money = (TextView)findViewById(R.id.pay_money);
        
        // The load call receives only the view, so the image URL travels as the view's tag and has
        // to be set first.
        photo.setTag("http://203.0.113.56/ftpfile/"+mPersonInfo.photoUrl);
		ImageTools.loadImage(this, photo, true,false,false);
		name.setText(mPersonInfo.nickName);
		money.setText("悬赏价格： ￥"+mOfferData.money);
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
    
    private void handleIntent(Intent intent){
    	// A missing intent or a missing extra finishes the activity; through onNewIntent, a valid
    	// extra replaces the current offer.
    	if(intent == null) finish();
    	else{
    		mOfferData = (OfferData)intent.getSerializableExtra("offerdata");
    		if(mOfferData == null) finish();
    	}
    }

    @Override
    public void onClick(View v) {
    	if(jsonReq == null){
			jsonReq = new JsonGetPayment();
        }
        switch (v.getId()) {
        case R.id.pay_back:
            finish();  
            break;
        case R.id.alipay_layout:
        	// Amounts are sent multiplied by 100 and truncated to int, so a money value of 12.5
        	// becomes 1250.
        	jsonReq.JsonRequestData(PayOfferActivity.this, (int)(mOfferData.money*100), CHANNEL_ALIPAY, mOfferData.orderId);
            break;
        case R.id.wechat_layout:
        	jsonReq.JsonRequestData(PayOfferActivity.this, (int)(mOfferData.money*100), CHANNEL_WECHAT, mOfferData.orderId);
            break;
        case R.id.unionpay_layout:
        	jsonReq.JsonRequestData(PayOfferActivity.this, (int)(mOfferData.money*100), CHANNEL_UPMP, mOfferData.orderId);
            break;


        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whenever any result comes back, all three channel buttons get this activity as their
        // listener again.
        wechatButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        upmpButton.setOnClickListener(this);
        
        /**
         * 处理返回值
         * "success" - 支付成功
         */
        if (requestCode == REQUEST_CODE_PAYMENT) {
        	// Only RESULT_OK for the payment request code is handled. The outcome is read from
        	// "pay_result", and only the exact value "success" triggers the order update, which
        	// takes fixed numeric arguments.
        	if (resultCode == Activity.RESULT_OK) {
        		String result = data.getExtras().getString("pay_result");
        		if(("success").equals(result)){
        			if(changeOrder == null){
        				changeOrder = new JsonChangeOrder();
                    }
        			changeOrder.JsonRequestData(PayOfferActivity.this, mOfferData.orderId, 2,
        					1, 0, 0);
        		}
        		String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
        		String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
        		// The dialog appears for every RESULT_OK, whether or not the payment succeeded.
        		showMsg(result, errorMsg, extraMsg);
        	}
        }
    }
    
    /**
     * Joins the title with each non-empty message on its own line, so ("fail", "", "x") gives
     * "fail\nx".
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null !=msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null !=msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    class PaymentRequest {
        String channel;
        int amount;

        public PaymentRequest(String channel, int amount) {
            this.channel = channel;
            this.amount = amount;
        }
    }
    
    /**
     * Requests a charge for one order through IfaceBuyWordCharge and opens the payment activity
     * with the parsed result. Like the offer-publishing helper, it allows one request at a time
     * and resends after network errors until the third failure.
     */
    public class JsonGetPayment{
		private final String TAG = this.getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public JsonGetPayment() {
		}

		public void JsonRequestData(final Activity activity, final int amount, final String channel, 
				final String orderNum) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			// With no network a toast is shown and the guard is left untouched, so a later click
			// can try again.
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isRefresh) {
				return;
			} else {
				isRefresh = true;
			}
			mIfaceDataTask = new IfaceBuyWordCharge(amount, channel, orderNum, 1);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

				@Override
				public void onPostExecuteCallBack(Object... objects) {
					
					if (!StringUtils.isEmptyArray(objects)) {
						Object obj = objects[0];
						if (obj != null) {
							// The parsed charge string goes under a fixed extra key to an activity
							// class inside this app's own package.
							String jobj = (String) (mIfaceDataTask.paras(QYVedioLib.s_globalContext, obj));
							Intent intent = new Intent();
				            String packageName = getPackageName();
				            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				            intent.setComponent(componentName); 
				            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jobj);
				            // The result comes back through onActivityResult with
				            // REQUEST_CODE_PAYMENT.
				            startActivityForResult(intent, REQUEST_CODE_PAYMENT); 
						}
					}
					isRefresh = false;
				}

				@Override
				public void onNetWorkException(Object... objects) {
					// Resends reuse the same amount, channel and order; the third failure zeroes
					// the counter and gives up without a message.
					retryCount++;
					if (retryCount >= 3) {
						retryCount = 0;
						isRefresh = false;
					} else {
						isRefresh = false;
						JsonRequestData(activity, amount, channel, orderNum);
					}
				}
			});
		}
	}
}
