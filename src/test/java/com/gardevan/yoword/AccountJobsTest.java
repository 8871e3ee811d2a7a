/*
 * Drives the app's account screens end to end under Robolectric against the shared BackendServer
 * from Harness: logging in, registering with an SMS code and ID-card photo, resetting a password,
 * browsing as a visitor and logging out. Accounts are created directly through the interface tasks
 * by register, with random phone numbers from newPhone so each test works on accounts of its own.
 * Screens are driven by clicking views and typing into them. Each next screen is built from the
 * Intent the previous one started, and asynchronous work is awaited by running the main looper
 * through Harness.waitUntil.
 */
package com.gardevan.yoword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevan.yoword.data.PersonInfo;
import com.gardevan.yoword.data.WordInfoData;
import com.gardevan.yoword.login.CameraActivity;
import com.gardevan.yoword.login.ChangePasswdActivity;
import com.gardevan.yoword.login.LoginActivity;
import com.gardevan.yoword.login.RegisterActivity;
import com.gardevan.yoword.login.VisitorActivity;
import com.gardevan.yoword.net.IfaceLoginSubmit;
import com.gardevan.yoword.net.IfacePublicNewWord;
import com.gardevan.yoword.net.IfaceRegisterSubmit;
import com.gardevan.yoword.ui.AbstractUI;
import com.gardevan.yoword.utils.GlobalConstants;
import com.gardevan.yoword.utils.SharePrefer;
import com.gardevan.yoword.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldedex.android.corejar.thread.impl.BaseIfaceDataTask;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendServer;

