/*
 * Builds MainActivity under Robolectric with the CityGeocoder shadow and a GPS fix from
 * TestBackend. It checks the rent and post lists, the city picker, likes, deleting, the offline
 * and unreachable states, and tab choice from a redelivered intent. openHomeWithoutWaiting sets
 * the shadow's city before the screen starts and waits for that city on the label; openHome also
 * waits until both lists and the frame layout show. Data is seeded through direct backend calls
 * and read back both from rows on screen and from the backend. The row helpers skip header and
 * footer views, so indexes are data positions.
 */
package com.dorrivik.rentfriendteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.GpsLocationTest;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: the rent and post lists after a location fix, the city picker, likes, deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestBackend.CityGeocoder.class)
public class HomeTest {
	/**
	 * Set before each test and used for system services and saving member info.
	 */
	private Application app;

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Before
	public void startServer() {
		TestBackend.url();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void listsLoadForTheFixedCityAndPageOn() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Eleven 珠海市 members are one more than a page of ten. The phones run from 13900001001
			// to 13900001011, sex alternates with i % 2 and age runs from 21 to 31.
			listing(TestBackend.member("1390000" + (1000 + i), "珠海" + i, i % 2, 20 + i, "珠海市"));
		}
		// A 北京市 listing that must never appear among the 珠海 rows.
		listing(TestBackend.member("13900002000", "北京一号", 0, 30, "北京市"));
		String poster = TestBackend.member("13900002001", "发帖人", 1, 24, "珠海市");
		// Twelve posts, so a page of ten leaves two for the second page.
		for (int i = 1; i <= 12; i++) {
			TestBackend.call("member/sendPost", "memberId", poster, "content", "帖子" + i);
		}

		MainActivity home = openHome("珠海市");
		XListView rents = list(home, R.id.fragment_rent_lv);
		XListView posts = list(home, R.id.fragment_post_lv);

		assertEquals("珠海市", text(home, R.id.main_tv_city));
		assertEquals(View.VISIBLE, home.findViewById(R.id.framelayout).getVisibility());
		assertEquals(10, rows(rents, R.id.rent_friend_tv_name).size());
		// Posts come newest first, so of twelve the first page runs from 帖子12 down to 帖子3.
		assertEquals("帖子12", rows(posts, R.id.index_dynamic_tv_detail).get(0));
		assertEquals("帖子3", rows(posts, R.id.index_dynamic_tv_detail).get(9));

		loadMore(rents);
		loadMore(posts);
		// Both lists are awaited together. The post side uses more than 10, since its second page
		// adds two.
		TestBackend.idleUntil(() -> rows(rents, R.id.rent_friend_tv_name).size() == 11
				&& rows(posts, R.id.index_dynamic_tv_detail).size() > 10);
		for (String name : rows(rents, R.id.rent_friend_tv_name)) {
			assertTrue(name, name.startsWith("珠海"));
		}
		assertEquals("帖子2", rows(posts, R.id.index_dynamic_tv_detail).get(10));
		assertEquals("帖子1", rows(posts, R.id.index_dynamic_tv_detail).get(11));

