/*
 * Robolectric tests for the form where a member rents themself out: picking photos and a video,
 * choosing content, skills and prices, adding free-time rows, submitting, editing a stored listing
 * and taking it down. Each test logs a fresh member in through TestBackend, drives the real
 * activities by clicking their views, and waits on toasts or view state with
 * TestBackend.idleUntil. It then reads the stored listing back with the backend's examine call.
 * The form's controller is shared by the helpers: next() pauses it when a picker screen opens and
 * back() resumes it, so steps must be called in that order.
 */
package com.dorrivik.rentfriendteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solronix.rentfriend.utils.Parser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Rent myself out: the listing form, its photo and video pickers, against the back end's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestBackend.CityGeocoder.class)
public class RentalOwnActivityTest {
	/**
	 * Toast the form shows after a successful submit; submit(PUBLISHED) waits for it.
	 */
	private static final String PUBLISHED = "出租成功~请等待管理员审核~";
	/**
	 * Static, so it keeps counting across test instances and each test gets its own phone number.
	 */
	private static int members;
	private String memberId, name;
	/**
	 * Kept so next() and back() can pause and resume the form around a picker screen.
	 */
	private ActivityController<RentalOwnActivity> controller;
	private RentalOwnActivity form;

	/**
	 * JUnit runs this after every test, including failed ones.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	/** A member with a name and a city, logged in as the app's login saves it. */
	@Before
	public void logIn() throws Exception {
		// The first test run gets phone 13710100001, so substring(7) gives "0001" and the name is
		// 出租者0001.
		String phone = String.format("1371010%04d", ++members);
		name = "出租者" + phone.substring(7);
		memberId = TestBackend.member(phone, name, 1, 22, "北京市");
		Parser.saveMemberInfo(RuntimeEnvironment.getApplication(), Parser.parserMemberInfo(
				TestBackend.call("member/login", "phone", phone, "password", "abc123")));
	}

	@Test
	public void publishWithPhotosFreeTimeSkillAndContentShowsOnHome() throws Exception {
		open();
		pickPhotos(2);
		assertEquals("已选好2张图片", text(R.id.tv_photo));
		check(R.id.gv_activity_content, R.id.cb_own_content, "吃饭");
		assertEquals("吃饭", text(R.id.tv_own_content));
		type(form, R.id.et_hourly_own, "50");
		type(form, R.id.et_daily_wage, "300");
		check(R.id.gv_talent_content, R.id.cb_talent_content, "摄影");
		View skill = row(R.id.lv_talent_content, 0);
		assertEquals("摄影", ((TextView) skill.findViewById(R.id.tv_talent_title)).getText().toString());
		type(skill, R.id.et_hourly, "80");
		type(skill, R.id.et_daily_wage, "500");
		// Index 2 in both dialogs gives the row 周三 下午, as the assertion below shows.
		addFreeTime(2, 2);
		// A second row is added and left untouched; it shows 周一 早上 and is submitted as it is.
		form.findViewById(R.id.ll_add_time).performClick();
		assertEquals("周三 下午", shown(row(R.id.lv_add_time, 0)));
		assertEquals("周一 早上", shown(row(R.id.lv_add_time, 1)));
		submit(PUBLISHED);

		JSONObject rent = examine();
		assertEquals(2, rent.getString("picture").split(",").length);
		assertEquals("吃饭", rent.getString("self_activity_content"));
		assertEquals(50, rent.getInt("self_hour_pay"));
		assertEquals(300, rent.getInt("self_day_pay"));
		// Each skill is stored as title:hourly,daily; in that order.
		assertEquals("摄影:80,500;", rent.getString("skill_activity_content"));
		// Free-time rows are joined in list order as day:hours; so the untouched second row comes
		// last.
		assertEquals("周三:下午;周一:早上;", rent.getString("have_time"));
		assertEquals(0, rent.getInt("check_status"));
		// homeList() also checks that the submit started MainActivity.
		assertTrue(homeList().contains(name));
	}

