/*
 * Runs a one-to-one text chat with the contact named by the number and name extras of the starting
 * intent. onCreate loads the stored history for that contact and the local phone number into an
 * adapter. It also registers a broadcast receiver for incoming messages and sets up the emoji
 * panel. Sending builds an SDK text message carrying the sender's nickname and photo as JSON user
 * data. Only when the SDK reports success is the message shown, stored in the local database and
 * the input cleared. Incoming broadcasts only append to the list and are not stored here.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevan.yoword.adapter.MsgChatAdapter;
import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.YowordDataBase;
import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.MotionView;
import com.gardevan.yoword.utils.SharePrefer;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity implements View.OnClickListener{
	//用户名
	private TextView msgChatName;
	private MsgReceiver msgReceiver;
	/**
	 * This is static and public, so it holds the open conversation's number across instances;
	 * onDestroy resets it to empty.
	 */
	public static String recvNumber = "";
	private String userName = "";
	private EditText chatContent = null;
	private TextView chatSend = null;
	private ListView chatListView = null;
	private MsgChatAdapter chatAdapter = null;
	private List<ChatData> chatList = null;
	private PersonInfo mPersonInfo = null;
	private MotionView motionView =null;
	private ImageView smileImg = null;

	private View emotion = null;
	private static final String TAG = "ChatActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent, a number or a name, the activity finishes before any view or receiver
		// is set up, so most fields stay null.
		if(intent==null) {
			ChatActivity.this.finish();
		} else {
			recvNumber = intent.getStringExtra("number");
			if(recvNumber==null || "".equals(recvNumber)) {
				ChatActivity.this.finish();
			} else {
				userName = intent.getStringExtra("name");
				if(userName==null || "".equals(userName)) {
					ChatActivity.this.finish();
				} else {
					setContentView(R.layout.msg_chat_layout);
					smileImg = (ImageView) findViewById(R.id.msg_chat_smile);
					smileImg.setOnClickListener(this);
					emotion = findViewById(R.id.chat_motion_layout);
					msgChatName = (TextView) findViewById(R.id.msg_chat_name);
					findViewById(R.id.msg_chat_exit).setOnClickListener(this);
					chatListView = (ListView)findViewById(R.id.msg_chat_list);
					chatList = new ArrayList<ChatData>();
					// The history query takes the peer number and the local phone number, and rows
					// are copied in cursor order.
					Cursor cursor = YowordDataBase.getInstance(this).getChatData(recvNumber, GlobalConstants.phoneNum);
					if(cursor!=null) {
						ChatData data = null;
						int value = 0;
						while(cursor.moveToNext()) {
							data = new ChatData();
							data.number = cursor.getString(cursor.getColumnIndexOrThrow("NUMBER"));
							data.name = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
							data.time = cursor.getLong(cursor.getColumnIndexOrThrow("TIME"));
							data.content = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT"));
							data.photo = cursor.getString(cursor.getColumnIndexOrThrow("IMGURL"));
							value = cursor.getInt(cursor.getColumnIndexOrThrow("ISRECV"));
							// The stored flag is an int; 0 marks a sent message and any other
							// value marks a received one.
							if(value==0) {
								data.isRecv = false;
							} else {
								data.isRecv = true;
							}
							chatList.add(data);
						}
					}
					// The cursor is closed after the rows are copied, whether or not any rows were
					// read.
					if(cursor!=null){
						cursor.close();
					}
					chatAdapter = new MsgChatAdapter(this,chatList);
					chatListView.setAdapter(chatAdapter);
					chatSend = (TextView) findViewById(R.id.msg_chat_send);
					chatSend.setOnClickListener(this);
					chatContent = (EditText) findViewById(R.id.msg_chat_content);
					chatContent.setOnClickListener(this);
					// Called after the adapter is set so the list opens at its newest message.
					scrollToBottom();
					msgReceiver = new MsgReceiver();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.gardevan.communication.RECEIVER");
					// Only senders that hold this signature permission (this app's chat service) reach it.
					registerReceiver(msgReceiver, intentFilter, Manifest.permission.CHAT_MESSAGE, null);
					msgChatName.setText(userName);
					if(motionView==null) {
						motionView = new MotionView();
					}
					motionView.initSmileView(this,chatContent);
				}
			}
		}
	}
	private void scrollToBottom() {
		if(chatAdapter.getCount()>0) {
			// Selection is posted to run after the list has laid out its rows; selecting earlier
			// could use a stale item count.
			chatListView.post(new Runnable() {
				@Override
				public void run() {
					chatListView.setSelection(chatAdapter.getCount() - 1);
				}
			});
		}
	}

	/**
	 * This tracks whether the emoji panel, rather than the soft keyboard, is showing, and the
	 * smile button flips it.
	 */
	boolean isSmileVisible = false;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.msg_chat_exit:
				finish();
				break;
			case R.id.msg_chat_send:
				String sendContent = chatContent.getText().toString();
				if(sendContent!=null && !"".equals(sendContent)) {
					ChatData sendData = new ChatData();
					sendData.content = sendContent;
					sendData.isRecv = false;
					sendData.number = recvNumber;
					sendData.name = userName;
					if(mPersonInfo==null) {
						// The profile is read from preferences once and cached for later sends.
						mPersonInfo = SharePrefer.getInstance(this).getPersonInfo();
					}
					sendData.myPhoto = mPersonInfo.photoUrl;
					sendData.myName = mPersonInfo.nickName;
					sendData.mynum = GlobalConstants.phoneNum;
					SendMessage(sendData);
				} else {
					Toast.makeText(this,"发送内容不能为空",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.msg_chat_smile:
				// Focus is forced onto the input so the keyboard shown below attaches to it.
				chatContent.setFocusable(true);
				chatContent.setFocusable(true);
				chatContent.setFocusableInTouchMode(true);
				chatContent.requestFocus();
				chatContent.requestFocusFromTouch();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// When the panel is visible, it is hidden and the keyboard is shown; otherwise the
				// keyboard is hidden and the panel is shown, and the icon swaps to match.
				if(isSmileVisible) {
					emotion.setVisibility(View.GONE);
					smileImg.setImageResource(R.drawable.icon_smile);
					imm.showSoftInput(chatContent, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(chatContent.getWindowToken(), 0);
					emotion.setVisibility(View.VISIBLE);
					smileImg.setImageResource(R.drawable.write_ret);
				}
				isSmileVisible = !isSmileVisible;
				break;
			// Tapping the input always returns to keyboard mode by hiding the emoji panel and
			// resetting the flag.
			case R.id.msg_chat_content:
				emotion.setVisibility(View.GONE);
				smileImg.setImageResource(R.drawable.icon_smile);
				isSmileVisible = false;
				break;
			default:
				break;
		}
	}
	// 发送消息给对方
	public void SendMessage(final ChatData chatData) {
		try {
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			// The sender is the local phone number, and the session id below is the peer's number,
			// so both sides group the message by peer.
			msg.setForm(GlobalConstants.phoneNum);
			msg.setMsgTime(System.currentTimeMillis());
			// 设置消息接收者
			msg.setTo(chatData.number);
			msg.setSessionId(chatData.number);
			msg.setDirection(ECMessage.Direction.SEND);
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("name",chatData.myName);
				jsonObj.put("photo",chatData.myPhoto);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The user data carries the sender's nickname and photo URL as a JSON string; if a put
			// fails, the remaining keys are still sent.
			msg.setUserData(jsonObj.toString());

			// 创建一个文本消息体，并添加到消息对象中
			String sendMsg = chatData.content;
			ECTextMessageBody msgBody = new ECTextMessageBody(sendMsg);
			msg.setBody(msgBody);
			ECChatManager manager = ECDevice.getECChatManager();
			manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
				@Override
				public void onSendMessageComplete(ECError error, ECMessage message) {
					// On failure the message is only logged; the input text stays so the user can
					// resend.
					if (message == null || error.errorCode != 200) { // 200: the SDK's success code
						Debug.Log(TAG, "onSendMessageComplete");
						return;
					}else{
						// The time is taken from the SDK's returned message, not the local
						// timestamp set before sending.
						chatData.time = message.getMsgTime();
						chatContent.setText("");
						chatAdapter.addData(chatData);
						YowordDataBase.getInstance(ChatActivity.this).addChatData(chatData);
					}
				}
				@Override
				public void onProgress(String msgId, int totalByte, int progressByte) {
					Debug.Log(TAG,"onProgress");
				}
			});
		}catch (Exception e){
			Debug.Log(TAG, "send message fail , e=" + e.getMessage());
		}
	}
	@Override
	protected void onDestroy() {
		// The receiver is null when onCreate finished early, so it is unregistered only if it was
		// registered.
		if(msgReceiver!=null) {
			unregisterReceiver(msgReceiver);
		}
		recvNumber = "";
		super.onDestroy();
	}
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null) {
				// The broadcast carries a serialized ChatData under the extra key data; it is
				// appended to the adapter for display only.
				ChatData data = (ChatData)intent.getSerializableExtra("data");
				chatAdapter.addData(data);
			}
		}
	}
}
