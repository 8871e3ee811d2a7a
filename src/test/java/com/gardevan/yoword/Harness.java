/*
 * Lets tests await asynchronous work and simulate touches without handling the looper or touch
 * events themselves. server starts BackendServer on its first call, under synchronized so only one
 * is ever started, and returns that instance afterwards. waitUntil is how every asynchronous step
 * is awaited, and Result is the callback handed to interface tasks and polled by those waits.
 */
package com.gardevan.yoword;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.function.BooleanSupplier;

import org.raldedex.android.corejar.thread.IDataTask;

import standin.BackendServer;

/** Shared by the tests: one backend stand-in for the JVM, waiting on the main looper, and a finger's pull. */
public final class Harness {
	private static BackendServer server;

	private Harness() {
	}

	public static synchronized BackendServer server() throws Exception {
		if (server == null) {
			server = BackendServer.start();
		}
		return server;
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The looper runs before each check, so results posted by worker threads get
			// delivered; the condition is tested before the deadline, so a success on the last
			// pass still counts.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// The sleep gives the worker threads of network tasks time between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A finger drags the list down (newer) or up (older) and lets go. */
	public static void pull(PullToRefreshListView list, boolean down) {
		// The finger starts 100 px inside the edge it moves away from and travels 10 steps of 60
		// px, 600 px in all, 10 ms apart.
		float x = list.getWidth() / 2f, y = down ? 100 : list.getHeight() - 100, d = down ? 1 : -1;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i * 60, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + d * 600, 0));
	}

	/**
	 * Binds the item at position (one without a photo) into its own row after that row showed another entry's
	 * photo, as a recycled row does; whether the row's photo view no longer shows it nor keeps its address.
	 */
	public static boolean photoReset(Adapter adapter, int position, int photoId) {
		View row = adapter.getView(position, null, null);
		ImageView photo = (ImageView) row.findViewById(photoId);
		ColorDrawable other = new ColorDrawable();
		photo.setImageDrawable(other);
		photo.setTag("http://203.0.113.10/ftpfile/other.jpg");
		// The same row goes back in as convertView, so the adapter must clear the photo it finds
		// there.
		adapter.getView(position, row, null);
		return photo.getDrawable() != other && photo.getTag() == null;
	}

	/** A callback that keeps the result; failed is set on the network-exception path. */
	public static class Result extends IDataTask.AbsOnAnyTimeCallBack {
		public Object value;
		public boolean done;
		public boolean failed;

		@Override
		public void onPostExecuteCallBack(Object... result) {
			value = result[0];
			done = true;
		}

		@Override
		public void onNetWorkException(Object... params) {
			failed = true;
		}
	}
}
