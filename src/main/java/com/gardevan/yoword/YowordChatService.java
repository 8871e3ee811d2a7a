/*
 * Keeps the user logged in to the chat SDK and turns each incoming message into a stored ChatData
 * row. onStartCommand installs the receive listener and then logs in, initializing the SDK first
 * when needed. onDestroy removes the listener and logs out.
 */
package com.gardevan.yoword;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.data.YowordDataBase;
import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.SharePrefer;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat for the logged-in user (ServiceStateReceiver starts it): logs in to the chat SDK and stores
 * each received message. The open conversation with the sender gets the message by the broadcast
 * "com.gardevan.communication.RECEIVER"; otherwise it counts as unread on the message tab.
 */
public class YowordChatService extends Service {
	private static final String TAG = "YowordChatService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The number is read from storage, since a restarted service may run before any screen.
		final String myNum = SharePrefer.getInstance(this).getPhoneNum();
		// The listener is set before login, so messages that arrive right after login are handled.
		// A later start replaces it with one that holds the number read at that time.
		ECDevice.setOnChatReceiveListener(new OnChatReceiveListener() {
			@Override
			public void OnReceivedMessage(ECMessage msg) {
				ChatData data = new ChatData();
				data.number = msg.getForm();
				data.content = msg.getBody().getMessage();
				data.time = msg.getMsgTime();
				data.isRecv = true;
				data.mynum = myNum;
				// The sender's name and photo come from the message's user-data JSON. When that
				// doesn't parse, they stay unset and the message is still stored.
				try {
					JSONObject user = new JSONObject(msg.getUserData());
					data.name = user.optString("name");
					data.photo = user.optString("photo");
				} catch (JSONException e) {
					Debug.Log(TAG, "bad user data, e=" + e.getMessage());
				}
				// Stored before the routing below, so the message is kept whether or not its
				// conversation is open.
				YowordDataBase.getInstance(YowordChatService.this).addChatData(data);
				if (data.number.equals(ChatActivity.recvNumber)) {
					Intent i = new Intent("com.gardevan.communication.RECEIVER");
					i.putExtra("data", data);
					// Only receivers that hold the app's CHAT_MESSAGE permission get this
					// broadcast.
					sendBroadcast(i, Manifest.permission.CHAT_MESSAGE);
				} else {
					SharePrefer.getInstance(YowordChatService.this).addChatNum();
				}
			}
		});
		if (ECDevice.isInitialized()) {
			ECDevice.login(myNum);
		} else {
			ECDevice.initial(getApplicationContext(), new ECDevice.InitListener() {
				@Override
				public void onInitialized() {
					ECDevice.login(myNum);
				}

				@Override
				public void onError(Exception e) {
					Debug.Log(TAG, "chat init fail, e=" + e.getMessage());
				}
			});
		}
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		ECDevice.setOnChatReceiveListener(null);
		ECDevice.logout();
		super.onDestroy();
	}
}
