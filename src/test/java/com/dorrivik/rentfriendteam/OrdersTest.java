/*
 * Drives rental orders end to end: the owner, the hirer and their orders are made through calls to
 * the TestBackend replacement server, and then the app's screens are opened and tapped with
 * Robolectric. Static helpers chain together. member, login and listing set up the two sides, and
 * order creates an order and pushes it through a list of server calls. records, row and detail
 * walk from the records screen to an order's detail screen. Each test then checks the server's
 * state through status, orders and balance. login writes the memberInfo preferences, so whichever
 * member was logged in last is the one the screens act for.
 */
package com.dorrivik.rentfriendteam;

import static com.dorrivik.rentfriendteam.TestBackend.call;
import static com.dorrivik.rentfriendteam.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.view.XListView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders between a hirer and an owner with a listing, driven through the screens against the back end's replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Counts the members made so far; member and aHirerWithNoAgeBooks both increment it, so every
	 * phone number in one run is different.
	 */
	private static int phones;

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Before
	public void server() {
		TestBackend.url();
	}

	/** A member with a profile (named as given, a man of 25 in 深圳市); returns the phone. */
	static String member(String name) {
		// The counter fills eight zero-padded digits: the first member gets 13700000001, the
		// twelfth 13700000012.
		String phone = String.format("137%08d", ++phones);
		TestBackend.member(phone, name, 0, 25, "深圳市");
		return phone;
	}

	/** Logs in as the login screen does: the member's info goes into the memberInfo preferences. */
	static String login(String phone) throws Exception {
		// Posts the phone with the password abc123 to member/login, parses the reply and saves it
		// as the app's stored member; the returned id is looked up on the server by phone.
		Parser.saveMemberInfo(RuntimeEnvironment.getApplication(),
				Parser.parserMemberInfo(call("member/login", "phone", phone, "password", "abc123")));
		return TestBackend.server().memberIdByPhone(phone);
	}

	/** The owner's listing: 逛街 at 50 an hour, 300 a day; returns the rentId. */
	static String listing(String owner) throws Exception {
		// The rentOutSelf reply's data object carries the new rentId, which order and the profile
		// screen need.
		return call("member/rentOutSelf", "memberId", owner, "rentTime", "周六:下午;", "selfActivityContent", "逛街",
				"selfHourPay", 50, "selfDayPay", 300, "picture1", "a.jpg").getJSONObject("data").getString("rentId");
	}

	/** An order of 100 (two hours tomorrow) by the hirer on the listing, moved on by the given calls. */
	static JSONObject order(String hirer, String owner, String rentId, String... calls) throws Exception {
		// One day is 86400000 ms, so the date is the calendar day after now in the JVM's zone; the
		// order is put at 10:00:00 on that day for 2 hours at money 100.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		JSONObject order = call("order/putOrder", "memberId", hirer, "rentId", rentId, "money", 100, "activityContent",
				"逛街", "activityTime", tomorrow + " 10:00:00", "timeLength", 2, "spreack", "你好").getJSONObject("data");
		// The calls run in the given order, so a chain such as paid, orderJD must be listed in the
		// sequence the server accepts them.
		for (String next : calls) {
			if (next.equals("paid")) {
				// "paid" is not an endpoint: the order's number is marked paid directly on the
				// server, with no balance taken.
				TestBackend.server().setPaid(order.getString("orderNumber"));
			} else {
				// Any call whose name starts with orderJ (orderJD here) is sent as the owner;
				// every other call (yuePay, orderFK and the like) is sent as the hirer.
				call("order/" + next, "memberId", next.startsWith("orderJ") ? owner : hirer, "orderId", order.getString("orderId"));
			}
		}
		return order;
	}

	static void recharged(String memberId, int money) throws Exception {
		// Creates a recharge order and at once marks its number paid, so the member's balance
		// grows by money; for example, recharged(hirer, 150) followed by a balance payment of 100
		// leaves 50.
		TestBackend.server().setPaid(call("order/recharge", "memberId", memberId, "money", money).getJSONObject("data").getString("orderNumber"));
	}

	static JSONArray orders(String memberId, int status) throws Exception {
		// Only the first 10 orders of page 1 are read; the tests pass 1 for the hirer's list and 2
		// for the owner's.
		return call("order/orderList", "memberId", memberId, "status", status, "page", 1, "pageSize", 10).getJSONArray("data");
	}

	static int status(String orderId, String memberId) throws Exception {
		// Reads orderStatus from the detail reply as the given member; tests compare it to the raw
		// numbers the server reports.
		return call("order/orderDetails", "memberId", memberId, "orderId", orderId).getJSONObject("data").getInt("orderStatus");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Points the intent at the screen class and runs create, start and resume through setup
		// before returning the activity.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	static Intent started(Activity from, Class<?> screen) {
		// Pops the next started intent off the shadow, so a second call sees the launch after it;
		// it fails if no launch is queued or the target class differs.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static void waitForToast(String text) {
		// Compares against the latest toast only, so an earlier toast with the same text does not
		// satisfy a later wait unless nothing has replaced it.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the view under root that shows the text. */
	static boolean click(View root, String text) {
		// Depth-first: the first TextView whose text matches exactly is clicked and the search
		// stops; false means no view under root showed the text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (click(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The row the order list shows at the position (the list has a pull header). */
	static View row(Activity records, int list, int position) {
		ListView lv = (ListView) records.findViewById(list);
		// The list's adapter wraps the records adapter with header and footer views, so position 0
		// here is the first order, not the header.
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		return adapter.getView(position, null, lv);
	}

	static MyRentRecordsActivity records(int list, int rows) {
		MyRentRecordsActivity records = open(MyRentRecordsActivity.class, new Intent());
		ListView lv = (ListView) records.findViewById(list);
		// Waits for rows + 2 items, the wrapped rows plus the list's header and footer; one order
		// therefore means a count of 3.
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows + 2);
		return records;
	}

	/** Opens the order detail that a click on the row starts, with the row's position. */
	static <T extends Activity> T detail(Activity records, View row, Class<T> screen) {
		// The state button on the row starts the detail screen; the row itself is not clicked.
		row.findViewById(R.id.bt_state_item_myrecords).performClick();
		T detail = open(screen, started(records, screen));
		// The order number field stays empty until the detail reply has filled it, so a non-empty
		// number means the screen has loaded.
		idleUntil(() -> !text(detail.getWindow().getDecorView(), R.id.tv_order_number_orderDetailItem).isEmpty());
		return detail;
	}

	/** The device's media store as the camera intent needs it: a scanned file gets a content address. */
	public static class MediaStoreScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Every call, whatever method or argument, answers with the same content address under
			// EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void hirerFillsInDetailsAndBooksTheOwner() throws Exception {
		// The owner is never logged in; only the hirer's login leaves the app acting as the hirer
		// for the rest of the test.
		String owner = TestBackend.server().memberIdByPhone(member("车主"));
		String rentId = listing(owner);
		String hirer = login(member("租客"));

		ToRentOtherActivity details = open(ToRentOtherActivity.class, new Intent());
		// The nickname field fills from the profile reply, so the screen has loaded once it shows
		// the hirer's name.
		idleUntil(() -> text(details.getWindow().getDecorView(), R.id.et_nickName_rentOther).equals("租客"));
		// The provider is registered before the photo is taken, so the screen's media store call
		// gets a content address back.
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		takePhoto(details);
		((EditText) details.findViewById(R.id.et_wxNumber_rentOther)).setText("wx_zuke");
		// Submits the photo, the WeChat id and the rest of the details; success is only known from
		// the toast, since the upload runs in the background.
		details.findViewById(R.id.bt_rent_other_toRentOther).performClick();
		waitForToast("资料上传成功");
		JSONObject info = call("member/info", "memberId", hirer).getJSONObject("data");
		assertEquals("wx_zuke", info.getString("weix"));
		// The picture field must have been set by the upload, so anything non-empty proves the
		// photo went up.
		assertTrue(!info.getString("memberPicture").isEmpty());

		// The profile screen is opened the way the app opens it, with the listing's rentId and the
		// owner's name as extras.
		UserInfoActivity profile = open(UserInfoActivity.class, new Intent().putExtra("rentId", rentId).putExtra("memberName", "车主"));
		idleUntil(() -> text(profile.getWindow().getDecorView(), R.id.tv_user_dynamic_name).equals("车主"));
		profile.findViewById(R.id.rent_ta).performClick();
		RentHeActivity rent = open(RentHeActivity.class, started(profile, RentHeActivity.class));
		idleUntil(() -> text(rent.getWindow().getDecorView(), R.id.et_nickName_rentOther).equals("租客"));
		takePhoto(rent); // a new picture on the booking form goes up with the details
		bookTomorrow(rent);
		((EditText) rent.findViewById(R.id.et_say)).setText("周末见");
		// btn_next validates the form and places the order through the server.
		rent.findViewById(R.id.btn_next).performClick();

		waitForToast("下单成功!");
		// A successful booking starts the hirer's order detail with the new orderId as an extra,
		// which is then read back from the server.
		String orderId = started(rent, HirerOderDetailActivity.class).getStringExtra("orderId");
		JSONObject order = call("order/orderDetails", "memberId", hirer, "orderId", orderId).getJSONObject("data");
		assertEquals(0, order.getInt("orderStatus"));
		assertEquals(100.0, order.getDouble("payMoney"), 0);
		assertEquals("周末见", order.getString("speack"));
		String picture = call("member/info", "memberId", hirer).getJSONObject("data").getString("memberPicture");
		// The picture stored after booking must differ from the one saved by the details screen;
		// otherwise the booking form's new photo would not have been uploaded.
		assertTrue(!picture.isEmpty() && !picture.equals(info.getString("memberPicture")));
	}

	/** Taps the photo block, takes a picture with the camera app, and hands it back to the screen. */
	static void takePhoto(Activity screen) throws Exception {
		// The photo block opens a dialog, and the 拍照 entry in it starts the camera intent that is
		// checked next.
		screen.findViewById(R.id.ll_photo_rentOther).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera app is stood in for by writing the picture file the screen expects; the 64×64
		// bitmap is written as PNG data under the tempPic.jpg name.
		try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/tempPic.jpg")) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK with an empty intent; the screen has to find the picture through the file
		// written above, not through the result data.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Chooses 逛街, tomorrow at the wheels' time, for two hours. */
	static void bookTomorrow(RentHeActivity rent) {
		// Each field opens its own choice dialog, and choose() picks from the latest dialog, so
		// each field's tap must come just before its choose call.
		rent.findViewById(R.id.layout_activity_content).performClick();
		choose("逛街");
		pickDate(rent, new Date(System.currentTimeMillis() + 86400000L));
		rent.findViewById(R.id.layout_start_time).performClick();
		// OK is pressed without turning either wheel, so the start time is whatever the wheels
		// show by default.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_date_ok_sel).performClick();
		rent.findViewById(R.id.et_hire_time).performClick();
		choose("2小时");
	}

	/** Picks the day on the date screen that the form's date field opens. */
	static void pickDate(RentHeActivity rent, Date day) {
		// The date field starts DateSelectActivity; that screen is then run by hand and its result
		// fed back, as the system would.
		rent.findViewById(R.id.et_ease_date).performClick();
		Intent pick = started(rent, DateSelectActivity.class);
		// A copy of the started intent is opened, so the original stays unchanged for
		// receiveResult below.
		DateSelectActivity dates = open(DateSelectActivity.class, new Intent(pick));
		// The key is the month as yyyy-MM, a comma, then the day of the month without a leading
		// zero: the 7th gives a key ending in ",7", not ",07".
		pickDay(dates, new SimpleDateFormat("yyyy-MM").format(day) + "," + new SimpleDateFormat("d").format(day));
		// The date screen must finish with result code 301, and that code is what the form
		// receives back.
		assertEquals(301, shadowOf(dates).getResultCode());
		shadowOf(rent).receiveResult(pick, 301, shadowOf(dates).getResultIntent());
		// The form writes the chosen day as yyyy-MM-dd into its date field.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day), text(rent.getWindow().getDecorView(), R.id.et_ease_date));
	}

	/** Turns the wheel to the value as a finger does: the picker reports the change. */
	static void turn(NumberPicker wheel, int value) {
		int old = wheel.getValue();
		// NumberPicker.setValue does not notify the value-change listener, so the listener is
		// called by hand with the old and new values, as a finger turn would.
		wheel.setValue(value);
		shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
	}

	/** Clicks the row of the selection dialog (RentHeTypeSelectAdapter) that shows the text. */
	static void choose(String text) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_type);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The dialog's items are the labels themselves, so the match is on the item and not on
			// a drawn view.
			if (text.equals(lv.getAdapter().getItem(i))) {
				// The freshly made row's own click handler does the choosing; no list item click
				// is performed.
				lv.getAdapter().getView(i, null, lv).performClick();
				return;
			}
		}
		// Reached only when no item equals the text.
		throw new AssertionError("no " + text);
	}

	/** Taps the day ("yyyy-MM,d") in the month calendars the date screen shows. */
	static void pickDay(DateSelectActivity dates, String day) {
		LinearLayout months = (LinearLayout) dates.findViewById(R.id.ll_date);
		for (int m = 0; m < months.getChildCount(); m++) {
			// Each child of ll_date is one month, and its gv_calendar grid holds items keyed
			// "yyyy-MM,d".
			GridView grid = (GridView) months.getChildAt(m).findViewById(R.id.gv_calendar);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (day.equals(grid.getAdapter().getItem(i))) {
					// Item clicks go through the grid with the drawn cell, so the screen's item
					// listener sees the day.
					grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
					return;
				}
			}
		}
		throw new AssertionError("no " + day);
	}

	@Test
	public void anOrderFormWithAMissingFieldOrAStartEarlierTodayIsRefused() throws Exception {
		String owner = TestBackend.server().memberIdByPhone(member("缺项车主"));
		String rentId = listing(owner);
		String hirer = login(member("缺项租客"));
		UserInfoActivity profile = open(UserInfoActivity.class, new Intent().putExtra("rentId", rentId).putExtra("memberName", "缺项车主"));
		idleUntil(() -> text(profile.getWindow().getDecorView(), R.id.tv_user_dynamic_name).equals("缺项车主"));
		profile.findViewById(R.id.rent_ta).performClick();
		RentHeActivity rent = open(RentHeActivity.class, started(profile, RentHeActivity.class));
		idleUntil(() -> text(rent.getWindow().getDecorView(), R.id.et_nickName_rentOther).equals("缺项租客"));
		// With every field empty, the first refusal is for the missing activity content.
		rent.findViewById(R.id.btn_next).performClick();
		assertEquals("亲，您还没填写出租内容哦~", ShadowToast.getTextOfLatestToast());

		// 09:16 in Hong Kong, the clock the form reads; 08:59 today is earlier, though its minutes are more
		SystemClock.setCurrentTimeMillis(76 * 60000L);
		rent.findViewById(R.id.layout_activity_content).performClick();
		choose("逛街");
		pickDate(rent, new Date());
		rent.findViewById(R.id.layout_start_time).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		// The wheel for hours is R.id.time and for minutes R.id.min; turning both gives 08:59.
		turn((NumberPicker) wheels.findViewById(R.id.time), 8);
		turn((NumberPicker) wheels.findViewById(R.id.min), 59);
		wheels.findViewById(R.id.bt_date_ok_sel).performClick();
		assertEquals("08:59", text(rent.getWindow().getDecorView(), R.id.et_start_time));
		// The screen refuses the earlier time as soon as it is confirmed, while the field still
		// shows it.
		assertEquals("开始时间请选择大于当前时间的时间", ShadowToast.getTextOfLatestToast());
		rent.findViewById(R.id.et_hire_time).performClick();
		choose("2小时");
		TestBackend.settle(); // the form takes the next tap a second after the last
		// The toast is cleared, so the next assertion can only pass if the next tap raises the
		// refusal again.
		ShadowToast.reset();
		rent.findViewById(R.id.btn_next).performClick();
		assertEquals("开始时间请选择大于当前时间的时间", ShadowToast.getTextOfLatestToast());
		TestBackend.settle();
		// No order may exist for the hirer after the refused booking.
		assertEquals(0, orders(hirer, 1).length());
	}
	@Test
	public void theOrderShowsInBothMembersRecords() throws Exception {
		String ownerPhone = member("记录车主");
		String owner = TestBackend.server().memberIdByPhone(ownerPhone);
		String hirer = login(member("记录租客"));
		// The order is marked paid on the server without using the hirer's balance.
		order(hirer, owner, listing(owner), "paid");

		// The hirer is logged in, so the rent list shows the order with the owner's name.
		View mine = row(records(R.id.fragment_rent_lv, 1), R.id.fragment_rent_lv, 0);
		assertEquals("记录车主", text(mine, R.id.tv_name_item_myrecords));
		assertEquals("已支付", text(mine, R.id.bt_state_item_myrecords));
		// Logging in as the owner switches the stored member; the next records screen then shows
		// the owner's side.
		login(ownerPhone);
		View theirs = row(records(R.id.fragment_post_lv, 1), R.id.fragment_post_lv, 0);
		assertEquals("记录租客", text(theirs, R.id.tv_name_item_myrecords));
		assertEquals("待接单", text(theirs, R.id.bt_state_item_myrecords));
	}

	@Test
	public void theOwnerAcceptsOneOrderAndRefusesAnother() throws Exception {
		String ownerPhone = member("接单车主");
		String owner = TestBackend.server().memberIdByPhone(ownerPhone);
		String rentId = listing(owner);
		String hirer = login(member("接单租客"));
		// The 200 recharge pays both orders of 100 by yuePay, leaving 0, before the owner sees
		// them.
		recharged(hirer, 200);
		JSONObject refused = order(hirer, owner, rentId, "yuePay");
		JSONObject accepted = order(hirer, owner, rentId, "yuePay");
		login(ownerPhone);

		MyRentRecordsActivity records = records(R.id.fragment_post_lv, 2);
		// Row 0 holds the later order, accepted, as the order-number assertion below checks.
		RentMasterOderDetailActivity detail = detail(records, row(records, R.id.fragment_post_lv, 0), RentMasterOderDetailActivity.class);
		assertEquals(accepted.getString("orderNumber"), text(detail.getWindow().getDecorView(), R.id.tv_order_number_orderDetailItem));
		click(detail.findViewById(R.id.ll_bt_rent_master), "接单");
		idleUntil(detail::isFinishing);
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		// The detail's result is handed back to the records screen by hand; that result makes it
		// reload, so the row's state changes.
		shadowOf(records).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		idleUntil(() -> text(row(records, R.id.fragment_post_lv, 0), R.id.bt_state_item_myrecords).equals("待确认付款"));

		// The refused order is still at row 1, below the accepted one.
		detail = detail(records, row(records, R.id.fragment_post_lv, 1), RentMasterOderDetailActivity.class);
		click(detail.findViewById(R.id.ll_bt_rent_master), "拒绝");
		idleUntil(detail::isFinishing);
		assertEquals("已拒绝接单", ShadowToast.getTextOfLatestToast());
		assertEquals(2, status(accepted.getString("orderId"), hirer));
		assertEquals(11, status(refused.getString("orderId"), hirer));
		// Both orders took 100 from 200; the 100 that comes back shows the refused order's money
		// went back to the hirer.
		assertEquals(100.0, TestBackend.server().balance(hirer), 0);
	}

	@Test
	public void theOwnerAgreesToOneRefundAndRefusesAnother() throws Exception {
		String ownerPhone = member("退款答复车主");
		String owner = TestBackend.server().memberIdByPhone(ownerPhone);
		String rentId = listing(owner);
		String hirer = login(member("退款答复租客"));
		JSONObject[] asked = new JSONObject[2];
		// Each order is paid, then taken with orderJD by the owner, and then the hirer asks for a
		// refund directly on the server with a reason.
		for (int i = 0; i < 2; i++) {
			asked[i] = order(hirer, owner, rentId, "paid", "orderJD");
			call("order/orderTK", "memberId", hirer, "orderId", asked[i].getString("orderId"), "content", "临时有事");
		}
		login(ownerPhone);

		MyRentRecordsActivity records = records(R.id.fragment_post_lv, 2);
		// As in the accept test, row 0 shows the later order, asked[1], so the agreed refund is
		// that one.
		RentMasterOderDetailActivity detail = detail(records, row(records, R.id.fragment_post_lv, 0), RentMasterOderDetailActivity.class);
		click(detail.findViewById(R.id.ll_bt_rent_master), "同意退款");
		idleUntil(detail::isFinishing);
		assertEquals("已同意退款", ShadowToast.getTextOfLatestToast());
		detail = detail(records, row(records, R.id.fragment_post_lv, 1), RentMasterOderDetailActivity.class);
		click(detail.findViewById(R.id.ll_bt_rent_master), "拒绝退款");
		idleUntil(detail::isFinishing);
		assertEquals("已拒绝退款", ShadowToast.getTextOfLatestToast());
		// Row 0, asked[1], got the agreement and row 1, asked[0], the refusal.
		assertEquals(211, status(asked[1].getString("orderId"), hirer));
		assertEquals(212, status(asked[0].getString("orderId"), hirer));
	}

	@Test
	public void theHirerPaysFromTheBalance() throws Exception {
		String owner = TestBackend.server().memberIdByPhone(member("付款车主"));
		String hirer = login(member("付款租客"));
		JSONObject order = order(hirer, owner, listing(owner));
		// The balance of 150 is recharged after the order was made and covers the 100.
		recharged(hirer, 150);

		MyRentRecordsActivity records = records(R.id.fragment_rent_lv, 1);
		HirerOderDetailActivity detail = detail(records, row(records, R.id.fragment_rent_lv, 0), HirerOderDetailActivity.class);
		detail.findViewById(R.id.bt_toPay_orderDetail).performClick();
		OrderPayActivity pay = open(OrderPayActivity.class, started(detail, OrderPayActivity.class));
		pay.findViewById(R.id.bt_begin_orderPay).performClick();
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());
		// 150 − 100 = 50 remains after paying from the balance.
		assertEquals(50.0, TestBackend.server().balance(hirer), 0);
		assertEquals(1, status(order.getString("orderId"), hirer));
	}

	@Test
	public void paymentIsRefusedWithTooSmallABalanceAndUnpaidByWeChatOrAlipay() throws Exception {
		String owner = TestBackend.server().memberIdByPhone(member("欠款车主"));
		String hirer = login(member("欠款租客"));
		JSONObject order = order(hirer, owner, listing(owner));
		// 60 is less than the order's 100, so a balance payment must be refused.
		recharged(hirer, 60);
		OrderPayActivity pay = open(OrderPayActivity.class,
				new Intent().putExtra("sum", 100.0).putExtra("orderNumber", order.getString("orderNumber")));
		pay.findViewById(R.id.bt_begin_orderPay).performClick();
		waitForToast("余额不足，请先充值");
		// For each of the two other payment ways, the toast is cleared first, so each 未支付 must
		// come from that way's own attempt.
		for (int way : new int[] {R.id.tv_weixin_orderPay, R.id.tv_zhifubao_orderPay}) {
			ShadowToast.reset();
			pay.findViewById(way).performClick();
			pay.findViewById(R.id.bt_begin_orderPay).performClick();
			assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		}
		// Nothing was taken: the balance stays at 60 and the order keeps status 0.
		assertEquals(60.0, TestBackend.server().balance(hirer), 0);
		assertEquals(0, status(order.getString("orderId"), hirer));
	}

	@Test
	public void theHirerConfirmsPayment() throws Exception {
		String owner = TestBackend.server().memberIdByPhone(member("确认车主"));
		String hirer = login(member("确认租客"));
		// The order is paid and taken by the owner before the hirer opens it.
		JSONObject order = order(hirer, owner, listing(owner), "paid", "orderJD");

		MyRentRecordsActivity records = records(R.id.fragment_rent_lv, 1);
		RentGuestOderDetailActivity detail = detail(records, row(records, R.id.fragment_rent_lv, 0), RentGuestOderDetailActivity.class);
		click(detail.findViewById(R.id.ll_bt_rent_guest), "确认付款");
		waitForToast("付款已确认");
		// The detail screen reports the change to the records screen through the GUEST_ORDER_DATE
		// result code.
		assertEquals(MyRentRecordsActivity.GUEST_ORDER_DATE, shadowOf(detail).getResultCode());
		assertEquals(3, status(order.getString("orderId"), hirer));
		// The owner starts with no balance, so the 100 is the order's money passed on when payment
		// is confirmed.
		assertEquals(100.0, TestBackend.server().balance(owner), 0);
	}

	@Test
	public void theHirerAsksARefund() throws Exception {
		String owner = TestBackend.server().memberIdByPhone(member("退款车主"));
		String hirer = login(member("退款租客"));
		JSONObject order = order(hirer, owner, listing(owner), "paid", "orderJD");

		MyRentRecordsActivity records = records(R.id.fragment_rent_lv, 1);
		RentGuestOderDetailActivity detail = detail(records, row(records, R.id.fragment_rent_lv, 0), RentGuestOderDetailActivity.class);
		click(detail.findViewById(R.id.ll_bt_rent_guest), "申请退款");
		// 申请退款 starts the refund screen, which is opened with the intent the detail launched.
		ReqRefundActivity refund = open(ReqRefundActivity.class, started(detail, ReqRefundActivity.class));
		((EditText) refund.findViewById(R.id.et_reason_reqRefund)).setText("临时有事");
		refund.findViewById(R.id.bt_next_reqRefund).performClick();
		waitForToast("退款成功");
		assertEquals(21, status(order.getString("orderId"), hirer));
	}

	@Test
	public void theHirerCancelsAnUnpaidOrder() throws Exception {
		String owner = TestBackend.server().memberIdByPhone(member("取消车主"));
		String hirer = login(member("取消租客"));
		order(hirer, owner, listing(owner));

		MyRentRecordsActivity records = records(R.id.fragment_rent_lv, 1);
		HirerOderDetailActivity detail = detail(records, row(records, R.id.fragment_rent_lv, 0), HirerOderDetailActivity.class);
		detail.findViewById(R.id.bt_cancle_order_orderDetail).performClick();
		waitForToast("订单取消成功");
		// The cancel result is passed back to the records screen by hand, so it reloads the list.
		shadowOf(records).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		ListView list = (ListView) records.findViewById(R.id.fragment_rent_lv);
		// A count of 2 is only the header and footer, so the list is now empty.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(0, orders(hirer, 1).length());
	}

	@Test
	public void theHirerDeletesAFinishedOrder() throws Exception {
		String owner = TestBackend.server().memberIdByPhone(member("删除车主"));
		String hirer = login(member("删除租客"));
		// The order runs through paid, owner's orderJD and hirer's orderFK before the record is
		// deleted.
		order(hirer, owner, listing(owner), "paid", "orderJD", "orderFK");

		MyRentRecordsActivity records = records(R.id.fragment_rent_lv, 1);
		RentGuestOderDetailActivity detail = detail(records, row(records, R.id.fragment_rent_lv, 0), RentGuestOderDetailActivity.class);
		click(detail.findViewById(R.id.ll_bt_rent_guest), "删除记录");
		waitForToast("记录删除成功");
		assertEquals(MyRentRecordsActivity.GUEST_ORDER_DATE_DEL, shadowOf(detail).getResultCode());
		// Deleting removes the order from the hirer's list only; the owner's list still has it.
		assertEquals(0, orders(hirer, 1).length());
		assertEquals(1, orders(owner, 2).length());
	}

	@Test
	public void aRechargeByWeChatAnswersUnpaidAndTheBalanceStays() throws Exception {
		String phone = member("充值会员");
		// The 30 is recharged and paid before login, so the My tab shows it from the start.
		recharged(TestBackend.server().memberIdByPhone(phone), 30);
		String member = login(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_my).performClick();
		idleUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_sum_fragmy).startsWith("30"));
		main.findViewById(R.id.ll_recharge_fragmy).performClick();
		Intent request = started(main, RechargeActivity.class);
		RechargeActivity recharge = open(RechargeActivity.class, new Intent(request));
		((EditText) recharge.findViewById(R.id.et_sum_recharge)).setText("100");
		recharge.findViewById(R.id.tv_weixin_recharge).performClick();
		recharge.findViewById(R.id.bt_begin_recharge).performClick();
		// The WeChat way answers unpaid, and the recharge order stays on the server as the one
		// unpaid entry.
		waitForToast("未支付");
		assertEquals(1, TestBackend.server().unpaid(member).size());
		// Feeding the recharge result back to the main screen makes the My tab load again; the
		// shown sum must still start with 30.
		shadowOf(main).receiveResult(request, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
		idleUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_sum_fragmy).startsWith("30"));
		assertEquals(30.0, TestBackend.server().balance(member), 0);
	}

	/** Taps on an order's details before its reply has come (here the server is out of reach) open nothing. */
	@Test
	public void tapsOnOrderDetailsBeforeTheirReplyOpenNothing() throws Exception {
		login(member("未载租客"));
		// With the server down, the detail replies never arrive, so no order data is loaded when
		// the taps come.
		TestBackend.whileDown(() -> {
			HirerOderDetailActivity hirer = open(HirerOderDetailActivity.class, new Intent().putExtra("orderId", "1"));
			// Each tap of chat, pay, picture, photo and name must be ignored, so the assert below
			// finds no launched screen.
			for (int id : new int[] {R.id.bt_chat_orderDetail, R.id.bt_toPay_orderDetail, R.id.iv_img_orderDetail,
					R.id.iv_hirer_photo_orderDetail, R.id.tv_hirer_name_orderDetail}) {
				hirer.findViewById(id).performClick();
			}
			assertNull(shadowOf(hirer).getNextStartedActivity());
			RentGuestOderDetailActivity guest = open(RentGuestOderDetailActivity.class,
					new Intent().putExtra("orderId", "1").putExtra("state", 2));
			click(guest.findViewById(R.id.ll_bt_rent_guest), "聊天");
			for (int id : new int[] {R.id.iv_img_rent_guest, R.id.iv_hirer_photo_rent_guest, R.id.tv_hirer_name_rent_guest}) {
				guest.findViewById(id).performClick();
			}
			assertNull(shadowOf(guest).getNextStartedActivity());
		});
	}

	/** Load more that reaches an empty last page, with both lists loaded, shows neither list's "no records" hint. */
	@Test
	public void anEmptyLastPageShowsNoHint() throws Exception {
		String me = login(member("翻页会员"));
		String other = TestBackend.server().memberIdByPhone(member("翻页对方"));
		// Other orders on me's listing, and that order is paid, so it shows in me's post list; the
		// next order puts one in me's rent list.
		order(other, me, listing(me), "paid");
		order(me, other, listing(other));
		MyRentRecordsActivity records = records(R.id.fragment_rent_lv, 1);
		XListView rent = (XListView) records.findViewById(R.id.fragment_rent_lv);
		// The post list is loaded, with its one order plus header and footer, before load more is
		// tried.
		idleUntil(() -> ((ListView) records.findViewById(R.id.fragment_post_lv)).getCount() == 3);
		// Tapping the footer's content loads the next page, which is empty here.
		rent.getmFooterView().findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> !rent.getmFooterView().findViewById(R.id.xlistview_footer_progressbar).isShown());
		// Both no-records hints must stay hidden, though the last page came back empty.
		assertEquals(View.GONE, records.findViewById(R.id.fragment_rent_tv).getVisibility());
		assertEquals(View.GONE, records.findViewById(R.id.fragment_post_tv).getVisibility());
	}

	/** A hirer whose profile has no age books, and the profile keeps no age. */
	@Test
	public void aHirerWithNoAgeBooks() throws Exception {
		String owner = TestBackend.server().memberIdByPhone(member("无龄车主"));
		String rentId = listing(owner);
		// Made by hand instead of through member(), so the member can have sex 1 and age −1.
		String phone = String.format("137%08d", ++phones);
		TestBackend.member(phone, "无龄租客", 1, -1, "深圳市");
		String hirer = login(phone);
		UserInfoActivity profile = open(UserInfoActivity.class, new Intent().putExtra("rentId", rentId).putExtra("memberName", "无龄车主"));
		idleUntil(() -> text(profile.getWindow().getDecorView(), R.id.tv_user_dynamic_name).equals("无龄车主"));
		profile.findViewById(R.id.rent_ta).performClick();
		RentHeActivity rent = open(RentHeActivity.class, started(profile, RentHeActivity.class));
		idleUntil(() -> text(rent.getWindow().getDecorView(), R.id.et_nickName_rentOther).equals("无龄租客"));
		// An age of −1 is shown as an empty field.
		assertEquals("", text(rent.getWindow().getDecorView(), R.id.et_age_rentOther));
		bookTomorrow(rent);
		rent.findViewById(R.id.btn_next).performClick();
		waitForToast("下单成功!");
		assertEquals(1, orders(hirer, 1).length());
		// Booking must not overwrite the profile's age: it stays −1 on the server.
		assertEquals(-1, call("member/info", "memberId", hirer).getJSONObject("data").getInt("memberAge"));
	}

	/** A height with a decimal point is refused with the height's own message; a whole one is saved. */
	@Test
	public void aHeightMustBeWhole() throws Exception {
		String hirer = login(member("身高租客"));
		ToRentOtherActivity details = open(ToRentOtherActivity.class, new Intent());
		idleUntil(() -> text(details.getWindow().getDecorView(), R.id.et_nickName_rentOther).equals("身高租客"));
		Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
		takePhoto(details);
		((EditText) details.findViewById(R.id.et_wxNumber_rentOther)).setText("wx_shengao");
		((EditText) details.findViewById(R.id.et_height_rentOther)).setText("175.5");
		details.findViewById(R.id.bt_rent_other_toRentOther).performClick();
		// The decimal height is refused on submit with the height's own message, before any
		// upload.
		assertEquals("身高请填写正整数!", ShadowToast.getTextOfLatestToast());
		((EditText) details.findViewById(R.id.et_height_rentOther)).setText("175");
		details.findViewById(R.id.bt_rent_other_toRentOther).performClick();
		waitForToast("资料上传成功");
		// The whole number is saved as the member's height.
		assertEquals(175, call("member/info", "memberId", hirer).getJSONObject("data").getInt("memberHeight"));
	}
}
