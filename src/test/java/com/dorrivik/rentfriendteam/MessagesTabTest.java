/*
 * Robolectric tests that drive the Messages-tab screens through two members created fresh for each
 * test. Each test seeds data through TestBackend calls and logs in as one member. It then opens an
 * activity, waits for a text or toast to appear and checks the screen or the back end's state.
 * Because logIn replaces the saved member info and the chat session, any screen opened after it
 * acts as that member, so the order of logIn calls decides who performs each step. The helpers
 * find views by their text, follow the next started intent into a new activity and climb from a
 * view to its list row.
 */
package com.dorrivik.rentfriendteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Messages tab's screens, driven as two members A and B would, against the back end's replacement. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
	/**
	 * Counter shared by all tests in the run, taken twice per setup and once more in
	 * aRefreshedFollowListStaysInItsTab, so no two members share a phone number; past 9999 the
	 * "%04d" field widens to five digits.
	 */
	private static int phones;
	/**
	 * a and b are the member ids returned by TestBackend.member, passed as memberId parameters;
	 * phoneA and phoneB are what logIn needs.
	 */
	private String phoneA, phoneB, a, b;

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Before
	public void twoMembers() {
		TestBackend.url();
		// For the run's first test the counter gives 0 and 1, so the numbers are "13912000000" and
		// "13912000001".
		phoneA = "1391200" + String.format("%04d", phones++);
		phoneB = "1391200" + String.format("%04d", phones++);
		a = TestBackend.member(phoneA, "Alice", 1, 24, "北京市");
		// Bob's age of 26 is the text profileOfB waits for ("26岁") to know his profile has loaded.
		b = TestBackend.member(phoneB, "Bob", 0, 26, "北京市");
	}

	/** Logs in as the app's login does: the member's data into memberInfo, then the chat account. */
	private static MemberInfo logIn(String phone) throws Exception {
		// The login reply is parsed and saved to app storage, so every screen opened afterwards
		// reads this member as the logged-in one.
		MemberInfo info = Parser.parserMemberInfo(TestBackend.call("member/login", "phone", phone, "password", "abc123"));
		Parser.saveMemberInfo(RuntimeEnvironment.getApplication(), info);
		// The chat account uses the member's zhanghao as both user name and password.
		EMChatManager.getInstance().login(info.getZhanghao(), info.getZhanghao(), new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				// A failed chat login throws from the callback rather than being ignored.
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
		return info;
	}

	/** The first view under root whose text contains text, or null. */
	private static View find(View root, String text) {
		// Matches by substring, not equality, so a reply row such as "Alice 回复 Bob:  有空" is found
		// by either part; EditTexts are TextViews, so typed text matches too.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return root;
		}
		// Depth-first in child order, so the first match in layout order wins.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View waitFor(final Activity screen, final String text) {
		// The condition's result is not kept, so the tree is searched once more to return the
		// view.
		TestBackend.idleUntil(() -> find(screen.getWindow().getDecorView(), text) != null);
		return find(screen.getWindow().getDecorView(), text);
	}

	private static void waitForToast(String text) {
		// Only the latest toast counts, so an older toast with the same text will not satisfy a
		// later wait.
		TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list row that holds the view. */
	private static View row(View view) {
		// Climbs until the parent is the list, returning the list's direct child; a view outside
		// any list would end in a failed cast once the climb leaves the view tree.
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T opened(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, and the same intent is used to build the
		// screen so its extras reach it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	/** A opens B's profile (B's listing) and waits until it has loaded. */
	private UserInfoActivity profileOfB() throws Exception {
		// B's listing is created directly on the back end; its rentId is what the profile screen
		// is opened with.
		String rentId = TestBackend.call("member/rentOutSelf", "memberId", b, "rentTime", "周六:下午",
				"selfActivityContent", "逛街", "selfHourPay", "50", "selfDayPay", "300", "picture1", "a.jpg")
				.getJSONObject("data").getString("rentId");
		// Logging in as A comes after the listing, so the profile is viewed by A.
		logIn(phoneA);
		UserInfoActivity profile = open(UserInfoActivity.class, new Intent().putExtra("rentId", rentId));
		waitFor(profile, "26岁");
		return profile;
	}

	private static PopupWindow replyTo(Activity screen, String question) {
		waitFor(screen, question).performClick();
		// Tapping a question opens a popup window, the newest one the app has shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void bAsksAAnswersBSeesTheAnswerADeletes() throws Exception {
		logIn(phoneB);
		// B asks A a question; the memberId extra names A as the one asked.
		PublishQuestionsActivity ask = open(PublishQuestionsActivity.class, new Intent().putExtra("memberId", a));
		((EditText) ask.findViewById(R.id.et_questions)).setText("周末有空吗？");
		ask.findViewById(R.id.btn_questions_submit).performClick();
		waitForToast("提问成功~");

		// Switching to A before opening the reply screen lists the questions put to A.
		logIn(phoneA);
		QuestionReplyActivity screen = open(QuestionReplyActivity.class, null);
		PopupWindow popup = replyTo(screen, "周末有空吗？");
		((EditText) popup.getContentView().findViewById(R.id.et_com_content)).setText("有空");
		popup.getContentView().findViewById(R.id.btn_ppw_comment).performClick();
		waitForToast("回复成功~");
		waitFor(screen, "Alice 回复 Bob:  有空");

		// B, on his own reply screen, sees A's answer under the question.
		logIn(phoneB);
		waitFor(open(QuestionReplyActivity.class, null), "Alice 回复 Bob:  有空");

		logIn(phoneA);
		screen = open(QuestionReplyActivity.class, null);
		waitFor(screen, "周末有空吗？");
		screen.findViewById(R.id.ll_question_delete).performClick();
		// Deleting asks for confirmation in a dialog; the tap on its confirm view is what deletes.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine_reply).performClick();
		waitForToast("删除成功~");
		// screen was reassigned above, so the lambda needs this final copy.
		QuestionReplyActivity emptied = screen;
		TestBackend.idleUntil(() -> find(emptied.getWindow().getDecorView(), "周末有空吗？") == null);
		// The back end confirms A's question record is empty, not just the screen.
		assertEquals(0, TestBackend.call("member/getAskRecord", "memberId", a, "page", 1, "pageSize", 10)
				.getJSONArray("data").length());
	}

	@Test
	public void aPagesThroughElevenQuestionsThenAnswersAndDeletesOne() throws Exception {
		// Eleven questions from B to A, one more than fits on the first page.
		for (int i = 0; i < 11; i++) {
			TestBackend.call("member/putAsk", "memberId1", b, "memberId2", a, "content", "问题" + i);
		}
		logIn(phoneA);
		QuestionReplyActivity screen = open(QuestionReplyActivity.class, null);
		XListView list = screen.findViewById(R.id.lv_question);
		// The count includes the list's header and footer rows, so 12 means the first 10 questions
		// and 13 after loading more means all 11.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 12);
		loadMore(list);
		assertEquals(13, list.getAdapter().getCount());
		PopupWindow popup = replyTo(screen, "问题10");
		((EditText) popup.getContentView().findViewById(R.id.et_com_content)).setText("有空");
		popup.getContentView().findViewById(R.id.btn_ppw_comment).performClick();
		waitForToast("回复成功~");
		// Back to 12: after the reply the list again holds one page of 10.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 12);

		loadMore(list);
		screen.findViewById(R.id.ll_question_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine_reply).performClick();
		waitForToast("删除成功~");
		// Ten questions remain after the delete, so header and footer make 12.
		TestBackend.idleUntil(() -> list.getAdapter().getCount() == 12);
	}

	private static void loadMore(XListView list) {
		list.getmFooterView().findViewById(R.id.xlistview_footer_content).performClick();
		View progress = list.getmFooterView().findViewById(R.id.xlistview_footer_progressbar);
		// Load-more is done once the footer's progress bar is no longer visible.
		TestBackend.idleUntil(() -> progress.getVisibility() != View.VISIBLE);
	}

	@Test
	public void anEmptyAnswerIsRefused() throws Exception {
		TestBackend.call("member/putAsk", "memberId1", b, "memberId2", a, "content", "喜欢看电影吗？");
		logIn(phoneA);
		PopupWindow popup = replyTo(open(QuestionReplyActivity.class, null), "喜欢看电影吗？");
		popup.getContentView().findViewById(R.id.btn_ppw_comment).performClick();
		// Checked without waiting, as the empty reply is refused before any request.
		assertEquals("亲，要输入回复内容才能回复呢~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFollowsBAndEachSeesItThenAUnfollows() throws Exception {
		// profileOfB leaves A logged in, so the follow is A following B.
		profileOfB().findViewById(R.id.btn_attention).performClick();
		waitForToast("关注成功！");
		AttentionActivity mine = open(AttentionActivity.class, null);
		// Bob's row is kept to be clicked later on this same screen.
		View bob = row(waitFor(mine, "Bob"));
		logIn(phoneB);
		AttentionActivity his = open(AttentionActivity.class, null);
		// Switches to the list of who follows B, where Alice should appear.
		his.findViewById(R.id.tv_attention_me).performClick();
		waitFor(his, "Alice");

		// A is logged in again before acting on A's follow list.
		logIn(phoneA);
		ListView followed = mine.findViewById(R.id.lv_me_attention);
		followed.performItemClick(bob, followed.getPositionForView(bob), 0);
		MyDynamicsActivity page = opened(mine, MyDynamicsActivity.class);
		waitFor(page, "取消关注").performClick();
		waitForToast("取消关注成功！");
		// A newly opened follow screen shows the empty text once B is unfollowed.
		waitFor(open(AttentionActivity.class, null), "还没有关注任何人");
	}

	/** The member names a follow list shows (its rows between the pull header and the load-more footer). */
	@SuppressWarnings("unchecked")
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Skips index 0 and the last index, the header and footer; a row without "memberName"
		// gives "null".
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.add(String.valueOf(((Map<String, Object>) list.getAdapter().getItem(i)).get("memberName")));
		}
		return names;
	}

	@Test
	public void aRefreshedFollowListStaysInItsTab() throws Exception {
		// A third member so that A's two lists differ: A follows Bob, Carol follows A.
		String c = TestBackend.member("1391200" + String.format("%04d", phones++), "Carol", 1, 23, "北京市");
		TestBackend.call("member/attention", "memberId1", a, "memberId2", b, "status", 1);
		TestBackend.call("member/attention", "memberId1", c, "memberId2", a, "status", 1);
		logIn(phoneA);
		AttentionActivity screen = open(AttentionActivity.class, null);
		XListView mine = screen.findViewById(R.id.lv_me_attention);
		ListView his = screen.findViewById(R.id.lv_attention_me);
		TestBackend.idleUntil(() -> names(mine).size() == 1 && names(his).size() == 1);

		// The pull-down refresh of A's own list is followed at once by a tab switch; the asserts
		// check each list still holds its own member afterwards.
		TestBackend.pullDown(mine);
		screen.findViewById(R.id.tv_attention_me).performClick();
		TestBackend.settle();
		assertEquals("[Bob]", names(mine).toString());
		assertEquals("[Carol]", names(his).toString());
	}

	@Test
	public void aReadsTheSystemMessagesAndTheReminders() throws Exception {
		logIn(phoneA);
		SystemMessageActivity messages = open(SystemMessageActivity.class, null);
		// The row holding the message title is clicked, opening its details.
		row(waitFor(messages, "欢迎来到租友")).performClick();
		SystemMessageDetailsActivity details = opened(messages, SystemMessageDetailsActivity.class);
		waitFor(details, "完善个人资料后即可出租自己");

		ActiRemindActivity reminders = open(ActiRemindActivity.class, null);
		row(waitFor(reminders, "周末爬山活动")).performClick();
		ActRemindDetailsActivity reminder = opened(reminders, ActRemindDetailsActivity.class);
		WebView page = reminder.findViewById(R.id.webView1_ActRemindDetails);
		// The reminder's page goes to the WebView as HTML data, which must contain the place.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("地点：市民公园正门"));
	}

	/**
	 * Unlike the XListView overload it does not wait; both screens use the id fragment_rent_lv for
	 * their list.
	 */
	private static void loadMore(Activity screen) {
		((XListView) screen.findViewById(R.id.fragment_rent_lv)).getmFooterView()
				.findViewById(R.id.xlistview_footer_content).performClick();
	}

	@Test
	public void messagesAndRemindersSayWhenTheServerCannotBeReached() throws Exception {
		logIn(phoneA);
		SystemMessageActivity messages = open(SystemMessageActivity.class, null);
		waitFor(messages, "欢迎来到租友");
		ActiRemindActivity reminders = open(ActiRemindActivity.class, null);
		waitFor(reminders, "周末爬山活动");
		// Inside whileDown the back end cannot be reached; loading more on both screens must bring
		// up the network-failure toast.
		TestBackend.whileDown(() -> {
			loadMore(messages);
			loadMore(reminders);
			waitForToast("访问服务器失败，请检查网络");

			SystemMessageActivity later = open(SystemMessageActivity.class, null);
			ActiRemindActivity laterToo = open(ActiRemindActivity.class, null);
			// Screens opened while down must show the no-network view with the loading view
			// hidden.
			TestBackend.idleUntil(() -> later.findViewById(R.id.no_network).isShown()
					&& laterToo.findViewById(R.id.no_network).isShown());
			assertTrue(!later.findViewById(R.id.loading).isShown() && !laterToo.findViewById(R.id.loading).isShown());
		});
	}

	@Test
	public void aOpensCustomerService() throws Exception {
		logIn(phoneA);
		SettingActivity settings = open(SettingActivity.class, null);
		// tapped again until the settings have arrived and go with it
		Intent[] started = new Intent[1];
		TestBackend.idleUntil(() -> {
			settings.findViewById(R.id.ll_online_customServicer).performClick();
			started[0] = shadowOf(settings).getNextStartedActivity();
			// An intent started before the settings have arrived lacks the systemInfo extra, so
			// the tap is repeated until one has it.
			return started[0].hasExtra("systemInfo");
		});
		CustomerServiceOnlineActivity service = open(CustomerServiceOnlineActivity.class, started[0]);
		service.findViewById(R.id.tv_tel_cusOnline).performClick();
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals("tel:400-800-1234", call.getDataString());
		service.findViewById(R.id.tv_qq_cusOnline).performClick();
		// No toast at all follows the QQ tap.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChatsWithBAndBAnswersFromTheMessageCentre() throws Exception {
		// B logs in first only to learn his chat account; profileOfB then logs in A.
		MemberInfo bob = logIn(phoneB);
		UserInfoActivity profile = profileOfB();
		profile.findViewById(R.id.btn_chat).performClick();
		ChatActivity chat = opened(profile, ChatActivity.class);
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_chat_name)).getText().toString());
		((EditText) chat.findViewById(R.id.et_chat_content)).setText("你好，周末一起看电影吗？");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitFor(chat, "你好，周末一起看电影吗？");

		logIn(phoneB);
		// The page extra 1 opens the main screen where the message-centre entry is tapped.
		MainActivity main = open(MainActivity.class, new Intent().putExtra("page", 1));
		main.findViewById(R.id.ll_message_center).performClick();
		MessageCenterActivity centre = opened(main, MessageCenterActivity.class);
		waitFor(centre, "Alice");
		assertNotNull(find(centre.getWindow().getDecorView(), "你好，周末一起看电影吗？"));
		TextView unread = centre.findViewById(R.id.unread_msg_number);
		// One unread message, the one A just sent.
		assertEquals("1", unread.getText().toString());
		ListView conversations = centre.findViewById(R.id.lv_message);
		// The conversation row is clicked at position 0, the only conversation.
		conversations.performItemClick(row(unread), 0, 0);
		ChatActivity answer = opened(centre, ChatActivity.class);
		assertEquals("Alice", ((TextView) answer.findViewById(R.id.tv_chat_name)).getText().toString());
		((EditText) answer.findViewById(R.id.et_chat_content)).setText("好呀");
		answer.findViewById(R.id.btn_chat_send).performClick();
		waitFor(answer, "好呀");

		logIn(phoneA);
		// Back as A, the conversation with Bob holds his reply as one unread message.
		EMConversation withBob = EMChatManager.getInstance().getConversation(bob.getZhanghao());
		assertEquals(1, withBob.getUnreadMsgCount());
		assertEquals("好呀", withBob.getLastMessage().getBody().getMessage());
	}

	@Test
	public void anEmptyChatMessageIsRefused() throws Exception {
		// B is logged in only to get his chat account; the chat is opened as A.
		MemberInfo bob = logIn(phoneB);
		logIn(phoneA);
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("zhanghao", bob.getZhanghao()));
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("亲，要输入内容才能发送哦~", ShadowToast.getTextOfLatestToast());
		// The refused send must leave no message in the conversation.
		assertEquals(0, EMChatManager.getInstance().getConversation(bob.getZhanghao()).getAllMessages().size());
	}
}
