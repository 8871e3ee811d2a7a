/*
 * Drives the lyric-writing screens end to end under Robolectric, against the backend server that
 * Harness provides. Each test registers fresh accounts through the network task classes, logs in
 * through LoginActivity and walks CreateWordActivity and the screens it launches. No activity
 * starts by itself: follow() takes the intent an activity recorded and builds the next activity
 * from it, and results travel back by hand with receiveResult. Server state is checked afterwards
 * with fetch(), which runs a BaseIfaceDataTask to completion and parses its reply. setUp takes the
 * server and calls AbstractUI.releaseUI before every test.
 */
package com.gardevan.yoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.data.WordTemplet;
import com.gardevan.yoword.login.LoginActivity;
import com.gardevan.yoword.net.IfaceChangeOrder;
import com.gardevan.yoword.net.IfaceGetMyReward;
import com.gardevan.yoword.net.IfaceGetMyWord;
import com.gardevan.yoword.net.IfaceGetRecomWord;
import com.gardevan.yoword.net.IfacePublicNewReward;
import com.gardevan.yoword.net.IfaceRegisterSubmit;
import com.gardevan.yoword.net.IfaceSearchWord;
import com.gardevan.yoword.net.IfaceWordDetail;
import com.gardevan.yoword.ui.AbstractUI;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.Utils;
import com.gardevan.yoword.view.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendServer;

