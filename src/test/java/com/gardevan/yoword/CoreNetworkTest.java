package com.gardevan.yoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gardevan.yoword.data.VersionInfo;
import com.gardevan.yoword.net.IfaceCheckUpdate;
import com.gardevan.yoword.net.IfaceGetAppAbout;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldedex.android.corejar.QYVedioLib;
import org.raldedex.android.corejar.oldcache.CacheFactory;
import org.raldedex.android.corejar.oldcache.ICacheManager;
import org.raldedex.android.corejar.thread.ImageDataAsyncForLoginImageTask;
import org.raldedex.android.corejar.thread.ImageDataAsyncTask;
import org.raldedex.android.corejar.thread.ImageDataThreadPool;
import org.raldedex.android.corejar.utils.StringUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreNetworkTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void versionCheckAndAboutTextComeFromTheService() throws Exception {
		Harness.server();
		IfaceCheckUpdate update = new IfaceCheckUpdate();
		Harness.Result version = new Harness.Result();
		update.todo(context, null, version);
		IfaceGetAppAbout about = new IfaceGetAppAbout();
		Harness.Result text = new Harness.Result();
		about.todo(context, null, text);
		Harness.waitUntil(() -> version.done && text.done);

		VersionInfo info = (VersionInfo) update.paras(context, version.value);
		// The server offers a version above the app's local one, along with a download link.
		assertTrue(info.version > YowordApplication.localVersion);
		assertTrue(info.url.startsWith("http://"));
		assertFalse(StringUtils.isEmpty((String) about.paras(context, text.value)));
	}

	@Test
	public void touchIfaceServerAnswersEachFailureWithItsCode() throws Exception {
		// Port 0 lets the system pick a free port; the two paths answer 404 and an empty 200,
		// where -1 means no body.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/missing", ex -> {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		http.createContext("/empty", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		http.start();
		int closedPort;
		// A port bound and then released, so connecting to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort();
			IfaceGetAppAbout task = new IfaceGetAppAbout();
			// Each failure has its own result: -22 for the 404, -24 for the empty body, -21 for
			// the refused connection, and null for an empty URL.
			assertEquals(-22, task.touchIfaceServer(context, base + "/missing", 0, null));
			assertEquals(-24, task.touchIfaceServer(context, base + "/empty", 0, null));
			assertEquals(-21, task.touchIfaceServer(context, "http://127.0.0.1:" + closedPort + "/", 1000, null));
			assertNull(task.touchIfaceServer(context, "", 0, null));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void imageTasksShowTheLoadingImageTheyAreGiven() throws Exception {
		Harness.server();
		// Nothing is served at this URL, so both tasks must end showing the loading drawable they
		// were given.
		String missing = "http://203.0.113.10/ftpfile/none.png";
		ImageView plain = new ImageView(context), round = new ImageView(context);
		Harness.Result plainDone = new Harness.Result(), roundDone = new Harness.Result();
		new ImageDataAsyncTask(context, plainDone, plain, null).execute(missing, R.drawable.btn_choose_all);
		new ImageDataAsyncForLoginImageTask(context, roundDone, round, null).execute(missing, R.drawable.btn_choose_all);
		Harness.waitUntil(() -> plainDone.done && roundDone.done);
		// getCreatedFromResId shows the drawable came from that very resource.
		assertEquals(R.drawable.btn_choose_all, shadowOf(plain.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.btn_choose_all, shadowOf(round.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void imagePoolSetsTheImageOnlyOnTheViewTaggedWithItsUrl() throws Exception {
		Harness.server();
		// The pool reads the static context and image cache, so both are set before any task runs.
		QYVedioLib.s_globalContext = context;
		QYVedioLib.mImageCacheManager = CacheFactory.creator((byte) 2, context);
		String url = "http://203.0.113.10/ftpfile/icon/icon.jpg";
		ImageView untagged = new ImageView(context), tagged = new ImageView(context);
		tagged.setTag(url);
		ImageDataThreadPool pool = new ImageDataThreadPool();
		// The untagged view's task still fills the cache, but the image is set only on a view
		// whose tag equals the URL.
		pool.doTask(url, untagged, 0);
		Harness.waitUntil(() -> QYVedioLib.mImageCacheManager.getCache(url) != null);
		pool.doTask(url, tagged, 0);
		Harness.waitUntil(() -> tagged.getDrawable() != null);
		assertNull(untagged.getDrawable());
	}

	@Test
	public void imageCacheKeepsBitmapsByUrlAndAdvertsApart() {
		ICacheManager cache = CacheFactory.creator((byte) 2, context);
		Bitmap list = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap ad = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		cache.putCache("http://a/1.jpg", list);
		cache.putCache_AD("http://a/2.jpg", ad);
		// The cache returns the very Bitmap stored, from either store; an unknown URL gives null.
		assertSame(list, cache.getCache("http://a/1.jpg"));
		assertSame(ad, cache.getCache("http://a/2.jpg"));
		assertNull(cache.getCache("http://a/3.jpg"));
	}

	@Test
	public void stringUtilsTreatMissingValuesAsEmpty() {
		// The text null counts as empty, like the empty string; toInt trims spaces and falls back
		// to the default for non-numbers.
		assertTrue(StringUtils.isEmpty("null"));
		assertTrue(StringUtils.isEmpty(""));
		assertEquals("", StringUtils.maskNull(null));
		assertEquals(-1, StringUtils.toInt("abc", -1));
		assertEquals(12, StringUtils.toInt(" 12 ", -1));
	}
}
