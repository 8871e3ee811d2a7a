/*
 * Runs reading and social features end to end under Robolectric: start-up checks, the home feed,
 * lyric detail with comments, liking, sharing, search, and following. Helpers register reviewed
 * accounts and publish lyrics and comments straight through the app's request classes. Tests then
 * log in through LoginActivity and follow each started intent with started(), which builds the
 * next screen from it. List rows are built from unwrapped adapters rather than read off the
 * screen. Pull-to-refresh gestures are replayed by setting the widget's private mode and calling
 * its listener. Results that arrive in the background are awaited with Harness.waitUntil.
 */
package com.gardevan.yoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.gardevan.yoword.adapter.SearchWordAdapter;
import com.gardevan.yoword.data.ChatData;
import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.login.LoginActivity;
import com.gardevan.yoword.net.IfaceAddInterest;
import com.gardevan.yoword.net.IfaceGetMyLikeWord;
import com.gardevan.yoword.net.IfaceGetPersonDetail;
import com.gardevan.yoword.net.IfacePublicNewWord;
import com.gardevan.yoword.net.IfaceRegisterSubmit;
import com.gardevan.yoword.net.IfaceReplyToWord;
import com.gardevan.yoword.net.IfaceWordDetail;
import com.gardevan.yoword.ui.AbstractUI;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Reading and social jobs (jobs.md J7–J12, J14, J15, J35 and §3) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
	/**
	 * register() stores this password's MD5, and login() types it in plain text, so both must use
	 * the same value.
	 */
	private static final String PWD = "abc123";
	/**
	 * One shared generator for phones, nicknames and titles, so data from different tests in the
	 * same backend does not collide.
	 */
	private static final Random RND = new Random();
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Harness.server();
		AbstractUI.releaseUI();
	}

	@Test
	public void startChecksVersionKeepsTypesSetsAliasAndStartsChat() {
		String me = register(nick());
		ActivityController<YowordActivity> first = login(me);
		SharePrefer pref = SharePrefer.getInstance(app);
		// Start-up stores the server's version and the eight word types; both come back
		// asynchronously.
		Harness.waitUntil(() -> pref.getVersionInfo().version == 2 && pref.getWordType(false).size() == 8);
		assertEquals(me, JPushInterface.alias);
		// The chat service is expected to be the first service started.
		assertEquals(YowordChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// the first start only stores the newer version; the next start offers the update
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Destroying the first main screen must unregister its refresh receiver, which the next
		// line checks.
		first.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.gardevan.yoword.refresh")).isEmpty());
		// The second start compares the stored version with the local one and offers the update.
		Robolectric.buildActivity(YowordActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		// Earlier starts are cleared so that the next service seen is the one the update button
		// starts.
		shadowOf(app).clearStartedServices();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals(app.getString(R.string.app_name), update.getStringExtra("app_name"));
	}

	@Test
	public void likedTypesSteerTheHomeFeed() {
		String author = register(nick());
		int old = publish(author, "古风", "古风词", "一行");
		int rap = publish(author, "说唱", "说唱词", "一行");
		YowordActivity main = login(register(nick())).get();
		Harness.waitUntil(() -> SharePrefer.getInstance(app).getWordType(false).size() == 8);
		// Confirming the type selector with nothing picked only shows a toast.
		click(main, R.id.recommend_type_sel_tv);
		click(main, R.id.type_sel_ok);
		assertEquals("请至少选择一个类型", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) main.findViewById(R.id.type_sel_grid);
		// The type is selected by clicking the text view inside a freshly built grid row, not the
		// grid item itself.
		rowView(grid, 3).findViewById(R.id.home_type_sel_tv).performClick();
		click(main, R.id.type_sel_ok);
		// Confirming a type swaps the home page to the personal feed, whose list then exists.
		Harness.waitUntil(() -> main.findViewById(R.id.home_enjoy_list) != null);
		// getWordType(true) returns the stored types with their selection flags, and index 3 must
		// now be marked.
		assertTrue(SharePrefer.getInstance(app).getWordType(true).get(3).isSel);
		assertEquals(1, ((GridView) main.findViewById(R.id.recommend_type_grid)).getAdapter().getCount());

		// the cached first page shows first; the feed of my types then replaces it
		ListView enjoy = list(main, R.id.home_enjoy_list);
		// Checked by lyric id from each row's tag, polling until the feed for the chosen type has
		// replaced the cached page.
		Harness.waitUntil(() -> enjoyIds(enjoy).contains(old) && !enjoyIds(enjoy).contains(rap));
	}

	@Test
	public void detailShowsTheLyricAndPagesItsComments() throws Exception {
		String author = register(nick());
		String title = "详情" + RND.nextInt(100000);
		// Types joined with '#' count as two, so the first lyric's type grid has two cells.
		publish(author, "民谣#情歌", title, "第一行\n第二行");
		int id = publish(author, "民谣", title + "b", "一行");
		// Seven comments on the second lyric, enough for a first page of five and a second of two.
		for (int i = 1; i <= 7; i++) {
			reply(id, author, author, "评论" + i);
		}
		YowordActivity main = login(register(nick())).get();
		WordDetailActivity detail = openFromHome(main, title).get();
		waitText(detail, R.id.word_detail_song_name, title);
		assertEquals("第一行\n第二行", text(detail, R.id.word_detail_song_content));
		assertEquals("5.0", text(detail, R.id.word_detail_money));
		assertEquals("购买", text(detail, R.id.word_detail_buy_text));
		assertEquals("收藏", text(detail, R.id.word_detail_collect));
		assertEquals(2, ((GridView) detail.findViewById(R.id.word_detail_type)).getAdapter().getCount());
		click(detail, R.id.word_detail_name);
		Intent person = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(author, person.getStringExtra("number"));

		WordDetailActivity other = openFromHome(main, title + "b").get();
		ListView comments = (ListView) other.findViewById(R.id.word_detail_comment_list);
		// The first page holds five comments, newest first.
		Harness.waitUntil(() -> comments.getAdapter().getCount() == 5);
		assertEquals("评论7", rowText(comments, 0, R.id.reply_item_content));
		// A reused row must drop the previous comment's photo.
		assertTrue(Harness.photoReset(inner(comments), 0, R.id.reply_item_photo));
		// Pulling from the end loads older comments, so the oldest ends up last.
		pull(other.findViewById(R.id.word_detail_pull_refresh), PullToRefreshBase.Mode.PULL_FROM_END);
		Harness.waitUntil(() -> comments.getAdapter().getCount() == 7);
		assertEquals("评论1", rowText(comments, 6, R.id.reply_item_content));
		// pulling the top asks for newer comments only
		reply(id, author, author, "评论8");
		pull(other.findViewById(R.id.word_detail_pull_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
		Harness.waitUntil(() -> comments.getAdapter().getCount() == 8);
		assertEquals("评论8", rowText(comments, 0, R.id.reply_item_content));

		// started without a lyric, the screen just closes
		ActivityController<WordDetailActivity> none = Robolectric.buildActivity(WordDetailActivity.class).setup();
		assertTrue(none.get().isFinishing());
		none.destroy();
	}

	@Test
	public void commentWithEmojiAppearsAndIsCounted() {
		String title = "评论" + RND.nextInt(100000);
		int id = publish(register(nick()), "流行", title, "一行");
		YowordActivity main = login(register(nick())).get();
		ActivityController<WordDetailActivity> opened = openFromHome(main, title);
		WordDetailActivity detail = opened.get();
		click(detail, R.id.word_detail_reply);
		// An empty comment is refused with a toast.
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());

		click(detail, R.id.word_detail_smile);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.word_detail_motion).getVisibility());
		EditText input = (EditText) detail.findViewById(R.id.word_detail_reply_content);
		input.append("好听");
		GridView faces = (GridView) ((ViewGroup) detail.findViewById(R.id.smile_view_pager)).getChildAt(0);
		// Picking a face inserts its code at the end of the input text.
		faces.performItemClick(null, 2, 2);
		assertEquals("好听[f002]", input.getText().toString());
		click(detail, R.id.word_detail_reply);
		ListView comments = (ListView) detail.findViewById(R.id.word_detail_comment_list);
		Harness.waitUntil(() -> comments.getAdapter().getCount() == 1);
		// After a successful send the input is cleared and the comment appears in the list.
		assertEquals("", input.getText().toString());
		assertEquals("好听[f002]", rowText(comments, 0, R.id.reply_item_content));

		// leaving the detail refreshes the lyric's row in the home feed
		opened.pause().stop().destroy();
		ListView feed = list(main, R.id.home_recommend_list);
		Harness.waitUntil(() -> "1".equals(rowText(feed, findRow(feed, title), R.id.enjoy_item_comment_tv)));
		assertEquals(1, ((WordInfoData) call(new IfaceWordDetail(id))).commentNum);
	}

	@Test
	public void collectingMarksTheLyricAndListsItAsLiked() {
		String title = "收藏" + RND.nextInt(100000);
		int id = publish(register(nick()), "流行", title, "一行");
		String me = register(nick());
		YowordActivity main = login(me).get();
		WordDetailActivity detail = openFromHome(main, title).get();
		click(detail, R.id.word_detail_like);
		// The collect label changes only after the server confirms the like.
		waitText(detail, R.id.word_detail_collect, "已收藏");

		assertEquals(1, ((WordInfoData) call(new IfaceWordDetail(id))).likeNum);
		List<?> liked = (List<?>) call(new IfaceGetMyLikeWord(0, 0, me));
		assertEquals(1, liked.size());
		assertEquals(title, ((WordInfoData) liked.get(0)).wordName);
		// opened again, the detail shows the lyric as collected
		WordDetailActivity again = openFromHome(main, title).get();
		waitText(again, R.id.word_detail_collect, "已收藏");
	}

	@Test
	public void sharingToEachPlatformIsCountedAndLinksToTheLyricPage() throws Exception {
		String title = "分享" + RND.nextInt(100000);
		int id = publish(register(nick()), "流行", title, "一行");
		YowordActivity main = login(register(nick())).get();
		WordDetailActivity detail = openFromHome(main, title).get();
		click(detail, R.id.word_detail_share);
		ShareActivity share = started(detail, ShareActivity.class).get();
		// Buttons and platform names line up by index.
		int[] buttons = {R.id.btn_wechat, R.id.btn_wechatmoment, R.id.btn_sina, R.id.btn_tencent};
		String[] platforms = {"Wechat", "WechatMoments", "SinaWeibo", "QZone"};
		String link = "http://203.0.113.10/LyricInfo.aspx?id=" + id;
		for (int i = 0; i < 4; i++) {
			share.findViewById(buttons[i]).performClick();
			assertEquals(platforms[i], OnekeyShare.lastPlatform);
			assertEquals(link, OnekeyShare.lastShare.url);
			// Only SinaWeibo (index 2) gets the link appended to the title in its text.
			assertEquals(i == 2 ? title + " " + link : title, OnekeyShare.lastShare.text);
			// A final copy of the loop index for the lambda; each share adds one to the server's
			// share count.
			final int n = i + 1;
			Harness.waitUntil(() -> ((WordInfoData) call(new IfaceWordDetail(id))).shareNum == n);
		}
		click(share, R.id.share_cancel);
		assertTrue(share.isFinishing());
		// The shared link serves a page naming the lyric.
		try (InputStream in = new URL(link).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
		}
	}

	@Test
	public void searchFindsLyricsAndUsersFromHintWordsAndPages() {
		// A random key keeps this test's matches apart from other data in the same backend.
		String key = "kw" + RND.nextInt(1000000);
		// The author's nickname also contains the key, so seven users match: the author plus six
		// more.
		String author = register(key + "a");
		for (int i = 0; i < 9; i++) {
			publish(author, "流行", "标题" + i, "第" + i + "行" + key + "\n尾行");
		}
		String newest = null;
		for (int i = 0; i < 6; i++) {
			newest = register(key + "u" + i);
		}
		ActivityController<YowordActivity> home = login(register(nick()));
		YowordActivity main = home.get();
		click(main, R.id.tab_msg_btn);
		click(main, R.id.topbar_search_icon);
		SearchActivity search = started(main, SearchActivity.class).get();
		// The message tab's banner flings to the test clock, which a pull's frames move on and which then stands
		// still while the fling reposts itself; the screen behind goes so that it cannot spin.
		home.destroy();
		GridView hints = (GridView) search.findViewById(R.id.search_grid_hint);
		// Six hint words load from the server; tapping the first puts it into the input.
		Harness.waitUntil(() -> hints.getAdapter().getCount() == 6);
		hints.performItemClick(rowView(hints, 0), 0, 0);
		EditText input = (EditText) search.findViewById(R.id.search_keyword_input);
		assertEquals("爱情", input.getText().toString());

		// Setting the text alone starts the search; no button is pressed.
		input.setText(key);
		ListView words = (ListView) search.findViewById(R.id.search_word_list);
		ListView users = (ListView) search.findViewById(R.id.search_user_list);
		Harness.waitUntil(() -> words.getAdapter().getCount() == 3 && users.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_layout).getVisibility());
		// Previews show three results of each kind, newest first: the last lyric published and the
		// last user registered.
		assertEquals("第8行" + key, rowText(words, 0, R.id.search_word_content));
		assertEquals(key + "u5", rowText(users, 0, R.id.search_user_name));
		// A reused row drops the last entry's photo; a lyric that matches a later keyword (its results came in
		// first) in neither title nor line shows its title, not the last entry's line.
		assertTrue(Harness.photoReset(inner(words), 0, R.id.search_word_img) && Harness.photoReset(inner(users), 0, R.id.search_user_img));
		View reused = rowView(words, 0);
		((SearchWordAdapter) inner(words)).setListData(new ArrayList<WordInfoData>(), key + "x");
		inner(words).getView(1, reused, words);
		assertEquals("标题7", ((TextView) reused.findViewById(R.id.search_word_content)).getText().toString());

		// "view more" shows the full list on screen; pulling up at its end pages on; a row shown opens its item.
		click(search, R.id.search_user_view_more);
		// View more replaces the user preview with all seven matches.
		Harness.waitUntil(() -> users.getAdapter().getCount() == 7);
		ListView allUsers = list(search, R.id.pull_search_user_list);
		Harness.waitUntil(() -> allUsers.isShown() && allUsers.getChildCount() > 1);
		// The first data row on screen sits after the header views, offset by the first visible
		// position.
		allUsers.getChildAt(allUsers.getHeaderViewsCount() - allUsers.getFirstVisiblePosition()).performClick();
		assertEquals(newest, shadowOf(search).getNextStartedActivity().getStringExtra("number"));
		click(search, R.id.search_word_view_more);
		// The full lyric list's first page holds eight of the nine.
		Harness.waitUntil(() -> words.getAdapter().getCount() == 8);
		ListView allWords = list(search, R.id.pull_search_word_list);
		Harness.waitUntil(() -> allWords.isShown() && allWords.getChildCount() > 1);
		// Scrolling near the end, then waiting until the last row shows, puts the list at its end
		// so the pull loads the next page.
		allWords.setSelection(allWords.getCount() - 2);
		Harness.waitUntil(() -> allWords.getLastVisiblePosition() == allWords.getCount() - 1);
		Harness.pull((PullToRefreshListView) search.findViewById(R.id.pull_search_word_list), false);
		Harness.waitUntil(() -> words.getAdapter().getCount() == 9);
		allWords.setSelection(0);
		// Back at the top, the first data row is the newest lyric.
		Harness.waitUntil(() -> allWords.getFirstVisiblePosition() <= allWords.getHeaderViewsCount());
		allWords.getChildAt(allWords.getHeaderViewsCount() - allWords.getFirstVisiblePosition()).performClick();
		WordDetailActivity detail = started(search, WordDetailActivity.class).get();
		waitText(detail, R.id.word_detail_song_name, "标题8");

		// a new keyword, typed while the last one's search is out, goes back from the full list to the preview of
		// both kinds with the new keyword's results
		input.setText(key);
		// Lets the search for the repeated key go out before the keyword changes.
		shadowOf(Looper.getMainLooper()).idle();
		input.setText(key + "u");
		// Only users contain key + "u": no lyrics, and three users in the preview.
		Harness.waitUntil(() -> words.getAdapter().getCount() == 0 && users.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_layout).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.pull_search_user_list).getVisibility());

		input.setText("");
		// Clearing the input brings back the hint words.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_hint_layout).getVisibility());
	}

	@Test
	public void followAndUnfollowFromPeopleProfileAndMyList() {
		String author = register(nick());
		String title = "有缘" + RND.nextInt(100000);
		publish(author, "流行", title, "一行");
		String me = register(nick());
		YowordActivity main = login(me).get();
		// This page lists people, with a lyric name on each row, so the author's row is found by
		// the lyric title.
		click(main, R.id.home_pageview_enjoy_rec);
		ListView people = list(main, R.id.home_enjoyrec_list);
		Harness.waitUntil(() -> findRow(people, title) >= 0);
		assertTrue(Harness.photoReset(inner(people), findRow(people, title), R.id.enjoyrec_item_photo));
		View row = rowView(people, findRow(people, title));
		TextView add = (TextView) row.findViewById(R.id.enjoyrec_item_addlike);
		assertEquals("关注TA", add.getText().toString());
		add.performClick();
		Harness.waitUntil(() -> "已关注".equals(add.getText().toString()));
		// The server now reports relation 1 toward the author.
		assertEquals(1, relationTo(author));

		// Tapping the photo on the row built above opens the author's profile, which already shows
		// the follow.
		row.findViewById(R.id.enjoyrec_item_photo).performClick();
		PersonDetailActivity profile = started(main, PersonDetailActivity.class).get();
		waitText(profile, R.id.profile_add_like, "取消关注");
		click(profile, R.id.profile_add_like);
		waitText(profile, R.id.profile_add_like, "关注TA");
		assertEquals(0, relationTo(author));
		click(profile, R.id.profile_add_like);
		waitText(profile, R.id.profile_add_like, "取消关注");
		assertEquals(1, relationTo(author));

		click(main, R.id.tab_profile_btn);
		click(main, R.id.profile_like);
		InterestActivity following = started(main, InterestActivity.class).get();
		ListView list = list(following, R.id.interest_list);
		Harness.waitUntil(() -> inner(list).getCount() == 1);
		TextView del = (TextView) rowView(list, 0).findViewById(R.id.interest_item_del_like);
		assertEquals("取消关注", del.getText().toString());
		del.performClick();
		Harness.waitUntil(() -> "关注TA".equals(del.getText().toString()));
		// A second tap follows again, so the relation ends at 1.
		del.performClick();
		Harness.waitUntil(() -> "取消关注".equals(del.getText().toString()));
		assertEquals(1, relationTo(author));
	}

	@Test
	public void followerAndFollowingListsPageAndMyListRefreshesMyProfile() throws Exception {
		String me = register(nick());
		List<String> fans = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			fans.add(register(nick()));
			// Each fan follows me as themselves, because the request acts as the current phoneNum;
			// the reply is "1".
			GlobalConstants.phoneNum = fans.get(i);
			WordInfoData whom = new WordInfoData();
			whom.phoneNum = me;
			assertEquals("1", call(new IfaceAddInterest(whom, null, 0)));
		}
		YowordActivity main = login(me).get();
		click(main, R.id.tab_profile_btn);
		waitText(main, R.id.profile_follower, "粉丝 12");
		click(main, R.id.profile_follower);
		ActivityController<FollowerActivity> opened = started(main, FollowerActivity.class);
		FollowerActivity followers = opened.get();
		ListView list = list(followers, R.id.follower_list);
		// The first page holds ten followers; pulling from the end loads the remaining two.
		Harness.waitUntil(() -> inner(list).getCount() == 10);
		assertEquals("关注TA", rowText(list, 0, R.id.follower_item_add_like));
		pull(followers.findViewById(R.id.follower_list), PullToRefreshBase.Mode.PULL_FROM_END);
		Harness.waitUntil(() -> inner(list).getCount() == 12);

		TextView back = (TextView) rowView(list, 0).findViewById(R.id.follower_item_add_like);
		back.performClick();
		// Following a fan back turns the button into "mutual".
		Harness.waitUntil(() -> "互相关注".equals(back.getText().toString()));
		click(followers, R.id.follower_back);
		// Closing the follower screen makes my profile refresh its following count.
		opened.pause().stop().destroy();
		waitText(main, R.id.profile_like, "关注 1");

		// another user's list: rows only name who they follow
		InterestActivity theirs = Robolectric.buildActivity(InterestActivity.class,
				new Intent(app, InterestActivity.class).putExtra("number", fans.get(0))).setup().get();
		ListView theirList = list(theirs, R.id.interest_list);
		Harness.waitUntil(() -> inner(theirList).getCount() == 1);
		assertEquals("TA的关注", rowText(theirList, 0, R.id.interest_item_del_like));
	}

	// ---- helpers

	private static String nick() {
		return "rd" + RND.nextInt(100000000);
	}

	private Object call(BaseIfaceDataTask task) {
		Harness.Result r = new Harness.Result();
		task.todo(app, null, r);
		Harness.waitUntil(() -> r.done);
		// The raw reply is handed to paras() as is, even when no reply came.
		return task.paras(app, r.value);
	}

	private String register(String nick) {
		PersonInfo p = new PersonInfo();
		// %08d pads to eight digits, so the phone is always 11 digits; for example 42 gives
		// "13900000042".
		p.phoneNum = "139" + String.format("%08d", RND.nextInt(100000000));
		p.name = "tester";
		p.nickName = nick;
		p.passwd = Utils.getInstance().getStrMD5(PWD);
		p.idCard = "idcard/x.jpg";
		p.alipay = "pay@example.com";
		assertEquals("sucess", call(new IfaceRegisterSubmit(p)));
		// Login needs a reviewed account, which the backend marks directly here.
		server.reviewAccount(p.phoneNum);
		return p.phoneNum;
	}

	private int publish(String author, String type, String title, String content) {
		WordInfoData w = new WordInfoData();
		w.phoneNum = author;
		w.type = type;
		w.money = 5;
		w.wordName = title;
		w.wordContent = content;
		w.descrip = "";
		w.wordImg = "";
		w.time = System.currentTimeMillis() / 1000;
		try {
			return new JSONObject((String) call(new IfacePublicNewWord(w))).getInt("LyricId");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void reply(int id, String from, String to, String content) {
		ChatData c = new ChatData();
		c.wordId = id;
		c.mynum = from;
		c.number = to;
		c.content = content;
		c.time = System.currentTimeMillis() / 1000;
		assertEquals("sucess", call(new IfaceReplyToWord(c)));
	}

	private ActivityController<YowordActivity> login(String phone) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.login_enter);
		((EditText) a.findViewById(R.id.login_phonenum)).setText(phone);
		((EditText) a.findViewById(R.id.login_passwd)).setText(PWD);
		click(a, R.id.login_submit);
		// The controller is returned so tests can destroy the main screen or get its activity.
		return started(a, YowordActivity.class);
	}

	private <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		// The start can come from background work, so poll before taking the intent.
		Harness.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	private ActivityController<WordDetailActivity> openFromHome(YowordActivity main, String title) {
		ListView feed = list(main, R.id.home_recommend_list);
		Harness.waitUntil(() -> findRow(feed, title) >= 0);
		// The row's "more" view opens the detail; the row is built fresh, so its click listener is
		// what runs.
		rowView(feed, findRow(feed, title)).findViewById(R.id.enjoy_item_more).performClick();
		return started(main, WordDetailActivity.class);
	}

	private static List<Integer> enjoyIds(ListView feed) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < inner(feed).getCount(); i++) {
			// Each row's "more" view carries its WordInfoData as the tag.
			ids.add(((WordInfoData) rowView(feed, i).findViewById(R.id.enjoy_item_more).getTag()).lyricId);
		}
		return ids;
	}

	private int relationTo(String other) {
		// Read as the current phoneNum, so relation is how that account stands toward the other
		// user.
		return ((PersonInfo) call(new IfaceGetPersonDetail(other))).relation;
	}

	private static ListView list(Activity a, int pullListId) {
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(pullListId)).getRefreshableView();
	}

	/**
	 * Pull lists add header views through HeaderViewListAdapter; unwrapping it indexes data rows
	 * from 0.
	 */
	private static Adapter inner(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row showing a lyric title (feed or people rows), or -1. */
	private static int findRow(ListView list, String title) {
		for (int i = 0; i < inner(list).getCount(); i++) {
			View row = rowView(list, i);
			// Feed rows and people rows show the title under different ids, so both are tried.
			for (int id : new int[] {R.id.enjoy_item_song_name, R.id.enjoyrec_item_wordname}) {
				TextView tv = (TextView) row.findViewById(id);
				if (tv != null && title.equals(tv.getText().toString())) {
					return i;
				}
			}
		}
		return -1;
	}

	private static View rowView(AdapterView<?> list, int position) {
		// A null convertView builds a new row each call, so it is detached from the screen, but
		// its listeners are bound.
		return inner(list).getView(position, null, list);
	}

	private static String rowText(AdapterView<?> list, int position, int id) {
		return ((TextView) rowView(list, position).findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitText(Activity a, int id, String text) {
		Harness.waitUntil(() -> text.equals(text(a, id)));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What a finished pull gesture does: the pulled end becomes the current mode, the listener runs. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void pull(View view, PullToRefreshBase.Mode mode) throws Exception {
		// Sets the private mode and calls the private refresh listener directly, skipping touch
		// and animation, so the screen's listener sees the chosen end.
		Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		current.setAccessible(true);
		current.set(view, mode);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(view)).onRefresh((PullToRefreshBase) view);
	}
}
