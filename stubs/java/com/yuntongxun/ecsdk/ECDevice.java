// Stand-in for the Yuntongxun ECSDK instant messaging SDK, which cannot be had here. A small working
// replacement that talks to the chat relay of the backend stand-in at the system property
// yoword.chat.relay (e.g. http://127.0.0.1:PORT/chat):
//   GET <relay>/send?from=&to=&text=&userData=  answers {"msgId":"..","time":ms}
//   GET <relay>/poll?user=&after=<seq>          answers [{"seq","msgId","from","to","text","userData","time"}]
// Members (a smaller API than the SDK's, enough for the app's chat service):
//   static void initial(Context context, ECDevice.InitListener listener)  calls listener.onInitialized()
//   static boolean isInitialized()
//   static void setOnChatReceiveListener(OnChatReceiveListener listener)
//   static void login(String userId)    user id = phone number; polls the relay every 500 ms on a
//                                       daemon thread while a receive listener is set, and hands each
//                                       message addressed to userId to OnReceivedMessage on that thread
//   static void logout()                stops polling; getECChatManager() is null again
//   static ECChatManager getECChatManager()  null until login
package com.yuntongxun.ecsdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class ECDevice {
	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	private static boolean initialized;
	private static ECChatManager chatManager;
	private static volatile OnChatReceiveListener receiveListener;
	private static Thread poller;
	// Last relay seq handed over per user, so that a new login does not deliver a message twice.
	private static final Map<String, Long> lastSeq = new HashMap<String, Long>();

	public static void initial(Context context, InitListener listener) {
		initialized = true;
		listener.onInitialized();
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
		receiveListener = listener;
	}

	public static synchronized ECChatManager getECChatManager() {
		return chatManager;
	}

	public static synchronized void login(final String userId) {
		logout();
		chatManager = new ECChatManager();
		poller = new Thread("ECDevice-poll") {
			@Override
			public void run() {
				while (!isInterrupted()) {
					try {
						if (receiveListener != null) {
							poll(userId);
						}
					} catch (Exception e) {
						// The relay is not reachable now; try again on the next round.
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	public static synchronized void logout() {
		if (poller != null) {
			poller.interrupt();
			poller = null;
		}
		chatManager = null;
	}

	private static void poll(String userId) throws Exception {
		Long after;
		synchronized (lastSeq) {
			after = lastSeq.get(userId);
		}
		JSONArray arr = new JSONArray(get("/poll?user=" + enc(userId) + "&after=" + (after == null ? 0 : after)));
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			msg.setDirection(ECMessage.Direction.RECEIVE);
			msg.setForm(o.getString("from"));
			msg.setTo(o.getString("to"));
			msg.setSessionId(o.getString("from"));
			msg.setMsgTime(o.getLong("time"));
			msg.setUserData(o.optString("userData", null));
			msg.setBody(new ECTextMessageBody(o.getString("text")));
			synchronized (lastSeq) {
				lastSeq.put(userId, o.getLong("seq"));
			}
			receiveListener.OnReceivedMessage(msg);
		}
	}

	static String enc(String s) throws Exception {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}

	static String get(String pathAndQuery) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("yoword.chat.relay") + pathAndQuery).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
