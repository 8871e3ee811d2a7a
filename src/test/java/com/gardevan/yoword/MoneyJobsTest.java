/*
 * End-to-end Robolectric tests of the app's money flows: buying a lyric, posting and paying for an
 * offer, awarding an offer to a submitted lyric, the buy refusals, and the offer form's checks.
 * Each test first sets up users, lyrics and offers by sending the app's own request tasks through
 * call(). It then drives the real activities by clicks, and follow() builds each activity that a
 * click started, as the system would. Payment goes through payAndReturn, which runs the
 * PaymentActivity the pay screen started for a result, hands that result back, and returns the
 * recorded charge. GlobalConstants.phoneNum is shared static state: tests set it to the user that
 * a following request should act for, and then check each side's view with direct requests.
 */
package com.gardevan.yoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.yoword.data.BuyData;
import com.gardevan.yoword.data.OfferData;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.login.LoginActivity;
import com.gardevan.yoword.net.IfaceAddWordLike;
import com.gardevan.yoword.net.IfaceChangeOrder;
import com.gardevan.yoword.net.IfaceGetMineReward;
import com.gardevan.yoword.net.IfaceGetMyBuyWord;
import com.gardevan.yoword.net.IfaceGetMyReward;
import com.gardevan.yoword.net.IfaceGetPushMsg;
import com.gardevan.yoword.net.IfaceGetRewardList;
import com.gardevan.yoword.net.IfaceJoinWordOffer;
import com.gardevan.yoword.net.IfacePublicNewReward;
import com.gardevan.yoword.net.IfacePublicNewWord;
import com.gardevan.yoword.net.IfaceRegisterSubmit;
import com.gardevan.yoword.net.IfaceWordDetail;
import com.gardevan.yoword.ui.AbstractUI;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.PaymentActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class MoneyJobsTest {
	/**
	 * Every test user is registered with the MD5 of this password in newUser, and login types it
	 * in plain.
	 */
	private static final String PWD = "abc123";
	/**
	 * Random phone numbers keep each test's users apart on the one server the tests share.
	 */
	private static final Random RND = new Random();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Used only to mark accounts as reviewed in newUser.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Harness.server();
		// Static UI state and the phone number are cleared so that one test's login does not carry
		// over into the next.
		AbstractUI.releaseUI();
		GlobalConstants.retLayoutInstance = null;
		GlobalConstants.phoneNum = "";
	}

	@Test
	public void buyALyricThroughItsDetailAndPay() throws Exception {
		String author = newUser(true);
		// A price of 5 shows later as "￥5.0" and is charged as amount 500 (5 × 100).
		int lyric = publish(author, "晚风", 5);
		String me = newUser(true);
		Activity home = login(me);
		ListView list = list(home, R.id.home_recommend_list);
		// The home list fills asynchronously, so the test waits until the adapter makes a row
		// tagged with this lyric.
		Harness.waitUntil(() -> row(list, R.id.enjoy_item_more, lyric) != null);
		row(list, R.id.enjoy_item_more, lyric).findViewById(R.id.enjoy_item_more).performClick();
		ActivityController<? extends Activity> detailC = follow(home);
		Activity detail = detailC.get();
		Harness.waitUntil(() -> "购买".equals(text(detail, R.id.word_detail_buy_text)));
		detail.findViewById(R.id.word_detail_buy).performClick();
		Harness.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ActivityController<? extends Activity> payC = follow(detail);
		Activity pay = payC.get();
		assertEquals("晚风", text(pay, R.id.pay_word_name));
		assertEquals("悬赏价格： ￥5.0", text(pay, R.id.pay_money));

		// Sets the result that the next PaymentActivity run returns; the tests that skip this step
		// end with a failed payment.
		PaymentActivity.setNextResult("success");
		pay.findViewById(R.id.wechat_layout).performClick();
		JSONObject charge = payAndReturn(pay);
		assertEquals(500, charge.getInt("amount"));
		assertEquals("wx", charge.getString("channel"));
		assertEquals("购买歌词成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// Tearing down the pay and detail screens brings the flow back to home, whose row must
		// then show the lyric as sold.
		payC.pause().stop().destroy();
		detailC.pause().stop().destroy();

		// the home row refreshes to sold, the lyric is in my bought list, its author has the notice
		Harness.waitUntil(() -> row(list, R.id.enjoy_item_more, lyric).findViewById(R.id.enjoy_item_buy).isSelected());
		List<WordInfoData> bought = (List<WordInfoData>) call(new IfaceGetMyBuyWord(0, 0, me));
		assertEquals(lyric, bought.get(0).lyricId);
		// IfaceGetPushMsg takes only a page, so the phone number is switched to the author to read
		// the author's notices.
		GlobalConstants.phoneNum = author;
		List<BuyData> notices = (List<BuyData>) call(new IfaceGetPushMsg(0));
		assertEquals(lyric, notices.get(0).wordId);
		assertEquals(me, notices.get(0).buyNum);
	}

	@Test
	public void postAnOfferAndPay() throws Exception {
		String me = newUser(true);
		Activity main = login(me);
		main.findViewById(R.id.tab_offer_btn).performClick();
		main.findViewById(R.id.offer_create_new).performClick();
		Activity create = follow(main).get();
		// The type dialog lists the word types kept in SharePrefer, so the form can only be filled
		// after they have loaded.
		Harness.waitUntil(() -> !SharePrefer.getInstance(create).getWordType(false).isEmpty());
		// With all 5 fields filled, end-time item 1 gives a 30-day offer (see days in the form
		// test).
		fillOffer(create, 5, "88", 1, "写一首关于故乡的歌");
		create.findViewById(R.id.offer_create_public).performClick();
		Harness.waitUntil(create::isFinishing);
		Activity pay = follow(create).get();
		assertEquals("悬赏价格： ￥88.0", text(pay, R.id.pay_money));

		PaymentActivity.setNextResult("success");
		pay.findViewById(R.id.alipay_layout).performClick();
		JSONObject charge = payAndReturn(pay);
		// 88 × 100 = 8800; the alipay path reports its result in an alert dialog instead of a
		// toast.
		assertEquals(8800, charge.getInt("amount"));
		assertEquals("alipay", charge.getString("channel"));
		assertEquals("success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Harness.waitUntil(pay::isFinishing);

		// in my offers, and in the offer hall of another user
		main.findViewById(R.id.tab_offer_btn).performClick();
		// Page 1 of the offer pager is my offers.
		ListView mine = page(main, R.id.offer_viewpager, 1);
		Harness.waitUntil(() -> rows(mine).getCount() > 0);
		View row = item(mine, 0);
		assertEquals("￥88.0", text(row, R.id.offer_mine_money));
		assertEquals("未完成", text(row, R.id.offer_mine_progress));
		// A fresh reviewed user reads the offer hall, so the offer is seen by someone other than
		// its poster.
		GlobalConstants.phoneNum = newUser(true);
		List<OfferData> hall = (List<OfferData>) call(new IfaceGetRewardList(0, 0));
		assertTrue(hall.stream().anyMatch(o -> o.phoneNum.equals(me) && o.money == 88 && o.detail.equals("写一首关于故乡的歌")));
	}

	@Test
	public void awardAnOfferToASubmittedLyric() throws Exception {
		String poster = newUser(true);
		String writer = newUser(true);
		// paidOffer creates the offer and its paid order through requests only, skipping the UI.
		int offer = paidOffer(poster, 50);
		int lyric = publish(writer, "故乡的云", 0);
		GlobalConstants.phoneNum = writer;
		// The writer submits the lyric to the offer, and the server answers "sucess".
		assertEquals("sucess", call(new IfaceJoinWordOffer(lyric, offer)));

		Activity main = login(poster);
		main.findViewById(R.id.tab_offer_btn).performClick();
		main.findViewById(R.id.offer_pageview_mine).performClick();
		ListView mine = page(main, R.id.offer_viewpager, 1);
		Harness.waitUntil(() -> rows(mine).getCount() > 0);
		// The row comes from the wrapped adapter at 0, but the list counts the pull-to-refresh
		// header in its positions, so the click uses the header count as the position and the item
		// id.
		mine.performItemClick(item(mine, 0), mine.getHeaderViewsCount(), mine.getAdapter().getItemId(mine.getHeaderViewsCount()));
		// The offer's detail is a view inside main, not a new activity, so no follow() is needed
		// here.
		ListView joined = (ListView) main.findViewById(R.id.reward_detail_list);
		Harness.waitUntil(() -> joined.getAdapter().getCount() == 1);
		View submission = joined.getAdapter().getView(0, null, joined);
		assertEquals("故乡的云", text(submission, R.id.join_item_wordname));
		assertTrue(Harness.photoReset(joined.getAdapter(), 0, R.id.join_item_photo));
		// Liking a submission opens its word detail screen.
		submission.findViewById(R.id.join_item_addlike).performClick();
		Activity detail = follow(main).get();
		Harness.waitUntil(() -> "故乡的云".equals(text(detail, R.id.word_detail_song_name)));
		// Bought from the offer, the submission is expected to end in a "购买成功" toast.
		detail.findViewById(R.id.word_detail_buy).performClick();
		Harness.waitUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));

		// finished for both sides: my offers shows it done, the writer's joined offers show the reward
		main.findViewById(R.id.reward_detail_back).performClick();
		// The pager page is looked up again after going back, instead of reusing the earlier list.
		ListView mineAgain = page(main, R.id.offer_viewpager, 1);
		Harness.waitUntil(() -> rows(mineAgain).getCount() > 0);
		assertEquals("已完成", text(item(mineAgain, 0), R.id.offer_mine_progress));
		GlobalConstants.phoneNum = writer;
		OfferData joinedOffer = ((List<OfferData>) call(new IfaceGetMyReward(0, 0))).get(0);
		assertEquals(offer, joinedOffer.rewardId);
		// isReward 1 and myMoney 50 mean the writer was given the whole offer amount.
		assertEquals(1, joinedOffer.isReward);
		assertEquals(50f, joinedOffer.myMoney, 0);
	}

	@Test
	public void buyingIsRefusedBeforeReviewAndForMyOwnLyric() {
		// The seller is reviewed but the buyer is not; the buyer's own lyric is published under
		// the buyer.
		int theirs = publish(newUser(true), "山路", 2);
		String me = newUser(false);
		int mine = publish(me, "我的歌", 2);
		Activity home = login(me);
		ListView list = list(home, R.id.home_recommend_list);
		Harness.waitUntil(() -> row(list, R.id.enjoy_item_more, theirs) != null && row(list, R.id.enjoy_item_more, mine) != null);
		// The buy button on the row is refused before review, and no screen is started.
		row(list, R.id.enjoy_item_more, theirs).findViewById(R.id.enjoy_item_buy).performClick();
		assertEquals("您尚未通过审核，不能购买歌词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).peekNextStartedActivity());

		// The buyer's own lyric is refused from the detail screen with a different toast.
		row(list, R.id.enjoy_item_more, mine).findViewById(R.id.enjoy_item_more).performClick();
		Activity detail = follow(home).get();
		Harness.waitUntil(() -> "我的歌".equals(text(detail, R.id.word_detail_song_name)));
		detail.findViewById(R.id.word_detail_buy).performClick();
		assertEquals("不能购买自己的歌词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).peekNextStartedActivity());
	}

	@Test
	public void anUnpaidAnswerLeavesTheLyricUnsold() throws Exception {
		int lyric = publish(newUser(true), "雨巷", 3);
		String me = newUser(true);
		Activity main = login(me);
		// Only the lyric id is set on the object passed to the like request.
		WordInfoData liked = new WordInfoData();
		liked.lyricId = lyric;
		call(new IfaceAddWordLike(liked));
		main.findViewById(R.id.tab_profile_btn).performClick();
		// Page 1 of the profile pager is the liked lyrics list.
		ListView likes = page(main, R.id.profile_viewpager, 1);
		Harness.waitUntil(() -> row(likes, R.id.mylike_item_more, lyric) != null);
		row(likes, R.id.mylike_item_more, lyric).findViewById(R.id.mylike_item_buy).performClick();
		Harness.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity pay = follow(main).get();
		assertEquals("悬赏价格： ￥3.0", text(pay, R.id.pay_money));
		// No result is set before this payment, and the flow ends in "支付失败！" with the pay screen
		// still open.
		pay.findViewById(R.id.unionpay_layout).performClick();
		JSONObject charge = payAndReturn(pay);
		assertEquals(300, charge.getInt("amount"));
		// The unionpay item is charged on the "upmp" channel.
		assertEquals("upmp", charge.getString("channel"));
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// isSel stays 0 and the bought list stays empty, so an unpaid charge does not sell the
		// lyric.
		assertEquals(0, ((WordInfoData) call(new IfaceWordDetail(lyric))).isSel);
		assertTrue(((List<?>) call(new IfaceGetMyBuyWord(0, 0, me))).isEmpty());
	}

	@Test
	public void theOfferFormNamesEachMissingFieldAndSetsTheEndTime() throws Exception {
		String me = newUser(false);
		Activity main = login(me);
		main.findViewById(R.id.tab_offer_btn).performClick();
		main.findViewById(R.id.offer_create_new).performClick();
		Activity create = follow(main).get();
		Harness.waitUntil(() -> !SharePrefer.getInstance(create).getWordType(false).isEmpty());
		// The messages follow the order in which the form checks its fields, so with n fields
		// filled, toast n is shown.
		String[] toasts = {"请选择悬赏类型", "请填写悬赏金额", "请选择悬赏对象", "请选择悬赏结束时间", "请填写悬赏说明"};
		for (int filled = 0; filled < 5; filled++) {
			// The same form is reused on each pass; each pass fills one more field, and no
			// activity may start until all five are filled.
			fillOffer(create, filled, "20", 0, "");
			create.findViewById(R.id.offer_create_public).performClick();
			assertEquals(toasts[filled], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(create).peekNextStartedActivity());
		}

		// 7, 30, 60, 90 days; each publish opens the payment screen with the offer
		int[] days = {7, 30, 60, 90};
		// Only the last pass's pay screen is kept, for the unpaid check below.
		Activity pay = null;
		// End-time item i must give days[i] days in seconds; for example item 1 gives 30 × 86400 =
		// 2592000 between startTime and endTime.
		for (int i = 0; i < 4; i++) {
			main.findViewById(R.id.offer_create_new).performClick();
			Activity form = follow(main).get();
			fillOffer(form, 5, "20", i, "悬赏" + i);
			form.findViewById(R.id.offer_create_public).performClick();
			Harness.waitUntil(form::isFinishing);
			ActivityController<? extends Activity> payC = follow(form);
			// The pay screen gets the offer as the Serializable extra "offerdata".
			OfferData offer = (OfferData) payC.getIntent().getSerializableExtra("offerdata");
			assertEquals(days[i] * 86400L, Long.parseLong(offer.endTime) - Long.parseLong(offer.startTime));
			pay = payC.get();
		}

		// unpaid: the dialog tells so, and the offer is not among my offers
		pay.findViewById(R.id.wechat_layout).performClick();
		// With no result set, the payment ends in a failure dialog whose message holds the result,
		// an error code and a description.
		payAndReturn(pay);
		assertEquals("fail\nchannel_returns_fail\n支付渠道不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(pay.isFinishing());
		assertTrue(((List<?>) call(new IfaceGetMineReward(0, 0))).isEmpty());
	}

	// ---- helpers

	/** Pays on the Ping++ screen the activity started, hands the result back, and gives the charge it got. */
	private JSONObject payAndReturn(Activity payer) throws Exception {
		// the started list also holds the plain startActivity calls (request code -1): skip them
		ShadowActivity.IntentForResult[] got = new ShadowActivity.IntentForResult[1];
		// The array lets the lambda keep the found entry; each poll drains started-for-result
		// entries until one fits.
		Harness.waitUntil(() -> {
			ShadowActivity.IntentForResult next;
			while (got[0] == null && (next = shadowOf(payer).getNextStartedActivityForResult()) != null) {
				// Only request code 1 is the payment request; other entries are dropped and the
				// loop takes the next one.
				got[0] = next.requestCode == 1 ? next : null;
			}
			return got[0] != null;
		});
		ShadowActivity.IntentForResult started = got[0];
		// The payment intent must name the WXPayEntryActivity class in the app's package.
		assertEquals(context.getPackageName() + ".wxapi.WXPayEntryActivity", started.intent.getComponent().getClassName());
		// setup() runs the payment screen, which must finish at once with its result set.
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		assertTrue(payment.isFinishing());
		// Hands the payment screen's result code and data to the payer, as the system would on
		// return.
		shadowOf(payer).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		// The charge that the payment screen last handled is kept as a JSON string.
		return new JSONObject(PaymentActivity.lastCharge);
	}

	private String newUser(boolean reviewed) {
		// "139" plus 8 zero-padded digits: nextInt gives 12345, and the phone is "13900012345",
		// always 11 digits.
		String phone = "139" + String.format("%08d", RND.nextInt(100000000));
		PersonInfo p = new PersonInfo();
		p.phoneNum = phone;
		p.name = "张三";
		// substring(5) keeps the last 6 digits, so "13900012345" gets the nickname "词人012345".
		p.nickName = "词人" + phone.substring(5);
		p.passwd = Utils.getInstance().getStrMD5(PWD);
		p.idCard = "idcard/" + phone + ".jpg";
		p.alipay = phone + "@pay.cn";
		call(new IfaceRegisterSubmit(p));
		// Unreviewed accounts cannot buy lyrics, as buyingIsRefusedBeforeReviewAndForMyOwnLyric
		// checks.
		if (reviewed) {
			server.reviewAccount(phone);
		}
		return phone;
	}

	private int publish(String author, String title, float money) {
		WordInfoData w = new WordInfoData();
		w.phoneNum = author;
		w.type = "流行";
		w.money = money;
		w.wordName = title;
		w.wordContent = "月光洒在窗台";
		w.descrip = "";
		w.wordImg = "";
		// The publish time is sent in seconds.
		w.time = System.currentTimeMillis() / 1000;
		try {
			// The raw reply is a JSON object holding LyricId; a parse error becomes an
			// AssertionError so callers need no throws clause.
			return new JSONObject((String) call(new IfacePublicNewWord(w))).getInt("LyricId");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	private Object call(BaseIfaceDataTask task) {
		Harness.Result r = new Harness.Result();
		// The task is started with a Harness.Result as its third argument; the test waits until
		// that result is done, then the task's paras parses the raw value into its typed result.
		task.todo(context, null, r);
		Harness.waitUntil(() -> r.done);
		return task.paras(context, r.value);
	}

	/** Logs in through LoginActivity and gives the YowordActivity it opens. */
	private Activity login(String phone) {
		// setup() takes the login screen through create, start and resume before any clicks.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_enter).performClick();
		((EditText) login.findViewById(R.id.login_phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.login_passwd)).setText(PWD);
		login.findViewById(R.id.login_submit).performClick();
		// Login finishes its screen, and the screen it started is the main one.
		Harness.waitUntil(login::isFinishing);
		return follow(login).get();
	}

	/** Starts the activity that from started last, as the system would. */
	@SuppressWarnings("rawtypes")
	private ActivityController<? extends Activity> follow(Activity from) {
		// getNextStartedActivity takes the entry off the queue, so each call follows a different
		// start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		try {
			// The component holds only a class name, so the class is loaded by name and cast raw.
			Class<? extends Activity> c = (Class) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(c, next).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A paid offer of the poster, made through the app's requests; gives its id. */
	private int paidOffer(String poster, int money) {
		OfferData o = new OfferData();
		o.phoneNum = poster;
		o.type = "民谣";
		o.money = money;
		// The offer runs from now to 7 days later, both given in seconds.
		o.startTime = Utils.getInstance().getSystemSecond(0);
		o.endTime = Utils.getInstance().getSystemSecond(7 * 86400);
		o.detail = "写一首民谣";
		String order = (String) call(new IfacePublicNewReward(o));
		// The order string from publishing is changed with these arguments, and the server must
		// answer "sucess".
		assertEquals("sucess", call(new IfaceChangeOrder(order, 2, 1, 0, 0)));
		GlobalConstants.phoneNum = poster;
		// The poster is a new user with only this offer, so the first entry of the poster's offers
		// is it.
		return ((List<OfferData>) call(new IfaceGetMineReward(0, 0))).get(0).id;
	}

	/**
	 * Fills the first fields of the offer form through its dialogs, in the order the code checks them:
	 * the first type, the amount, everyone, the end time item, the description.
	 */
	private static void fillOffer(Activity create, int fields, String money, int endTime, String description) {
		// The type is picked only while the field is empty, because a form reused across passes
		// keeps it.
		if (fields > 0 && ((TextView) create.findViewById(R.id.offer_create_type)).length() == 0) {
			create.findViewById(R.id.offer_create_type).performClick();
			Dialog types = ShadowDialog.getLatestDialog();
			GridView grid = (GridView) types.findViewById(R.id.popup_type_sel_grid);
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.home_type_sel_tv).performClick();
			types.findViewById(R.id.popup_type_sel_ok).performClick();
		}
		((EditText) create.findViewById(R.id.offer_create_money)).setText(fields > 1 ? money : "");
		if (fields > 2) {
			pick(create, R.id.offer_create_person, 0);
		}
		if (fields > 3) {
			// endTime is the position of the item in the end-time dialog.
			pick(create, R.id.offer_create_timeed, endTime);
		}
		((EditText) create.findViewById(R.id.offer_create_descrip)).setText(fields > 4 ? description : "");
	}

	/** Opens the list dialog behind the field and picks an item. */
	private static void pick(Activity a, int field, int position) {
		a.findViewById(field).performClick();
		// The person and end-time dialogs both show their items in popup_person_sel_list.
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_person_sel_list);
		// The position also serves as the item id.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	/** The list of a paged screen's page (the pages share the list's id). */
	private static ListView page(Activity a, int pager, int page) {
		// The pager's child at the page index holds that page's list.
		View p = ((ViewGroup) a.findViewById(pager)).getChildAt(page);
		return ((PullToRefreshListView) p.findViewById(R.id.offer_viewpager_list)).getRefreshableView();
	}

	/** The row the list's adapter makes for an item (the position counts no header). */
	private static View item(ListView list, int position) {
		// The wrapped adapter is used, so position 0 is the first item and not the header.
		return rows(list).getView(position, null, list);
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The list's own adapter, without the pull-to-refresh header and footer. */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; unwrapping it
		// gives item positions without the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row of the lyric (the word is the tag of the view tagId), as the list's adapter makes it, or null. */
	private static View row(ListView list, int tagId, int lyricId) {
		ListAdapter a = rows(list);
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built anew by the adapter, so the tag check sees the item that is bound
			// now.
			View v = a.getView(i, null, list);
			// The adapter tags the tagId view with the row's WordInfoData; a row with no tag is
			// skipped.
			WordInfoData w = (WordInfoData) v.findViewById(tagId).getTag();
			if (w != null && w.lyricId == lyricId) {
				return v;
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
