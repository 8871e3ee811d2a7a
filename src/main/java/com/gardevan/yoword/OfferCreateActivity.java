/*
 * Collects the fields of a new reward offer, checks them when the publish button is pressed, and
 * sends them to the server through the nested JsonPublicNewReward helper. DialogUtils pickers fill
 * the type, audience and end-time views, and onClick maps their displayed text back to an index
 * and a duration. When the server returns an order id, the same OfferData goes to PayOfferActivity
 * in the "offerdata" extra and this screen finishes. A single helper instance is kept, so its
 * in-flight guard and retry counter last across button presses.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.net.IfacePublicNewReward;
import com.gardevan.yoword.utils.DialogUtils;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.Utils;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class OfferCreateActivity extends Activity implements View.OnClickListener{

    private final static String TAG = "OfferCreateActivity";
    
    private TextView offerCreateType;
    private EditText offerCreateMoney;
    private TextView offerCreatePerson;
    private TextView offerCreateTimeEd;
    private EditText offerCreateDescrip;
    
    /**
     * One object is reused across publish presses; a press stopped by a failed check keeps
     * whatever fields were already filled.
     */
    private OfferData mOfferData;
    
    private JsonPublicNewReward jsonPubNew;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_create_new_layout);
		
		offerCreateType = (TextView)findViewById(R.id.offer_create_type);
		offerCreateMoney = (EditText)findViewById(R.id.offer_create_money);
		offerCreatePerson = (TextView)findViewById(R.id.offer_create_person);
		offerCreateTimeEd = (TextView)findViewById(R.id.offer_create_timeed);
		offerCreateDescrip = (EditText)findViewById(R.id.offer_create_descrip);
		
		findViewById(R.id.offer_create_back).setOnClickListener(this);
		findViewById(R.id.offer_create_type).setOnClickListener(this);
		findViewById(R.id.offer_create_person).setOnClickListener(this);
		findViewById(R.id.offer_create_timeed).setOnClickListener(this);
		findViewById(R.id.offer_create_public).setOnClickListener(this);
		
		mOfferData = new OfferData();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId())
        {
		case R.id.offer_create_back:
			finish();
			break;
		case R.id.offer_create_type:
			DialogUtils.getInstance().showTypeSelDlg(this, offerCreateType);
			break;
		case R.id.offer_create_person:
			DialogUtils.getInstance().showPersonSelDlg(this, offerCreatePerson);
			break;
		case R.id.offer_create_timeed:
			DialogUtils.getInstance().showTimeSelDlg(this, offerCreateTimeEd);
			break;
		case R.id.offer_create_public:
			// The checks run in the order type, money, audience, end time, description. Each
			// failure shows a toast and breaks out of the switch without sending anything.
			mOfferData.phoneNum = GlobalConstants.phoneNum;
			mOfferData.type = offerCreateType.getText().toString();
			if("".equals(mOfferData.type) || mOfferData.type == null){
				Toast.makeText(this, "请选择悬赏类型", Toast.LENGTH_SHORT).show();
				break;
			}
			String str = offerCreateMoney.getText().toString();
			if("".equals(str) || str == null){
				Toast.makeText(this, "请填写悬赏金额", Toast.LENGTH_SHORT).show();
				break;
			}
			// The money text is parsed as a whole number.
			mOfferData.money = Integer.valueOf(str);
			
			str = offerCreatePerson.getText().toString();
			if("".equals(str) || str == null){
				Toast.makeText(this, "请选择悬赏对象", Toast.LENGTH_SHORT).show();
				break;
			}
			String[] visiblePer = getResources().getStringArray(R.array.visible_person);
			// The audience index comes from matching the displayed text against visible_person.
			// The loop has no break, so a duplicate entry resolves to the last match, and no match
			// keeps the earlier value.
			for(int i = 0; i < visiblePer.length; i++){
				if(visiblePer[i].equals(str)) mOfferData.visible = i;
			}
			
			str = offerCreateTimeEd.getText().toString();
			if("".equals(str) || str == null){
				Toast.makeText(this, "请选择悬赏结束时间", Toast.LENGTH_SHORT).show();
				break;
			}
			String[] timeEd = getResources().getStringArray(R.array.offer_time_arr);
			// The duration starts at one day in seconds and is multiplied according to the index
			// of the chosen offer_time_arr entry. Index 0 gives 86400*7 = 604800 and index 3 gives
			// 86400*90 = 7776000; text that matches no entry keeps 86400.
			long longTmEnd = 86400;
			for(int i=0; i < timeEd.length; i++){
				if(timeEd[i].equals(str)){
					switch(i){
					case 0:{longTmEnd = longTmEnd*7;}
					     break;
					case 1:{longTmEnd = longTmEnd*30;}
					     break;
					case 2:{longTmEnd = longTmEnd*60;}
					     break;
					case 3:{longTmEnd = longTmEnd*90;}
					     break;
					}
				}
			}
			// End and start both come from Utils.getSystemSecond, with the duration as the end
			// offset and 0 for the start.
			mOfferData.endTime = Utils.getInstance().getSystemSecond(longTmEnd);
			mOfferData.startTime = Utils.getInstance().getSystemSecond(0);
			
			mOfferData.detail = offerCreateDescrip.getText().toString(); 
			if("".equals(mOfferData.detail) || mOfferData.detail == null){
				Toast.makeText(this, "请填写悬赏说明", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Created lazily and then kept, so its isRefresh guard blocks a second press while a
			// request is pending.
			if(jsonPubNew == null){
				jsonPubNew = new JsonPublicNewReward();
            }
            jsonPubNew.JsonRequestData(OfferCreateActivity.this, mOfferData);
			
        	break;
        }
	}
	
	/**
	 * Sends one OfferData to IfacePublicNewReward and moves on to payment once an order id is
	 * parsed from the reply. isRefresh allows only one request at a time, and retryCount limits
	 * resends after network errors.
	 */
	public class JsonPublicNewReward{
		private final String TAG = this.getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public JsonPublicNewReward() {
		}

		public void JsonRequestData(final Activity activity, final OfferData offerData) {
			// The library's shared static context is set to the application context if nothing has
			// set it yet, and all later calls use it.
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			// A call made while a request is pending returns at once; both callbacks clear the
			// flag.
			if (isRefresh) {
				return;
			} else {
				isRefresh = true;
			}
			mIfaceDataTask = new IfacePublicNewReward(offerData);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

				@Override
				public void onPostExecuteCallBack(Object... objects) {
					
					if (!StringUtils.isEmptyArray(objects)) {
						Object obj = objects[0];
						if (obj != null) {

							// The raw result is handed back to the task's paras for parsing; a
							// null order id leaves the user on this screen.
							String ordId = (String) (mIfaceDataTask.paras(QYVedioLib.s_globalContext, obj));
							if (ordId != null){
								// The id is written to the outer mOfferData, which is the same
								// object passed in, so the payment screen receives it inside the
								// extra.
								mOfferData.orderId = ordId;
								
								Intent i = new Intent();
				    	    	i.setClass(OfferCreateActivity.this, PayOfferActivity.class);
				    	    	i.putExtra("offerdata", mOfferData);
				    	    	OfferCreateActivity.this.startActivity(i);
				    	    	OfferCreateActivity.this.finish();
							}
						}
					}
					isRefresh = false;
				}

				@Override
				public void onNetWorkException(Object... objects) {
					// Each failure before the third clears the guard and resends with the same
					// arguments. The third failure zeroes the counter and stops.
					retryCount++;
					if (retryCount >= 3) {
						retryCount = 0;
						isRefresh = false;
					} else {
						isRefresh = false;
						JsonRequestData(activity, offerData);
					}
				}
			});
		}
	}
	
}
