package com.dorrivik.rentfriendteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solronix.rentfriend.utils.Parser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Orders between a hirer and an owner with a listing, driven through the screens against the back end's replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	private static int phones = 0;

	@Before
	public void pointTheAppAtTheServer() {
		TestBackend.url();
	}

	static JSONObject call(String path, Object... params) {
		return TestBackend.call(path, params);
	}

	/** Registers a member as the register screen does and returns the phone. */
	static String register() {
		String phone = String.format("137%08d", ++phones);
		TestBackend.member(phone, "会员" + phones, 0, 25, "深圳市");
		return phone;
	}

	/** Logs in as the login screen does: the member's info goes into the memberInfo preferences. */
	static String login(String phone) throws Exception {
		Parser.saveMemberInfo(RuntimeEnvironment.getApplication(),
				Parser.parserMemberInfo(call("member/login", "phone", phone, "password", "abc123")));
		return TestBackend.server().memberIdByPhone(phone);
	}

	/** An owner with a listing (逛街, 50 an hour) and an order of 100 by the hirer, unpaid. */
	static JSONObject order(String hirer) throws Exception {
		String owner = TestBackend.server().memberIdByPhone(register());
		String rentId = call("member/rentOutSelf", "memberId", owner, "rentTime", "周六:下午", "selfActivityContent",
				"逛街", "selfHourPay", "50", "selfDayPay", "300", "picture1", "a.jpg").getJSONObject("data").getString("rentId");
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		return call("order/putOrder", "memberId", hirer, "rentId", rentId, "money", "100", "activityContent", "逛街",
				"activityTime", tomorrow + " 10:00:00", "timeLength", "2", "spreack", "你好").getJSONObject("data");
	}

	static void recharged(String memberId, String money) throws Exception {
		TestBackend.server().setPaid(call("order/recharge", "memberId", memberId, "money", money).getJSONObject("data").getString("orderNumber"));
	}

	static void waitForToast(String text) {
		TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static int status(String orderId, String memberId) throws Exception {
		return call("order/orderDetails", "memberId", memberId, "orderId", orderId).getJSONObject("data").getInt("orderStatus");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	@Test
	public void hirerPaysFromTheBalance() throws Exception {
		String hirer = login(register());
		JSONObject order = order(hirer);
		recharged(hirer, "150");
		OrderPayActivity pay = open(OrderPayActivity.class,
				new Intent().putExtra("sum", 100.0).putExtra("orderNumber", order.getString("orderNumber")));
		pay.findViewById(R.id.bt_begin_orderPay).performClick();
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());
		assertEquals(50.0, TestBackend.server().balance(hirer), 0);
		assertEquals(1, status(order.getString("orderId"), hirer));
	}

	@Test
	public void paymentRefusedWithTooSmallABalanceAndUnpaidByWeChatOrAlipay() throws Exception {
		String hirer = login(register());
		JSONObject order = order(hirer);
		recharged(hirer, "60");
		OrderPayActivity pay = open(OrderPayActivity.class,
				new Intent().putExtra("sum", 100.0).putExtra("orderNumber", order.getString("orderNumber")));
		pay.findViewById(R.id.bt_begin_orderPay).performClick();
		waitForToast("余额不足，请先充值");
		pay.findViewById(R.id.tv_weixin_orderPay).performClick();
		pay.findViewById(R.id.bt_begin_orderPay).performClick();
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.tv_zhifubao_orderPay).performClick();
		ShadowToast.reset();
		pay.findViewById(R.id.bt_begin_orderPay).performClick();
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(60.0, TestBackend.server().balance(hirer), 0);
		assertEquals(0, status(order.getString("orderId"), hirer));
	}

	@Test
	public void rechargeByWeChatAnswersUnpaidAndTheBalanceStays() throws Exception {
		String hirer = login(register());
		RechargeActivity recharge = open(RechargeActivity.class, new Intent());
		((EditText) recharge.findViewById(R.id.et_sum_recharge)).setText("100");
		recharge.findViewById(R.id.tv_weixin_recharge).performClick();
		recharge.findViewById(R.id.bt_begin_recharge).performClick();
		waitForToast("未支付");
		assertEquals(0.0, TestBackend.server().balance(hirer), 0);
		assertEquals(1, TestBackend.server().unpaid(hirer).size());
		assertEquals(3322, shadowOf(recharge).getResultCode());
	}
}