/** Writing jobs (jobs.md J16-J19): publish a lyric, rhyme hints, line templates, music, joining offers. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class WritingJobsTest {
	/**
	 * The application context serves two purposes: network tasks run against it, and it is the
	 * package used to build the service bind intent.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Unseeded, so phone numbers, titles and cover file names differ from run to run.
	 */
	private final Random rnd = new Random();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Harness.server();
		AbstractUI.releaseUI();
	}

	@Test
	public void publishNewLyricShowsItWithRecommendedOffersAndListsIt() throws Exception {
		String author = register();
		// A second account posts a pop offer, so the recommendation list shown after publishing
		// has at least one entry.
		postOffer(register(), "流行", 50, "求一首流行歌");
		CreateWordActivity create = openCreate(author);
		String title = "夏夜" + rnd.nextInt(100000);
		fillForm(create, "流行", "10", title, "晚风吹过\n", "说明");
		create.findViewById(R.id.word_create_buy_visible).performClick();
		create.findViewById(R.id.word_create_image).performClick();
		// Choosing the gallery in the picture dialog must start an ACTION_PICK intent. It is
		// answered with a real file written into Utils' image directory, so that its bytes can be
		// compared after upload.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_take_gallery).performClick();
		Intent gallery = shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		byte[] photo = "cover image bytes".getBytes("UTF-8");
		File picked = new File(Utils.getInstance().getImgeFileDir(), "cover" + rnd.nextInt(100000) + ".jpg");
		Files.write(picked.toPath(), photo);
		shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// Two taps are needed. The first is expected to show only the button's own text as a
		// toast. The second shows the submitting toast and leads to NewWordRecActivity.
		create.findViewById(R.id.word_create_public).performClick();
		assertEquals("发布歌词", ShadowToast.getTextOfLatestToast());
		create.findViewById(R.id.word_create_public).performClick();
		assertEquals("正在提交歌词，请稍后！", ShadowToast.getTextOfLatestToast());
		NewWordRecActivity rec = follow(create, NewWordRecActivity.class);
		assertTrue(create.isFinishing());
		assertEquals("流行", text(rec, R.id.new_word_rec_type));
		// The money typed as "10" comes back formatted as a float with a currency sign, "￥10.0".
		assertEquals("￥10.0", text(rec, R.id.new_word_rec_money));
		assertEquals(title, text(rec, R.id.new_word_rec_title));
		assertEquals("所有人可见", text(rec, R.id.new_word_rec_visible));
		assertTrue(((ListView) rec.findViewById(R.id.new_word_rec_list)).getAdapter().getCount() >= 1);

		// The new lyric must lead the author's own list, the recommendation feed and a search by
		// its unique title. Its content keeps the trailing newline.
		List<WordInfoData> mine = (List<WordInfoData>) fetch(new IfaceGetMyWord(0, 1, author));
		assertEquals(title, mine.get(0).wordName);
		List<WordInfoData> feed = (List<WordInfoData>) fetch(new IfaceGetRecomWord(0, 0));
		assertEquals(title, feed.get(0).wordName);
		List<WordInfoData> found = (List<WordInfoData>) fetch(new IfaceSearchWord(title, 0, 10));
		assertEquals("晚风吹过\n", found.get(0).wordContent);
		WordInfoData detail = (WordInfoData) fetch(new IfaceWordDetail(found.get(0).lyricId));
		// The detail stores Utils' remote path of the picked file. waitUntil retries the download
		// until the served bytes equal the written ones, because a failed download returns null
		// and compares unequal.
		assertEquals(Utils.getInstance().getFileRomotePath(picked.getPath()), detail.wordImg);
		URL served = new URL("http://203.0.113.10/ftpfile/" + detail.wordImg);
		Harness.waitUntil(() -> Arrays.equals(photo, download(served)));
	}

	@Test
	public void rhymeHintsForANewLineGoIntoTheText() throws Exception {
		CreateWordActivity create = openCreate(register());
		EditText content = (EditText) create.findViewById(R.id.word_create_content);
		// Focus comes first, because hints are inserted into the focused field.
		content.requestFocus();
		// A line ending in a newline counts as finished, and finishing it triggers the hint
		// request that fills the horizontal list.
		content.setText("海上生明月\n");
		HorizontalListView hints = (HorizontalListView) create.findViewById(R.id.word_hint_horilist);
		Harness.waitUntil(() -> hints.getChildCount() > 0);
		// The first of the ten hints repeats the line's last two characters.
		assertEquals(10, hints.getAdapter().getCount());
		assertEquals("明月", hints.getAdapter().getItem(0));
		// Tapping the second hint appends it after the newline instead of replacing anything.
		tap(hints.getChildAt(1));
		assertEquals("海上生明月\n风雪", content.getText().toString());
	}

	@Test
	public void writeFromLineTemplate() throws Exception {
		CreateWordActivity create = openCreate(register());
		create.findViewById(R.id.word_create_templet).performClick();
		Intent toTemplet = shadowOf(create).getNextStartedActivity();
		// The recorded intent is replayed to build TempletActivity, since nothing launches it
		// otherwise.
		TempletActivity templet = Robolectric.buildActivity(TempletActivity.class, toTemplet).setup().get();
		ListView list = (ListView) templet.findViewById(R.id.templet_list);
		// Templates load asynchronously. The first of the three has four lines, so four edit rows
		// are expected.
		Harness.waitUntil(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		Intent toEdit = shadowOf(templet).getNextStartedActivity();
		WordTempletEdit edit = Robolectric.buildActivity(WordTempletEdit.class, toEdit).setup().get();
		ListView lines = (ListView) edit.findViewById(R.id.word_line_list);
		Harness.waitUntil(() -> lines.getChildCount() == 4);
		// a finished line brings rhyme hints; one tapped while no line holds focus goes nowhere
		line(lines, 0).setText("床前\n");
		HorizontalListView hints = (HorizontalListView) edit.findViewById(R.id.word_hint_horilist);
		Harness.waitUntil(() -> hints.getChildCount() > 0);
		line(lines, 1).clearFocus();
		assertNull(lines.getFocusedChild());
		tap(hints.getChildAt(0));
		// The line's trailing newline has been stripped, and the hint tapped without focus added
		// nothing.
		assertEquals("床前", line(lines, 0).getText().toString());
		String[] poem = {"床前明月光照地", "疑是地上霜", "举头望明月", "低头思故乡"};
		for (int i = 0; i < 4; i++) {
			line(lines, i).setText(poem[i]);
		}
		// The result is passed back by hand twice: edit to templet, which then finishes, and
		// templet to create. The create content ends up as the lines joined with a newline after
		// each one, the last included.
		edit.findViewById(R.id.templet_sel_ok).performClick();
		shadowOf(templet).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertTrue(templet.isFinishing());
		shadowOf(create).receiveResult(toTemplet, Activity.RESULT_OK, shadowOf(templet).getResultIntent());
		assertEquals("床前明月光照地\n疑是地上霜\n举头望明月\n低头思故乡\n", text(create, R.id.word_create_content));
	}

	@Test
	public void chooseAndPreviewMusic() throws Exception {
		CreateWordActivity create = openCreate(register());
		create.findViewById(R.id.word_create_music).performClick();
		Intent toMusic = shadowOf(create).getNextStartedActivity();
		// The service is created directly, because the bind intent below must return this
		// instance's binder.
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// Robolectric binds no service by itself: it hands MusicActivity the binder of a MusicService it created.
		Intent bind = new Intent("com.gardevan.yoword.PLAY_MUSIC").setPackage(context.getPackageName());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(context, MusicService.class), service.onBind(bind));
		// and it plays no sound: the media player prepares any address as a minute of audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		MusicActivity music = Robolectric.buildActivity(MusicActivity.class, toMusic).setup().get();
		ListView list = (ListView) music.findViewById(R.id.templet_list);
		Harness.waitUntil(() -> list.getAdapter().getCount() == 2);
		WordTemplet piece = (WordTemplet) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, music.findViewById(R.id.templet_detail).getVisibility());
		// Playback state is read from the service's private mPlayer, the player that MusicActivity
		// drives through the binder.
		MediaPlayer player = ReflectionHelpers.getField(service, "mPlayer");
		// Starting is asynchronous, so the test waits for isPlaying. The second tap must stop the
		// player at once, with no wait.
		music.findViewById(R.id.templet_play).performClick();
		Harness.waitUntil(() -> player.isPlaying());
		music.findViewById(R.id.templet_play).performClick();
		assertFalse(player.isPlaying());
		music.findViewById(R.id.templet_sel_ok).performClick();
		// The chosen piece's id comes back under the "music" extra. The default 0 is used when the
		// extra is absent, and create copies the id into mWordInfo.musicId.
		assertEquals(piece.id, shadowOf(music).getResultIntent().getIntExtra("music", 0));
		shadowOf(create).receiveResult(toMusic, Activity.RESULT_OK, shadowOf(music).getResultIntent());
		WordInfoData info = ReflectionHelpers.getField(create, "mWordInfo");
		assertEquals(piece.id, info.musicId);
	}

	@Test
	public void joinOfferFromItsDetailAndFromRecommendations() throws Exception {
		String author = register();
		String poster = register();
		String need = "求民谣" + rnd.nextInt(100000);
		// Two folk offers are posted. The one posted last must be the first row of the offer tab.
		postOffer(poster, "民谣", 20, "再求一首民谣");
		postOffer(poster, "民谣", 30, need);
		YowordActivity main = login(author);
		main.findViewById(R.id.tab_offer_btn).performClick();
		ListView offers = ((PullToRefreshListView) main.findViewById(R.id.offer_viewpager_list)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. The row is built
		// straight from the wrapped adapter so that its button's tag, the OfferData, can be read.
		Harness.waitUntil(() -> ((HeaderViewListAdapter) offers.getAdapter()).getWrappedAdapter().getCount() > 0);
		View row = ((HeaderViewListAdapter) offers.getAdapter()).getWrappedAdapter().getView(0, null, offers);
		OfferData offer = (OfferData) row.findViewById(R.id.offer_other_sub_btn).getTag();
		assertEquals(need, offer.detail);
		row.findViewById(R.id.offer_other_sub_btn).performClick();
		// Joining from the offer detail opens CreateWordActivity with the offer's money filled in
		// as "30.0" and the field disabled.
		main.findViewById(R.id.offer_detail_submit).performClick();
		CreateWordActivity create = follow(main, CreateWordActivity.class);
		EditText money = (EditText) create.findViewById(R.id.word_create_money);
		assertEquals("30.0", money.getText().toString());
		assertFalse(money.isEnabled());
		// Money is null, so fillForm leaves the locked price untouched.
		fillForm(create, "民谣", null, "山歌", "山那边\n", "");
		create.findViewById(R.id.word_create_public).performClick();
		NewWordRecActivity rec = follow(create, NewWordRecActivity.class);
		assertEquals("￥30.0", text(rec, R.id.new_word_rec_money));
		List<OfferData> mine = (List<OfferData>) fetch(new IfaceGetMyReward(0, 0));
		// The account's list of joined offers now starts with the offer joined from its detail.
		assertEquals(offer.id, mine.get(0).rewardId);

		ListView recList = (ListView) rec.findViewById(R.id.new_word_rec_list);
		assertEquals(2, recList.getAdapter().getCount());
		Harness.waitUntil(() -> recList.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			View add = recList.getChildAt(i).findViewById(R.id.new_word_rec_item_add);
			// The row tagged with the already joined offer must fail. The other row succeeds once,
			// and a second tap there is refused at once with its own toast. The toast count is
			// taken before each tap so the wait ends only on a new toast.
			boolean joined = add.getTag().equals(offer.id);
			int shown = ShadowToast.shownToastCount();
			add.performClick();
			Harness.waitUntil(() -> ShadowToast.shownToastCount() > shown);
			assertEquals(joined ? "应赏失败" : "应赏成功", ShadowToast.getTextOfLatestToast());
			if (!joined) {
				add.performClick();
				assertEquals("您已经应赏过该悬赏！", ShadowToast.getTextOfLatestToast());
			}
		}
		// After both rows, the account has joined exactly two offers.
		assertEquals(2, ((List<OfferData>) fetch(new IfaceGetMyReward(0, 0))).size());
	}

	@Test
	public void publishChecksEachFieldInOrderAndLimitsDescriptionAndTypes() throws Exception {
		CreateWordActivity create = openCreate(register());
		// Each pass fills one more field before tapping publish. The first pass fills nothing, so
		// the toasts must appear in exactly this order.
		String[] toasts = {"请选择歌词类型", "请填写售卖价格", "请选浏览对象", "请填写歌词题目", "请填写歌词内容"};
		for (int i = 0; i < toasts.length; i++) {
			if (i == 1) {
				chooseTypes(create, "流行");
			} else if (i == 2) {
				set(create, R.id.word_create_money, "5");
			} else if (i == 3) {
				chooseAudience(create, 0);
			} else if (i == 4) {
				set(create, R.id.word_create_title, "无题");
			}
			create.findViewById(R.id.word_create_public).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}

		EditText descrip = (EditText) create.findViewById(R.id.word_create_descrip);
		// The 51 characters are built by replacing the NULs of a fresh char array. The field keeps
		// 50 of them and shows the limit toast.
		descrip.setText(new String(new char[51]).replace('\0', '说'));
		assertEquals(50, descrip.length());
		assertEquals("说明最多为50个字符!", ShadowToast.getTextOfLatestToast());

		// With pop already chosen, the four further picks stop after two. The type field then
		// shows three types joined by "#".
		chooseTypes(create, "摇滚#民谣#古风#说唱");
		assertEquals("最多选择3个类型！", ShadowToast.getTextOfLatestToast());
		assertEquals("流行#摇滚#民谣", text(create, R.id.word_create_type));
		// None of the failed attempts published a lyric.
		assertTrue(((List<?>) fetch(new IfaceGetMyWord(0, 1, GlobalConstants.phoneNum))).isEmpty());
	}

	@Test
	public void templateLinesKeepTheirLimitsAndMoveFocus() throws Exception {
		// With "ishint" false, the edit screen hides its hint layout.
		TempletActivity templet = Robolectric.buildActivity(TempletActivity.class, new Intent().putExtra("ishint", false)).setup().get();
		ListView list = (ListView) templet.findViewById(R.id.templet_list);
		Harness.waitUntil(() -> list.getAdapter().getCount() == 3);
		// The second template has eight lines.
		list.performItemClick(null, 1, 1);
		WordTempletEdit edit = follow(templet, WordTempletEdit.class);
		assertEquals(View.GONE, edit.findViewById(R.id.word_create_hint_layout).getVisibility());
		ListView lines = (ListView) edit.findViewById(R.id.word_line_list);
		Harness.waitUntil(() -> lines.getChildCount() == 8);
		// Delete on the first line shows a toast after a delay, so the looper is advanced 100 ms.
		line(lines, 0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("已经到达第一行", ShadowToast.getTextOfLatestToast());
		// Six characters are cut to the line limit of five. Filling the line then moves focus to
		// the next one once the looper is idle.
		line(lines, 0).setText("国破山河在城");
		assertEquals("国破山河在", line(lines, 0).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(line(lines, 1).hasFocus());
		// A newline finishes the line without being kept, and focus moves on.
		line(lines, 1).setText("城春\n");
		assertEquals("城春", line(lines, 1).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(line(lines, 2).hasFocus());
		// Delete on the empty third line moves focus back to the second.
		line(lines, 2).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(line(lines, 1).hasFocus());
		// Filling the eighth and last line shows a toast instead of moving focus.
		line(lines, 7).setText("浑欲不胜簪");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经到达最后一行", ShadowToast.getTextOfLatestToast());
		// pasted text keeps each line to its limit, cutting only the line that is too long
		EditText box = (EditText) edit.findViewById(R.id.word_templet_content);
		box.setText("国破山河在城\n城春");
		assertEquals("国破山河在\n城春", box.getText().toString());
		// Exit finishes without setting a result. An edit screen built with no intent finishes
		// straight away.
		edit.findViewById(R.id.templet_exit).performClick();
		assertTrue(edit.isFinishing());
		assertNull(shadowOf(edit).getResultIntent());
		assertTrue(Robolectric.buildActivity(WordTempletEdit.class).setup().get().isFinishing());
	}

	// ---- helpers

	private String register() throws Exception {
		// 10000000 plus a value in [0, 90000000) always has eight digits, so every number is 11
		// digits starting with 139.
		String phone = "139" + (10000000 + rnd.nextInt(90000000));
		PersonInfo p = new PersonInfo();
		// The phone number is reused for every identity field.
		p.phoneNum = p.name = p.nickName = p.idCard = p.alipay = phone;
		// The server receives the MD5 of the password, while login types the plain "abc123".
		p.passwd = Utils.getInstance().getStrMD5("abc123");
		fetch(new IfaceRegisterSubmit(p));
		// The account is marked as reviewed on the server before the number is returned.
		server.reviewAccount(phone);
		return phone;
	}

	/** A paid open offer by poster. */
	private void postOffer(String poster, String type, float money, String detail) {
		OfferData o = new OfferData();
		o.phoneNum = poster;
		o.type = type;
		o.money = money;
		// The offer runs from now to 86400 seconds later.
		o.startTime = Utils.getInstance().getSystemSecond(0);
		o.endTime = Utils.getInstance().getSystemSecond(86400);
		o.detail = detail;
		String order = (String) fetch(new IfacePublicNewReward(o));
		// Publishing returns an order string, which is passed to IfaceChangeOrder.
		fetch(new IfaceChangeOrder(order, 2, 1, 0, 0));
	}

	private Object fetch(BaseIfaceDataTask task) {
		Harness.Result r = new Harness.Result();
		// The task is run with a null second argument and a callback that sets done and value.
		// paras then parses the raw value into the task's data type.
		task.todo(context, null, r);
		Harness.waitUntil(() -> r.done);
		return task.paras(context, r.value);
	}

	private static byte[] download(URL url) {
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		} catch (Exception e) {
			// Any failure yields null, which callers treat as "not yet" and retry.
			return null;
		}
	}

	private YowordActivity login(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_enter).performClick();
		((EditText) login.findViewById(R.id.login_phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.login_passwd)).setText("abc123");
		login.findViewById(R.id.login_submit).performClick();
		// A successful login starts YowordActivity.
		return follow(login, YowordActivity.class);
	}

	/** Logs in through LoginActivity and opens the create tab. */
	private CreateWordActivity openCreate(String phone) {
		YowordActivity main = login(phone);
		main.findViewById(R.id.tab_create_btn).performClick();
		return follow(main, CreateWordActivity.class);
	}

	/** Waits for the Activity from starts next and starts it. */
	private static <T extends Activity> T follow(Activity from, Class<T> next) {
		// Starts can happen after a background reply, so the test polls with peek, which leaves
		// the intent queued. The get that follows consumes it, so the next follow sees the next
		// start.
		Harness.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	private static EditText line(ListView lines, int i) {
		// getChildAt indexes laid-out rows only, so i must be a row currently on screen.
		return (EditText) lines.getChildAt(i).findViewById(R.id.word_templet_edit);
	}

	/** A finger tap in the middle of the view. */
	private static void tap(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		View root = v.getRootView();
		// Screen coordinates of the view's centre are used. DOWN and UP at one point 50 ms apart
		// make a click, and idling runs the handlers it posts.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fillForm(CreateWordActivity create, String types, String money, String title, String content, String descrip) {
		chooseTypes(create, types);
		// Null skips the money field, which an offer's fixed price has locked.
		if (money != null) {
			set(create, R.id.word_create_money, money);
		}
		chooseAudience(create, 0);
		set(create, R.id.word_create_title, title);
		set(create, R.id.word_create_content, content);
		set(create, R.id.word_create_descrip, descrip);
	}

	/** Taps each of the "#"-separated types in the type popup, then its OK. */
	private static void chooseTypes(CreateWordActivity create, String types) {
		create.findViewById(R.id.word_create_type).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		ViewGroup grid = (ViewGroup) dlg.findViewById(R.id.popup_type_sel_grid);
		Harness.waitUntil(() -> grid.getChildCount() > 0);
		// Each "#"-separated name clicks every grid cell whose text matches it. A name not in the
		// grid is skipped without error.
		for (String type : types.split("#")) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.home_type_sel_tv);
				if (tv.getText().toString().equals(type)) {
					tv.performClick();
				}
			}
		}
		dlg.findViewById(R.id.popup_type_sel_ok).performClick();
	}

	private static void chooseAudience(CreateWordActivity create, int index) {
		create.findViewById(R.id.word_create_person).performClick();
		AdapterView<?> list = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.popup_person_sel_list);
		// The item is clicked with no view. Index 0 is the audience every test uses.
		list.performItemClick(null, index, index);
	}

	private static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
