/*
 * Drives the search list, profile, picture viewer and question editor screens under Robolectric,
 * then checks both what the screens show and what the backend's own endpoints return. Members and
 * listings are made through person or withVideo. Each of these registers a member and posts a
 * listing, and a static counter gives each new member a different phone. A screen is built with
 * open. The activity a tap starts is read back with started and opened from that same intent, so
 * its extras are the ones the app wrote. logIn stores a member id in the memberInfo preferences
 * before a screen is built.
 */
package com.dorrivik.rentfriendteam;

import static com.dorrivik.rentfriendteam.TestBackend.call;
import static com.dorrivik.rentfriendteam.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrivik.rentfriendteam.wxapi.WXEntryActivity;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.view.XListView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Find people: search and filter the listings, open a person, follow, ask, share, rent and chat. */
@RunWith(RobolectricTestRunner.class)
public class FindPeopleTest {
	/**
	 * Sent as picture data in each person listing. person joins it to itself with a comma, which
	 * gives the two pictures the profile test counts.
	 */
	private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	/**
	 * Bumped before each use and formatted as eight zero-padded digits after 136, so the first
	 * member is 13600000001. Being static, it keeps counting across the test methods of one run,
	 * so phones never repeat.
	 */
	private static int phones;

	/**
	 * Runs after every test, whether it passed or failed.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	@Before
	public void server() {
		// Runs before each test, and so before any member or listing is created.
		TestBackend.url();
	}

	/** A member with a live listing: two pictures, a self activity, a skill with prices, two free times. */
	private static String[] person(String name, int sex, int age, String city, String skill) {
		// The counter is bumped here, so every call makes a new member.
		String id = TestBackend.member(String.format("136%08d", ++phones), name, sex, age, city);
		// The skill is written as name:hourly,daily; and the profile test reads 80 and 400 back
		// for it. rentTime holds two day:slot pairs split by semicolons, which show as two
		// free-time rows. The listing id is read from the reply's data object.
		String rentId = call("member/rentOutSelf", "memberId", id, "picture", PICTURE + "," + PICTURE, "speack", "",
				"selfActivityContent", "逛街", "selfHourPay", 50, "selfDayPay", 300,
				"skillActivityContent", skill + ":80,400;", "rentTime", "周一:早上;周六:晚上;", "isVideo", 0)
				.optJSONObject("data").optString("rentId");
		// Index 0 is the member id, used for backend queries. Index 1 is the listing id, passed to
		// the profile screen as rentId.
		return new String[] {id, rentId};
	}

	private static void logIn(String memberId) {
		// commit writes synchronously, so a screen built right after reads the new id.
		RuntimeEnvironment.getApplication().getSharedPreferences("memberInfo", Context.MODE_PRIVATE).edit()
				.putString("id", memberId).commit();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent started(Activity from, Class<?> screen) {
		// getNextStartedActivity consumes the launch it returns. Two calls on one screen therefore
		// check two separate launches, in order.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static SearchListActivity search(Intent intent) {
		// Only the target is set and the caller's extras are kept, so callers describe a query
		// with tag, search_txt and city alone.
		intent.setClass(RuntimeEnvironment.getApplication(), SearchListActivity.class);
		return open(SearchListActivity.class, intent);
	}

	/** The names the result list shows (its rows between the pull header and the load-more footer). */
	@SuppressWarnings("unchecked")
	private static List<String> names(XListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Position 0 is the pull header and the last position is the load-more footer. With 10
		// rows the adapter holds 12 items, and i runs from 1 to 10.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			// Each item is a map read under the key membernName. A missing key becomes the text
			// null through String.valueOf.
			names.add(String.valueOf(((Map<String, Object>) adapter.getItem(i)).get("membernName")));
		}
		return names;
	}

