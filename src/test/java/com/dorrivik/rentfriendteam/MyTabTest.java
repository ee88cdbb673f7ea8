package com.dorrivik.rentfriendteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.solronix.rentfriend.utils.Parser;

/** The My tab: card and balance, wallet (withdraw, bills), settings, feedback, about us, log out. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	private String id;

	@Before
	public void logIn() throws Exception {
		TestBackend.url();
		String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
		id = TestBackend.member(phone, "小钱", 1, 25, "北京市");
		String number = TestBackend.call("order/recharge", "memberId", id, "money", 100)
				.getJSONObject("data").getString("orderNumber");
		TestBackend.server().setPaid(number);
		// as the login screen does with the login reply
		Parser.saveMemberInfo(RuntimeEnvironment.getApplication(),
				Parser.parserMemberInfo(TestBackend.call("member/info", "memberId", id)));
	}

	private static void type(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
	}

	private Activity wallet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalsActivity.class);
		intent.putExtra("sum", "100.0");
		return Robolectric.buildActivity(WithdrawalsActivity.class, intent).setup().get();
	}

	@Test
	public void withdrawDropsTheBalanceAndTheBillShowsInTheDetailsPagingOn() throws Exception {
		for (int i = 0; i < 10; i++) {
			TestBackend.call("member/tixian", "memberId", id, "personAccount", "6222", "personName", "小钱", "money", 1);
		}
		final Activity wallet = wallet();
		type(wallet, R.id.et_name_wfrg, "小钱");
		type(wallet, R.id.et_number_wfrg, "6222000011112222");
		type(wallet, R.id.et_sum_wfrg, "30");
		wallet.findViewById(R.id.bt_next_wfrg).performClick();
		TestBackend.idleUntil(() -> wallet.isFinishing());
		assertEquals(3344, shadowOf(wallet).getResultCode());
		assertEquals(60.0, TestBackend.server().balance(id), 0.001);

		final Activity details = wallet();
		details.findViewById(R.id.rbt_balance_info_withdrawals).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView bills = (ListView) details.findViewById(R.id.fragment_rent_lv);
		TestBackend.idleUntil(() -> bills.getAdapter().getCount() - 2 == 10);
		View first = bills.getAdapter().getView(1, null, bills);
		assertEquals("-30.0", ((TextView) first.findViewById(R.id.tv_sum_billDetail_item)).getText().toString());
		details.findViewById(R.id.xlistview_footer_content).performClick();
		TestBackend.idleUntil(() -> bills.getAdapter().getCount() - 2 == 12);
	}

	@Test
	public void withdrawRefusesMoreThanTheBalanceAndAnEmptyField() {
		final Activity wallet = wallet();
		type(wallet, R.id.et_name_wfrg, "小钱");
		type(wallet, R.id.et_sum_wfrg, "30");
		wallet.findViewById(R.id.bt_next_wfrg).performClick();
		assertEquals("请填写完整的提现信息", ShadowToast.getTextOfLatestToast());
		type(wallet, R.id.et_number_wfrg, "6222000011112222");
		type(wallet, R.id.et_sum_wfrg, "100.5");
		wallet.findViewById(R.id.bt_next_wfrg).performClick();
		TestBackend.idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!wallet.isFinishing());
		assertEquals(100.0, TestBackend.server().balance(id), 0.001);
	}
}
