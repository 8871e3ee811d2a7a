/*
 * Downloads an update on a worker thread while one notification, always under NOTIFY_ID, shows the
 * progress. onStartCommand builds the notification, the thread streams the body into apkFile
 * through FileResponseHandler, and downloadDone then launches the installer or marks the failure
 * and stops the service. isDownloading, apkFile, views and notification are shared between the
 * main thread and the worker.
 */
package com.gardevan.yoword;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.gardevan.yoword.utils.Debug;
import com.gardevan.yoword.utils.SharePrefer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.raldedex.android.corejar.engine.http.ByteArrayResponseHandler;
import org.raldedex.android.corejar.engine.http.HttpClientWrap;

/**
 * Downloads the new version that getVersion named (VersionInfo.url) to <sd card>/<app_name>.apk,
 * showing the progress in a notification, then starts its install. A start while a download runs
 * is ignored.
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	private static final int NOTIFY_ID = 0;
	private boolean isDownloading = false;
	private String appName;
	private File apkFile;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews views;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start during a download returns without touching the running download's file or
		// notification.
		if (isDownloading)
			return START_NOT_STICKY;
		isDownloading = true;
		// The extra names both the file and the notification title: "abc" gives "abc.apk" and "abc
		// 正在下载".
		appName = intent.getStringExtra("app_name");
		apkFile = new File(Environment.getExternalStorageDirectory(), appName + ".apk");
		final String url = SharePrefer.getInstance(this).getVersionInfo().url;

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.update_notification_item);
		views.setTextViewText(R.id.notificationTitle, appName + " 正在下载");
		notification = new Notification(R.drawable.ic_launcher, appName + " 正在下载", System.currentTimeMillis());
		notification.contentView = views;
		// An empty intent, so tapping the notification during the download opens nothing;
		// downloadDone swaps in the install intent.
		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		showProgress(0);

		new Thread() {
			public void run() {
				boolean ok = false;
				HttpClientWrap http = new HttpClientWrap(UpdateService.this);
				try {
					// Success needs wrapHttpGet to return 0 and the status to be HTTP 200. Any
					// other result, or an exception, leaves ok false.
					ok = http.wrapHttpGet(url, new FileResponseHandler()) == 0
							&& http.getHttpResponse().getStatusLine().getStatusCode() == HttpStatus.SC_OK;
				} catch (Exception e) {
					Debug.Log(TAG, "download fail, e=" + e.getMessage());
				} finally {
					// Called in finally so the connection is freed on failure too.
					http.release();
				}
				downloadDone(ok);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void showProgress(int percent) {
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		// Reusing NOTIFY_ID replaces the previous notification instead of adding one per step.
		notificationManager.notify(NOTIFY_ID, notification);
	}

	private void downloadDone(boolean ok) {
		if (ok) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			views.setTextViewText(R.id.notificationTitle, appName + " 下载完成,点击安装");
			notification.contentIntent = PendingIntent.getActivity(this, 0, install, 0);
			showProgress(100);
			startActivity(install);
		} else {
			// A partly written file is removed so it is never offered for install.
			apkFile.delete();
			views.setTextViewText(R.id.notificationTitle, appName + " 下载失败");
			notificationManager.notify(NOTIFY_ID, notification);
		}
		// Cleared before stopSelf so that a later start can begin a new download.
		isDownloading = false;
		stopSelf();
	}

	/**
	 * Writes the body to the apk file as it arrives, raising the progress every 5%.
	 */
	private class FileResponseHandler extends ByteArrayResponseHandler {
		@Override
		public byte[] handleResponse(HttpResponse response) throws IOException {
			HttpEntity entity = response.getEntity();
			// getContentLength is negative when the length is unknown. In that case percent stays
			// 0 and only the final 100% is shown.
			long total = entity.getContentLength();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			long done = 0;
			int len, lastPercent = 0;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				done += len;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Updates only in steps of at least 5 points. With 1000 bytes in all, reaching 60
				// bytes shows 6%, and the next update waits for 11%.
				if (percent >= lastPercent + 5) {
					lastPercent = percent;
					showProgress(percent);
				}
			}
			out.close();
			in.close();
			// Nothing to return, since the body is already in the file.
			return null;
		}
	}
}