	@Test
	public void submitAgainWithVideoThenEditThePrice() throws Exception {
		openPublished();
		recordVideo();
		submit(PUBLISHED);

		JSONObject rent = examine();
		assertTrue(rent.getString("thumb").length() > 0);
		// The stored video name is served under /zhuyou/uploadfiles/, and its bytes must match
		// what the camera returned.
		InputStream served = new URL(TestBackend.url() + "/zhuyou/uploadfiles/" + rent.getString("video")).openStream();
		assertEquals("a short video", new String(served.readAllBytes(), "UTF-8"));
		assertEquals(2, rent.getString("picture").split(",").length);

		// the form comes back with the stored video; a new price is saved with it, no new video chosen
		open();
		// The reopened form fills in asynchronously, so this waits for both the stored video and
		// the stored price.
		TestBackend.idleUntil(() -> "已选好1个视频".equals(text(R.id.tv_video)) && "50".equals(text(R.id.et_hourly_own)));
		type(form, R.id.et_hourly_own, "70");
		submit(PUBLISHED);
		assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		JSONObject edited = examine();
		assertEquals(70, edited.getInt("self_hour_pay"));
		// The edit keeps the earlier video and thumbnail names, because no new video was chosen.
		assertEquals(rent.getString("video"), edited.getString("video"));
		assertEquals(rent.getString("thumb"), edited.getString("thumb"));
	}

	/** Photos chosen before a video in the same visit are posted once. */
	@Test
	public void photosThenAVideoPostEachPhotoOnce() throws Exception {
		open();
		pickPhotos(2);
		recordVideo();
		eatingAt50And300();
		submit(PUBLISHED);
		assertEquals(2, examine().getString("picture").split(",").length);
	}

	@Test
	public void openPrefilledAndChangeAPrice() throws Exception {
		String pictures = openPublished();
		assertEquals("已选好2张图片", text(R.id.tv_photo));
		assertEquals("吃饭", text(R.id.tv_own_content));
		assertEquals("300", text(R.id.et_daily_wage));
		assertEquals("80", ((TextView) row(R.id.lv_talent_content, 0).findViewById(R.id.et_hourly)).getText().toString());
		assertEquals("周三", ((TextView) row(R.id.lv_add_time, 0).findViewById(R.id.tv_week_time)).getText().toString());
		type(form, R.id.et_hourly_own, "60");
		submit(PUBLISHED);

		JSONObject rent = examine();
		assertEquals(60, rent.getInt("self_hour_pay"));
		assertEquals(pictures, rent.getString("picture"));
		assertEquals("摄影:80,500;", rent.getString("skill_activity_content"));
		assertEquals("周三:下午;", rent.getString("have_time"));
	}

