/*
 * Runs the app's main screen. On creation it starts an update check and a word-type request, sets
 * shared globals such as screen density, the library context, the image cache and the saved phone
 * number, and shows the home layout. Intents with the message action switch to the message layout.
 * Every resume sets the push alias through the handler, and a call that times out is retried a
 * minute later. A refresh-broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, refreshes the profile or a word.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.gardevan.yoword.data.VersionInfo;
import com.gardevan.yoword.net.IfaceCheckUpdate;
import com.gardevan.yoword.net.JsonGetWordType;
import com.gardevan.yoword.net.JsonRefreshWord;
import com.gardevan.yoword.ui.AbstractUI;
import com.gardevan.yoword.ui.HomeLayout;
import com.gardevan.yoword.ui.MsgLayout;
import com.gardevan.yoword.ui.PersonInfoLayout;
import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.JGPushUtil;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;

import java.util.Set;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.oldcache.CacheFactory;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class YowordActivity extends Activity {
	/**
	 * EXIT_APP is a handler message code, while VERSION_UPDATE is a dialog id used only with
	 * showDialog and onCreateDialog.
	 */
	private static final int EXIT_APP = 0;
	private static final int VERSION_UPDATE=1;
	
	/**
	 * A public static flag, set true in InitData and false in onDestroy.
	 */
	public static boolean isRunning=false;
	
	// for push
	private static final String TAG = "JPush";
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * The first back press sets this, and EXIT_APP clears it two seconds later; a back press while
     * it is set finishes the activity.
     */
    private boolean isExit=false;
	private YowordApplication myApplication;

    private MsgReceiver msgReceiver;

    private JsonCheckUpdateRequest jsonCheckUpdate;
    private JsonGetWordType jsonGetType;
    private JsonRefreshWord jsonRefreshWord;
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_abstract_ui);
        InitData();
        HomeLayout.getInstance(this).onCreate();
        Debug.Log(TAG, "onCreate");
       
        Intent i=getIntent();
        handleIntent(i);
        
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gardevan.yoword.refresh");
        registerReceiver(msgReceiver, intentFilter);
    }
    
    private void InitData() {
    	// The update check saves its parsed result to preferences through its callback, and
    	// checkVersion at the end of this method reads whatever version info is saved there.
    	if (jsonCheckUpdate == null)
        	jsonCheckUpdate = new JsonCheckUpdateRequest();
        jsonCheckUpdate.JsonCheckUpdateDatas(getApplicationContext());
    	Utils.getInstance().initFile();
    	Intent chatIntent=new Intent();
    	chatIntent.setAction("com.gardevan.yoword.action.chat");
    	sendBroadcast(chatIntent);
    	
    	DisplayMetrics dm = new DisplayMetrics();
    	GlobalConstants.density = getResources().getDisplayMetrics().density;
        QYVedioLib.s_globalContext = this.getApplicationContext();
        // The image cache is kept in a static field and is only created when that field is empty,
        // so a recreated activity reuses it.
        if (QYVedioLib.mImageCacheManager == null) {
        	QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, getApplicationContext());
        }
        GlobalConstants.phoneNum=SharePrefer.getInstance(getApplicationContext()).getPhoneNum();
        
        if (jsonGetType == null)
        	jsonGetType = new JsonGetWordType();
        jsonGetType.JsonRequestData(this);
        isRunning=true;
        checkVersion();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	setIntent(intent);
    	handleIntent(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	// A stored return layout takes precedence: its onCreate is called instead of counting
        	// the press toward exit.
        	if(GlobalConstants.retLayoutInstance!=null) {
        		GlobalConstants.retLayoutInstance.onCreate();
        	} else {	            
	            if (!isExit) {
	    			isExit=true;
	    			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	    			// For example, a first press at 0 ms sets isExit and schedules EXIT_APP at
	    			// 2000 ms. A second press before then finishes the activity, and a later one
	    			// starts over.
	    			mHandler.sendEmptyMessageDelayed(EXIT_APP, 2000);
				} else {
					finish();
				}
        	}
        }
		return false;
    }

	/**
	 * EXIT_APP re-arms the double-press exit. MSG_SET_ALIAS passes obj to JPush as the alias with
	 * null tags, and the result comes back to mAliasCallback.
	 */
	private Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case EXIT_APP:
				isExit=false;
				break;
			case MSG_SET_ALIAS:
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Code 0 needs no action. Code 6002, a timeout, re-posts MSG_SET_ALIAS with the same alias
	 * after 1000 * 60 = 60000 ms when the network is connected, so retries repeat each minute
	 * while timeouts continue. Any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Debug.Log(TAG, logs);

                if (JGPushUtil.isConnected(getApplicationContext())) {
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Debug.Log(TAG, logs);
            }
        }
    };
    
	/**
	 * Only the message action changes the screen: the current UI is released and then the message
	 * layout is created. Any other action keeps the current layout.
	 */
	private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if(action!=null&&"com.gardevan.yoword.action.MESSAGE".equals(action)) {
        	AbstractUI.releaseUI();
        	MsgLayout.getInstance(this).onCreate();
        }
    }
    
    /**
     * serverVersion is taken from the version info saved in preferences, not from a live request,
     * so the dialog reflects whatever check last saved a version above localVersion.
     */
    public void checkVersion() {
		myApplication = (YowordApplication) this.getApplication();
        VersionInfo verInfo = SharePrefer.getInstance(myApplication).getVersionInfo();
        YowordApplication.serverVersion = verInfo.version;
        
        if (YowordApplication.localVersion < YowordApplication.serverVersion) {
			showDialog(VERSION_UPDATE);
		}
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	Debug.Log(TAG, "onStart");
    }

	@Override
    protected void onResume() {
    	super.onResume();
    	Debug.Log(TAG, "onResume");
    	// This runs on every resume, so the alias is set again each time, using
    	// GlobalConstants.phoneNum, which InitData loads from preferences.
    	JPushInterface.resumePush(getApplicationContext());
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, GlobalConstants.phoneNum));
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	Debug.Log(TAG, "onStop");
    }
  
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Debug.Log(TAG, "onDestroy");
    	// This pairs with registerReceiver in onCreate.
    	unregisterReceiver(msgReceiver);
    	isRunning=false;
    	AbstractUI.releaseUI();
    }
    
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach PersonInfoLayout only while currentLayoutId is PROFILE_ID; otherwise they are
		// ignored.
		if(AbstractUI.currentLayoutId==AbstractUI.PROFILE_ID)
			PersonInfoLayout.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
    
    @Override
    @Deprecated 
    protected Dialog onCreateDialog(int id) {  	
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
		switch (id) {
		case VERSION_UPDATE:
	    	builder=new AlertDialog.Builder(this);
	    	builder.setTitle("软件升级")
	        .setMessage("发现新版本,建议立即更新使用.")
	        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	
	                /*启动更新的服务*/
	                Intent updateIntent = new Intent(YowordActivity.this, UpdateService.class);
	                updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
	                startService(updateIntent);
	            }
	        })
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
	            @Override
	
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	
	        });
			break;
		}
		
        return builder.create();
    }    
    
    /**
     * Fetches version info with IfaceCheckUpdate and saves a parsed non-null result to
     * preferences. There is no in-flight guard. Network failures resend the request until the
     * third failure, which resets the count and stops.
     */
    public class JsonCheckUpdateRequest {    	
    	private BaseIfaceDataTask mIfaceDataTask;
    	
    	private final String TAG = this.getClass().getSimpleName();
    	private int retryCount = 0;

    	public void JsonCheckUpdateDatas(final Context activity) {
    		// The shared context is filled only when unset; InitData passes the application
    		// context.
    		if(QYVedioLib.s_globalContext==null){
    			QYVedioLib.s_globalContext=activity;
    		}
    		if(NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext)==NetWorkTypeUtils.NetworkStatus.OFF) {
	    		Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
	    	}    	
    		else {
    			mIfaceDataTask = new IfaceCheckUpdate();
    			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG, new IDataTask.AbsOnAnyTimeCallBack(){
        			
    				@Override
    				public void onPostExecuteCallBack(Object... objects) {
    				    // An empty or null result leaves the saved version info unchanged.
    				    if (StringUtils.isEmptyArray(objects) || objects[0] == null)
    				    	{}    					
    				    else {
    				    	retryCount=0;
    				    	VersionInfo ret = (VersionInfo) mIfaceDataTask.paras(QYVedioLib.s_globalContext, objects[0]);
    				        if(ret!=null) {
    			        		SharePrefer.getInstance(activity)
    			        		.setVersionInfo(ret);
    			        	}	 	
    				    }
    				}
    				
    				@Override
    				public void onNetWorkException(Object... objects) {
    				    retryCount++;
    				    if (retryCount >= 3) {
    				        retryCount=0;				        
    				    } else {
    				        JsonCheckUpdateDatas(activity);
    				        }
    				}
    			});
	    	}	    	
    	}
    }
    
    
    /**
     * Handles the "com.gardevan.yoword.refresh" broadcast registered in onCreate. A missing "type"
     * defaults to -1 and is ignored.
     */
    public class MsgReceiver extends BroadcastReceiver {

        /**
         * Type 1 refreshes the profile only while it is the current layout. Type 2 requests a word
         * refresh only for a positive lyricId and passes the current layout id along.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent!=null) {
        		int type=intent.getIntExtra("type", -1);
        		switch(type) {
        		case 1:
        			if(AbstractUI.currentLayoutId==AbstractUI.PROFILE_ID)
        				PersonInfoLayout.getInstance(YowordActivity.this).refreshPerson();
        			break;
        		case 2:
        			int lyricId=intent.getIntExtra("lyricId",-1);
        			if(lyricId>0) {
        				if(jsonRefreshWord==null)
        					jsonRefreshWord=new JsonRefreshWord();
        				jsonRefreshWord.JsonRequestData(YowordActivity.this, lyricId, AbstractUI.currentLayoutId);
        			}
        			break;
        		}
        	}
        }
    }   
    
}
