/*
 * Drives the profile tab and the screens it opens under Robolectric, against the backend that
 * Harness.server() provides. Each test registers fresh accounts and publishes lyrics through the
 * app's own request classes via call(). It then logs in through LoginActivity, taps views, and
 * hands activity results between screens by hand. Requests finish off the test's thread, so every
 * check that depends on them polls with Harness.waitUntil. GlobalConstants.phoneNum is static and
 * chooses which account a request acts for, so the tests set it before direct calls and restore it
 * after changing it.
 */
package com.gardevan.yoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.yoword.city.cityList;
import com.gardevan.yoword.city.provinceList;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.login.LoginActivity;
import com.gardevan.yoword.net.IfaceAddWordLike;
import com.gardevan.yoword.net.IfaceBuyWord;
import com.gardevan.yoword.net.IfaceChangeOrder;
import com.gardevan.yoword.net.IfaceGetMyBuyWord;
import com.gardevan.yoword.net.IfaceGetMyLikeWord;
import com.gardevan.yoword.net.IfaceGetMyWord;
import com.gardevan.yoword.net.IfaceGetPersonDetail;
import com.gardevan.yoword.net.IfacePublicNewWord;
import com.gardevan.yoword.net.IfaceRegisterSubmit;
import com.gardevan.yoword.ui.AbstractUI;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** J29–J35: the profile tab's lists and their deletes, editing the profile, About, feedback, the update. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * Context for direct requests and for system services such as the notification manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Tests use this handle only to mark new accounts as reviewed, in register().
		server = Harness.server();
		// Runs before every test, ahead of any activity being built.
		AbstractUI.releaseUI();
	}

	@Test
	public void removingFromMyListsDropsTheRowAndTheServerEntry() throws Exception {
		String author = register("作者");
		int other = publish(author, "别人的词");
		String me = register("我");
		int mine = publish(me, "我的词");
		// publish(me, ...) left GlobalConstants.phoneNum set to me, so the like, the buy and the
		// order change below are made as me on the other author's lyric.
		call(new IfaceAddWordLike(word(other)));
		// The buy request parses to an order id, which the order change takes as its first
		// argument; the bought page expects exactly one row after status argument 2 is applied.
		String order = (String) call(new IfaceBuyWord(word(other), 0));
		assertEquals("sucess", call(new IfaceChangeOrder(order, 2, 0, 0, 0)));

		YowordActivity main = openProfile(me);
		// These arrays are indexed by pager page: 0 is my lyrics, 1 is liked, 2 is bought. Pages 1
		// and 2 both show the other author's lyric.
		int[] ids = {mine, other, other};
		int[] dels = {R.id.myword_item_del, R.id.mylike_item_del, R.id.mybuy_item_del};
		int[] names = {R.id.myword_item_song_name, R.id.mylike_item_song_name, R.id.mybuy_item_song_name};
		for (int page = 0; page < 3; page++) {
			Adapter adapter = pageAdapter(main, page);
			// Each page loads its list in the background; wait for its single row before building
			// it.
			Harness.waitUntil(() -> adapter.getCount() == 1);
			// A null convertView makes the adapter inflate a fresh row. A plain FrameLayout is
			// enough as the parent for layout params.
			View row = adapter.getView(0, null, new FrameLayout(main));
			// The delete button carries the lyric id as its tag, so the row is checked to point at
			// the right lyric.
			assertEquals(ids[page], row.findViewById(dels[page]).getTag());
			assertEquals(page == 0 ? "我的词" : "别人的词", ((TextView) row.findViewById(names[page])).getText().toString());
			row.findViewById(dels[page]).performClick();
			// Deleting goes through a confirmation dialog; only its OK button sends the request.
			ShadowDialog.getLatestDialog().findViewById(R.id.del_word_ok).performClick();
			Harness.waitUntil(() -> adapter.getCount() == 0);
		}
		// The stand-in no longer lists them.
		GlobalConstants.phoneNum = me;
		// Empty server lists prove each delete reached the backend, not just the adapter.
		assertTrue(((List<?>) call(new IfaceGetMyWord(0, 0, me))).isEmpty());
		assertTrue(((List<?>) call(new IfaceGetMyLikeWord(0, 0, me))).isEmpty());
		assertTrue(((List<?>) call(new IfaceGetMyBuyWord(0, 0, me))).isEmpty());
	}

	@Test
	public void editingMyProfileSavesItOnTheServerAndTheProfileTabShowsIt() throws Exception {
		String me = register("旧名");
		YowordActivity main = openProfile(me);
		// Tapping the name starts PersonEditActivity; Robolectric only records the intent, so the
		// screen is built from it by hand.
		main.findViewById(R.id.profile_name).performClick();
		Intent editIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonEditActivity.class.getName(), editIntent.getComponent().getClassName());
		PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class, editIntent).setup().get();
		assertEquals(me, text(edit, R.id.profile_edit_id));
		// Phones are 11 digits, so substring(7) is the last four; for example "13912345678" gives
		// "5678", matching how register() builds nicknames.
		assertEquals("旧名" + me.substring(7), text(edit, R.id.profile_edit_nickname));

		// Photo from the gallery.
		edit.findViewById(R.id.profile_edit_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_take_gallery).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		// A real 8x8 PNG is written so the picked URI points to a decodable image, and its length
		// can later be compared with the uploaded copy.
		File photo = new File(app.getCacheDir(), "me" + me + ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the gallery pick as if the chooser had returned it.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		typeInDialog(edit, R.id.profile_edit_nickname, "新名" + me.substring(7));
		edit.findViewById(R.id.profile_edit_gender).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_edit_gender_female).performClick();
		edit.findViewById(R.id.profile_edit_birthday).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.popup_date_sel)).updateDate(1995, 4, 20);
		date.findViewById(R.id.date_sel_ok).performClick();
		typeInDialog(edit, R.id.profile_edit_signature, "写点好词");
		typeInDialog(edit, R.id.profile_edit_alipay, "me@pay.cn");

		// City: a province, then one of its cities.
		edit.findViewById(R.id.profile_edit_city).performClick();
		// The city pick is a province screen then a city screen. Each result is forwarded by hand
		// to the screen below it, because Robolectric does not route results between built
		// activities.
		Intent provinceIntent = shadowOf(edit).getNextStartedActivity();
		provinceList provinces = Robolectric.buildActivity(provinceList.class, provinceIntent).setup().get();
		pick(provinces, R.id.listview_province, "广东");
		Intent cityIntent = shadowOf(provinces).getNextStartedActivity();
		assertEquals("广东", cityIntent.getStringExtra("provincename"));
		cityList cities = Robolectric.buildActivity(cityList.class, cityIntent).setup().get();
		pick(cities, R.id.listview_city, "深圳");
		assertTrue(cities.isFinishing());
		// The city screen's result goes to the province screen, which must then finish and pass it
		// on.
		shadowOf(provinces).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertTrue(provinces.isFinishing());
		shadowOf(edit).receiveResult(provinceIntent, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
		assertEquals("深圳", text(edit, R.id.profile_edit_city));

		edit.findViewById(R.id.profile_edit_ok).performClick();
		// The edit screen closes only after the save succeeds.
		Harness.waitUntil(edit::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The refresh broadcast reaches the profile tab, which shows the new values.
		Harness.waitUntil(() -> ("新名" + me.substring(7)).equals(text(main, R.id.profile_name)));
		assertEquals("写点好词", text(main, R.id.profile_description));

		PersonInfo saved = (PersonInfo) call(new IfaceGetPersonDetail(me));
		assertEquals("新名" + me.substring(7), saved.nickName);
		assertEquals("女", saved.gender);
		assertEquals("深圳", saved.city);
		assertEquals("1995-05-20", saved.birthday);
		assertEquals("写点好词", saved.description);
		assertEquals("me@pay.cn", saved.alipay);
		// The remote name comes from the local path; the saved URL ends with it, and the profile
		// photo view's tag holds the full download URL.
		String remote = Utils.getInstance().getFileRomotePath(photo.getPath());
		assertTrue(saved.photoUrl.endsWith(remote));
		assertEquals("http://203.0.113.10/ftpfile/" + remote, main.findViewById(R.id.profile_photo).getTag());
		// The upload may still be in flight, so poll until the file can be fetched; fetch()
		// returns null on any failure.
		Harness.waitUntil(() -> fetch("http://203.0.113.10/ftpfile/" + remote) != null);
		assertTrue(fetch("http://203.0.113.10/ftpfile/" + remote).length == photo.length());
	}

	@Test
	public void aboutShowsTheVersionAndTheServersText() throws Exception {
		String me = register("关于");
		YowordActivity main = openProfile(me);
		// About shows version data that the start-up check stores, so wait until a version has
		// been stored.
		Harness.waitUntil(() -> SharePrefer.getInstance(app).getVersionInfo().version > 0);
		main.findViewById(R.id.profile_set_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_dialog_about).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		AppAboutActivitiy about = Robolectric.buildActivity(AppAboutActivitiy.class, intent).setup().get();
		assertEquals("1.1", text(about, R.id.app_about_version));
		// The About text is fetched from the server after the screen opens.
		Harness.waitUntil(() -> text(about, R.id.app_about_content).startsWith("这是一个写歌词"));
		about.findViewById(R.id.app_about_exit).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackNeedsTextAndContactAndIsSent() throws Exception {
		String me = register("反馈");
		YowordActivity main = openProfile(me);
		main.findViewById(R.id.profile_set_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_dialog_advice).performClick();
		AppAdviceActivity advice = Robolectric.buildActivity(AppAdviceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// With empty content, sending only shows a toast.
		advice.findViewById(R.id.app_advice_send).performClick();
		assertEquals("请输入返回意见或建议", ShadowToast.getTextOfLatestToast());
		((TextView) advice.findViewById(R.id.app_advice_content)).setText("希望能按韵脚搜索");
		advice.findViewById(R.id.app_advice_send).performClick();
		// Content alone is not enough: a contact is required too, and the screen stays open.
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		assertFalse(advice.isFinishing());
		((TextView) advice.findViewById(R.id.app_advice_contact)).setText("qq 12345");
		advice.findViewById(R.id.app_advice_send).performClick();
		// With both fields filled, the screen closes once the feedback is sent.
		Harness.waitUntil(advice::isFinishing);
	}

	@Test
	public void aNewerVersionOffersAnUpdateThatDownloadsWithProgress() throws Exception {
		String me = register("升级");
		YowordActivity first = openProfile(me);
		// The first start only stores the server's version; no dialog yet.
		Harness.waitUntil(() -> SharePrefer.getInstance(app).getVersionInfo().version == 2);
		assertTrue(YowordApplication.localVersion < 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		first.finish();

		// The second start reads the stored version and shows the update dialog.
		YowordActivity main = Robolectric.buildActivity(YowordActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted to the main looper, including the service
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start;
		// Other services, such as the chat service, may have started first; skip them until the
		// UpdateService intent turns up.
		do {
			start = shadowOf(main).getNextStartedService();
		} while (!start.getComponent().getClassName().endsWith("UpdateService"));
		// Robolectric does not run started services, so the service is built from its intent and
		// started by hand.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

		File apk = new File(Environment.getExternalStorageDirectory(), "有词.apk");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download ends by starting a view intent for the saved APK; poll the started
		// activities until it appears.
		Harness.waitUntil(() -> {
			Intent install = shadowOf(app).getNextStartedActivity();
			return install != null && Intent.ACTION_VIEW.equals(install.getAction())
					&& apk.getPath().equals(install.getData().getPath());
		});
		// The file holds exactly the body the backend served for the update package.
		assertEquals("update package update/yoword.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		Notification n = shadowOf(nm).getNotification(0);
		// The notification's RemoteViews are inflated to read the title and percent it shows.
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("有词 下载完成,点击安装", ((TextView) shown.findViewById(R.id.notificationTitle)).getText().toString());
		assertEquals("100%", ((TextView) shown.findViewById(R.id.notificationPercent)).getText().toString());
	}

	@Test
	public void theEditScreenWantsAnAlipayAccountAndSaysSavedOnlyWhenSaved() throws Exception {
		String me = register("支付");
		openProfile(me);
		// Built without an intent; openProfile() has already logged in, so the screen loads the
		// stored profile, whose alipay register() set to "ali" plus the phone.
		PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class).setup().get();
		assertEquals("ali" + me, text(edit, R.id.profile_edit_alipay));
		// Whitespace alone counts as no account.
		typeInDialog(edit, R.id.profile_edit_alipay, "  ");
		edit.findViewById(R.id.profile_edit_ok).performClick();
		assertEquals("请输入支付宝账户", ShadowToast.getTextOfLatestToast());

		// The backend cannot be reached: a second tap waits; after three tries no "saved" toast, the screen stays
		// open, nothing is saved.
		typeInDialog(edit, R.id.profile_edit_signature, "没存上");
		typeInDialog(edit, R.id.profile_edit_alipay, "me@pay.cn");
		ShadowToast.reset();
		// The HTTP proxy is pointed at a port freed by closing a just-bound socket, so requests
		// find nothing listening. The old value is restored in finally.
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			// The second tap, made while the first save is still running, only shows the "in
			// progress" toast.
			edit.findViewById(R.id.profile_edit_ok).performClick();
			edit.findViewById(R.id.profile_edit_ok).performClick();
			assertEquals("正在提交个人资料，请稍后！", ShadowToast.getTextOfLatestToast());
			long end = System.currentTimeMillis() + 3000;
			// Waits three seconds of wall time so the failing save's retries run out before
			// checking.
			Harness.waitUntil(() -> System.currentTimeMillis() > end);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Only the in-progress toast was shown: no success toast after the failed tries.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(edit.isFinishing());
		// Neither the local copy nor the server copy of the profile took the new signature.
		assertEquals("", SharePrefer.getInstance(app).getPersonInfo().description);
		assertEquals("", ((PersonInfo) call(new IfaceGetPersonDetail(me))).description);
		// the server refuses (it knows no such number): the screen stays open with the edits and says so
		GlobalConstants.phoneNum = "10000000000";
		edit.findViewById(R.id.profile_edit_ok).performClick();
		Harness.waitUntil(() -> "修改失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		GlobalConstants.phoneNum = me;
		assertFalse(edit.isFinishing());
		assertEquals("没存上", text(edit, R.id.profile_edit_signature));
	}

	@Test
	public void theCityPickerAnswersAHotCityAtOnceAndStaysOpenWhenNoCityIsPicked() {
		provinceList hot = Robolectric.buildActivity(provinceList.class).setup().get();
		// A hot city answers at once: the screen finishes with the city and starts no city list.
		pick(hot, R.id.listview_hot_city, "重庆");
		assertTrue(hot.isFinishing());
		assertEquals("重庆", shadowOf(hot).getResultIntent().getStringExtra("cityname"));
		assertNull(shadowOf(hot).getNextStartedActivity());

		provinceList provinces = Robolectric.buildActivity(provinceList.class).setup().get();
		pick(provinces, R.id.listview_province, "浙江");
		Intent cityIntent = shadowOf(provinces).getNextStartedActivity();
		cityList cities = Robolectric.buildActivity(cityList.class, cityIntent).setup().get();
		assertEquals("杭州", ((ListView) cities.findViewById(R.id.listview_city)).getAdapter().getItem(0));
		// Backing out of the city list returns no city, so the province screen must stay open.
		cities.findViewById(R.id.city_sel_back).performClick();
		assertTrue(cities.isFinishing());
		shadowOf(provinces).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertFalse(provinces.isFinishing());
	}

	// ---- helpers ----

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a field of the edit screen, types into its one-line dialog and confirms. */
	private static void typeInDialog(Activity a, int field, String value) {
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.profile_edit_sig_content)).setText(value);
		d.findViewById(R.id.profile_signature_ok).performClick();
	}

	/** Taps the list row that reads text. */
	private static void pick(Activity a, int listId, String text) {
		// Matches the adapter item itself, so the adapter must hold the row texts as strings. A
		// null view is enough for the item click listener, and the position doubles as the id. It
		// fails the test when no row matches.
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static Adapter pageAdapter(Activity main, int page) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.profile_viewpager);
		// Each pager child holds one pull-to-refresh list under the same id.
		PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.offer_viewpager_list);
		// The pull list wraps the data adapter with header views; unwrapping it counts only data
		// rows.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private Object call(BaseIfaceDataTask task) {
		Harness.Result r = new Harness.Result();
		// The second argument is left null; the Harness result records when the request is done
		// and the raw reply.
		task.todo(app, null, r);
		Harness.waitUntil(() -> r.done);
		// paras() turns the raw reply into the request's parsed value; no reply yields null.
		return r.value == null ? null : task.paras(app, r.value);
	}

	private static WordInfoData word(int id) {
		WordInfoData w = new WordInfoData();
		w.lyricId = id;
		return w;
	}

	/** A reviewed account made through the app's register request; its nickname is prefix + the last four digits. */
	private String register(String prefix) {
		// nextInt(90000000) plus 10000000 always has eight digits, so the phone is always 11
		// digits.
		String phone = "139" + (10000000 + new Random().nextInt(90000000));
		PersonInfo p = new PersonInfo();
		p.phoneNum = phone;
		p.name = "张三";
		p.nickName = prefix + phone.substring(7);
		p.passwd = Utils.getInstance().getStrMD5("abc123");
		p.idCard = "idcard.jpg";
		p.alipay = "ali" + phone;
		assertEquals("sucess", call(new IfaceRegisterSubmit(p)));
		// Login needs a reviewed account, which the backend marks directly here.
		server.reviewAccount(phone);
		return phone;
	}

	private int publish(String phone, String name) throws Exception {
		// The publish request acts as this account, and the number stays set for the caller's next
		// requests.
		GlobalConstants.phoneNum = phone;
		WordInfoData w = new WordInfoData();
		w.phoneNum = phone;
		w.type = "流行";
		w.money = 5;
		w.wordName = name;
		w.wordContent = "第一行\n第二行";
		w.descrip = "";
		w.wordImg = "";
		w.time = System.currentTimeMillis() / 1000;
		// The publish reply is JSON text carrying the new lyric's id under LyricId.
		return new JSONObject((String) call(new IfacePublicNewWord(w))).getInt("LyricId");
	}

	/** Logs in through LoginActivity, starts the main screen it opens and taps the profile tab. */
	private YowordActivity openProfile(String phone) {
		GlobalConstants.phoneNum = phone;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// login_enter is tapped before the phone and password fields are filled.
		login.findViewById(R.id.login_enter).performClick();
		((TextView) login.findViewById(R.id.login_phonenum)).setText(phone);
		((TextView) login.findViewById(R.id.login_passwd)).setText("abc123");
		login.findViewById(R.id.login_submit).performClick();
		// Login finishes itself once the server accepts it, then its next started intent is the
		// main screen.
		Harness.waitUntil(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(YowordActivity.class.getName(), next.getComponent().getClassName());
		YowordActivity main = Robolectric.buildActivity(YowordActivity.class, next).setup().get();
		// The main screen opens on another tab; tapping the profile tab shows the profile pager.
		main.findViewById(R.id.tab_profile_btn).performClick();
		return main;
	}

	private static byte[] fetch(String url) {
		// Any failure, such as a file not yet uploaded, yields null so callers can poll.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (Exception e) {
			return null;
		}
	}
}
