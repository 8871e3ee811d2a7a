// Stand-in for the Yuntongxun ECSDK's receive listener (the SDK cannot be had here): the one
// callback for an incoming message. It may run on ECDevice's polling thread.
package com.yuntongxun.ecsdk;

public interface OnChatReceiveListener {
	void OnReceivedMessage(ECMessage msg);
}
