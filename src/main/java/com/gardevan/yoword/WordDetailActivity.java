/*
 * Shows one lyric entry with its owner, price, tags and images, and lets the user reply, like,
 * share, open the owner's profile or buy it. The word passed in the launching intent seeds the
 * screen, then handleIntent asks the server for the full record through JsonWordDetail, whose
 * callback replaces wordData and redraws the views via initData. Replies are loaded into
 * replyAdapter by JsonGetReplyList on start and on each pull-to-refresh, and a successful posted
 * reply triggers a reload through mHandler. Each inner request class keeps its own in-flight flag
 * and retry counter, so a second call while one is pending is dropped.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gardevan.yoword.adapter.WordDetailReplyAdapter;
import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.net.IfaceAssignReward;
import com.gardevan.yoword.net.IfaceGetWordReply;
import com.gardevan.yoword.net.IfaceReplyToWord;
import com.gardevan.yoword.net.IfaceWordDetail;
import com.gardevan.yoword.net.JsonAddWordLike;
import com.gardevan.yoword.net.JsonBuyWord;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.ImageTools;
import com.gardevan.yoword.utils.MotionView;
import com.gardevan.yoword.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

/**
 * 歌词详情
 */
public class WordDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * The word being shown; first read from the intent, later replaced by the server's copy in
	 * JsonWordDetail's callback.
	 */
	private WordInfoData wordData;
	private ImageView detailPhoto,detailImg,smileImg;
	private TextView Name,Money,Time,songName,songContent,collectTv,reply,wordDetailBuyText;
	private GridView type;
	private View emotion;
	private EditText replyContent;
	private MotionView motionView;
	/**
	 * Reused in onDestroy to tell listeners of this action which lyric may have changed.
	 */
	private Intent refreshIntent = new Intent("com.gardevan.yoword.refresh");
	/**
	 * True while the emoji panel is shown instead of the soft keyboard; flipped on each smile tap.
	 */
	boolean isSmileVisible = false;
	private ListView commentList;
	private PullToRefreshScrollView pullToRefreshScrl;
	private WordDetailReplyAdapter replyAdapter;
    private boolean isFromOffer;//是否来自offer
	
	private JsonWordDetail wordDetail;
	private JsonAssignReward jsonAssignReward;
	private JsonGetReplyList getReplyList;
	private JsonReplyWord jsonReply;
	private JsonAddWordLike jsonAddLike;
	private JsonBuyWord jsonBuyWord;
	
	private int joinOfferId = 0;
	/**
	 * Reward id copied from the incoming word; sent with the lyric id when buying a word that came
	 * from an offer.
	 */
	private int joinRewardId = 0;
	private float joinOfferMoney = 0.0F;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent may call finish(), so the layout is inflated and views bound only when a
		// word was delivered.
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		handleIntent(i);
		if (wordData == null) return;
		setContentView(R.layout.word_detail_layout);
		findViews();
	}
	
	/**
	 * A reused instance reloads the new word's details but keeps its existing views and reply
	 * list.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Copies the offer fields out of the word before starting the detail request, so the buy
	 * button later knows which path to take.
	 */
	private void handleIntent(Intent i) {
		if(i == null) {
			finish();
			return;
		}
		wordData = (WordInfoData)i.getSerializableExtra("word");
		if(wordData == null) {
			finish();
			return;
		}
		
		joinOfferId = wordData.offerId;
		joinRewardId = wordData.rewardId;
		joinOfferMoney = wordData.money;
		isFromOffer = wordData.isFromOffer;
		
		if(wordDetail == null) wordDetail = new JsonWordDetail();
		// The request object is created once and kept, so its in-flight flag also guards repeated
		// intents.
		wordDetail.JsonRequestData(WordDetailActivity.this, wordData.lyricId);
	}

	/**
	 * Binds every clickable view to onClick, sets up an empty reply list and pull-to-refresh in
	 * both directions, then starts the first reply load with reply id 0, which makes the callback
	 * replace the whole list.
	 */
	private void findViews() {
		findViewById(R.id.word_detail_share).setOnClickListener(this);
		findViewById(R.id.word_detail_like).setOnClickListener(this);
		findViewById(R.id.word_detail_buy).setOnClickListener(this);
		findViewById(R.id.word_detail_back).setOnClickListener(this);
		
		
		collectTv = (TextView)findViewById(R.id.word_detail_collect);
		smileImg = (ImageView)findViewById(R.id.word_detail_smile);
		wordDetailBuyText = (TextView)findViewById(R.id.word_detail_buy_text);
		smileImg.setOnClickListener(this);
		emotion = findViewById(R.id.word_detail_motion);
		commentList = (ListView)findViewById(R.id.word_detail_comment_list);
		List<ChatData> dataList = new ArrayList<ChatData>();
		replyAdapter = new WordDetailReplyAdapter(WordDetailActivity.this, dataList);
		commentList.setAdapter(replyAdapter);
		reply = (TextView)findViewById(R.id.word_detail_reply);
		reply.setOnClickListener(this);
		replyContent = (EditText)findViewById(R.id.word_detail_reply_content);
		replyContent.setOnClickListener(this);
		detailPhoto = (ImageView)findViewById(R.id.word_detail_photo);
		detailPhoto.setOnClickListener(this);
		detailImg = (ImageView)findViewById(R.id.word_detail_img);
		Name = (TextView)findViewById(R.id.word_detail_name);
		findViewById(R.id.word_detail_name).setOnClickListener(this);
		Money = (TextView)findViewById(R.id.word_detail_money);
		Time = (TextView)findViewById(R.id.word_detail_time);
		songName = (TextView)findViewById(R.id.word_detail_song_name);
		songContent = (TextView)findViewById(R.id.word_detail_song_content);
		type = (GridView)findViewById(R.id.word_detail_type);
		pullToRefreshScrl = (PullToRefreshScrollView)findViewById(R.id.word_detail_pull_refresh);
		pullToRefreshScrl.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With an empty list both stay 0, which loads a full list; otherwise pulling from
				// the top sends the first reply's id with isNew 0 and pulling from the bottom
				// sends the last reply's id with isNew 1. For example, replies with ids 42 down to
				// 30 give 42/0 from the top and 30/1 from the bottom.
				int id = 0 ;
				int isNew = 0 ;
				if(pullToRefreshScrl.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if(replyAdapter.getCount() > 0){
						id = (int)replyAdapter.getItemId(0);
						isNew = 0;
					}
				} else if(pullToRefreshScrl.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					if(replyAdapter.getCount() > 0){
						id = (int)replyAdapter.getItemId(replyAdapter.getCount() - 1);
						isNew = 1;
					}
				} 
				if(getReplyList == null) getReplyList = new JsonGetReplyList();
				getReplyList.JsonRequestData(WordDetailActivity.this,wordData.lyricId,id,isNew);
			}
		});
		if(getReplyList == null) getReplyList = new JsonGetReplyList();
		getReplyList.JsonRequestData(WordDetailActivity.this,wordData.lyricId,0,0);
		if(motionView == null) motionView = new MotionView();
		motionView.initSmileView(WordDetailActivity.this, replyContent);
		// A word reached from a reply is not drawn from the intent copy; the screen waits for
		// JsonWordDetail's callback to call initData.
		if(!wordData.isFromReply){
			initData();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Type 2 and the lyric id go out on every close once a word was present.
		super.onDestroy();
		if (wordData == null) return; // closed for want of a word: nothing to refresh
		refreshIntent.putExtra("type", 2);
		refreshIntent.putExtra("lyricId", wordData.lyricId);
		sendBroadcast(refreshIntent);
	}

    /**
     * Draws the current wordData into the views; called both from findViews and after the server
     * record arrives, so it must tolerate running twice.
     */
    private void initData() {
        // Tags come as one '#'-joined string and become one grid cell each, e.g. "pop#rock" gives
        // two cells.
        String[]typeArr = wordData.type.split("#");
        List<Map<String,String>> type_list = new ArrayList<Map<String,String>>();
        for(int i = 0;i < typeArr.length;i++){
          	Map<String,String> maps = new HashMap<String,String>();
          	maps.put("type", typeArr[i]);
            type_list.add(maps);
        }
        
        if(typeArr.length>0){
      	  type.setAdapter(new SimpleAdapter(this, type_list, R.layout.enjoy_item_type_textview, new String[]{"type"}, new int[]{R.id.enjoy_item_type_tv}));
      	  type.setVisibility(View.VISIBLE);
        }else{
      	  type.setVisibility(View.GONE);
        }
		if(wordData.photo != null && !String.valueOf("").equals(wordData.photo)){
			// The full image address is stored as the view's tag just before the view is handed to
			// loadImage.
			detailPhoto.setTag("http://203.0.113.56/ftpfile/"+wordData.photo);
			ImageTools.loadImage(WordDetailActivity.this, detailPhoto,true,false,false);
		}
		if(wordData.wordImg != null && !String.valueOf("").equals(wordData.wordImg)){
			detailImg.setTag("http://203.0.113.56/ftpfile/"+wordData.wordImg);
			detailImg.setVisibility(View.VISIBLE);
			ImageTools.loadImage(WordDetailActivity.this, detailImg,false,true,false);
		}else{
			detailImg.setVisibility(View.GONE);
		}
		Name.setText(wordData.name);
		// Concatenating with "" turns the float into text, so 5.0F shows as "5.0".
		Money.setText(""+wordData.money);	
		String songTime = Utils.getInstance().getTimeTillNow(String.valueOf(wordData.time));
		Time.setText(songTime);
		songName.setText(wordData.wordName);
		songContent.setText(wordData.wordContent);
        // Only the collected state sets the label; otherwise the layout's own text stays.
        if(wordData.isShare == 1){
        	collectTv.setText("已收藏");
        }
		// A sale state of 2 shows the sold label; any other value shows the buy label.
		if(wordData.isSel == 2){
			wordDetailBuyText.setText("已售出");
		}else{
			wordDetailBuyText.setText("购买");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches every bound view by id; the photo and the name both open the owner's profile
		// by phone number.
		switch (v.getId()) {
		case R.id.word_detail_back:
			finish();
			break;
		case R.id.word_detail_photo:
		case R.id.word_detail_name:
			Intent i = new Intent();
			i.setClass(WordDetailActivity.this, PersonDetailActivity.class);
			i.putExtra("number", wordData.phoneNum);
			startActivity(i);
			break;
		case R.id.word_detail_smile:
			//设置edittext获取焦点
			replyContent.setFocusable(true);
			replyContent.setFocusable(true);
			replyContent.setFocusableInTouchMode(true);
			replyContent.requestFocus();
			replyContent.requestFocusFromTouch();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Swaps between keyboard and emoji panel: a visible panel is hidden and the keyboard
			// forced up, otherwise the keyboard is hidden and the panel shown, with the icon
			// changed to match.
			if(isSmileVisible){
				emotion.setVisibility(View.GONE);
				smileImg.setImageResource(R.drawable.icon_smile);
				imm.showSoftInput(replyContent, InputMethodManager.SHOW_FORCED);// 强制显示软件盘
			} else {
			  // 隐藏软键盘
			   imm.hideSoftInputFromWindow(replyContent.getWindowToken(), 0);
			   emotion.setVisibility(View.VISIBLE);
			   smileImg.setImageResource(R.drawable.write_ret);
			}
			isSmileVisible = isSmileVisible ? false : true;
			break;
		case R.id.word_detail_reply_content:
			// Tapping the text box always returns to keyboard mode and clears the panel flag.
			emotion.setVisibility(View.GONE);
			smileImg.setImageResource(R.drawable.icon_smile);
			isSmileVisible = false;
			break;
		case R.id.word_detail_reply:	
			ChatData mChatData= new ChatData();
			// getText().toString() never yields null, so the check only rejects an empty entry.
			mChatData.content = replyContent.getText().toString();
			if(mChatData.content != null && !mChatData.content.equals("")){
				// The reply records the word owner's number, the current user's number, the lyric
				// id and the current time in seconds.
				mChatData.number = wordData.phoneNum;
				mChatData.mynum = GlobalConstants.phoneNum;
				mChatData.wordId = wordData.lyricId;
				mChatData.time = Long.valueOf(Utils.getInstance().getSystemSecond(0));
				if(jsonReply == null) jsonReply = new JsonReplyWord();
				jsonReply.JsonRequestData(WordDetailActivity.this,mChatData);
			}else {
				Toast.makeText(WordDetailActivity.this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.word_detail_share:
			Intent shareI = new Intent();
			shareI.putExtra("wordshare", wordData);
			shareI.setClass(WordDetailActivity.this,ShareActivity.class);
			startActivity(shareI);
			break;
		case R.id.word_detail_buy:
			// Buying your own word is refused before any request is made.
			if(GlobalConstants.phoneNum.equals(wordData.phoneNum)){
				Toast.makeText(WordDetailActivity.this,"不能购买自己的歌词",Toast.LENGTH_SHORT).show();
				return;
			} 
			if(jsonBuyWord == null) jsonBuyWord = new JsonBuyWord();
			
			// A word from an offer is paid through the reward assignment with the stored reward
			// id; any other word goes through the plain buy request.
			if(isFromOffer) {
				if(jsonAssignReward == null) jsonAssignReward = new JsonAssignReward();
				jsonAssignReward.JsonRequestData(WordDetailActivity.this, wordData.lyricId, joinRewardId);
			} else {
				jsonBuyWord.JsonRequestData(WordDetailActivity.this,wordData,0);
			}
			
			break;
		case R.id.word_detail_like:
			if(jsonAddLike == null) jsonAddLike = new JsonAddWordLike();
			// The collect label is passed along with the word to the like request.
			jsonAddLike.JsonRequestData(WordDetailActivity.this,collectTv,wordData);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 方法功能：承接某个悬赏
	 */
	public class JsonAssignReward {
		/**
		 * Each request class below follows the same pattern: set the shared context if missing,
		 * stop with a toast when offline, drop the call if one is already in flight, otherwise
		 * start the task and clear the flag in the callback.
		 */
		private final String TAG = this.getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		/**
		 * Sends the lyric id and reward id; a toast reports success only when the parsed reply
		 * equals the literal string checked below.
		 */
		public void JsonRequestData(final Activity activity, final int wordId, final int rewardId) {

			if (QYVedioLib.s_globalContext == null)
				QYVedioLib.s_globalContext = activity.getApplicationContext();

			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();

				return;
			}

			// The offline check comes before this guard, so the toast can appear even while a
			// request is pending.
			if (isRefresh)
				return;

			isRefresh = true;

			mIfaceDataTask = new IfaceAssignReward(wordId, rewardId);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... objects) {

							if (!StringUtils.isEmptyArray(objects)
									&& objects[0] != null) {
								retryCount = 0;
								
								String resultString = (String) mIfaceDataTask.paras(
										QYVedioLib.s_globalContext, objects[0]);
								
								if("sucess".equals(resultString)){
									Toast.makeText(QYVedioLib.s_globalContext, "购买成功",
											Toast.LENGTH_SHORT).show();
								}
							}

							isRefresh = false;
						}

						@Override
						public void onNetWorkException(Object... objects) {
							// Failures count up; the first and second failures retry at once, and
							// the third resets the counter and gives up, so at most three attempts
							// are made per call.
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								return;
							}

							isRefresh = false;
							JsonRequestData(activity, wordId, rewardId);

						}
					});
		}

	}
	/**
	 * 方法功能：获取单个歌词信息
	 */
	public class JsonWordDetail {
		private final String TAG = this.getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		/**
		 * Fetches the full record for one lyric and redraws the screen with it.
		 */
		public void JsonRequestData(final Activity activity, final int wordId) {

			if (QYVedioLib.s_globalContext == null)
				QYVedioLib.s_globalContext = activity.getApplicationContext();

			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();

				return;
			}

			if (isRefresh)
				return;

			isRefresh = true;

			mIfaceDataTask = new IfaceWordDetail(wordId);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... objects) {

							if (!StringUtils.isEmptyArray(objects)
									&& objects[0] != null) {
								retryCount = 0;
								
								wordData = (WordInfoData)mIfaceDataTask.paras(
										QYVedioLib.s_globalContext, objects[0]);
								// The parsed record gets the requested id written back, so later
								// requests and the close broadcast keep using the same lyric.
								wordData.lyricId = wordId;
								initData();
							}

							isRefresh = false;
						}

						@Override
						public void onNetWorkException(Object... objects) {
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								return;
							}

							isRefresh = false;
							JsonRequestData(activity, wordId);

						}
					});
		}

	}
	/**
	 * 方法功能：获取评论消息列表
	 */
	public class JsonGetReplyList {
		private final String TAG = this.getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		/**
		 * The first argument is the lyric id, the second the reply id the page starts from, and
		 * isNew gives the direction.
		 */
		public void JsonRequestData(final Activity activity,
				final int id,final int replyId,final int isNew) {

			if (QYVedioLib.s_globalContext == null)
				QYVedioLib.s_globalContext = activity.getApplicationContext();

			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				// The pull-to-refresh spinner is stopped on every exit path here, or it would stay
				// spinning.
				pullToRefreshScrl.onRefreshComplete();
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();

				return;
			}

			if (isRefresh)
				return;

			isRefresh = true;

			mIfaceDataTask = new IfaceGetWordReply(id,replyId,isNew);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... objects) {

							if (!StringUtils.isEmptyArray(objects)
									&& objects[0] != null) {
								retryCount = 0;
								
								List<ChatData> msgList = (List<ChatData>)mIfaceDataTask.paras(
										QYVedioLib.s_globalContext, objects[0]);
								// An empty or null page leaves the list as it is; otherwise reply
								// id 0 replaces the list, isNew 0 prepends and isNew 1 appends.
								if (msgList != null && msgList.size() > 0) {
									if(replyId == 0) {
										replyAdapter.setListData(msgList);
									} else if(isNew == 0) {
										replyAdapter.addTopData(msgList);
									} else if(isNew == 1) {
										replyAdapter.addTailData(msgList);
									}
									// The list sits inside a scroll view, so its height is
									// recalculated after every change to show all rows.
									Utils.getInstance().setListViewHeight(commentList);
								}
							}

							isRefresh = false;
							pullToRefreshScrl.onRefreshComplete();
						}

						@Override
						public void onNetWorkException(Object... objects) {
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								pullToRefreshScrl.onRefreshComplete();
								return;
							}

							isRefresh = false;
							JsonRequestData(activity, id,replyId,isNew);

						}
					});
		}

	}
	
	/**
	 * 方法功能：回复歌词
	 *
	 */
	public class JsonReplyWord {
		private final String TAG = this.getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		/**
		 * Posts one reply; on success the box is cleared and a reload of newer replies is queued
		 * through mHandler.
		 */
		public void JsonRequestData(final Activity activity,
				final ChatData msg ) {

			if (QYVedioLib.s_globalContext == null)
				QYVedioLib.s_globalContext = activity.getApplicationContext();

			if (NetWorkTypeUtils
					.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				pullToRefreshScrl.onRefreshComplete();
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();

				return;
			}

			if (isRefresh)
				return;

			isRefresh = true;

			mIfaceDataTask = new IfaceReplyToWord(msg);
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... objects) {

							if (!StringUtils.isEmptyArray(objects)
									&& objects[0] != null) {
								retryCount = 0;
								String retMsg = (String)mIfaceDataTask.paras(QYVedioLib.s_globalContext,
										 objects[0]);
								// Any other parsed result, including a failure message, shows the
								// resend toast and keeps the typed text.
								if("sucess".equals(retMsg)) {
									replyContent.setText("");
									mHandler.sendEmptyMessage(1);
								} else {
									Toast.makeText(QYVedioLib.s_globalContext , "发送失败，点击重新发送",
											Toast.LENGTH_SHORT).show();
								}
							}

							isRefresh = false;
							pullToRefreshScrl.onRefreshComplete();
						}

						@Override
						public void onNetWorkException(Object... objects) {
							// Same three-attempt limit as the other requests; the same reply
							// object is sent again on each retry.
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
								pullToRefreshScrl.onRefreshComplete();
								return;
							}

							isRefresh = false;
							JsonRequestData(activity, msg);

						}
					});
		}
	}
	
	private Handler mHandler = new Handler() {
		// Message 1 follows a successful reply: it asks for replies newer than the first shown
		// one, or for the full list when none are shown yet.
		public void handleMessage(Message msg) {
			int id = 0 ;
			int isNew = 0 ;
			switch (msg.what) {
			case 1:
				if(replyAdapter.getCount() > 0){
					id = (int)replyAdapter.getItemId(0);
					isNew = 0;
				}
				if(getReplyList == null) getReplyList = new JsonGetReplyList();
				getReplyList.JsonRequestData(WordDetailActivity.this,wordData.lyricId,id,isNew);
				break;
			}
		};
	};
	
}