	private static UserInfoActivity profile(String[] person, String name) {
		UserInfoActivity screen = open(UserInfoActivity.class, new Intent().putExtra("rentId", person[1])
				.putExtra("memberName", name));
		TextView shown = screen.findViewById(R.id.tv_user_dynamic_name);
		// The profile is filled after its reply comes back. Waiting for the header name means
		// callers read a loaded listing, not an empty screen.
		idleUntil(() -> shown.getText().toString().equals(name));
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void searchByNameAndPageOn() {
		// Twelve matches make one page of ten plus two more. The first load shows ten, and one
		// load-more shows twelve.
		for (int i = 0; i < 12; i++) {
			person("搜名" + i, 1, 20, "拉萨市", "摄影");
		}
		SearchListActivity screen = search(new Intent().putExtra("tag", 0).putExtra("search_txt", "搜名")
				.putExtra("city", "拉萨市"));
		XListView list = screen.findViewById(R.id.fragment_rent_lv);
		idleUntil(() -> names(list).size() == 10);
		assertEquals(View.VISIBLE, list.getVisibility());

		// Tapping the footer content asks for the next page.
		list.getmFooterView().findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> names(list).size() == 12);
		// Both ends of the created range must be present, so the second page added the remaining
		// names.
		assertTrue(names(list).contains("搜名0"));
		assertTrue(names(list).contains("搜名11"));
	}