		TestBackend.pullDown(rents);
		// The pull goes back to the first page of ten.
		TestBackend.idleUntil(() -> rows(rents, R.id.rent_friend_tv_name).size() == 10);
	}

	@Test
	@Config(shadows = GpsLocationTest.RefusingLocationManager.class)
	public void aFailedFixLoadsTheListsOfEveryCity() {
		listing(TestBackend.member("13900007001", "长沙租友", 1, 23, "长沙市"));
		listing(TestBackend.member("13900007002", "郑州租友", 0, 29, "郑州市"));
		// No fix comes, so openHome, which waits for a city name on the label, cannot be used
		// here.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// findViewById is null until the fragment's view exists, so that check comes first.
		TestBackend.idleUntil(() -> home.findViewById(R.id.fragment_rent_lv) != null
				&& list(home, R.id.fragment_rent_lv).isShown());
		assertEquals("定位失败", text(home, R.id.main_tv_city));
		assertTrue(rows(list(home, R.id.fragment_rent_lv), R.id.rent_friend_tv_name)
				.containsAll(List.of("长沙租友", "郑州租友")));
	}

	@Test
	public void choosingACityReloadsTheRentList() throws Exception {
		listing(TestBackend.member("13900003001", "杭州租友", 1, 22, "杭州市"));
		listing(TestBackend.member("13900003002", "佛山租友", 0, 27, "佛山市"));
		MainActivity home = openHome("杭州市");
		XListView rents = list(home, R.id.fragment_rent_lv);
		assertEquals(List.of("杭州租友"), rows(rents, R.id.rent_friend_tv_name));

		home.findViewById(R.id.main_layout_city).performClick();
		// The city button starts the picker for a result.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
		CityListActivity picker = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		ListView cities = (ListView) picker.findViewById(R.id.city_list);
		// Waiting for hot cities shows the picker's data has loaded before anything is typed.
		TestBackend.idleUntil(() -> ((GridView) picker.findViewById(R.id.city_hot_gv)).getCount() > 0);
		assertEquals("杭州市", text(picker, R.id.tv_curr_city));
		((EditText) picker.findViewById(R.id.city_et_search)).setText("佛山");
		// Typing 佛山 filters the list. The first item after the headers is the match, and the
		// picker returns its full name.
		TestBackend.idleUntil(() -> cities.getCount() > cities.getHeaderViewsCount());
		cities.performItemClick(null, cities.getHeaderViewsCount(), 0);
		assertTrue(picker.isFinishing());
		assertEquals("佛山市", shadowOf(picker).getResultIntent().getStringExtra("cityName"));

		// The two activities were built separately, so the picker's result is handed back by hand.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		TestBackend.idleUntil(() -> rows(rents, R.id.rent_friend_tv_name).equals(List.of("佛山租友")));
		assertEquals("佛山市", text(home, R.id.main_tv_city));
	}

	@Test
	public void likeAndUnlikeChangeTheCount() throws Exception {
		String owner = TestBackend.member("13900004001", "发帖的人", 1, 25, "南京市");
		TestBackend.call("member/sendPost", "memberId", owner, "content", "周末一起爬山吗");
		logIn("13900004002", "点赞的人");
		MainActivity home = openHome("南京市");
		// r_btn2 switches to the post tab, so the post rows are on screen to be tapped.
		home.findViewById(R.id.r_btn2).performClick();
		XListView posts = list(home, R.id.fragment_post_lv);

		row(posts, 0).findViewById(R.id.index_dynamic_tv_dianzan).performClick();
		// The like shows 1 on the row and in the server's zanNumber. A second tap on the same row
		// brings both back to 0.
		TestBackend.idleUntil(() -> rows(posts, R.id.index_dynamic_tv_dianzan).get(0).equals("1"));
		assertEquals(1, firstPost().getInt("zanNumber"));

		row(posts, 0).findViewById(R.id.index_dynamic_tv_dianzan).performClick();
		TestBackend.idleUntil(() -> rows(posts, R.id.index_dynamic_tv_dianzan).get(0).equals("0"));
		assertEquals(0, firstPost().getInt("zanNumber"));
	}

	@Test
	public void theOwnerDeletesAPost() throws Exception {
		String other = TestBackend.member("13900005001", "别人", 0, 30, "成都市");
		TestBackend.call("member/sendPost", "memberId", other, "content", "别人的动态");
		String me = logIn("13900005002", "我自己");
		// The logged-in member posts last, so that post is first in the newest-first list.
		TestBackend.call("member/sendPost", "memberId", me, "content", "要删掉的动态");
		MainActivity home = openHome("成都市");
		home.findViewById(R.id.r_btn2).performClick();
		XListView posts = list(home, R.id.fragment_post_lv);
		// Only the owner's row shows the delete icon. The second row is built through the adapter
		// because it may not be on screen.
		assertEquals(View.VISIBLE, row(posts, 0).findViewById(R.id.index_dynamic_iv_delete).getVisibility());
		assertEquals(View.INVISIBLE, drawnRow(posts, 1).findViewById(R.id.index_dynamic_iv_delete).getVisibility());

		row(posts, 0).findViewById(R.id.index_dynamic_iv_delete).performClick();
		// Deleting first asks for confirmation in a dialog.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_determine_reply).performClick();
		TestBackend.idleUntil(() -> rows(posts, R.id.index_dynamic_tv_detail).get(0).equals("别人的动态"));
		assertEquals("删除动态成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("别人的动态", firstPost().getString("content"));
	}

	@Test
	public void withoutANetworkBothListsOfferARetryThatLoads() throws Exception {
		listing(TestBackend.member("13900006001", "西安租友", 1, 23, "西安市"));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be put back, then cleared so the screen finds
		// none.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TestBackend.CityGeocoder.city = "西安市";
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.gpsFix(34.26, 108.94);
		TestBackend.idleUntil(() -> home.findViewById(R.id.fragment_rent_lv) != null
				&& page(home, R.id.fragment_rent_lv).findViewById(R.id.no_network).isShown());
		assertEquals(View.VISIBLE, page(home, R.id.fragment_post_lv).findViewById(R.id.no_network).getVisibility());

		// The network is restored before the retry, so the retry can load.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		page(home, R.id.fragment_rent_lv).findViewById(R.id.tv_post_http).performClick();
		XListView rents = list(home, R.id.fragment_rent_lv);
		TestBackend.idleUntil(() -> rents.isShown());
		assertEquals(List.of("西安租友"), rows(rents, R.id.rent_friend_tv_name));
	}

	@Test
	public void anUnreachableServerLeavesTheListLoadingAndThePickerSaysSo() {
		TestBackend.whileDown(() -> {
			// The screen still gets its city from the fix while the server is down.
			MainActivity home = openHomeWithoutWaiting("武汉市");
			home.findViewById(R.id.main_layout_city).performClick();
			Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
			CityListActivity picker = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
			TestBackend.idleUntil(() -> "访问服务器失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, ((GridView) picker.findViewById(R.id.city_hot_gv)).getCount());
			// With no server reply, the rent page keeps its loading view and the list stays
			// hidden.
			assertTrue(page(home, R.id.fragment_rent_lv).findViewById(R.id.loading).isShown());
			assertFalse(list(home, R.id.fragment_rent_lv).isShown());

			picker.onBackPressed();
			// Backing out returns the current city as the result.
			assertEquals("武汉市", shadowOf(picker).getResultIntent().getStringExtra("cityName"));
		});
	}

	@Test
	public void aRedeliveredIntentsPageOrTagPicksTheTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		// page 2 switches to the tab holding lv_my_list. The screen also takes the new intent,
		// because getIntent now reads updateMemberInfo as true.
		controller.newIntent(new Intent(home, MainActivity.class).putExtra("page", 2).putExtra("updateMemberInfo", true));
		TestBackend.idleUntil(() -> home.findViewById(R.id.lv_my_list) != null);
		assertTrue(home.findViewById(R.id.lv_my_list).isShown());
		assertFalse(home.findViewById(R.id.drawer_layout).isShown());
		assertTrue(home.getIntent().getBooleanExtra("updateMemberInfo", false));

		controller.newIntent(new Intent(home, MainActivity.class).putExtra("Tag", 0));
		// The main looper is idled so work posted for the new intent runs before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.findViewById(R.id.drawer_layout).isShown());
		assertFalse(home.findViewById(R.id.lv_my_list).isShown());
	}

	private MainActivity openHome(String city) {
		MainActivity home = openHomeWithoutWaiting(city);
		TestBackend.idleUntil(() -> home.findViewById(R.id.fragment_post_lv) != null
				&& list(home, R.id.fragment_rent_lv).isShown() && list(home, R.id.fragment_post_lv).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.framelayout).isShown());
		return home;
	}

	/** Starts the launcher as Android would and gives it a GPS fix that the address service places in the city. */
	private MainActivity openHomeWithoutWaiting(String city) {
		TestBackend.CityGeocoder.city = city;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.gpsFix(30.0, 114.0);
		// Returns only once the fix has been turned into this city on the label.
		TestBackend.idleUntil(() -> city.equals(text(home, R.id.main_tv_city)));
		return home;
	}

	private String logIn(String phone, String name) throws Exception {
		String id = TestBackend.member(phone, name, 0, 26, "");
		// The login reply is stored through Parser.saveMemberInfo, as the member info the screens
		// read.
		Parser.saveMemberInfo(app, Parser.parserMemberInfo(
				TestBackend.call("member/login", "phone", phone, "password", "abc123")));
		return id;
	}

	private static void listing(String memberId) {
		TestBackend.call("member/rentOutSelf", "memberId", memberId, "rentTime", "周六 全天", "picture1",
				"photo.png", "selfActivityContent", "吃饭,看电影", "selfHourPay", 50, "selfDayPay", 300);
	}

	private static org.json.JSONObject firstPost() throws Exception {
		// A page of size 1 holds only the newest post.
		JSONArray posts = TestBackend.call("member/getPost", "page", 1, "pageSize", 1).getJSONArray("data");
		return posts.getJSONObject(0);
	}

	private static void loadMore(XListView list) {
		list.getmFooterView().findViewById(R.id.xlistview_footer_content).performClick();
	}

	private static XListView list(Activity activity, int id) {
		return (XListView) activity.findViewById(id);
	}

	private static View page(Activity activity, int listId) {
		return (View) activity.findViewById(listId).getParent();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list's row at a data position, as it is on screen. */
	private static View row(ListView list, int position) {
		// Child index is data position + headers - first visible position. With one header and
		// position 0 first visible, data row 0 is child 1.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The row at a data position as the adapter draws it, on screen or not. */
	private static View drawnRow(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** One text of every data row. */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		// Header and footer are left out, so with ten rows, one header and one footer the adapter
		// holds 12 and count is 10.
		int count = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = 0; i < count; i++) {
			texts.add(((TextView) drawnRow(list, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
