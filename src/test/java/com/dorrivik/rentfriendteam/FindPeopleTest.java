package com.dorrivik.rentfriendteam;

import static com.dorrivik.rentfriendteam.TestBackend.call;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Find people: search and filter the listings, open a person, follow, ask, share, rent and chat. */
@RunWith(RobolectricTestRunner.class)
public class FindPeopleTest {
	private static int phones;

	@Before
	public void server() {
		TestBackend.url();
	}

	private static void logIn(String memberId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("memberInfo", Context.MODE_PRIVATE).edit()
				.putString("id", memberId).commit();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void anEmptyQuestionOrAVisitorsQuestionIsRefused() {
		String owner = TestBackend.member(String.format("136%08d", ++phones), "无问", 1, 22, "拉萨市");
		logIn("");
		Intent ask = new Intent().putExtra("memberId", owner);
		PublishQuestionsActivity screen = open(PublishQuestionsActivity.class, ask);
		((EditText) screen.findViewById(R.id.et_questions)).setText("在吗");
		screen.findViewById(R.id.btn_questions_submit).performClick();
		assertEquals("亲，要登录才能提问哦~", ShadowToast.getTextOfLatestToast());

		logIn(TestBackend.member(String.format("136%08d", ++phones), "空问", 0, 25, "拉萨市"));
		screen = open(PublishQuestionsActivity.class, ask);
		((EditText) screen.findViewById(R.id.et_questions)).setText("  ");
		screen.findViewById(R.id.btn_questions_submit).performClick();
		assertEquals("亲，请写下您的疑问哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, call("member/getAskList", "memberId", owner, "page", 1, "pageSize", 10)
				.optJSONArray("data").length());
	}
}