	@Test
	public void markBooked() throws Exception {
		openPublished();
		TextView out = form.findViewById(R.id.tv_out);
		assertEquals(View.VISIBLE, out.getVisibility());
		assertEquals("下架", out.getText().toString());
		out.performClick();
		TestBackend.idleUntil(() -> "出租信息下架成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, out.getVisibility());
		// The stored check_status changes from 0, as set on submit, to 2.
		assertEquals(2, examine().getInt("check_status"));
		// A page size of 1000 reads the whole list, and none of its entries may belong to this
		// member.
		JSONArray rents = TestBackend.call("member/getRent", "pageSize", 1000).getJSONArray("data");
		for (int i = 0; i < rents.length(); i++) {
			assertTrue(!memberId.equals(rents.getJSONObject(i).getString("memberId")));
		}
	}

	@Test
	public void aFormWithAMissingPartIsRefused() throws Exception {
		open();
		// The checks run in a fixed order: photos, then content or skill, then whole-number
		// prices, then free time. Each submit supplies only what the previous refusal asked for.
		submit("还没有选择照片~");
		pickPhotos(1);
		submit("出租内容或才艺为空~请添加一条再发布~");
		check(R.id.gv_activity_content, R.id.cb_own_content, "逛街");
		submit("亲,出租自己的时薪或日薪都必须填写大于0的整数哦~");
		// A decimal price is refused the same way as an empty one.
		type(form, R.id.et_hourly_own, "50.5");
		type(form, R.id.et_daily_wage, "300");
		submit("亲,出租自己的时薪或日薪都必须填写大于0的整数哦~");
		type(form, R.id.et_hourly_own, "50");
		type(form, R.id.et_daily_wage, "300");
		submit("请选择出租时间~");
		// None of the refused submits stored a listing.
		assertEquals(0, TestBackend.call("examine", "id", memberId).getJSONArray("data").length());
		form.findViewById(R.id.tv_rent_return).performClick();
		assertTrue(form.isFinishing());
	}

	/** A post with a video that can't reach the server says so, closes the loading dialog, and no success follows. */
	@Test
	public void aVideoPostThatFailsSaysSo() throws Exception {
		open();
		pickPhotos(1);
		recordVideo();
		eatingAt50And300();
		TestBackend.whileDown(() -> {
			submit("网络连接异常，请稍后~");
			// After everything pending has run, the failure toast must still be the latest one and
			// the loading dialog must be closed.
			TestBackend.settle();
			assertEquals("网络连接异常，请稍后~", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
		form.findViewById(R.id.tv_rent_return).performClick();
	}

	/** Submitting before the member's profile has come (here the server is out of reach) asks for the profile. */
	@Test
	public void submitWithoutTheProfileAsksForIt() {
		TestBackend.whileDown(() -> {
			// The form is built without open(), so nothing waits for the profile, which cannot
			// arrive while the server is down.
			form = Robolectric.buildActivity(RentalOwnActivity.class).setup().get();
			submit("请先返回个人中心完善个人信息后，再出租自己哦");
		});
	}

	// ---- the user's steps

	private void open() {
		controller = Robolectric.buildActivity(RentalOwnActivity.class).setup();
		form = controller.get();
		// Waits until the skill grid has cells, so check() can find titles in it.
		TestBackend.idleUntil(() -> ((ViewGroup) form.findViewById(R.id.gv_talent_content)).getChildCount() > 0);
	}

	/** Publishes a listing through the server's own call, opens the form and waits until it is filled in. */
	private String openPublished() throws Exception {
		// An 8×8 single-colour PNG, sent twice and comma-joined as the two stored pictures.
		String picture = Base64.getEncoder().encodeToString(png(0xEC407A));
		TestBackend.call("member/rentOutSelf", "memberId", memberId, "picture", picture + "," + picture,
				"selfActivityContent", "吃饭", "selfHourPay", 50, "selfDayPay", 300,
				"skillActivityContent", "摄影:80,500;", "rentTime", "周三:下午;", "isVideo", 0);
		open();
		TestBackend.idleUntil(() -> "50".equals(text(R.id.et_hourly_own)) && "吃饭".equals(text(R.id.tv_own_content)));
		// Returns the picture field as the server stored it, so later tests can compare against
		// the stored form, not the posted one.
		return examine().getString("picture");
	}

	/** Opens the photo screen from the form, picks pictures from the gallery, and confirms. */
	private void pickPhotos(int count) throws Exception {
		form.findViewById(R.id.ll_photo).performClick();
		UploadPhotoActivity picker = next(UploadPhotoActivity.class);
		AdapterView<?> grid = picker.findViewById(R.id.gv_photo);
		for (int i = 0; i < count; i++) {
			// Lets the grid lay out its cells, and after a pick, refresh, before the next cell is
			// clicked.
			shadowOf(Looper.getMainLooper()).idle();
			grid.performItemClick(grid.getChildAt(i), i, i);
			IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
			// the gallery hands back a media store picture
			Uri picture = Uri.parse("content://media/external/images/media/" + (i + 1));
			// A different colour for each pick makes every registered picture a distinct image.
			shadowOf(picker.getContentResolver()).registerInputStream(picture,
					new ByteArrayInputStream(png(0x1E88E5 + i)));
			shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		}
		picker.findViewById(R.id.btn_photo_determine).performClick();
		// The confirm click must have finished the picker before the form resumes.
		back(picker);
	}

	/** Opens the video screen from the form, records a video with the camera app, and confirms. */
	private void recordVideo() throws Exception {
		form.findViewById(R.id.ll_video).performClick();
		UploadVideoActivity picker = next(UploadVideoActivity.class);
		picker.findViewById(R.id.shoot_button).performClick();
		// The shoot button opens a dialog; its option labelled 拍摄 is found by walking the dialog's
		// view tree.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄");
		IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		// the camera app saves the video in the media store and hands back its address
		Uri recorded = Uri.parse("content://media/external/video/media/7");
		byte[] video = "a short video".getBytes("UTF-8");
		shadowOf(picker.getContentResolver()).registerInputStream(recorded, new ByteArrayInputStream(video));
		// Registers a 32×24 frame at time 0 for the recorded address, for any
		// MediaMetadataRetriever that reads it; the submitted listing later needs a non-empty
		// thumb.
		ShadowMediaMetadataRetriever.addFrame(picker, recorded, 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(recorded));
		picker.findViewById(R.id.btn_upload).performClick();
		back(picker);
		assertEquals("已选好1个视频", text(R.id.tv_video));
	}

	/**
	 * Clicks the checkbox whose text is title in the given grid, or fails the test if no cell has
	 * that text.
	 */
	private void check(int grid, int box, String title) {
		ViewGroup cells = form.findViewById(grid);
		for (int i = 0; i < cells.getChildCount(); i++) {
			CheckBox cell = cells.getChildAt(i).findViewById(box);
			if (cell.getText().toString().equals(title)) {
				cell.performClick();
				// Runs the click's queued work so the form's dependent text and lists update
				// before the caller reads them.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no " + title);
	}

	/** Offers 吃饭 at 50 an hour and 300 a day, free on one day. */
	private void eatingAt50And300() {
		check(R.id.gv_activity_content, R.id.cb_own_content, "吃饭");
		type(form, R.id.et_hourly_own, "50");
		type(form, R.id.et_daily_wage, "300");
		addFreeTime(2, 2);
	}

	/** Adds a free-time row and picks its week day and its hours in the two dialogs. */
	private void addFreeTime(int day, int hours) {
		// Assumes no free-time row yet, because it edits the row at position 0.
		form.findViewById(R.id.ll_add_time).performClick();
		View time = row(R.id.lv_add_time, 0);
		time.findViewById(R.id.tv_week_time).performClick();
		choose(R.id.lv_week_time, day);
		time.findViewById(R.id.tv_add_time).performClick();
		choose(R.id.lv_add_time, hours);
	}

	/**
	 * Clicks the item at position in the list inside the latest dialog, after idling the looper so
	 * its rows exist.
	 */
	private void choose(int list, int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> items = dialog.findViewById(list);
		items.performItemClick(items.getChildAt(position), position, position);
	}

	private void submit(String toast) {
		// Clearing toasts first keeps an identical earlier toast from ending the wait at once.
		ShadowToast.reset();
		form.findViewById(R.id.btn_own_submit).performClick();
		TestBackend.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The names on the home list, opened as the form opens it after publishing, with a GPS fix in the member's city. */
	private List<String> homeList() {
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Sets the geocoder's answer before the home screen is built, so the fix below resolves to
		// the member's city.
		TestBackend.CityGeocoder.city = "北京市";
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TestBackend.gpsFix(39.9, 116.4);
		TestBackend.idleUntil(() -> home.findViewById(R.id.fragment_rent_lv) != null
				&& home.findViewById(R.id.fragment_rent_lv).isShown());
		ListView rents = home.findViewById(R.id.fragment_rent_lv);
		List<String> names = new ArrayList<String>();
		// Skips header and footer views so only listing rows are read.
		for (int i = rents.getHeaderViewsCount(); i < rents.getCount() - rents.getFooterViewsCount(); i++) {
			// getView with a null convertView builds each row fresh, so rows off screen are read
			// as well.
			names.add(((TextView) rents.getAdapter().getView(i, null, rents).findViewById(R.id.rent_friend_tv_name))
					.getText().toString());
		}
		return names;
	}

	// ---- helpers

	private <T extends Activity> T next(Class<T> screen) {
		// Takes the activity the form started, checks its class, and builds that screen from the
		// same intent.
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		controller.pause();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private void back(Activity picker) {
		assertTrue(picker.isFinishing());
		controller.resume();
		// Runs what the resumed form posts, such as the picker's result, before the caller reads
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int list, int position) {
		// Idles first so the list has laid out its rows; the result is null if position is past
		// the last row.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) form.findViewById(list)).getChildAt(position);
	}

	/** A free-time row's week day and hours as the row shows them. */
	private static String shown(View time) {
		return ((TextView) time.findViewById(R.id.tv_week_time)).getText() + " "
				+ ((TextView) time.findViewById(R.id.tv_add_time)).getText();
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/**
	 * in is an Activity, whose whole window is searched, or a View such as a list row, whose
	 * subtree is searched.
	 */
	private static void type(Object in, int id, String value) {
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		((EditText) root.findViewById(id)).setText(value);
	}

	/**
	 * Depth-first walk that clicks every TextView with exactly this text, not only the first one
	 * found.
	 */
	private static void clickText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	private JSONObject examine() throws Exception {
		// Returns the member's first stored listing; if the data array is empty, org.json throws,
		// which fails the test.
		JSONArray data = TestBackend.call("examine", "id", memberId).getJSONArray("data");
		return data.getJSONObject(0);
	}

	/**
	 * Encodes an 8×8 image filled with the given RGB colour as PNG bytes.
	 */
	private static byte[] png(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
