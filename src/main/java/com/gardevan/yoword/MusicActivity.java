/*
 * Lets the user pick a music template: it loads the template list from the network, opens a detail
 * panel when a row is tapped, and returns the chosen template's id as the "music" extra with
 * RESULT_OK. It binds to the app's own service for action com.gardevan.yoword.PLAY_MUSIC and uses
 * it to preview the selected template's music URL. tempLayoutId records whether the detail panel
 * is open. The back key and the exit button share one rule: close the panel and stop any preview
 * if it is open, otherwise finish. isPlayIng mirrors the play button and is reset when closing the
 * panel stops playback.
 */
package com.gardevan.yoword;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.gardevan.yoword.adapter.TempletAdapter;
import com.gardevan.yoword.data.WordTemplet;
import com.gardevan.yoword.net.IfaceGetMusic;
import com.gardevan.yoword.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.thread.IDataTask;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.raldedex.android.corejar.utils.NetWorkTypeUtils;
import org.raldedex.android.corejar.utils.StringUtils;

public class MusicActivity extends Activity implements View.OnClickListener {

	private ListView templetList;
	private TempletAdapter tempAdapter;
	private View templetDetail;
	/**
	 * Created in onCreate; its isRefresh flag stops a second load while one is running.
	 */
	JsonGetWordTemplet getWordTemplet;

	/**
	 * The template last tapped in the list; it stays null until a row is tapped.
	 */
	private WordTemplet selTempletData;
	private ImageView templetSelOk;
	private String TAG = "MusicActivity";
	/**
	 * 0 while only the list shows, 1 while the detail panel is open; back and exit branch on it.
	 */
	private int tempLayoutId = 0;

