/*
 * Shows the message hub: a scrolling banner with dot indicators and three entries, for chat
 * records, replies and admin notices, each with a count badge. findViews builds the views, starts
 * the banner and reply-count requests, and fills the chat and admin badges straight from stored
 * preference counts. When the banner request returns, it fills bannerAdpt, attaches it to the
 * horizontal group and sets the dot count to the number of banners. The reply-count request shows
 * or hides the reply badge. Each request helper is created once and keeps its own in-flight flag
 * and retry count, and tapping an entry releases this UI and opens the matching list screen.
 */
package com.gardevan.yoword.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.R;
import com.gardevan.yoword.adapter.BannerAdapter;
import com.gardevan.yoword.adapter.HoriDotAdapter;
import com.gardevan.yoword.data.BannerData;
import com.gardevan.yoword.net.IfaceGetBanner;
import com.gardevan.yoword.net.IfaceGetReplyNum;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;
import com.gardevan.yoword.view.HorViewGroup;
import com.gardevan.yoword.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class MsgLayout extends AbstractUI{
	private static final String TAG = "MsgLayout";
	public static MsgLayout _instance;
	private View chatRecord;
	private View replyRecord;
	private View adminNotify;
	private BannerAdapter bannerAdpt;
	private HoriDotAdapter horiDotAdpt;
	private HorViewGroup horiListView;//内容区域横向滚动
	private HorizontalListView bannerHoriDot;//指示点横向滚动
	private TextView replydNum;
	private TextView chatNum;
	private TextView adminNum;
	private JsonGetBanner getBanner;
	/**
	 * Lazily created in findViews and kept, like getBanner, so each rebuild of the screen reuses
	 * the same helper and its state.
	 */
	private JsonGetReplyNum GetReplyNum;
	
	public MsgLayout(Activity activity) {
		super(activity);
	}

	public static AbstractUI getInstance(Activity mActivity) {
		if(_instance==null){
			_instance=new MsgLayout(mActivity);
		}
		return _instance;
	}
	
	@Override
	protected void findViews() {
		currentLayoutId = MSG_ID;
		includeView = View.inflate(mActivity, R.layout.msg_layout, null);
		horiListView = (HorViewGroup) includeView.findViewById(R.id.msg_banner_list);
		bannerHoriDot = (HorizontalListView) includeView.findViewById(R.id.msg_banner_hori_dot);
		// This one dot adapter is shared by the banner group and the dot list, so the later
		// setCount call is made only once.
		horiDotAdpt = new HoriDotAdapter(mActivity, 0);//默认没数据
		horiListView.setDotView(horiDotAdpt);
		bannerHoriDot.setAdapter(horiDotAdpt);
		chatNum = (TextView) includeView.findViewById(R.id.msg_chat_record_num);
		// Empty at first; the banner request later replaces the adapter's data.
		List<BannerData> bannerList = new ArrayList<BannerData>();
		chatRecord = includeView.findViewById(R.id.msg_chat_record);
		replyRecord = includeView.findViewById(R.id.msg_reply_record);
		adminNotify = includeView.findViewById(R.id.msg_admin_notify);
		replydNum = (TextView) includeView.findViewById(R.id.msg_reply_record_num);
		adminNum = (TextView) includeView.findViewById(R.id.msg_admin_notify_num);
		
		bannerAdpt = new BannerAdapter(mActivity, bannerList);
		// autoScrollNext(false) is called only when the group reports it is not already
		// auto-scrolling.
		if(horiListView!=null && !horiListView.isAutoScrollNext()){
			horiListView.autoScrollNext(false);
		}
		if(getBanner==null){
			getBanner = new JsonGetBanner();
		}
		// Runs on every findViews; if the previous banner request is still pending, this call
		// returns without sending.
		getBanner.JsonRequestData(mActivity);
		
		if(GetReplyNum==null){
			GetReplyNum = new JsonGetReplyNum();
		}
		GetReplyNum.JsonRequestData(mActivity);
		
		// Chat and admin badges come from stored counts rather than a request: a count of 0 or
		// less hides the badge, while 3 shows "3".
		int chatNumInt = SharePrefer.getInstance(mActivity).getChatNum();
		if(chatNumInt<=0){
			chatNum.setVisibility(View.GONE);
		}else{
			chatNum.setVisibility(View.VISIBLE);
			chatNum.setText(String.valueOf(chatNumInt));
		}
		
		int adminNumInt = SharePrefer.getInstance(mActivity).getNotifyNum();
		if(adminNumInt<=0){
			adminNum.setVisibility(View.GONE);
		}else{
			adminNum.setVisibility(View.VISIBLE);
			adminNum.setText(String.valueOf(adminNumInt));
		}
	}

	@Override
	protected void setClickListener() {
		super.setClickListener();
		chatRecord.setOnClickListener(this);
		replyRecord.setOnClickListener(this);
		adminNotify.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.msg_chat_record:
			// Each entry releases this screen before creating the target list screen.
			releaseUI();
			ChatListView.getInstance(mActivity).onCreate();
			break;
		case R.id.msg_reply_record:
			releaseUI();
			ReplyListLayout.getInstance(mActivity).onCreate();
			break;
		case R.id.msg_admin_notify:
			releaseUI();
			AdminListLayout.getInstance(mActivity).onCreate();
			break;
		}
	}
	
	@Override
	protected void setSelView() {
		// Unlike the type selection and offer detail screens, this one keeps the top bar, search
		// and bottom bar visible.
		isTopBarVisible = true;
		isSearchVisible = true;
		isBtmBarVisible=true;
	}
	
	public class JsonGetBanner{
		/**
		 * This TAG is the inner class's simple name and hides the outer MsgLayout constant inside
		 * the helper.
		 */
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(Activity activity) {
			if (QYVedioLib.s_globalContext==null) {
				QYVedioLib.s_globalContext=activity.getApplicationContext();
			}
			if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext)==NetWorkTypeUtils.NetworkStatus.OFF){
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(isRefresh){
				return;
			}
			isRefresh = true;
			
			mIfaceDataTask = new IfaceGetBanner();
			mIfaceDataTask.todo(QYVedioLib.s_globalContext,TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					if(!StringUtils.isEmptyArray(objects) && objects[0]!=null){
						retryCount = 0;
						// paras converts the raw reply into banner entries; on null the banner and
						// dots keep their previous state.
						List<BannerData> tempList = ((List<BannerData>) mIfaceDataTask.paras(QYVedioLib.s_globalContext,objects[0]));
						if(tempList!=null){
							bannerAdpt.setListData(tempList);
							horiListView.setBaseAdapter(bannerAdpt);
							// Example: three banners set the dot count to 3, after which the dot
							// list width is recomputed to fit them.
							horiDotAdpt.setCount(tempList.size());
							Utils.getInstance().setListViewWidth(bannerHoriDot);
						}
					}
					// Cleared after any finished response so the next findViews can request again.
					isRefresh = false;
				}
				
				/**
				 * 在没有网络的时，进行重试
				 * 
				 * @return void
				 */
				@Override
				public void onNetWorkException(Object... objects) {
					// Three network failures in a row end the attempts: the first two resend at
					// once with the flag cleared so the pending guard lets them through, and the
					// third resets the counter and stops.
					retryCount++;
					if(retryCount>=3){
						retryCount = 0;
						isRefresh = false;
						return;
					}
					isRefresh = false;
					JsonRequestData(activity);
				}
			});
		}
	}
	
	public class JsonGetReplyNum{
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		public void JsonRequestData(Activity activity) {
			if (QYVedioLib.s_globalContext==null) {
				QYVedioLib.s_globalContext=activity.getApplicationContext();
			}
			if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext)==NetWorkTypeUtils.NetworkStatus.OFF){
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(isRefresh){
				return;
			}
			isRefresh = true;
			
			mIfaceDataTask = new IfaceGetReplyNum();
			mIfaceDataTask.todo(QYVedioLib.s_globalContext,TAG, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					if(!StringUtils.isEmptyArray(objects) && objects[0]!=null){
						retryCount = 0;
						// The reply is a number as text: "4" shows the badge with 4, "0" or a
						// negative value hides it, and null leaves the badge unchanged;
						// Integer.valueOf throws NumberFormatException for text that is not a
						// number.
						String ret = ((String) mIfaceDataTask.paras(QYVedioLib.s_globalContext,objects[0]));
						if(ret!=null){
							if(Integer.valueOf(ret)>0){
								replydNum.setVisibility(View.VISIBLE);
								replydNum.setText(ret);
							}else{
								replydNum.setVisibility(View.GONE);
							}
						}
					}
					// Cleared after any finished response, even one with no usable data.
					isRefresh = false;
				}
				
				/**
				 * 在没有网络的时，进行重试
				 * 
				 * @return void
				 */
				@Override
				public void onNetWorkException(Object... objects) {
					// Same three-attempt rule as the banner request, counted separately in this
					// helper's own field.
					retryCount++;
					if(retryCount>=3){
						retryCount = 0;
						isRefresh = false;
						return;
					}
					isRefresh = false;
					JsonRequestData(activity);
				}
			});
		}
	}
}
