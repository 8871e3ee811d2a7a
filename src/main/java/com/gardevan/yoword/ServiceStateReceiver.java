/*
 * Restarts the chat service from broadcasts: on a time tick, boot completion or the app's chat
 * action, while the stored login flag is set, it looks for YowordChatService among the running
 * services by class name. It starts the service only when it is absent and
 * YowordActivity.isRunning is true.
 */
package com.gardevan.yoword;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.SharePrefer;

public class ServiceStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent==null) return;
		String action=intent.getAction();
		if(action==null) return;
		// Nothing happens while the login flag is false, whatever the action.
		boolean isLogin=SharePrefer.getInstance(context).getLoginFlag();
		if(!isLogin) return;
		if(action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals("com.gardevan.yoword.action.chat")){
			Debug.Log("tester", action);
		}else{
			return;
		}
        boolean isServiceRunning = false; 
        ActivityManager manager=(ActivityManager)context.getSystemService(Context. ACTIVITY_SERVICE);  
        // Integer.MAX_VALUE asks for every running service; the match is on the full class name
        // string, so renaming the service class breaks it.
        for(ActivityManager.RunningServiceInfo service:manager.getRunningServices(Integer. MAX_VALUE)){
            if("com.gardevan.yoword.YowordChatService".equals(service.service.getClassName())){  
            	isServiceRunning = true;
		     }
		}
		if(isServiceRunning){
			Debug.Log("tester", "service running");
		}else{//start service
			// With the activity flag false the missing service is left stopped.
			if(YowordActivity.isRunning){
				Debug.Log("tester", "start service");
				Intent i=new Intent();
				i.setClass(context, YowordChatService.class);
				context.startService(i);
			}
		}
	}

}