	private MusicService musicService;
	private ImageView play;
	/**
	 * Toggled by the play button; true means a preview was started and not yet stopped.
	 */
	private boolean isPlayIng = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_layout);
		findViewById(R.id.templet_exit).setOnClickListener(this);

		templetList = (ListView) findViewById(R.id.templet_list);
		List<WordTemplet> wordTpList = new ArrayList<WordTemplet>();
		tempAdapter = new TempletAdapter(this, wordTpList);
		templetList.setAdapter(tempAdapter);

		templetSelOk = (ImageView) findViewById(R.id.templet_sel_ok);
		templetSelOk.setOnClickListener(this);
		
		play = (ImageView)findViewById(R.id.templet_play);
		play.setOnClickListener(this);
		
		templetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selTempletData = (WordTemplet) tempAdapter.getItem(position);
				templetDetail.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(
						MusicActivity.this, R.anim.in_from_down);
				// Setting this to 1 makes the next back or exit press close the panel instead of
				// finishing.
				tempLayoutId = 1;
				templetDetail.startAnimation(anim);
				templetSelOk.setVisibility(View.VISIBLE);
			}
		});
		// Assigned after the item listener is set, which works because the listener only runs on a
		// later tap.
		templetDetail = findViewById(R.id.templet_detail);
		templetDetail.setOnClickListener(this);

		if (getWordTemplet == null) {
			getWordTemplet = new JsonGetWordTemplet();
		}
		getWordTemplet.JsonRequestData(this);
		// The service is addressed by action, restricted to this app's own package, and created by
		// the bind if it is not running.
		Intent service = new Intent("com.gardevan.yoword.PLAY_MUSIC").setPackage(getPackageName());
        bindService(service, conn, Context.BIND_AUTO_CREATE);
	}

	ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			Debug.Log(TAG, "onServiceConnected");
			// musicService stays null until this runs, so every use of it is checked for null
			// first.
			musicService = ((MusicService.MusicBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			Debug.Log(TAG, "onServiceDisconnected");
		}
	};

	// 按键机制
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press counts, so a held key does not close the panel and then finish in
		// one gesture.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (tempLayoutId == 0) {
				finish();
			} else {
				tempLayoutId = 0;

				Animation anim = AnimationUtils.loadAnimation(MusicActivity.this, R.anim.out_to_up);
				templetDetail.startAnimation(anim);
				templetDetail.setVisibility(View.INVISIBLE);
				templetSelOk.setVisibility(View.INVISIBLE);
				// Stops a running preview and resets the button to its play icon, so the next open
				// starts out stopped.
				if(musicService != null && isPlayIng){
					musicService.stop();
					play.setImageResource(R.drawable.icon_play);
					isPlayIng = false;
				}
			}
		}
		// Always returns false, even after handling back, so the event is never reported as
		// consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.templet_exit:
			if (tempLayoutId == 0) {
				finish();
			} else {
				tempLayoutId = 0;
				Animation anim = AnimationUtils.loadAnimation(MusicActivity.this, R.anim.out_to_up);
				templetDetail.startAnimation(anim);
				templetDetail.setVisibility(View.INVISIBLE);
				templetSelOk.setVisibility(View.INVISIBLE);
				if(musicService != null && isPlayIng){
					musicService.stop();
					play.setImageResource(R.drawable.icon_play);
					isPlayIng = false;
				}
			}
			break;
		case R.id.templet_sel_ok:
			// Returns the chosen template's id to the caller; with nothing selected it finishes
			// without setting a result.
			if (selTempletData != null) {
				returnResult(selTempletData.id);
			}else{
				finish();
			}
			break;
		case R.id.templet_play:
			// Needs a non-empty music URL and a connected service; otherwise the press does
			// nothing and isPlayIng stays as it is.
			if(selTempletData.music != null && !"".equals(selTempletData.music) && musicService != null){
				if(!isPlayIng){
					play.setImageResource(R.drawable.icon_puase);
					// playUrl runs on a new thread, so loading the URL does not block the UI
					// thread.
					new Thread(){
						public void run() {
							super.run();
							musicService.playUrl(selTempletData.music);
						};
					}.start();
				}else{
					musicService.stop();
					play.setImageResource(R.drawable.icon_play);
				}
				// Flipped only after a start or stop, so it tracks the icon shown.
				isPlayIng = !isPlayIng;
			}
			
			break;
		}
	}
	
	

	@Override
	protected void onDestroy() {
		// Playback and the service are stopped, and the binding released, before super.onDestroy.
		if(musicService != null){
			// Runs only once the service connected; stopService then ends the started service as
			// well as its playback.
			musicService.stop();
			Intent service = new Intent("com.gardevan.yoword.PLAY_MUSIC").setPackage(getPackageName());
			stopService(service);
		}
		// Unbinds whether or not the service ever connected.
		unbindService(conn);
		super.onDestroy();
	}

	/**
	 * Puts the id under "music" with RESULT_OK and closes the screen.
	 */
	private void returnResult(int id) {
		Intent result = new Intent();
		result.putExtra("music", id);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Loads the template list once per call. It shares the retry and busy-flag pattern of the list
	 * screens but has no pull indicator to close.
	 */
	public class JsonGetWordTemplet {
		private final String TAG = getClass().getSimpleName();
		private BaseIfaceDataTask mIfaceDataTask;
		private int retryCount = 0;
		private boolean isRefresh = false;

		/**
		 * Fills the library's shared context when unset. When offline it shows a toast and returns
		 * without setting the busy flag.
		 */
		public void JsonRequestData(final Activity activity) {
			if (QYVedioLib.s_globalContext == null) {
				QYVedioLib.s_globalContext = activity.getApplicationContext();
			}
			if (NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
				Toast.makeText(QYVedioLib.s_globalContext, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A call made during a running request is dropped; both callback paths clear the flag.
			if (isRefresh) {
				return;
			} else {
				isRefresh = true;
			}
			mIfaceDataTask = new IfaceGetMusic();
			mIfaceDataTask.todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... results) {
							if (!StringUtils.isEmptyArray(results)
									&& results[0] != null) {
								retryCount = 0;
								List<WordTemplet> tempList = (List<WordTemplet>) mIfaceDataTask
										.paras(QYVedioLib.s_globalContext,
												results[0]);
								// A null or empty result leaves the list as it was; a non-empty
								// one replaces it through setListData.
								if (tempList != null && tempList.size() > 0) {
									tempAdapter.setListData(tempList);
								}
							}
							isRefresh = false;
						}

						@Override
						public void onNetWorkException(Object... errors) {
							// Failures in a row: the first two retry, the third gives up and
							// resets the count, so at most three attempts per call.
							retryCount++;
							if (retryCount >= 3) {
								retryCount = 0;
								isRefresh = false;
							} else {
								isRefresh = false;
								JsonRequestData(activity);
							}
						}
					});
		}

	}

}
