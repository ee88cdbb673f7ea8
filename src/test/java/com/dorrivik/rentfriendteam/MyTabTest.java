/*
 * Robolectric tests of the My tab, run as a member created fresh for each test with a random
 * phone, a paid recharge of 100 and the member's info saved as after login. Tests start
 * MainActivity, tap the My tab and follow each started intent into the next screen, whose class is
 * read from the intent. Money checks compare the shown text with the back end's balance for the
 * member. The last test drives BillAdapter1 on its own with made-up bills.
 */
package com.dorrivik.rentfriendteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.solronix.rentfriend.adapter.BillAdapter1;
import com.solronix.rentfriend.info.BillInfo;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;

/** The My tab: card and balance, wallet (withdraw, bills), settings, feedback, about us, log out. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	/**
	 * The member id from TestBackend.member, used for every back-end call.
	 */
	private String id;

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Before
	public void logIn() throws Exception {
		TestBackend.url();
		// Math.random() gives 0 up to 89999998 here, so the suffix runs from 10000000 to 99999998
		// and every phone has 11 digits.
		String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
		id = TestBackend.member(phone, "小钱", 1, 25, "北京市");
		String number = TestBackend.call("order/recharge", "memberId", id, "money", 100)
				.getJSONObject("data").getString("orderNumber");
		// The recharge order is marked paid so the member starts with a balance of 100.
		TestBackend.server().setPaid(number);
		// Saved after the recharge, so the stored info carries the balance the tab shows.
		saveLogin();
	}

	/** Keeps the member's info as the login screen does with the login reply. */
	private void saveLogin() throws Exception {
		String reply = TestBackend.call("member/info", "memberId", id).toString();
		// The reply goes through text and back into a JSONObject before parsing, as the login
		// screen's reply would.
		Parser.saveMemberInfo(RuntimeEnvironment.getApplication(), Parser.parserMemberInfo(new JSONObject(reply)));
	}

	/** Starts the app and taps the My tab. */
	private static MainActivity myTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_my).performClick();
		// Idling runs the work the tab click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity a, int view) {
		return ((TextView) a.findViewById(view)).getText().toString();
	}

	private static void type(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
	}

	/** Taps the view and opens the screen it starts, as Android would. */
	private static Activity open(Activity from, int view) {
		from.findViewById(view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		// The screen is built from the started intent, so its extras reach it.
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class name that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	private static Activity settings() {
		final Activity settings = open(myTab(), R.id.iv_set_fragmy);
		// the protocol entry works once the settings reply has arrived
		TestBackend.idleUntil(() -> {
			settings.findViewById(R.id.ll_user_protocol_setting).performClick();
			return shadowOf(settings).peekNextStartedActivity() != null;
		});
		// The protocol intent is consumed so later getNextStartedActivity calls see only the
		// test's own starts.
		shadowOf(settings).getNextStartedActivity();
		return settings;
	}

	@Test
	public void myTabShowsTheMembersCardAndBalance() {
		MainActivity tab = myTab();
		assertEquals("小钱", text(tab, R.id.tv_hire_name_fragmy));
		assertEquals("100", text(tab, R.id.tv_sum_fragmy));
	}

	@Test
	public void aVisitorsTabOffersToLogIn() {
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), "memberInfo").clearSPValue();
		MainActivity tab = myTab();
		assertEquals("未登录", text(tab, R.id.tv_hire_name_fragmy));
		assertEquals("0.00", text(tab, R.id.tv_sum_fragmy));
		Activity settings = open(tab, R.id.iv_set_fragmy);
		settings.findViewById(R.id.bt_quit_setting).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawDropsTheBalanceAndTheBillShowsInTheDetailsPagingOn() throws Exception {
		// Ten withdrawals of 1 leave 90 of the 100.
		for (int i = 0; i < 10; i++) {
			TestBackend.call("member/tixian", "memberId", id, "personAccount", "6222", "personName", "小钱", "money", 1);
		}
		// Saved again so the stored info has the 90 the wallet shows.
		saveLogin();
		final MainActivity tab = myTab();
		tab.findViewById(R.id.ll_to_withdrawals_fragmy).performClick();
		Intent request = shadowOf(tab).getNextStartedActivity();
		// Built with the tab's request so its result can be handed back to the tab.
		final Activity wallet = Robolectric.buildActivity(WithdrawalsActivity.class, request).setup().get();
		assertEquals("90", text(wallet, R.id.tv_sum_withdrawals));
		type(wallet, R.id.et_name_wfrg, "小钱");
		type(wallet, R.id.et_number_wfrg, "6222000011112222");
		type(wallet, R.id.et_sum_wfrg, "30");
		wallet.findViewById(R.id.bt_next_wfrg).performClick();
		TestBackend.idleUntil(() -> wallet.isFinishing());
		// 90 - 30 = 60 on the back end.
		assertEquals(60.0, TestBackend.server().balance(id), 0.001);
		// Handing the wallet's result back makes the tab refresh its balance to 60.
		shadowOf(tab).receiveResult(request, shadowOf(wallet).getResultCode(), null);
		TestBackend.idleUntil(() -> "60".equals(text(tab, R.id.tv_sum_fragmy)));

		final Activity details = Robolectric.buildActivity(WithdrawalsActivity.class, request).setup().get();
		details.findViewById(R.id.rbt_balance_info_withdrawals).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView bills = (ListView) details.findViewById(R.id.fragment_rent_lv);
		// the list's own header and footer rows come on top of the bills
		TestBackend.idleUntil(() -> bills.getAdapter().getCount() - 2 == 10);
		// Position 1 is the first bill, past the header row.
		View first = bills.getAdapter().getView(1, null, bills);
		assertEquals("提现", ((TextView) first.findViewById(R.id.tv_withDrawls_billDetail_item)).getText().toString());
		assertEquals("-30.0", ((TextView) first.findViewById(R.id.tv_sum_billDetail_item)).getText().toString());
		details.findViewById(R.id.xlistview_footer_content).performClick();
		// Load-more brings the bills from the first page of 10 to 12.
		TestBackend.idleUntil(() -> bills.getAdapter().getCount() - 2 == 12);
	}

	@Test
	public void withdrawRefusesMoreThanTheBalanceAndAnEmptyField() {
		final Activity wallet = open(myTab(), R.id.ll_to_withdrawals_fragmy);
		type(wallet, R.id.et_name_wfrg, "小钱");
		// The card number is left empty, which is refused at once with no wait.
		type(wallet, R.id.et_sum_wfrg, "30");
		wallet.findViewById(R.id.bt_next_wfrg).performClick();
		assertEquals("请填写完整的提现信息", ShadowToast.getTextOfLatestToast());
		type(wallet, R.id.et_number_wfrg, "6222000011112222");
		// 100.5 is more than the balance of 100; the back end refuses it and the balance stays
		// 100.
		type(wallet, R.id.et_sum_wfrg, "100.5");
		wallet.findViewById(R.id.bt_next_wfrg).performClick();
		TestBackend.idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wallet.isFinishing());
		assertEquals(100.0, TestBackend.server().balance(id), 0.001);
	}

	@Test
	public void sendFeedbackAndEmptyIsRefused() {
		final Activity feedback = open(settings(), R.id.ll_feedBack_setting);
		// Whitespace only counts as empty, so the screen stays open.
		type(feedback, R.id.et_your_subject_feedback, "  ");
		feedback.findViewById(R.id.bt_submit_feedback).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.et_your_subject_feedback, "希望能按城市筛选");
		feedback.findViewById(R.id.bt_submit_feedback).performClick();
		TestBackend.idleUntil(() -> feedback.isFinishing());
		assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readAboutUsAndTheProtocolAndCheckForAnUpdate() {
		Activity settings = settings();
		final Activity about = open(settings, R.id.ll_aboutWe_setting);
		// The about text arrives later, so the test waits for it before reading.
		TestBackend.idleUntil(() -> !text(about, R.id.about_us_content).isEmpty());
		assertEquals("租友科技有限公司", text(about, R.id.et_name_comp_aboutMe));
		Activity protocol = open(settings, R.id.ll_user_protocol_setting);
		assertTrue(text(protocol, R.id.tv_protocol_pro).startsWith("租友用户协议"));
		settings.findViewById(R.id.ll_verssion_update_setting).performClick();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutLeavesAVisitorsTab() {
		// Quitting opens login and closes settings.
		Activity settings = open(myTab(), R.id.iv_set_fragmy);
		settings.findViewById(R.id.bt_quit_setting).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// A newly started tab shows the visitor values, as with cleared member info.
		MainActivity tab = myTab();
		assertEquals("未登录", text(tab, R.id.tv_hire_name_fragmy));
		assertEquals("0.00", text(tab, R.id.tv_sum_fragmy));
	}

	@Test
	public void theBalanceListKeepsTitleAndBillRowsApartAndAnUnrefundedBillShowsNoRefundLabel() {
		ArrayList<BillInfo> bills = new ArrayList<BillInfo>();
		for (int i = 0; i < 30; i++) {
			BillInfo bill = new BillInfo();
			bill.setTime("2024-05-01 10:00");
			// Bill 0 has type 0 and the rest type 4; the title row checked below comes from bill 0
			// with money 10.
			bill.setType(i == 0 ? 0 : 4);
			bill.setMonry(10);
			// Only bill 1 has refund 0; all others have null.
			bill.setRefund(i == 1 ? 0 : null);
			bills.add(bill);
		}
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(screen);
		screen.setContentView(list);
		BillAdapter1 adapter = new BillAdapter1(screen, bills);
		list.setAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idle();
		// scrolled as a finger would, a row at a time: a row leaving the top is reused at the bottom
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(-100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The top row must still be the title, "余额：10.0元", and not a bill row.
		assertEquals("余额：10.0元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sum__billTitle_item)).getText().toString());

		View failed = adapter.getView(1, null, list);
		// Bill 1, with refund 0, shows the refund label.
		assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_rfl_billDetail_item).getVisibility());
		// Reusing bill 1's view for bill 2, whose refund is null, must hide the label again.
		assertEquals(View.GONE, adapter.getView(2, failed, list).findViewById(R.id.tv_rfl_billDetail_item).getVisibility());
	}
}
