/*
 * A bound service that holds one MediaPlayer for its whole life. playUrl resets the player, points
 * it at a new URL and prepares it asynchronously, and the prepared listener set in onCreate starts
 * playback. Clients reach the instance through MusicBinder.getService.
 */
package com.gardevan.yoword;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.gardevan.yoword.utils.Debug;

/**
 * Plays the music MusicActivity picks; bound with the action "com.gardevan.yoword.PLAY_MUSIC".
 */
public class MusicService extends Service {
	private static final String TAG = "MusicService";
	private MediaPlayer mPlayer;
	private final IBinder mBinder = new MusicBinder();

	public class MusicBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new MediaPlayer();
		// Preparing runs in the background; playback starts once it is done.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Resetting first lets a new URL replace whatever is playing or preparing, and synchronized
	 * keeps playUrl and stop from interleaving on the player. A URL that fails is only logged,
	 * which leaves the player idle.
	 */
	public synchronized void playUrl(String url) {
		try {
			mPlayer.reset();
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Debug.Log(TAG, "play fail, e=" + e.getMessage());
		}
	}

	/**
	 * Safe in any state, also when nothing plays.
	 */
	public synchronized void stop() {
		mPlayer.reset();
	}

	@Override
	public void onDestroy() {
		// A released player can't be used again, so no playUrl or stop may come after onDestroy.
		mPlayer.release();
		super.onDestroy();
	}
}
