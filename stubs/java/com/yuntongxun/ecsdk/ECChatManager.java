// Stand-in for the Yuntongxun ECSDK's chat manager (the SDK cannot be had here): sendMessage hands
// the message to the backend stand-in's chat relay (see ECDevice) on a worker thread and reports
// completion to the listener on the main thread, as the SDK does: with the message, and an error
// code other than 200 when the send failed.
package com.yuntongxun.ecsdk;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

public class ECChatManager {
	public interface OnSendMessageListener {
		void onSendMessageComplete(ECError error, ECMessage message);

		void onProgress(String msgId, int totalByte, int progressByte);
	}

	public void sendMessage(final ECMessage msg, final OnSendMessageListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("ECChatManager-send") {
			@Override
			public void run() {
				ECError error;
				try {
					JSONObject o = new JSONObject(ECDevice.get("/send?from=" + ECDevice.enc(msg.getForm())
							+ "&to=" + ECDevice.enc(msg.getTo()) + "&text=" + ECDevice.enc(msg.getBody().getMessage())
							+ "&userData=" + ECDevice.enc(msg.getUserData())));
					msg.setMsgTime(o.getLong("time"));
					error = new ECError(ECError.SUCCESS, "");
				} catch (Exception e) {
					error = new ECError(ECError.FAILED, String.valueOf(e));
				}
				final ECError result = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSendMessageComplete(result, msg);
					}
				});
			}
		}.start();
	}
}
