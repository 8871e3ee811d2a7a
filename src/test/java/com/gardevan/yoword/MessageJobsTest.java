/*
 * Exercises the message centre end to end: the banner carousel, replies to the user's lyrics and
 * their unread badge, purchase notices from push broadcasts, and chat between two users through
 * the chat service. Each test registers fresh reviewed accounts with user, logs in through
 * LoginActivity with loggedIn, then clicks through YowordActivity's message tab. Data from other
 * users (lyrics, replies, purchases, incoming chat) is created directly through interface tasks or
 * the chat SDK. The chat service is built from the Intent the app asked for and destroyed after
 * each test.
 */
package com.gardevan.yoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.login.LoginActivity;
import com.gardevan.yoword.net.IfaceBuyWord;
import com.gardevan.yoword.net.IfaceChangeOrder;
import com.gardevan.yoword.net.IfaceGetReplyNum;
import com.gardevan.yoword.net.IfacePublicNewWord;
import com.gardevan.yoword.net.IfaceRegisterSubmit;
import com.gardevan.yoword.net.IfaceReplyToWord;
import com.gardevan.yoword.ui.AbstractUI;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;
import com.gardevan.yoword.view.HorViewGroup;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import cn.jpush.android.api.JPushInterface;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	private static final Random RND = new Random();
	private Application app;
	private BackendServer server;
	/**
	 * Pen name per phone number, filled by user, for checking the names shown on screen.
	 */
	private final Map<String, String> nicks = new HashMap<>();
	/**
	 * Set by chatService and kept so tearDown can destroy the service even when a test fails.
	 */
	private ServiceController<YowordChatService> service;

	@Before
	public void setUp() throws Exception {
		server = Harness.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void messageCentreScrollsBannersThatOpenTheirPage() throws Exception {
		YowordActivity main = login(user("词人"));
		main.findViewById(R.id.tab_msg_btn).performClick();
		HorViewGroup banners = main.findViewById(R.id.msg_banner_list);
		// Banners arrive asynchronously; with nothing new, the chat and notice badges stay hidden.
		Harness.waitUntil(() -> banners.getChildCount() > 0);
		assertEquals(View.GONE, main.findViewById(R.id.msg_chat_record_num).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.msg_admin_notify_num).getVisibility());
		AdapterView<?> dots = main.findViewById(R.id.msg_banner_hori_dot);
		// One dot per banner, and there are two banners.
		assertEquals(2, dots.getAdapter().getCount());
		banners.getChildAt(0).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://203.0.113.10/BannerInfo.aspx?id=1", page.getDataString());
		// The banner's page is fetched too, to confirm it is actually served.
		try (InputStream in = new URL(page.getDataString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("新人作词大赛"));
		}
		// After 5 s the next banner scrolls in, frame by frame, and its dot lights up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		for (int i = 0; i < 1000 && !(banners.getChildCount() == 2 && banners.getChildAt(1).getLeft() == 0 && dotLit(dots, 1)); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(0, banners.getChildAt(1).getLeft());
		assertEquals(2, dots.getChildCount());
		assertTrue(dotLit(dots, 1) && !dotLit(dots, 0));
		// A swipe to the right brings the first banner back, and its dot; setting a position lights that banner's dot.
		drag(banners, 100, 50, 200, 0);
		frames(() -> banners.getChildAt(0).getLeft() == 0 && dotLit(dots, 0));
		assertTrue(banners.getChildAt(0).getLeft() == 0 && dotLit(dots, 0) && !dotLit(dots, 1));
		// setCurrentPosition updates the adapter, so a freshly made dot view for position 1 is
		// already selected.
		banners.setCurrentPosition(1);
		assertTrue(dots.getAdapter().getView(1, null, dots).findViewById(R.id.msg_banner_dot_img).isSelected());
	}

	@Test
	public void repliesToMyLyricsPageAndOpenTheLyric() throws Exception {
		String me = user("词人"), fan = user("读者");
		int lyric = publish(me, "夏天的歌");
		// Twelve replies, two more than the first page of ten.
		for (int i = 1; i <= 12; i++) {
			reply(fan, me, lyric, "回复" + i);
		}
		YowordActivity main = login(me);
		main.findViewById(R.id.tab_msg_btn).performClick();
		main.findViewById(R.id.msg_reply_record).performClick();
		PullToRefreshListView list = main.findViewById(R.id.msg_reply_listview);
		ListAdapter rows = rows(list);
		Harness.waitUntil(() -> rows.getCount() == 10);
		// Pulling up from the end loads the other two. Newest comes first, so row 0 holds the
		// twelfth reply with the fan's pen name and the lyric's title.
		pull(list, true);
		Harness.waitUntil(() -> rows.getCount() == 12);
		View first = rows.getView(0, null, list.getRefreshableView());
		assertEquals("回复12", ((TextView) first.findViewById(R.id.reply_content)).getText().toString());
		assertEquals(nicks.get(fan), ((TextView) first.findViewById(R.id.reply_name)).getText().toString());
		assertEquals("夏天的歌", ((TextView) first.findViewById(R.id.reply_wordname)).getText().toString());
		// The detail button opens WordDetailActivity carrying the replied lyric.
		first.findViewById(R.id.reply_item_detail_view).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(lyric, ((WordInfoData) detail.getSerializableExtra("word")).lyricId);
	}

	@Test
	public void replyBadgeCountsOnlyRepliesNewerThanTheLastOneRead() throws Exception {
		String me = user("词人"), fan = user("读者");
		int lyric = publish(me, "冬天的歌");
		reply(fan, me, lyric, "一");
		reply(fan, me, lyric, "二");
		YowordActivity main = login(me);
		main.findViewById(R.id.tab_msg_btn).performClick();
		TextView badge = main.findViewById(R.id.msg_reply_record_num);
		// The badge counts both unread replies.
		Harness.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		main.findViewById(R.id.msg_reply_record).performClick();
		ListAdapter rows = rows(main.findViewById(R.id.msg_reply_listview));
		Harness.waitUntil(() -> rows.getCount() == 2);
		// Opening the list stores the newest reply's id as the last one read, after which the
		// server reports 0 new replies.
		assertEquals(rows.getItemId(0), SharePrefer.getInstance(app).getReplyId());
		assertEquals("0", call(new IfaceGetReplyNum()));
		main.findViewById(R.id.msg_reply_back).performClick();
		// Only replies after that id count, so one more reply shows 1.
		reply(fan, me, lyric, "三");
		main.findViewById(R.id.tab_msg_btn).performClick();
		TextView again = main.findViewById(R.id.msg_reply_record_num);
		Harness.waitUntil(() -> again.getVisibility() == View.VISIBLE);
		assertEquals("1", again.getText().toString());
	}

	@Test
	public void purchaseNoticesListEachSaleAndClearTheBadge() throws Exception {
		String me = user("词人"), buyer = user("买家");
		int lyric = publish(me, "秋天的歌");
		// buy sets GlobalConstants.phoneNum to the buyer, so it must run before login, which sets
		// it back to me.
		buy(buyer, lyric);
		YowordActivity main = login(me);
		// A received-notification broadcast raises the notice badge to 1.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		main.findViewById(R.id.tab_msg_btn).performClick();
		assertEquals("1", ((TextView) main.findViewById(R.id.msg_admin_notify_num)).getText().toString());
		main.findViewById(R.id.msg_admin_notify).performClick();
		ListAdapter rows = rows(main.findViewById(R.id.msg_admin_listview));
		Harness.waitUntil(() -> rows.getCount() == 1);
		// The notice names the buyer's pen name; clicking it opens the bought lyric, whose title
		// loads asynchronously.
		TextView row = rows.getView(0, null, null).findViewById(R.id.admin_list_item_tv);
		assertEquals(nicks.get(buyer) + "购买了你的歌词", row.getText().toString());
		row.performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
		TextView title = Robolectric.buildActivity(WordDetailActivity.class, detail).setup().get().findViewById(R.id.word_detail_song_name);
		Harness.waitUntil(() -> "秋天的歌".contentEquals(title.getText()));
		// Leaving the notice list hides the badge.
		main.findViewById(R.id.msg_admin_back).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.msg_admin_notify_num).getVisibility());
	}

	@Test
	public void openedPushShowsTheMessageTabWithTheNoticeCount() throws Exception {
		String me = user("词人");
		ActivityController<YowordActivity> main = loggedIn(me);
		// Two received broadcasts, a notification and a message, count as two notices; the opened
		// broadcast starts YowordActivity with the message action.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(YowordActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("com.gardevan.yoword.action.MESSAGE", open.getAction());
		// newIntent delivers that Intent to the running main screen, which switches to the message
		// layout.
		YowordActivity shown = main.newIntent(open).get();
		assertEquals(AbstractUI.MSG_ID, AbstractUI.currentLayoutId);
		TextView notices = shown.findViewById(R.id.msg_admin_notify_num);
		assertEquals(View.VISIBLE, notices.getVisibility());
		assertEquals("2", notices.getText().toString());
	}

	@Test
	public void chatGoesThroughTheRelayToTheOtherUsersService() throws Exception {
		String a = user("甲"), b = user("乙");
		// A logs in, and the service the main screen asks for is started for A.
		login(a);
		chatService();
		// A writes to B from B's profile page, with an emoji from the panel.
		ActivityController<PersonDetailActivity> profile = Robolectric.buildActivity(PersonDetailActivity.class,
				new Intent(app, PersonDetailActivity.class).putExtra("number", b)).setup();
		Intent[] next = new Intent[1];
		// The click is repeated inside the wait until it starts an activity.
		Harness.waitUntil(() -> {
			profile.get().findViewById(R.id.profile_chat_img).performClick();
			return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
		});
		assertEquals(nicks.get(b), next[0].getStringExtra("name"));
		ActivityController<ChatActivity> chatA = Robolectric.buildActivity(ChatActivity.class, next[0]).setup();
		ChatActivity chat = chatA.get();
		chat.findViewById(R.id.msg_chat_smile).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_motion_layout).getVisibility());
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.smile_view_pager)).getChildAt(0);
		// Item 1 of the first emoji page goes into the input ahead of the text; the conversation
		// list later shows it as [f001].
		faces.performItemClick(null, 1, 1);
		EditText input = chat.findViewById(R.id.msg_chat_content);
		input.append("你好");
		chat.findViewById(R.id.msg_chat_send).performClick();
		ListView bubbles = chat.findViewById(R.id.msg_chat_list);
		Harness.waitUntil(() -> bubbles.getAdapter().getCount() == 1);
		// A sent message leaves one bubble and an empty input.
		assertEquals("", input.getText().toString());
		chatA.destroy();
		service.destroy();

		// B, on a phone of B's own, gets it through the chat service: the chat badge, then the conversation list.
		app.getSharedPreferences("yoword", 0).edit().clear().commit();
		YowordActivity main = login(b);
		chatService();
		// The service stores one unread chat for B; opening the conversation list shows A with the
		// last text and resets the count to 0.
		Harness.waitUntil(() -> SharePrefer.getInstance(app).getChatNum() == 1);
		main.findViewById(R.id.tab_msg_btn).performClick();
		assertEquals("1", ((TextView) main.findViewById(R.id.msg_chat_record_num)).getText().toString());
		main.findViewById(R.id.msg_chat_record).performClick();
		ListView peers = main.findViewById(R.id.msg_chat_listview);
		assertEquals(1, peers.getAdapter().getCount());
		View row = peers.getAdapter().getView(0, null, peers);
		assertEquals(nicks.get(a), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("[f001]你好", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals(0, SharePrefer.getInstance(app).getChatNum());
		// Clicking the peer opens ChatActivity for A's number, with the stored message marked as
		// received.
		peers.performItemClick(row, 0, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(a, open.getStringExtra("number"));
		ChatActivity chatB = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ListView history = chatB.findViewById(R.id.msg_chat_list);
		assertTrue(((ChatData) history.getAdapter().getItem(0)).isRecv);
		// Binding the received message over a row that showed another photo must clear the head
		// image.
		assertTrue(Harness.photoReset(history.getAdapter(), 0, R.id.iv_userhead));

		// While B's chat is open, A's next message shows at once.
		send(a, b, "在吗");
		Harness.waitUntil(() -> history.getAdapter().getCount() == 2);
		assertEquals("在吗", ((ChatData) history.getAdapter().getItem(1)).content);
	}

	@Test
	public void conversationListShowsEachPeerOnceAndASwipeDeletesOne() throws Exception {
		String me = user("我"), p1 = user("友一"), p2 = user("友二");
		YowordActivity main = login(me);
		chatService();
		// Three messages from two peers: the chat count is per message, 3, but the list holds one
		// row per peer.
		send(p1, me, "一");
		send(p2, me, "二");
		send(p1, me, "三");
		Harness.waitUntil(() -> SharePrefer.getInstance(app).getChatNum() == 3);
		main.findViewById(R.id.tab_msg_btn).performClick();
		main.findViewById(R.id.msg_chat_record).performClick();
		ListView peers = main.findViewById(R.id.msg_chat_listview);
		assertEquals(2, peers.getAdapter().getCount());
		// Lets the list lay out, so its child rows exist for the swipe.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View row = peers.getChildAt(0);
		String gone = ((ChatData) peers.getAdapter().getItem(0)).number;
		// A 240 px left swipe across the middle of the first row slides it open to reveal its
		// delete view.
		drag(peers, 300, row.getTop() + row.getHeight() / 2f, -240, 0);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.item_right).performClick();
		assertEquals(1, peers.getAdapter().getCount());
		// Reopening the list shows that the deletion was kept.
		main.findViewById(R.id.msg_chat_back).performClick();
		main.findViewById(R.id.msg_chat_record).performClick();
		ListView again = main.findViewById(R.id.msg_chat_listview);
		assertEquals(1, again.getAdapter().getCount());
		assertTrue(!gone.equals(((ChatData) again.getAdapter().getItem(0)).number));
	}

	@Test
	public void chatRefusesEmptyTextAndFailedSendsNeedsAPeerAndKeepsHistoryInTimeOrder() throws Exception {
		String me = user("我"), peer = user("友");
		login(me);
		chatService();
		// Without a name extra, ChatActivity finishes at once.
		assertTrue(Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("number", peer)).setup().get().isFinishing());
		Intent toPeer = new Intent(app, ChatActivity.class).putExtra("number", peer).putExtra("name", nicks.get(peer));
		ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, toPeer).setup();
		ChatActivity chat = first.get();
		// An empty input is refused with a toast, and no bubble is added.
		chat.findViewById(R.id.msg_chat_send).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		ListView bubbles = chat.findViewById(R.id.msg_chat_list);
		assertEquals(0, bubbles.getAdapter().getCount());
		// With the relay down the send fails: the text stays, no bubble, and nothing is stored (history below).
		String relay = System.getProperty("yoword.chat.relay");
		// The relay is pointed at port 1 so the send fails; the wait ends when ChatActivity logs
		// onSendMessageComplete, and the setting is then restored.
		System.setProperty("yoword.chat.relay", "http://127.0.0.1:1/chat");
		EditText input = chat.findViewById(R.id.msg_chat_content);
		input.setText("丢");
		chat.findViewById(R.id.msg_chat_send).performClick();
		Harness.waitUntil(() -> ShadowLog.getLogsForTag("ChatActivity").stream().anyMatch(l -> "onSendMessageComplete".equals(l.msg)));
		System.setProperty("yoword.chat.relay", relay);
		assertEquals("丢", input.getText().toString());
		assertEquals(0, bubbles.getAdapter().getCount());
		input.setText("早");
		chat.findViewById(R.id.msg_chat_send).performClick();
		// The bubble appears only after the send completes, not on the click.
		assertEquals(0, bubbles.getAdapter().getCount());
		Harness.waitUntil(() -> bubbles.getAdapter().getCount() == 1);
		// The peer's message arrives while the chat is open, between the two sent ones.
		send(peer, me, "早上好");
		Harness.waitUntil(() -> bubbles.getAdapter().getCount() == 2);
		input.setText("吃了吗");
		chat.findViewById(R.id.msg_chat_send).performClick();
		Harness.waitUntil(() -> bubbles.getAdapter().getCount() == 3);
		first.destroy();
		// A new chat screen reloads the stored history: three messages in time order, only the
		// middle one received, and no unread count, since all arrived while the chat was open.
		ListAdapter history = ((ListView) Robolectric.buildActivity(ChatActivity.class, toPeer).setup().get().findViewById(R.id.msg_chat_list)).getAdapter();
		assertEquals(3, history.getCount());
		String[] texts = {"早", "早上好", "吃了吗"};
		for (int i = 0; i < 3; i++) {
			assertEquals(texts[i], ((ChatData) history.getItem(i)).content);
			assertEquals(i == 1, ((ChatData) history.getItem(i)).isRecv);
		}
		assertEquals(0, SharePrefer.getInstance(app).getChatNum());
	}

	// ---- helpers

	/** The chat service ServiceStateReceiver starts for the logged-in user (the start YowordActivity asks for). */
	private ServiceController<YowordChatService> chatService() {
		Intent[] start = new Intent[1];
		// The wait ends on the first service the app starts, which must be YowordChatService; it
		// is then created and started with that same Intent.
		Harness.waitUntil(() -> (start[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(YowordChatService.class.getName(), start[0].getComponent().getClassName());
		return service = Robolectric.buildService(YowordChatService.class, start[0]).create().startCommand(0, 1);
	}

	/** A message from the other user's phone, through the chat SDK. */
	private void send(String from, String to, String text) {
		ECMessage m = ECMessage.createECMessage(ECMessage.Type.TXT);
		m.setForm(from);
		m.setTo(to);
		// The sender's pen name travels as JSON in the user data; the pen names here contain no
		// quotes, so plain concatenation stays valid JSON.
		m.setUserData("{\"name\":\"" + nicks.get(from) + "\",\"photo\":\"\"}");
		m.setBody(new ECTextMessageBody(text));
		// Both listener methods are empty; callers wait on what the receiving side shows.
		new ECChatManager().sendMessage(m, new ECChatManager.OnSendMessageListener() {
			public void onSendMessageComplete(ECError error, ECMessage message) {
			}

			public void onProgress(String msgId, int totalByte, int progressByte) {
			}
		});
	}

	private static boolean dotLit(AdapterView<?> dots, int i) {
		// False while the dot view does not exist yet.
		return dots.getChildCount() > i && dots.getChildAt(i).findViewById(R.id.msg_banner_dot_img).isSelected();
	}

	/** What the push SDK broadcasts to the app's receiver. */
	private void push(String action) {
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()));
		// Idling lets the receivers run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The buyer orders the lyric and the payment goes through. */
	private void buy(String buyer, int lyric) {
		WordInfoData w = new WordInfoData();
		w.lyricId = lyric;
		GlobalConstants.phoneNum = buyer;
		// The order id from IfaceBuyWord is passed on to IfaceChangeOrder, which must answer
		// sucess.
		String order = (String) call(new IfaceBuyWord(w, 0));
		assertEquals("sucess", call(new IfaceChangeOrder(order, 2, 0, 0, 0)));
	}

	/** The app's adapter of a pull list (the list wraps it with its loading rows). */
	private static ListAdapter rows(PullToRefreshListView ptr) {
		ListAdapter a = ptr.getRefreshableView().getAdapter();
		// Unwrapping leaves out the header and footer rows, so counts and positions are the app's
		// own.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A finger pull on the list, from its end (up) or its start (down), past its loading row. */
	private static void pull(PullToRefreshListView ptr, boolean fromEnd) {
		ListView list = ptr.getRefreshableView();
		// From the end, the list scrolls in 200 px steps, at most 50, until the last row shows; a
		// pull from the end moves the finger up, so Harness.pull gets down = false.
		for (int i = 0; fromEnd && i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(200);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Harness.pull(ptr, !fromEnd);
	}

	/** Runs the main looper on a frame clock (20 ms a task) until done holds, for at most 2 s. */
	private static void frames(BooleanSupplier done) {
		// 100 tasks of 20 ms is 2 s of frame time; the loop stops early once done holds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** A finger put down at (x, y) that moves by (dx, dy) in 19 steps and lifts. */
	private static void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 20; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 20 ms apart, and Math.min makes i = 20 reuse the position of i = 19, so
			// the finger lifts where the last move ended: 21 events, one down, 19 moves, one up.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x + dx * Math.min(i, 19) / 19, y + dy * Math.min(i, 19) / 19, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static String phone() {
		return "139" + String.format("%08d", RND.nextInt(100000000));
	}

	/** A reviewed account with a fresh phone number and pen name. */
	private String user(String nick) throws Exception {
		PersonInfo p = new PersonInfo();
		p.phoneNum = phone();
		p.name = "张三";
		// Prefix plus the last four digits: phone 13900001234 with prefix 词人 gives 词人1234.
		p.nickName = nick + p.phoneNum.substring(7);
		// The app's own hash is used, so typing abc123 on the login screen matches; the account is
		// reviewed at once, so logins are remembered.
		p.passwd = Utils.getInstance().getStrMD5("abc123");
		p.idCard = "idcard/" + p.phoneNum + ".jpg";
		p.alipay = "a@b.cn";
		assertEquals("sucess", call(new IfaceRegisterSubmit(p)));
		server.reviewAccount(p.phoneNum);
		nicks.put(p.phoneNum, p.nickName);
		return p.phoneNum;
	}

	private Object call(BaseIfaceDataTask task) {
		Harness.Result r = new Harness.Result();
		task.todo(app, null, r);
		Harness.waitUntil(() -> r.done);
		return task.paras(app, r.value);
	}

	private int publish(String author, String title) throws Exception {
		WordInfoData w = new WordInfoData();
		w.phoneNum = author;
		w.type = "流行";
		w.money = 5;
		w.wordName = title;
		w.wordContent = "第一行\n第二行";
		w.descrip = "";
		w.wordImg = "";
		w.time = System.currentTimeMillis() / 1000;
		// The server answers with JSON whose LyricId is the new lyric's id.
		return new JSONObject((String) call(new IfacePublicNewWord(w))).getInt("LyricId");
	}

	private void reply(String from, String to, int lyric, String text) {
		ChatData c = new ChatData();
		c.wordId = lyric;
		c.mynum = from;
		c.number = to;
		c.content = text;
		// Reply time is in seconds since the epoch.
		c.time = System.currentTimeMillis() / 1000;
		call(new IfaceReplyToWord(c));
	}

	/** Logs in through LoginActivity and starts the YowordActivity it asks for. */
	private YowordActivity login(String phone) {
		return loggedIn(phone).get();
	}

	private ActivityController<YowordActivity> loggedIn(String phone) {
		AbstractUI.releaseUI();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_enter).performClick();
		((EditText) login.findViewById(R.id.login_phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.login_passwd)).setText("abc123");
		login.findViewById(R.id.login_submit).performClick();
		Intent[] next = new Intent[1];
		// The submit is answered asynchronously; the wait ends on the next activity started, which
		// must be YowordActivity, and by then GlobalConstants holds the logged-in phone.
		Harness.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(YowordActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(phone, GlobalConstants.phoneNum);
		// The caller gets the controller, so it can deliver later Intents to the same screen.
		return Robolectric.buildActivity(YowordActivity.class, next[0]).setup();
	}
}
