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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.Parser;

import org.json.JSONObject;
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
	private static int phones;
	private String phoneA, phoneB, a, b;

	@Before
	public void twoMembers() {
		TestBackend.url();
		phoneA = "1391200" + String.format("%04d", phones++);
		phoneB = "1391200" + String.format("%04d", phones++);
		a = TestBackend.member(phoneA, "Alice", 1, 24, "北京市");
		b = TestBackend.member(phoneB, "Bob", 0, 26, "北京市");
	}

	/** Logs in as the app's login does: the member's data into memberInfo, then the chat account. */
	private static MemberInfo logIn(String phone) throws Exception {
		MemberInfo info = Parser.parserMemberInfo(TestBackend.call("member/login", "phone", phone, "password", "abc123"));
		Parser.saveMemberInfo(RuntimeEnvironment.getApplication(), info);
		EMChatManager.getInstance().login(info.getZhanghao(), info.getZhanghao(), new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
		return info;
	}

	/** The first view under root whose text contains text, or null. */
	private static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return root;
		}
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
		TestBackend.idleUntil(() -> find(screen.getWindow().getDecorView(), text) != null);
		return find(screen.getWindow().getDecorView(), text);
	}

	private static void waitForToast(String text) {
		TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list row that holds the view. */
	private static View row(View view) {
		while (!(view.getParent() instanceof android.widget.AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	private static PopupWindow replyTo(Activity screen, String question) {
		waitFor(screen, question).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void bAsksAAnswersBSeesTheAnswerADeletes() throws Exception {
		TestBackend.call("member/putAsk", "memberId1", b, "memberId2", a, "content", "周末有空吗？");
		logIn(phoneA);
		QuestionReplyActivity screen = open(QuestionReplyActivity.class, null);
		PopupWindow popup = replyTo(screen, "周末有空吗？");
		((EditText) popup.getContentView().findViewById(R.id.et_com_content)).setText("有空");
		popup.getContentView().findViewById(R.id.btn_ppw_comment).performClick();
		waitForToast("回复成功~");
		waitFor(screen, "Alice 回复 Bob:  有空");

		logIn(phoneB);
		waitFor(open(QuestionReplyActivity.class, null), "Alice 回复 Bob:  有空");

		logIn(phoneA);
		screen = open(QuestionReplyActivity.class, null);
		waitFor(screen, "周末有空吗？");
		screen.findViewById(R.id.ll_question_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine_reply).performClick();
		waitForToast("删除成功~");
		assertEquals(0, TestBackend.call("member/getAskRecord", "memberId", a, "page", 1, "pageSize", 10)
				.getJSONArray("data").length());
	}

	@Test
	public void anEmptyAnswerIsRefused() throws Exception {
		TestBackend.call("member/putAsk", "memberId1", b, "memberId2", a, "content", "喜欢看电影吗？");
		logIn(phoneA);
		PopupWindow popup = replyTo(open(QuestionReplyActivity.class, null), "喜欢看电影吗？");
		popup.getContentView().findViewById(R.id.btn_ppw_comment).performClick();
		assertEquals("亲，要输入回复内容才能回复呢~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReadsTheSystemMessagesAndTheReminders() throws Exception {
		logIn(phoneA);
		SystemMessageActivity messages = open(SystemMessageActivity.class, null);
		row(waitFor(messages, "欢迎来到租友")).performClick();
		SystemMessageDetailsActivity details = opened(messages, SystemMessageDetailsActivity.class);
		waitFor(details, "完善个人资料后即可出租自己");

		ActiRemindActivity reminders = open(ActiRemindActivity.class, null);
		row(waitFor(reminders, "周末爬山活动")).performClick();
		ActRemindDetailsActivity reminder = opened(reminders, ActRemindDetailsActivity.class);
		WebView page = reminder.findViewById(R.id.webView1_ActRemindDetails);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("地点：市民公园正门"));
	}

	@Test
	public void aOpensCustomerService() throws Exception {
		logIn(phoneA);
		Intent intent = new Intent().putExtra("systemInfo", Parser.parserSystemInfo(TestBackend.call("system/settings")));
		CustomerServiceOnlineActivity service = open(CustomerServiceOnlineActivity.class, intent);
		service.findViewById(R.id.tv_tel_cusOnline).performClick();
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals("tel:400-800-1234", call.getDataString());
		service.findViewById(R.id.tv_qq_cusOnline).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChatsWithBAndBAnswersFromTheMessageCentre() throws Exception {
		MemberInfo bob = logIn(phoneB);
		logIn(phoneA);
		Intent intent = new Intent().putExtra("zhanghao", bob.getZhanghao()).putExtra("memberName", "Bob");
		ChatActivity chat = open(ChatActivity.class, intent);
		((EditText) chat.findViewById(R.id.et_chat_content)).setText("你好，周末一起看电影吗？");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitFor(chat, "你好，周末一起看电影吗？");

		logIn(phoneB);
		MessageCenterActivity centre = open(MessageCenterActivity.class, null);
		waitFor(centre, "Alice");
		assertNotNull(find(centre.getWindow().getDecorView(), "你好，周末一起看电影吗？"));
		TextView unread = centre.findViewById(R.id.unread_msg_number);
		assertEquals("1", unread.getText().toString());
		ListView conversations = centre.findViewById(R.id.lv_message);
		conversations.performItemClick(row(unread), 0, 0);
		ChatActivity answer = opened(centre, ChatActivity.class);
		assertEquals("Alice", ((TextView) answer.findViewById(R.id.tv_chat_name)).getText().toString());
		((EditText) answer.findViewById(R.id.et_chat_content)).setText("好呀");
		answer.findViewById(R.id.btn_chat_send).performClick();
		waitFor(answer, "好呀");

		logIn(phoneA);
		EMConversation withBob = EMChatManager.getInstance().getConversation(bob.getZhanghao());
		assertEquals(1, withBob.getUnreadMsgCount());
		assertEquals("好呀", withBob.getLastMessage().getBody().getMessage());
	}

	@Test
	public void anEmptyChatMessageIsRefused() throws Exception {
		MemberInfo bob = logIn(phoneB);
		logIn(phoneA);
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("zhanghao", bob.getZhanghao()));
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("亲，要输入内容才能发送哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, EMChatManager.getInstance().getConversation(bob.getZhanghao()).getAllMessages().size());
	}
}