/** Account jobs J1-J5 from the launcher, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Source of the random eight-digit tails in newPhone.
	 */
	private static final Random RND = new Random();
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Harness.server starts the server once and hands the same instance to every later test.
		server = Harness.server();
	}

	@Test
	public void logInRemembersOnlyReviewedAccounts() {
		String phone = newPhone();
		register(phone, "词人" + phone, "abc123");

		// Registered but not yet reviewed: the login itself still succeeds and leads to
		// YowordActivity.
		LoginActivity login = logIn(phone, "abc123");
		Harness.waitUntil(login::isFinishing);
		assertStarted(login, YowordActivity.class);
		assertEquals(phone, GlobalConstants.phoneNum);
		// Unreviewed, so the remembered-login flag stays off, and a fresh LoginActivity stays on
		// screen without forwarding anywhere.
		assertFalse(SharePrefer.getInstance(app).getLoginFlag());
		LoginActivity next = start();
		assertFalse(next.isFinishing());
		assertNull(shadowOf(next).getNextStartedActivity());

		// Once the server marks the account reviewed, the same login also stores the flag and the
		// profile, pen name included.
		server.reviewAccount(phone);
		login = logIn(phone, "abc123");
		Harness.waitUntil(login::isFinishing);
		assertTrue(SharePrefer.getInstance(app).getLoginFlag());
		assertEquals("词人" + phone, SharePrefer.getInstance(app).getPersonInfo().nickName);
		// With the flag set, a newly started LoginActivity finishes at once and goes straight to
		// YowordActivity.
		next = start();
		assertTrue(next.isFinishing());
		assertStarted(next, YowordActivity.class);
	}

	@Test
	public void registerWithCodeFormAndIdCardPhotoMakesAnUnreviewedAccount() throws Exception {
		// The pen name carries '&', '=' and a space, so the equality check below shows they reach
		// the server and come back unaltered.
		String phone = newPhone(), nick = "笔名&a=b " + phone;
		LoginActivity login = start();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity reg = follow(login, RegisterActivity.class);
		// The code comes from the screen's own recvMsg field, so typing it back is the correct
		// answer to the code step.
		type(reg, R.id.register_passwd_msg, sendCode(reg, R.id.register_phonenum, R.id.register_send_msg, phone));
		reg.findViewById(R.id.register_next).performClick();
		// A correct code reveals the password section of the same screen.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.register_input_passwd_layout).getVisibility());
		form(reg, "王小明", "a@b.cn", nick, "pass1234", "pass1234");
		// The photo is taken before OK, since the form is refused without one.
		String photo = takePhoto(reg);
		reg.findViewById(R.id.register_ok).performClick();
		// Submission is asynchronous; success shows a dialog whose OK closes registration and
		// returns to LoginActivity.
		Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.login_sucess_dlg_ok).performClick();
		assertTrue(reg.isFinishing());
		assertStarted(reg, LoginActivity.class);

		// The remote path is derived from the local photo path by the app's own Utils, so this
		// checks that the upload landed where the app expects it.
		String remote = "http://203.0.113.10/ftpfile/" + Utils.getInstance().getFileRomotePath(photo);
		// status gives -1 on any error, so polling continues until the uploaded file answers 200.
		Harness.waitUntil(() -> status(remote) == 200);
		PersonInfo me = new PersonInfo();
		me.phoneNum = phone;
		// Checks the account directly, sending the MD5 of the password as the app does.
		me.passwd = md5("pass1234");
		IfaceLoginSubmit check = new IfaceLoginSubmit(me);
		call(check);
		// Logged in but not reviewed, with the name and pen name taken from the form.
		assertTrue(check.mPersonInfo.isLogin);
		assertFalse(check.mPersonInfo.isCheck);
		assertEquals(nick, check.mPersonInfo.nickName);
		assertEquals("王小明", check.mPersonInfo.name);
		// Neither the password's MD5 nor the text idcardUrl may occur anywhere in the string form
		// of server.targets.
		assertFalse(server.targets.toString().contains(md5("pass1234")));
		assertFalse(server.targets.toString().contains("idcardUrl"));
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		String phone = newPhone();
		register(phone, "改密" + phone, "old12345");
		LoginActivity login = start();
		login.findViewById(R.id.login_forget_passwd).performClick();
		ChangePasswdActivity change = follow(login, ChangePasswdActivity.class);
		// The code is read back from the screen, as in registration.
		type(change, R.id.change_passwd_msg,
				sendCode(change, R.id.change_passwd_phonenum, R.id.change_passwd_send_msg, phone));
		change.findViewById(R.id.change_passwd_next).performClick();
		assertEquals(View.VISIBLE, change.findViewById(R.id.change_input_passwd_layout).getVisibility());
		type(change, R.id.change_input_passwd, "new12345");
		type(change, R.id.change_input_passwd_twice, "new12345");
		change.findViewById(R.id.change_passwd_ok).performClick();
		Harness.waitUntil(change::isFinishing);
		// The new password's MD5 must not occur in server.targets either.
		assertFalse(server.targets.toString().contains(md5("new12345")));

		// The old password is now refused with the login-failure toast and its screen stays; the
		// new password logs in.
		LoginActivity old = logIn(phone, "old12345");
		Harness.waitUntil(() -> "登陆失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(old.isFinishing());
		LoginActivity fresh = logIn(phone, "new12345");
		Harness.waitUntil(fresh::isFinishing);
		assertStarted(fresh, YowordActivity.class);
	}

	@Test
	public void visitorPagesBothWaysAndSeesCachedFirstPageOffline() {
		String author = newPhone();
		register(author, "游客看" + author, "abc123");
		// The tag makes these titles unique to this test, so its rows can be told apart from
		// lyrics published by other tests.
		String tag = "游" + author + "-";
		// Twelve lyrics: two more than the ten-row first page, with tag + 11 the newest.
		for (int i = 0; i < 12; i++) {
			publish(author, tag + i);
		}
		LoginActivity login = start();
		login.findViewById(R.id.login_visitor).performClick();
		VisitorActivity visitor = follow(login, VisitorActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) visitor.findViewById(R.id.login_visitor_list);
		// rowName gives an empty string until rows exist, so this poll can begin before the first
		// page arrives.
		Harness.waitUntil(() -> rowName(list, 0).equals(tag + 11));
		assertEquals(10, count(list));
		// These entries have no image, so the first data row (the position just past the headers)
		// must drop a photo left by an earlier binding.
		assertTrue(Harness.photoReset(list.getRefreshableView().getAdapter(), list.getRefreshableView().getHeaderViewsCount(), R.id.enjoy_item_photo));

		ListView rows = list.getRefreshableView();
		// Scrolling to the last row lets the upward pull reach the end of the list and ask for
		// older entries.
		rows.setSelection(rows.getCount() - 2);
		Harness.waitUntil(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		Harness.pull(list, false);
		Harness.waitUntil(() -> count(list) > 10 && !list.isRefreshing());
		// The older page appends the two oldest after the first ten: tag + 1, then tag + 0.
		assertEquals(tag + 1, rowName(list, 10));
		assertEquals(tag + 0, rowName(list, 11));

		// A thirteenth lyric published after loading shows only after a downward pull from near
		// the top.
		publish(author, tag + 12);
		rows.setSelection(1);
		Harness.waitUntil(() -> rows.getFirstVisiblePosition() == 1);
		Harness.pull(list, true);
		Harness.waitUntil(() -> rowName(list, 0).equals(tag + 12));
		// The more button in the list's second child opens a dialog whose OK sends the visitor to
		// log in.
		rows.getChildAt(1).findViewById(R.id.enjoy_item_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.visitor_ok).performClick();
		assertTrue(visitor.isFinishing());
		assertStarted(visitor, LoginActivity.class);

		// With no active network, a new visitor screen shows the network toast and only what it
		// cached.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		VisitorActivity offline = Robolectric.buildActivity(VisitorActivity.class).setup().get();
		PullToRefreshListView cached = (PullToRefreshListView) offline.findViewById(R.id.login_visitor_list);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		// The cache holds ten rows, still headed by tag + 11 rather than the later tag + 12.
		assertEquals(10, count(cached));
		assertEquals(tag + 11, rowName(cached, 0));
	}

	@Test
	public void logOutFromProfileSettingsForgetsTheUser() {
		String phone = newPhone();
		register(phone, "退出" + phone, "abc123");
		// Reviewed, so the login is remembered and logging out has something to forget.
		server.reviewAccount(phone);
		LoginActivity login = logIn(phone, "abc123");
		Harness.waitUntil(login::isFinishing);
		AbstractUI.releaseUI();
		YowordActivity main = follow(login, YowordActivity.class);
		// peek leaves the Intent in place; getNextStartedService below consumes it.
		Harness.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(YowordChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Profile tab, then the settings image, then the exit choice in the settings dialog.
		main.findViewById(R.id.tab_profile_btn).performClick();
		main.findViewById(R.id.profile_set_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_dialog_exit_account).performClick();
		// Logging out stops the chat service, goes to LoginActivity, clears the flag and empties
		// the stored phone number, so a new LoginActivity stays open.
		assertEquals(YowordChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertStarted(main, LoginActivity.class);
		assertFalse(SharePrefer.getInstance(app).getLoginFlag());
		assertEquals("", SharePrefer.getInstance(app).getPhoneNum());
		LoginActivity next = start();
		assertFalse(next.isFinishing());
	}

	// ---- the checks the jobs rest on (Utils.CheckPhoneNum / CheckPassWord / getStrMD5 through the screens)

	@Test
	public void loginChecksPhoneAndPasswordAndSendsItsMd5() {
		String phone = newPhone();
		register(phone, "校验" + phone, "Abc123");
		// Each row is phone, password, expected toast: two phones fail the number check (10
		// digits, a letter), three passwords fail the password check (5 characters, an underscore,
		// 17 characters), and the last passes both but differs in case from the registered Abc123,
		// so the server refuses it.
		String[][] cases = {{"1391234567", "Abc123", "输入电话号码有误！"}, {"1391234567a", "Abc123", "输入电话号码有误！"},
				{phone, "abc12", "输入密码有误！"}, {phone, "abc_123", "输入密码有误！"}, {phone, "abcdefgh123456789", "输入密码有误！"},
				{phone, "abc123", "登陆失败，请稍后再试！"}};
		for (String[] c : cases) {
			// Reset, so a toast left by the previous case cannot satisfy this case's wait.
			ShadowToast.reset();
			LoginActivity a = logIn(c[0], c[1]);
			Harness.waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(a.isFinishing());
		}
		// The test's md5 and the app's getStrMD5 agree, so the hash the screen sends matches what
		// register stored.
		assertEquals(md5("Abc123"), Utils.getInstance().getStrMD5("Abc123"));
		LoginActivity ok = logIn(phone, "Abc123");
		Harness.waitUntil(ok::isFinishing);
	}

	@Test
	public void registerChecksCodeFieldsPhotoAndNames() {
		String taken = newPhone(), phone = newPhone();
		register(taken, "占用" + taken, "abc123");
		LoginActivity login = start();
		login.findViewById(R.id.login_register).performClick();
		RegisterActivity reg = follow(login, RegisterActivity.class);
		// Too short a number is refused on the screen with a toast; a registered number is refused
		// by the server, which shows phone_registered.
		type(reg, R.id.register_phonenum, "12345");
		reg.findViewById(R.id.register_send_msg).performClick();
		assertEquals("输入电话号码有误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_phonenum, taken);
		reg.findViewById(R.id.register_send_msg).performClick();
		Harness.waitUntil(() -> reg.findViewById(R.id.phone_registered).getVisibility() == View.VISIBLE);

		String code = sendCode(reg, R.id.register_phonenum, R.id.register_send_msg, phone);
		// A second send right after the first is refused with a toast.
		reg.findViewById(R.id.register_send_msg).performClick();
		assertEquals("请稍后重新发送", ShadowToast.getTextOfLatestToast());
		// A wrong code chosen to differ from the real one, then the real code missing its first
		// digit, then with an extra digit; each leaves the code step showing.
		String wrong = code.equals("000000") ? "111111" : "000000";
		for (String c : new String[] {wrong, code.substring(1), code + "0"}) {
			type(reg, R.id.register_passwd_msg, c);
			reg.findViewById(R.id.register_next).performClick();
			assertEquals(View.VISIBLE, reg.findViewById(R.id.register_check_layout).getVisibility());
		}
		type(reg, R.id.register_passwd_msg, code);
		reg.findViewById(R.id.register_next).performClick();

		// Each form fills one more field than the one before. The toast names the first empty
		// field, in the order name, Alipay account, pen name, password, password again; with all
		// five filled, the missing photo is reported.
		String[][] forms = {{"", "", "", "", ""}, {"王小明", "", "", "", ""}, {"王小明", "a@b.cn", "", "", ""},
				{"王小明", "a@b.cn", "新人" + phone, "", ""}, {"王小明", "a@b.cn", "新人" + phone, "abc123", ""},
				{"王小明", "a@b.cn", "新人" + phone, "abc123", "abc123"}};
		String[] toasts = {"请输入姓名", "请输入支付宝账户", "请输入艺名或笔名", "请输入密码", "请再次输入密码", "请上传身份证照片"};
		for (int i = 0; i < forms.length; i++) {
			form(reg, forms[i]);
			reg.findViewById(R.id.register_ok).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		takePhoto(reg);
		// With the photo taken, mismatched passwords are refused by toast, and a three-character
		// password shows the short-password hint.
		form(reg, "王小明", "a@b.cn", "新人" + phone, "abc123", "abc124");
		reg.findViewById(R.id.register_ok).performClick();
		assertEquals("两次输入密码要一致", ShadowToast.getTextOfLatestToast());
		form(reg, "王小明", "a@b.cn", "新人" + phone, "abc", "abc");
		reg.findViewById(R.id.register_ok).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.password_short).getVisibility());
		// A pen name already held by another account is refused by the server, and no success
		// dialog appears.
		form(reg, "王小明", "a@b.cn", "占用" + taken, "abc123", "abc123");
		reg.findViewById(R.id.register_ok).performClick();
		Harness.waitUntil(() -> "笔名或艺名已被占用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void passwordResetChecksNumberCodeAndNewPassword() {
		String phone = newPhone(), unknown = newPhone();
		register(phone, "重置" + phone, "old12345");
		LoginActivity login = start();
		login.findViewById(R.id.login_forget_passwd).performClick();
		ChangePasswdActivity change = follow(login, ChangePasswdActivity.class);
		// A short number is refused on the screen; an unregistered one is refused after the server
		// is asked.
		type(change, R.id.change_passwd_phonenum, "1381234");
		change.findViewById(R.id.change_passwd_send_msg).performClick();
		assertEquals("输入电话号码有误", ShadowToast.getTextOfLatestToast());
		type(change, R.id.change_passwd_phonenum, unknown);
		change.findViewById(R.id.change_passwd_send_msg).performClick();
		Harness.waitUntil(() -> "该号码未注册".equals(ShadowToast.getTextOfLatestToast()));

		String code = sendCode(change, R.id.change_passwd_phonenum, R.id.change_passwd_send_msg, phone);
		// An empty code and a wrong one both give the same error toast.
		for (String c : new String[] {"", code.equals("000000") ? "111111" : "000000"}) {
			type(change, R.id.change_passwd_msg, c);
			change.findViewById(R.id.change_passwd_next).performClick();
			assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		}
		type(change, R.id.change_passwd_msg, code);
		change.findViewById(R.id.change_passwd_next).performClick();
		// An empty password, an empty repeat and a mismatch each give their own toast.
		String[][] cases = {{"", "", "请输入密码"}, {"new12345", "", "请再次输入密码"}, {"new12345", "new12346", "两次输入密码要一致"}};
		for (String[] c : cases) {
			type(change, R.id.change_input_passwd, c[0]);
			type(change, R.id.change_input_passwd_twice, c[1]);
			change.findViewById(R.id.change_passwd_ok).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A hyphen fails the password check: the hint shows, the screen stays, and the old
		// password still logs in, so nothing changed.
		type(change, R.id.change_input_passwd, "new-123");
		type(change, R.id.change_input_passwd_twice, "new-123");
		change.findViewById(R.id.change_passwd_ok).performClick();
		assertEquals(View.VISIBLE, change.findViewById(R.id.change_passwd_hint).getVisibility());
		assertFalse(change.isFinishing());
		LoginActivity old = logIn(phone, "old12345");
		Harness.waitUntil(old::isFinishing);
	}

	// ---- helpers

	private static String newPhone() {
		// Eleven digits: 139 plus eight zero-padded random digits, so nextInt 42 gives
		// 13900000042.
		return "139" + String.format("%08d", RND.nextInt(100000000));
	}

	private static String md5(String s) {
		try {
			// BigInteger drops leading zeros, so %032x pads back to 32 hex digits; a digest
			// beginning 0x0a keeps its leading 0.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every JVM, so these checked exceptions are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	private Object call(BaseIfaceDataTask task) {
		Harness.Result r = new Harness.Result();
		task.todo(app, null, r);
		Harness.waitUntil(() -> r.done);
		return task.paras(app, r.value);
	}

	private void register(String phone, String nick, String password) {
		PersonInfo p = new PersonInfo();
		p.phoneNum = phone;
		p.name = "王小明";
		p.nickName = nick;
		p.passwd = md5(password);
		p.idCard = "idcard.jpg";
		p.alipay = "a@b.cn";
		// The password is stored as its MD5 and the account starts unreviewed; the server answers
		// a new account with the string sucess.
		assertEquals("sucess", call(new IfaceRegisterSubmit(p)));
	}

	private void publish(String author, String name) {
		WordInfoData w = new WordInfoData();
		w.phoneNum = author;
		w.type = "流行";
		w.wordName = name;
		w.wordContent = "歌词内容";
		w.descrip = "";
		w.wordImg = "";
		// Publish time is in seconds since the epoch.
		w.time = System.currentTimeMillis() / 1000;
		call(new IfacePublicNewWord(w));
	}

	private static LoginActivity start() {
		// setup runs the activity through create, start, resume and visible, so its views can be
		// clicked at once.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static LoginActivity logIn(String phone, String password) {
		LoginActivity a = start();
		a.findViewById(R.id.login_enter).performClick();
		type(a, R.id.login_phonenum, phone);
		type(a, R.id.login_passwd, password);
		// Returns without waiting; callers wait for the outcome they expect.
		a.findViewById(R.id.login_submit).performClick();
		return a;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Name, Alipay, pen name, password, password again. */
	private static void form(Activity reg, String... f) {
		// f must hold at least five values, in this order; any extras are ignored.
		int[] ids = {R.id.register_input_name, R.id.register_input_alipay, R.id.register_input_nickname, R.id.register_input_passwd,
				R.id.register_input_passwd_twice};
		for (int i = 0; i < ids.length; i++) {
			type(reg, ids[i], f[i]);
		}
	}

	/** Sends for the SMS code; what the phone receives is the code the app keeps. */
	private static String sendCode(Activity a, int phoneId, int sendId, String phone) {
		type(a, phoneId, phone);
		a.findViewById(sendId).performClick();
		// recvMsg is a private field of the screen; the wait ends once it holds exactly six
		// digits.
		Harness.waitUntil(() -> ((String) ReflectionHelpers.getField(a, "recvMsg")).matches("\\d{6}"));
		return ReflectionHelpers.getField(a, "recvMsg");
	}

	/** Takes the ID-card photo in CameraActivity (the host makes its surface) and hands the result back. */
	private static String takePhoto(RegisterActivity reg) {
		reg.findViewById(R.id.register_take_photo).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The camera screen is built from the Intent RegisterActivity asked for, so its result
		// answers that request.
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
		SurfaceView surface = (SurfaceView) cam.findViewById(R.id.surfaceView);
		// Each callback the camera screen registered on the fake holder is called by hand before
		// the picture is taken.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		cam.findViewById(R.id.camera_take_picture).performClick();
		cam.findViewById(R.id.camera_sel_ok).performClick();
		assertTrue(cam.isFinishing());
		Intent result = shadowOf(cam).getResultIntent();
		// The result reaches RegisterActivity as the answer to the same request.
		shadowOf(reg).receiveResult(asked.intent, shadowOf(cam).getResultCode(), result);
		return Utils.getInstance().getImgeFileDir() + result.getStringExtra("image").replace("http://", "") + ".jpg";
	}

	private static void assertStarted(Activity from, Class<?> cls) {
		// Consumes the next started Intent, so two calls check two successive starts.
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The new screen is built from the Intent actually started, so its extras carry over.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static int count(PullToRefreshListView list) {
		// Adapter rows minus the list's headers and footers, so loading rows are not counted.
		return list.getRefreshableView().getAdapter().getCount() - list.getRefreshableView().getHeaderViewsCount()
				- list.getRefreshableView().getFooterViewsCount();
	}

	private static String rowName(PullToRefreshListView list, int i) {
		ListView rows = list.getRefreshableView();
		// An index past the last row gives an empty name instead of throwing; a new view is bound
		// on each call.
		View row = count(list) <= i ? null : rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows);
		return row == null ? "" : ((TextView) row.findViewById(R.id.enjoy_item_song_name)).getText().toString();
	}

	private static int status(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// The body is read fully before the code is taken; any failure, including a refused
			// connection, becomes -1.
			c.getInputStream().readAllBytes();
			return c.getResponseCode();
		} catch (Exception e) {
			return -1;
		}
	}
}
