/*
 * Turns JPush broadcasts into app state. A received notification or custom message adds one to the
 * stored notice count. Tapping a notification brings YowordActivity forward with the message
 * action. Every other JPush action is ignored.
 */
package com.gardevan.yoword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.gardevan.yoword.utils.SharePrefer;

/**
 * The app's JPush receiver. A push raises the notice count of the message tab; opening its
 * notification shows the message tab.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)
				|| JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			SharePrefer.getInstance(context).addNotifyNum();
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent i = new Intent(context, YowordActivity.class);
			i.setAction("com.gardevan.yoword.action.MESSAGE");
			// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP drops
			// any screens above an existing YowordActivity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}
}