	@Test
	public void aNameNobodyHasShowsTheEmptyHint() {
		// No city extra is given, so only the name is searched.
		SearchListActivity screen = search(new Intent().putExtra("tag", 0).putExtra("search_txt", "无此人"));
		TextView hint = screen.findViewById(R.id.tv_null);
		idleUntil(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(0, names((XListView) screen.findViewById(R.id.fragment_rent_lv)).size());
	}

	@Test
	public void filterBySexAgeCityAndSkill() {
		// Each other candidate differs from 筛中 in one field: sex 0, age 30, city 西宁市 or skill 游泳.
		// Only 筛中 should pass all the filters.
		person("筛中", 1, 20, "银川市", "吉他");
		person("筛男", 0, 20, "银川市", "吉他");
		person("筛老", 1, 30, "银川市", "吉他");
		person("筛外", 1, 20, "西宁市", "吉他");
		person("筛艺", 1, 20, "银川市", "游泳");
		SearchListActivity screen = search(new Intent().putExtra("tag", 0).putExtra("search_txt", "筛")
				.putExtra("city", "银川市"));
		XListView list = screen.findViewById(R.id.fragment_rent_lv);
		AdapterView<?> ages = screen.findViewById(R.id.choose_gv_age);
		AdapterView<?> skills = screen.findViewById(R.id.choose_gv_skill);
		// The wait expects all five rows, the 西宁市 one included, and a filled skill grid, because
		// the loop below builds its cells.
		idleUntil(() -> names(list).size() == 5 && skills.getAdapter().getCount() > 0);

		// Opens the filter panel. Man and then woman are tapped, and the one member kept has sex
		// 1, which the profile shows as 女.
		screen.findViewById(R.id.main_tv_choose).performClick();
		screen.findViewById(R.id.choose_tv_man).performClick();
		screen.findViewById(R.id.choose_tv_woman).performClick();
		// Age cell 1 is built through the adapter and its label clicked. The expected result keeps
		// age 20 and drops age 30.
		ages.getAdapter().getView(1, null, ages).findViewById(R.id.single_choose_tv).performClick();
		for (int i = 0; i < skills.getAdapter().getCount(); i++) {
			// Cells are built from the adapter, not found on screen, so the 吉他 label is clicked
			// wherever the grid put it.
			View cell = skills.getAdapter().getView(i, null, skills);
			TextView box = cell.findViewById(R.id.choose_bianqian_right_tv);
			if (box.getText().toString().equals("吉他")) {
				box.performClick();
			}
		}
		screen.findViewById(R.id.tv_sure).performClick();
		idleUntil(() -> names(list).size() == 1);
		assertEquals("筛中", names(list).get(0));
	}

	/** A finger tapping the middle of what the list shows of its child i. */
	private static void tap(XListView list, int i) {
		View row = list.getChildAt(i);
		float x = row.getLeft() + row.getWidth() / 2f;
		// y is the middle of the part of the child inside the list. With top -40, bottom 60 and
		// height 500, y = (0 + 60) / 2 = 30, so a row partly scrolled off is still hit.
		float y = (Math.max(row.getTop(), 0) + Math.min(row.getBottom(), list.getHeight())) / 2f;
		long time = SystemClock.uptimeMillis();
		// Real down and up events go through the list's touch handling, which performItemClick
		// would skip.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void refreshAndLoadMoreKeepTheChosenFilter() {
		// Eleven men and two women share the 页 prefix. Unfiltered, the first page is full at ten;
		// with the man filter there are eleven matches, one more than a page.
		for (int i = 0; i < 11; i++) {
			person("页男" + i, 0, 25, "海口市", "摄影");
		}
		person("页女0", 1, 25, "海口市", "摄影");
		person("页女1", 1, 25, "海口市", "摄影");
		SearchListActivity screen = search(new Intent().putExtra("tag", 0).putExtra("search_txt", "页")
				.putExtra("city", "海口市"));
		XListView list = screen.findViewById(R.id.fragment_rent_lv);
		idleUntil(() -> names(list).size() == 10);
		screen.findViewById(R.id.main_tv_choose).performClick();
		screen.findViewById(R.id.choose_tv_man).performClick();
		screen.findViewById(R.id.tv_sure).performClick();
		// The filtered page still has ten rows, so the check on the first name tells it apart from
		// the unfiltered page.
		idleUntil(() -> names(list).size() == 10 && names(list).get(0).startsWith("页男"));

		list.getmFooterView().findViewById(R.id.xlistview_footer_content).performClick();
		// Eleven is reached only if the second page request also carries the man filter. Without
		// it the total would reach thirteen.
		idleUntil(() -> names(list).size() == 11);
		TestBackend.pullDown(list);
		// The pull goes back to a first page of ten, and every name must still be a man's.
		idleUntil(() -> names(list).size() == 10);
		for (String name : names(list)) {
			assertTrue(name, name.startsWith("页男"));
		}
	}

	@Test
	public void aRowTappedWhileTheListRefreshesIsLetGo() {
		person("刷新甲", 1, 22, "拉萨市", "摄影");
		person("刷新乙", 1, 22, "拉萨市", "摄影");
		SearchListActivity screen = search(new Intent().putExtra("tag", 0).putExtra("search_txt", "刷新"));
		XListView list = screen.findViewById(R.id.fragment_rent_lv);
		// Child 0 is the header, so the wait also needs child 2, the second row, to be laid out
		// before tap reads it.
		idleUntil(() -> names(list).size() == 2 && list.getLastVisiblePosition() >= 2);
		TestBackend.pullDown(list);
		// The tap lands while the pulled refresh is still pending. The test then only requires the
		// refresh to end with both rows.
		tap(list, 2);
		idleUntil(() -> names(list).size() == 2);
	}

	@Test
	public void openAPersonFromTheListAndSeeTheirListing() {
		person("看我", 1, 24, "拉萨市", "摄影");
		SearchListActivity search = search(new Intent().putExtra("tag", 0).putExtra("search_txt", "看我"));
		XListView list = search.findViewById(R.id.fragment_rent_lv);
		idleUntil(() -> names(list).size() == 1);
		// Position 1 is the first row, because position 0 is the pull header.
		list.performItemClick(null, 1, 0);

		// The profile is built from the intent the list started, so it reads the list's own
		// extras.
		UserInfoActivity screen = open(UserInfoActivity.class, started(search, UserInfoActivity.class));
		idleUntil(() -> text(screen, R.id.tv_user_dynamic_name).equals("看我"));
		assertEquals("看我", text(screen, R.id.tv_user_name));
		// Age 24 gets the 岁 suffix, and sex 1 shows as 女.
		assertEquals("24岁", text(screen, R.id.tv_user_dynamic_age));
		assertEquals("女", text(screen, R.id.tv_user_dynamic_sex));
		// Two pictures, because person sends the picture string twice, comma-joined.
		assertEquals(2, ((AdapterView<?>) screen.findViewById(R.id.gv_user_img)).getAdapter().getCount());
		// The self activity's hourly 50 and daily 300 from person show here, and the skill's 80
		// and 400 show in the price rows below.
		assertEquals("50", text(screen, R.id.tv_user_dynamic_hourly));
		assertEquals("300", text(screen, R.id.tv_user_dynamic_daily));
		AdapterView<?> prices = screen.findViewById(R.id.lv_user_dynamic_price);
		View skill = prices.getAdapter().getView(0, null, prices);
		assertEquals("摄影", ((TextView) skill.findViewById(R.id.skill_name)).getText().toString());
		assertEquals("80", ((TextView) skill.findViewById(R.id.skill_hour_price)).getText().toString());
		assertEquals("400", ((TextView) skill.findViewById(R.id.skill_day_price)).getText().toString());
		AdapterView<?> times = screen.findViewById(R.id.lv_user_dynamic_time);
		// The rentTime value 周一:早上;周六:晚上; gives two rows, in the order they were written.
		assertEquals(2, times.getAdapter().getCount());
		assertEquals("周一:早上", ((TextView) times.getAdapter().getView(0, null, times)
				.findViewById(R.id.tv_free_time)).getText().toString());
	}

	@Test
	public void openAPictureBig() {
		UserInfoActivity profile = profile(person("大图", 1, 22, "拉萨市", "摄影"), "大图");
		AdapterView<?> pictures = profile.findViewById(R.id.gv_user_img);
		// Position 1 opens the viewer on the second picture, shown below as 2 of /2.
		pictures.performItemClick(null, 1, 1);

		PictureMaxActivity screen = open(PictureMaxActivity.class, started(profile, PictureMaxActivity.class));
		assertEquals("2", text(screen, R.id.tv_one_picture));
		assertEquals("/2", text(screen, R.id.tv_number_picture));
		// Going back one picture makes the counter read 1 and the pager item 0, so the counter
		// counts from one and the pager from zero.
		screen.findViewById(R.id.tv_shang_picture).performClick();
		assertEquals("1", text(screen, R.id.tv_one_picture));
		assertEquals(0, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_picturemax)).getCurrentItem());
		// The return button finishes the viewer.
		screen.findViewById(R.id.iv_picture_return).performClick();
		assertTrue(screen.isFinishing());
	}

	private static int follows(String memberId, int status) {
		// The test below reads status 0 for the fan and status 1 for the owner, so each follow is
		// seen from both sides. Only page 1 of up to ten is counted.
		JSONArray list = call("member/getAttention", "memberId", memberId, "status", status, "page", 1,
				"pageSize", 10).optJSONArray("data");
		return list.length();
	}

	@Test
	public void followAndUnfollowShowForBothMembers() {
		String[] owner = person("被关注", 1, 22, "拉萨市", "摄影");
		String fan = TestBackend.member(String.format("136%08d", ++phones), "粉丝", 0, 25, "拉萨市");
		logIn(fan);
		UserInfoActivity screen = profile(owner, "被关注");
		TextView follow = screen.findViewById(R.id.btn_attention);
		// A new viewer starts on 关注.
		assertEquals("关注", follow.getText().toString());

		follow.performClick();
		// The label and both server lists are checked only after the toast, which marks the reply
		// having been handled.
		idleUntil(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消关注", follow.getText().toString());
		assertEquals(1, follows(fan, 0));
		assertEquals(1, follows(owner[0], 1));

		follow.performClick();
		idleUntil(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", follow.getText().toString());
		assertEquals(0, follows(fan, 0));
		assertEquals(0, follows(owner[0], 1));
	}

	@Test
	public void aFollowTapBeforeTheProfileArrivesIsIgnored() {
		String[] owner = person("慢资料", 1, 22, "拉萨市", "摄影");
		logIn(TestBackend.member(String.format("136%08d", ++phones), "急粉", 0, 25, "拉萨市"));
		// The screen is built and tapped inside whileDown, before any profile reply, so the tap
		// meets a screen with no listing loaded.
		TestBackend.whileDown(() -> {
			UserInfoActivity screen = open(UserInfoActivity.class, new Intent().putExtra("rentId", owner[1])
					.putExtra("memberName", "慢资料"));
			TextView follow = screen.findViewById(R.id.btn_attention);
			follow.performClick();
			// The label staying 关注 shows the tap had no effect.
			assertEquals("关注", follow.getText().toString());
		});
	}

	/** A member whose listing has a video. */
	private static String[] withVideo(String name) {
		String id = TestBackend.member(String.format("136%08d", ++phones), name, 1, 22, "拉萨市");
		// Unlike person, this sets isVideo to 1 and names the video after the member id. The video
		// test builds its address as NetworkUtil.Video_URL + id + .mp4.
		String rentId = call("member/rentOutSelf", "memberId", id, "picture1", "a.jpg", "selfActivityContent", "逛街",
				"selfHourPay", 50, "selfDayPay", 300, "rentTime", "周一:早上;", "isVideo", 1, "video", id + ".mp4",
				"thumb1", "t.jpg").optJSONObject("data").optString("rentId");
		return new String[] {id, rentId};
	}

	@Test
	public void theVideoBuffersWhileTheScreenGoesOnThenPlays() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer the app makes is collected. Every source reports 60 s of length and a
		// 2 s preparation delay, which is the buffering the test steps over.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 2000));
		// The controller is kept so the screen can be torn down at the end.
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("rentId", withVideo("视频甲")[1]).putExtra("memberName", "视频甲"));
		UserInfoActivity screen = controller.setup().get();
		View video = screen.findViewById(R.id.user_layout_video);
		idleUntil(() -> video.getVisibility() == View.VISIBLE);

		// Reading the clock around the click shows the click returns without the main thread
		// sitting through the 2 s preparation.
		long tapped = SystemClock.uptimeMillis();
		video.performClick();
		assertTrue(SystemClock.uptimeMillis() - tapped < 2000); // not held for the 2 s of buffering
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(players.get(0).isPlaying());
		// Advancing the main looper by exactly the preparation delay lets preparation finish.
		// After that the player plays and the dialog is closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(players.get(0).isPlaying());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Pause, stop and destroy run the screen's teardown before the test ends.
		controller.pause().stop().destroy();
	}

	@Test
	public void aVideoThatCannotLoadSaysSo() {
		String[] owner = withVideo("视频乙");
		// The shadow throws this IOException only for this exact address, so it has to match the
		// one the app builds.
		ShadowMediaPlayer.addException(DataSource.toDataSource(NetworkUtil.Video_URL + owner[0] + ".mp4"),
				new IOException("unreachable"));
		UserInfoActivity screen = profile(owner, "视频乙");
		screen.findViewById(R.id.user_layout_video).performClick();
		// On the failure the loading dialog is not left showing, and a toast reports it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askQuestionsAndSeeEachOnceInTheirQuestions() {
		String[] owner = person("被提问", 1, 22, "拉萨市", "摄影");
		logIn(TestBackend.member(String.format("136%08d", ++phones), "提问者", 0, 25, "拉萨市"));
		UserInfoActivity profile = profile(owner, "被提问");
		XListView questions = profile.findViewById(R.id.lv_questions);
		// After one question the adapter holds 3 items: the header, the question and the footer.
		ask(profile, "周末有空吗");
		idleUntil(() -> questions.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_questions_layout).getVisibility());
		// Position 1 is the first question after the header.
		View row = questions.getAdapter().getView(1, null, questions);
		assertEquals("周末有空吗", ((TextView) row.findViewById(R.id.tv_questions_content)).getText().toString());
		assertEquals("提问者", ((TextView) row.findViewById(R.id.tv_questions_name)).getText().toString());

		profile.findViewById(R.id.btn_question).performClick(); // hides the list; the next tap asks again
		ask(profile, "会摄影吗");
		// The wait is for any count other than 3, not for 4 exactly. A list showing a question
		// twice would also end it, and the check below would then fail.
		idleUntil(() -> questions.getAdapter().getCount() != 3);
		List<String> asked = new ArrayList<String>();
		// Positions 1 to count - 2 skip the header and the footer.
		for (int i = 1; i < questions.getAdapter().getCount() - 1; i++) {
			View question = questions.getAdapter().getView(i, null, questions);
			asked.add(((TextView) question.findViewById(R.id.tv_questions_content)).getText().toString());
		}
		// Newest first, and each question exactly once.
		assertEquals("[会摄影吗, 周末有空吗]", asked.toString());
	}

	/** Taps 提问 on the profile, writes the question, and hands the editor's result back. */
	private static void ask(UserInfoActivity profile, String question) {
		// On a logged-in screen, the 提问 button starts the question editor.
		profile.findViewById(R.id.btn_question).performClick();
		Intent ask = started(profile, PublishQuestionsActivity.class);
		PublishQuestionsActivity screen = open(PublishQuestionsActivity.class, ask);
		((EditText) screen.findViewById(R.id.et_questions)).setText(question);
		screen.findViewById(R.id.btn_questions_submit).performClick();
		// The editor finishes itself once the submit has gone through.
		idleUntil(screen::isFinishing);
		// Checking the code first means a refused submit fails here, before anything is handed
		// back.
		assertEquals(PublishQuestionsActivity.QUESTIONS_RESULT_CODE, shadowOf(screen).getResultCode());
		// The two screens were built separately, so the editor's result is handed to the profile
		// with receiveResult.
		shadowOf(profile).receiveResult(ask, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void anEmptyQuestionOrAVisitorsQuestionIsRefused() {
		// The owner needs no listing, because the editor is only given a memberId.
		String owner = TestBackend.member(String.format("136%08d", ++phones), "无问", 1, 22, "拉萨市");
		logIn("");
		Intent ask = new Intent().putExtra("memberId", owner);
		PublishQuestionsActivity screen = open(PublishQuestionsActivity.class, ask);
		((EditText) screen.findViewById(R.id.et_questions)).setText("在吗");
		screen.findViewById(R.id.btn_questions_submit).performClick();
		// The first attempt is refused with the login toast.
		assertEquals("亲，要登录才能提问哦~", ShadowToast.getTextOfLatestToast());

		// A logged-in member whose question is only spaces is refused as well, so blank text
		// counts as no question.
		logIn(TestBackend.member(String.format("136%08d", ++phones), "空问", 0, 25, "拉萨市"));
		screen = open(PublishQuestionsActivity.class, ask);
		((EditText) screen.findViewById(R.id.et_questions)).setText("  ");
		screen.findViewById(R.id.btn_questions_submit).performClick();
		assertEquals("亲，请写下您的疑问哦~", ShadowToast.getTextOfLatestToast());
		// The owner's question list on the server is still empty after both attempts.
		assertEquals(0, call("member/getAskList", "memberId", owner, "page", 1, "pageSize", 10)
				.optJSONArray("data").length());
	}

	@Test
	public void shareTheirPage() {
		// The controller is kept so the share target's return intent can be delivered with
		// newIntent.
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("rentId", person("分享", 1, 22, "拉萨市", "摄影")[1]).putExtra("memberName", "分享"));
		UserInfoActivity screen = controller.setup().get();
		TextView share = screen.findViewById(R.id.tv_share);
		share.performClick();
		// While the popup is up, the share label reads 取消.
		assertEquals("取消", share.getText().toString());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());

		popup.getContentView().findViewById(R.id.iv_kongjian_share).performClick();
		// This target's toast ends with a space and the other two do not, so each text is compared
		// exactly.
		idleUntil(() -> "分享成功 ".equals(ShadowToast.getTextOfLatestToast()));

		popup.getContentView().findViewById(R.id.iv_weibo_share).performClick();
		// This target comes back by starting UserInfoActivity again. Delivering that intent to the
		// existing screen makes it show the toast.
		controller.newIntent(started(screen, UserInfoActivity.class));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		popup.getContentView().findViewById(R.id.iv_weixin_share).performClick();
		// WXEntryActivity finishes itself as soon as it is opened and leaves the success toast.
		assertTrue(open(WXEntryActivity.class, started(screen, WXEntryActivity.class)).isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// A second tap on the label closes the popup and restores 分享.
		share.performClick();
		assertEquals("分享", share.getText().toString());
		assertTrue(!popup.isShowing());
	}

	@Test
	public void rentAndChatOpenTheirScreens() {
		String[] owner = person("租我", 1, 22, "拉萨市", "摄影");
		logIn(TestBackend.member(String.format("136%08d", ++phones), "租客", 0, 25, "拉萨市"));
		UserInfoActivity screen = profile(owner, "租我");

		screen.findViewById(R.id.rent_ta).performClick();
		Intent rent = started(screen, RentHeActivity.class);
		assertEquals(owner[1], rent.getStringExtra("rentId"));
		// The free times arrive joined with their semicolons removed.
		assertEquals("周一:早上周六:晚上", rent.getStringExtra("haveTime_data"));
		// The two lists run in parallel. Each section label, 活动 or 技能, sits at the same index as a
		// 0 price and is followed by its entries, so 逛街 pairs with 50 and 摄影 with 80.
		assertEquals("[活动, 逛街, 技能, 摄影]", rent.getStringArrayListExtra("list_activity").toString());
		assertEquals("[0, 50, 0, 80]", rent.getStringArrayListExtra("list_hourly_price").toString());

		screen.findViewById(R.id.btn_chat).performClick();
		Intent chat = started(screen, ChatActivity.class);
		assertEquals("租我", chat.getStringExtra("memberName"));
		// The chat screen gets the owner's zhanghao exactly as member/info returns it.
		assertEquals(call("member/info", "memberId", owner[0]).optJSONObject("data").optString("zhanghao"),
				chat.getStringExtra("zhanghao"));
	}

	@Test
	public void aVisitorIsSentToLogIn() {
		logIn("");
		UserInfoActivity screen = profile(person("访客看", 1, 22, "拉萨市", "摄影"), "访客看");
		// Each of the four buttons must start LoginActivity. started consumes each launch, so
		// every tap is checked separately.
		for (int button : new int[] {R.id.rent_ta, R.id.btn_chat, R.id.btn_attention, R.id.btn_question}) {
			screen.findViewById(button).performClick();
			started(screen, LoginActivity.class);
		}
	}
}
