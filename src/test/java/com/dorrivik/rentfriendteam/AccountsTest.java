/*
 * Drives the registration, password-reset and login screens under Robolectric against TestBackend.
 * Each test types into fields, clicks buttons and waits with TestBackend.idleUntil for the result.
 * It then checks both sides: the toast, the finished screen and the next activity in the app, and
 * the member record through TestBackend.server() or TestBackend.call. The helper loggedIn checks
 * the ending every login shares. providerMember checks a third-party login against the member the
 * server returns for that provider's id.
 */
package com.dorrivik.rentfriendteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dorrivik.rentfriendteam.wxapi.WXEntryActivity;
import com.easemob.chat.EMChatManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register, reset a password, and log in by phone, QQ, WeChat and Weibo against the back end. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Before
	public void setUp() {
		TestBackend.url();
		// Every test starts with the chat account logged out, so the conversation load in loggedIn
		// proves this test's own login.
		EMChatManager.getInstance().logout();
	}

	@Test
	public void registerWithTheCodeTheServerSent() {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		// The code is read from the server only after requestCode has seen the session id arrive.
		requestCode(reg, R.id.et_phone_reg, R.id.bt_getCode_reg, "13811110001");
		type(reg, R.id.et_code_reg, TestBackend.server().smsCode("13811110001"));
		type(reg, R.id.et_pwd_reg, "abc12345");
		reg.findViewById(R.id.bt_begin_reg).performClick();
		// Waits until the screen finishes before checking its toast and next activity.
		TestBackend.idleUntil(reg::isFinishing);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(TestBackend.server().memberIdByPhone("13811110001"));
	}

	@Test
	public void registerRefusesAWrongCodeAndABadPhone() {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		requestCode(reg, R.id.et_phone_reg, R.id.bt_getCode_reg, "13811110002");
		// The x prefix makes a code that cannot match the one sent.
		type(reg, R.id.et_code_reg, "x" + TestBackend.server().smsCode("13811110002"));
		type(reg, R.id.et_pwd_reg, "abc12345");
		reg.findViewById(R.id.bt_begin_reg).performClick();
		TestBackend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code leaves no member for the phone.
		assertNull(TestBackend.server().memberIdByPhone("13811110002"));

		RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
		// A seven-digit phone is refused on the screen itself: the toast shows without waiting,
		// and the server holds no code for it.
		type(again, R.id.et_phone_reg, "1381111");
		again.findViewById(R.id.bt_getCode_reg).performClick();
		assertEquals("手机号不合法，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(TestBackend.server().smsCode("1381111"));
	}

	@Test
	public void resetAForgottenPasswordWithACode() throws Exception {
		// Members made this way log in with abc123, as logInByPhoneAndPassword shows, so the old
		// password checked below is abc123.
		TestBackend.member("13811110003", "小林", 0, 25, "深圳市");
		FindPwdActivity find = Robolectric.setupActivity(FindPwdActivity.class);
		requestCode(find, R.id.et_phone_findPwd, R.id.bt_getCode_findPwd, "13811110003");
		type(find, R.id.et_code_findPwd, TestBackend.server().smsCode("13811110003"));
		type(find, R.id.et_set_newPwd_findPwd, "new12345");
		find.findViewById(R.id.bt_comfirm_findPwd).performClick();
		TestBackend.idleUntil(find::isFinishing);

		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
		// After the reset the server accepts the new password with status 200 and refuses the old
		// one.
		assertEquals(200, TestBackend.call("member/login", "phone", "13811110003", "password", "new12345").getInt("status"));
		assertEquals("密码错误", TestBackend.call("member/login", "phone", "13811110003", "password", "abc123").getString("message"));
	}

	@Test
	public void logInByPhoneAndPassword() throws Exception {
		String id = TestBackend.member("13811110004", "小周", 1, 22, "深圳市");
		// MainActivity is set up first, so loggedIn can check that the login reached it.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_phone_lgn, "13811110004");
		type(login, R.id.et_pwd_lgn, "abc123");
		login.findViewById(R.id.bt_normal_login_lgn).performClick();
		loggedIn(login, main);

		// Login stores the phone and member id under PhoneNote and the member's id and name under
		// memberInfo.
		assertEquals("13811110004", prefs("PhoneNote").getString("phone", ""));
		assertEquals(id, prefs("PhoneNote").getString("id", ""));
		assertEquals(id, prefs("memberInfo").getString("id", ""));
		assertEquals("小周", prefs("memberInfo").getString("memberName", ""));
	}

	@Test
	public void loginRefusesAWrongPasswordAndEmptyFields() {
		TestBackend.member("13811110005", "小吴", 0, 30, "深圳市");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Empty fields are caught before any request, so these toasts are checked at once.
		login.findViewById(R.id.bt_normal_login_lgn).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone_lgn, "13811110005");
		login.findViewById(R.id.bt_normal_login_lgn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_pwd_lgn, "wrong123");
		login.findViewById(R.id.bt_normal_login_lgn).performClick();
		TestBackend.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused password keeps the screen open and starts nothing.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logInThroughQQ() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.iv_qq_lgn).performClick();
		loggedIn(login, main);
		// The open id comes from the login screen's own Tencent instance, read by reflection.
		Tencent qq = ReflectionHelpers.getField(login, "mTencent");
		providerMember(qq.getOpenId(), 2, "QQ");
	}

	@Test
	public void logInThroughWeChat() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.iv_weixin_lgn).performClick();
		// The intent the WeChat button starts is handed to WXEntryActivity, which carries the
		// login on until it finishes.
		Intent answer = shadowOf(login).getNextStartedActivity();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		TestBackend.idleUntil(entry::isFinishing);
		loggedIn(login, main);
		providerMember(ReflectionHelpers.getField(entry, "openId"), 1, "微信用户");
	}

	@Test
	public void logInThroughWeibo() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.iv_weibo_lgn).performClick();
		loggedIn(login, main);
		Oauth2AccessToken token = ReflectionHelpers.getField(login, "mAccessToken");
		providerMember(token.getUid(), 3, "微博用户");
	}

	/** Types the phone, asks for a code and waits until the screen holds the server's sessionId. */
	private static void requestCode(Activity screen, int phoneId, int buttonId, String phone) {
		type(screen, phoneId, phone);
		screen.findViewById(buttonId).performClick();
		// mSessionId is read by reflection; the wait ends once it is non-null.
		TestBackend.idleUntil(() -> ReflectionHelpers.getField(screen, "mSessionId") != null);
	}

	/** The same login end for every way in: chat login, broadcast to the home tab, MainActivity. */
	private static void loggedIn(LoginActivity login, MainActivity main) {
		TestBackend.idleUntil(login::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// MainActivity must have noted the account change.
		assertTrue(main.isChangeAccount());
		// zhanghao is the key as stored under memberInfo; a non-empty value shows an account was
		// saved.
		String zhanghao = prefs("memberInfo").getString("zhanghao", "");
		assertFalse(zhanghao.isEmpty());
		// Reaches the assert only if the load does not throw.
		EMChatManager.getInstance().loadAllConversations(); // throws unless the chat account is logged in
	}

	/** The member the app logged in is the one the server keeps for this provider's id and status. */
	private static void providerMember(String providerId, int status, String namePrefix) throws Exception {
		// Calls member/sanfLogin with the provider id, an empty name and that provider's status (2
		// for QQ, 1 for WeChat, 3 for Weibo in these tests), and compares the member it returns
		// with the one the app stored.
		JSONObject member = TestBackend.call("member/sanfLogin", "id", providerId, "name", "", "status", status)
				.getJSONObject("data");
		assertEquals(member.getString("id"), prefs("memberInfo").getString("id", ""));
		// Only the start of the name is checked, since each test passes just its provider's
		// prefix.
		assertTrue(member.getString("memberName").startsWith(namePrefix));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
