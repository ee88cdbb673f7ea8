/*
 * Runs the app's post features through their screens against TestBackend, with the CityGeocoder
 * shadow in place: publishing with pictures from a media store filled on disk, liking, commenting,
 * replying, paging the replies, questions on a member's page, and deleting. Before each test, two
 * new members are made: a posts, and b comments and asks. Helpers such as post, comment and
 * details set up or read server state directly, and the screens are then opened, tapped and
 * checked. Chosen pictures move from the album screen to the post form through the Bimp singleton
 * rather than through result data. The ListView rows read here count the header at position 0.
 */
package com.dorrivik.rentfriendteam;

import static com.dorrivik.rentfriendteam.TestBackend.call;
import static com.dorrivik.rentfriendteam.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.Bimp;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.view.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posts: publish with pictures, like, comment, the replies to me, answer, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestBackend.CityGeocoder.class)
public class PostsTest {
	/**
	 * The string is posted as each member's picture and as a post's pictures, and photos() decodes
	 * it to write the image files.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	private Application app;
	/**
	 * The ids of the two members made for the current test; a is the poster and b the one who
	 * comments and asks.
	 */
	private String a, b;

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Before
	public void setUp() {
		TestBackend.server();
		app = RuntimeEnvironment.getApplication();
		// Phones take the last seven digits of nanoTime, so runs do not collide: with n = 1234567,
		// a gets 13911234567 and b 13921234567.
		long n = System.nanoTime() % 10000000;
		a = member("139" + (10000000 + n), "阿甲", 0);
		b = member("139" + (20000000 + n), "阿乙", 1);
	}

	private static String member(String phone, String name, int sex) {
		String id = TestBackend.member(phone, name, sex, 25, "深圳市");
		// Every member made here gets the PNG as a picture; a member made straight through
		// TestBackend.member has none.
		call("member/editInfo", "memberId", id, "memberPicture", PNG);
		return id;
	}

	/** Logs in as the app's login does: the member's info in the memberInfo preferences. */
	private MemberInfo login(String id) throws Exception {
		// Unlike a real login, member/info is read by id and saved to the preferences, and the
		// parsed info is returned for screens that take it as an extra.
		MemberInfo info = Parser.parserMemberInfo(call("member/info", "memberId", id));
		Parser.saveMemberInfo(app, info);
		return info;
	}

	private String post(String content) {
		// a always posts, with two pictures joined by a comma; the postId is taken from the first
		// entry of a's posts, page 1, which the delete tests expect to be the newest.
		call("member/sendPost", "memberId", a, "content", content, "picture", PNG + "," + PNG);
		return call("member/getPostSelf", "memberId1", a, "page", 1, "pageSize", 10).optJSONArray("data")
				.optJSONObject(0).optString("postId");
	}

	private String comment(String postId) {
		call("member/putPostComment", "memberId", b, "postId", postId, "content", "我也去");
		// b comments, and the id of the first comment in the post's details is returned.
		return details(postId, b).optJSONArray("commentMaps").optJSONObject(0).optString("commentId");
	}

	private static JSONObject details(String postId, String viewer) {
		// Viewed as the given member, so fields such as isZan reflect that member.
		return call("member/getPostDetails", "postId", postId, "memberId", viewer).optJSONObject("data");
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private Intent details(String postId) {
		// The detail screen of a post by a, opened as the app does with the post and author
		// extras.
		return new Intent(app, CommentDetailsActivity.class).putExtra("postId", postId).putExtra("memberId", a)
				.putExtra("memberName", "阿甲");
	}

	/** The launcher's home tab, once a GPS fix has loaded its lists. */
	private static MainActivity home() {
		MainActivity main = open(MainActivity.class, new Intent());
		// The location fix is given after the screen is up; the lists load only after it, and the
		// wait is on the post list becoming visible.
		TestBackend.gpsFix(30.0, 114.0);
		idleUntil(() -> main.findViewById(R.id.fragment_post_lv) != null
				&& main.findViewById(R.id.fragment_post_lv).getVisibility() == View.VISIBLE);
		return main;
	}

	/** A's posts, as the My tab opens them. */
	private MyDynamicsActivity myPosts() {
		return open(MyDynamicsActivity.class, new Intent(app, MyDynamicsActivity.class).putExtra("tag", "mine")
				.putExtra("memberId", a).putExtra("memberName", "阿甲"));
	}

	private static void click(View root, String text) {
		// Unlike a first-match search, every matching view under root is clicked.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				click(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/**
	 * The item click is made with no view, so a handler that reads the clicked view would not get
	 * one.
	 */
	private static void itemClick(Activity screen, int grid, int position) {
		((AdapterView<?>) screen.findViewById(grid)).performItemClick(null, position, position);
	}

	/** Types into the comment popup and sends it. */
	private static void send(String text) {
		// The comment popup is the latest one the application shadow has seen, so it must have
		// been opened just before.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.et_com_content)).setText(text);
		popup.getContentView().findViewById(R.id.btn_ppw_comment).performClick();
	}

	/** The row of a list at a position of its adapter, as the list would draw it. */
	private static View row(ListView list, int position) {
		// Position 0 of the list's adapter is the header, so the first post or comment is at 1.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Android's media store, as the gallery app fills it: the images on the device's storage. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Each registration makes a new provider, so only the images inserted after the last
		 * photos() call are listed.
		 */
		private final List<ContentValues> images = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			images.add(values);
			// The returned address ends in the 1-based count, so the third image gets a path
			// ending /3.
			return Uri.withAppendedPath(uri, String.valueOf(images.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The selection and the order are ignored; each stored image becomes a row, and any
			// column it lacks is null.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues image : images) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = image.get(projection[i]);
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every address is typed image/png.
			return "image/png";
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

	private void photos(String... names) throws Exception {
		// The provider is registered first, so the inserts below reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		for (String name : names) {
			File file = new File(camera, name);
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Each named file holds the same decoded PNG bytes, whatever its name or
				// extension.
				out.write(Base64.decode(PNG, Base64.DEFAULT));
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getPath());
			values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
			// Only the file path and the Camera bucket name are stored, and those are all a query
			// can return.
			app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	@Test
	public void aPublishesAPostWithTwoPictures() throws Exception {
		photos("one.png", "two.png", "three.png");
		login(a);
		MainActivity main = home();
		main.findViewById(R.id.iv_add).performClick();
		// The add button starts the post form for a result, so the launch is waited for and taken
		// from the for-result queue.
		idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent post = shadowOf(main).getNextStartedActivityForResult().intent;
		AddAnnounceActivity add = open(AddAnnounceActivity.class, post);
		itemClick(add, R.id.create_post_gridView_addAnnounce, 0);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		TestPicActivity album = open(TestPicActivity.class, pick);
		// A tap on item 0 comes before the loop, which taps items 0 to 2; with these taps, three
		// pictures end up in Bimp.
		itemClick(album, R.id.gridview, 0);
		for (int i = 0; i < 3; i++) {
			itemClick(album, R.id.gridview, i);
		}
		album.findViewById(R.id.bt).performClick();
		assertTrue(album.isFinishing());
		// The album result carries nothing; the form gets its pictures from Bimp, so the wait is
		// on Bimp's bitmap count.
		shadowOf(add).receiveResult(pick, Activity.RESULT_CANCELED, null);
		idleUntil(() -> Bimp.getInstance().getBmp().size() == 3);

		// the third picture, seen big and removed
		itemClick(add, R.id.create_post_gridView_addAnnounce, 2);
		// Tapping a chosen picture starts PhotoActivity with that picture's index in the ID extra.
		Intent look = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(2, look.getIntExtra("ID", -1));
		PhotoActivity photo = open(PhotoActivity.class, look);
		photo.findViewById(R.id.photo_bt_del).performClick();
		photo.findViewById(R.id.photo_bt_enter).performClick();
		assertEquals(3001, shadowOf(photo).getResultCode());
		// Passing back 3001 lets the form drop the deleted picture, which leaves 2 in Bimp.
		shadowOf(add).receiveResult(look, 3001, null);
		assertEquals(2, Bimp.getInstance().getBmp().size());

		((EditText) add.findViewById(R.id.et_you_say_addAnnounce)).setText("周末一起爬山");
		add.findViewById(R.id.bt_submit_addAnnounce).performClick();
		idleUntil(add::isFinishing);
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		// The form's result goes to the main screen by hand; that result makes the home list
		// reload with the new post.
		shadowOf(main).receiveResult(post, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView home = main.findViewById(R.id.fragment_post_lv);
		idleUntil(() -> home.getAdapter().getCount() > 2
				&& "周末一起爬山".equals(text(row(home, 1), R.id.index_dynamic_tv_detail)));

		ListView mine = myPosts().findViewById(R.id.lv_mydynamics);
		// A count of 3 is the one post plus header and footer.
		idleUntil(() -> mine.getAdapter().getCount() == 3);
		View first = row(mine, 1);
		assertEquals("周末一起爬山", text(first, R.id.index_dynamic_tv_detail));
		// Two pictures show img2 and hide img3.
		assertEquals(View.VISIBLE, first.findViewById(R.id.index_dynamic_iv_img2).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.index_dynamic_iv_img3).getVisibility());
		// The server stores the pictures as comma-separated names; two names prove the deleted one
		// was not sent.
		assertEquals(2, call("member/getPost", "page", 1, "pageSize", 10).optJSONArray("data").optJSONObject(0)
				.optString("picture").split(",").length);
	}

	@Test
	public void bOpensThePostLikesItAndComments() throws Exception {
		String postId = post("周末一起爬山");
		login(b);
		MainActivity main = home();
		ListView home = main.findViewById(R.id.fragment_post_lv);
		// Tapping the post's text on the home list starts the comment detail screen.
		row(home, 1).findViewById(R.id.index_dynamic_tv_detail).performClick();
		CommentDetailsActivity screen = open(CommentDetailsActivity.class, shadowOf(main).getNextStartedActivity());
		TextView likes = screen.findViewById(R.id.tv_com_click_like);
		// The likes count shows 0 once the detail reply has loaded.
		idleUntil(() -> "0".equals(likes.getText().toString()));
		assertEquals("周末一起爬山", text(screen.findViewById(R.id.lv_comment_details), R.id.tv_com_state));
		likes.performClick();
		idleUntil(() -> "1".equals(likes.getText().toString()));

		screen.findViewById(R.id.tv_com_details).performClick();
		send("我也去");
		ListView list = screen.findViewById(R.id.lv_comment_details);
		// The comment list has 2 items after the first comment: the header with the post, and the
		// comment.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("我也去", text(row(list, 1), R.id.tv_comment_content));
		assertEquals("阿乙", text(row(list, 1), R.id.tv_comment_name));
		// The server records b's like as isZan Y and counts one comment.
		JSONObject post = details(postId, b);
		assertEquals("Y", post.optString("isZan"));
		assertEquals(1, post.optInt("commentNumber"));
	}

	@Test
	public void aSeesTheCommentAmongTheRepliesAndAnswersIt() throws Exception {
		String postId = post("周末一起爬山");
		comment(postId);
		login(a);
		// The main screen opened with the page extra 1 shows the view holding ll_comment_reply.
		MainActivity main = open(MainActivity.class, new Intent().putExtra("page", 1));
		main.findViewById(R.id.ll_comment_reply).performClick();
		CommentReplyActivity screen = open(CommentReplyActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = screen.findViewById(R.id.lv_com_reply);
		// More than 2 items means at least one reply row has loaded.
		idleUntil(() -> list.getAdapter().getCount() > 2);
		View row = row(list, 1);
		assertEquals("阿乙", text(row, R.id.tv_com_reply_name));
		assertEquals("我也去", text(row, R.id.tv_com_content));
		assertEquals("周末一起爬山", text(row, R.id.tv_user_content));
		row.findViewById(R.id.ll_com_reply).performClick();
		send("好，八点见");
		idleUntil(() -> "回复成功~".equals(ShadowToast.getTextOfLatestToast()));
		// The reply nests under the first comment's replyMaps, from a (memberId1) to b
		// (memberId2).
		JSONObject reply = details(postId, a).optJSONArray("commentMaps").optJSONObject(0).optJSONArray("replyMaps")
				.optJSONObject(0);
		assertEquals("好，八点见", reply.optString("content"));
		assertEquals(a, reply.optString("memberId1"));
		assertEquals(b, reply.optString("memberId2"));
	}

	@Test
	public void bSeesTheAnswerInThePost() throws Exception {
		String postId = post("周末一起爬山");
		// The reply is made straight on the server, so only the display is tested.
		call("member/putPostRelpy", "postCommentId", comment(postId), "memberId1", a, "memberId2", b, "content", "好，八点见");
		login(b);
		CommentDetailsActivity screen = open(CommentDetailsActivity.class, details(postId));
		ListView list = screen.findViewById(R.id.lv_comment_details);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		LinearLayout replies = row(list, 1).findViewById(R.id.ll_comment_reply);
		// The reply line joins replier, 回复, the addressee, a colon with two spaces and the
		// content.
		assertEquals("阿甲 回复 阿乙:  好，八点见", ((TextView) replies.getChildAt(0)).getText().toString());
	}

	@Test
	public void aDeletesTheCommentRecordThenThePost() throws Exception {
		String postId = post("周末一起爬山");
		comment(postId);
		login(a);
		CommentReplyActivity replies = open(CommentReplyActivity.class, new Intent(app, CommentReplyActivity.class));
		ListView list = replies.findViewById(R.id.lv_com_reply);
		idleUntil(() -> list.getAdapter().getCount() > 2);
		// The delete icon opens a confirming dialog; the deletion only happens after
		// tv_determine_reply.
		row(list, 1).findViewById(R.id.ll_com_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine_reply).performClick();
		// With the only record gone, the empty hint is shown.
		idleUntil(() -> replies.findViewById(R.id.tv_comment_null).getVisibility() == View.VISIBLE);
		assertEquals(0, call("member/getCommentRecord", "memberId", a, "page", 1, "pageSize", 10)
				.optJSONArray("data").length());

		ListView mine = myPosts().findViewById(R.id.lv_mydynamics);
		idleUntil(() -> mine.getAdapter().getCount() == 3);
		// The post's delete also needs the dialog's confirmation.
		row(mine, 1).findViewById(R.id.index_dynamic_iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine_reply).performClick();
		idleUntil(() -> mine.getAdapter().getCount() == 2);
		assertEquals("删除动态成功！", ShadowToast.getTextOfLatestToast());
		// An empty details object means the server no longer has the post.
		assertEquals(0, details(postId, a).length());
	}

	@Test
	public void anEmptyPostOrCommentIsRefused() throws Exception {
		String postId = post("周末一起爬山");
		Intent intent = new Intent(app, AddAnnounceActivity.class).putExtra("memberInfo", login(b));
		AddAnnounceActivity add = open(AddAnnounceActivity.class, intent);
		// A form with no text is refused, and the screen stays open.
		add.findViewById(R.id.bt_submit_addAnnounce).performClick();
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		CommentDetailsActivity screen = open(CommentDetailsActivity.class, details(postId));
		screen.findViewById(R.id.tv_com_details).performClick();
		// Whitespace only counts as empty.
		send("  ");
		assertEquals("亲，要输入内容才可以评论和回复哦~", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> true);
		// Nothing was posted: the comment count is 0 and a still has one post.
		assertEquals(0, details(postId, b).optInt("commentNumber"));
		assertEquals(1, call("member/getPostSelf", "memberId1", a, "page", 1, "pageSize", 10).optJSONArray("data").length());
	}

	/** Confirms deleting the newer post, then likes the older one before the delete reply is in. */
	private void deleteThenLike(ListView list, String newer, String older) {
		// The newer post is at row 1 and the older 看海 at row 2; count is taken before deleting.
		idleUntil(() -> list.getAdapter().getCount() > 3 && "看海".equals(text(row(list, 2), R.id.index_dynamic_tv_detail)));
		int count = list.getAdapter().getCount();
		row(list, 1).findViewById(R.id.index_dynamic_iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine_reply).performClick();
		// The like is tapped at once, before the delete reply removes the row, so it is aimed at
		// the older post at its old position.
		row(list, 2).findViewById(R.id.index_dynamic_tv_dianzan).performClick();
		// Done when the list has lost one row and the server shows the older post liked by a.
		idleUntil(() -> list.getAdapter().getCount() == count - 1 && "Y".equals(details(older, a).optString("isZan")));
		// Lets any remaining work finish, so the row checks below see the final list.
		TestBackend.settle();
		assertEquals("看海", text(row(list, 1), R.id.index_dynamic_tv_detail));
		// After the shift, row 1 is the older post with one like.
		assertEquals("1", text(row(list, 1), R.id.index_dynamic_tv_dianzan));
		assertEquals(0, details(newer, a).length());
	}

	@Test
	public void aDeletesAPostAndLikesAnotherBeforeTheReplyOnTheHomeTab() throws Exception {
		String older = post("看海");
		String newer = post("爬山");
		login(a);
		deleteThenLike((ListView) home().findViewById(R.id.fragment_post_lv), newer, older);
	}

	@Test
	public void aDeletesAPostAndLikesAnotherBeforeTheReplyAmongHisPosts() throws Exception {
		String older = post("看海");
		String newer = post("爬山");
		login(a);
		deleteThenLike((ListView) myPosts().findViewById(R.id.lv_mydynamics), newer, older);
	}

	@Test
	public void aCommentByAMemberWithNoPictureShowsTheDefaultAvatarInARecycledRow() throws Exception {
		String postId = post("周末一起爬山");
		comment(postId);
		// c is made without a picture, unlike members made through member().
		String c = TestBackend.member("139" + (30000000 + System.nanoTime() % 10000000), "阿丙", 1, 25, "深圳市");
		call("member/putPostComment", "memberId", c, "postId", postId, "content", "算我一个");
		login(a);
		CommentReplyActivity replies = open(CommentReplyActivity.class, new Intent(app, CommentReplyActivity.class));
		ListView list = replies.findViewById(R.id.lv_com_reply);
		// Two comment rows plus header and footer.
		idleUntil(() -> list.getAdapter().getCount() == 4);
		// Row 2 is b's comment; it is checked first, so a loaded avatar sits in the row.
		View row = row(list, 2);
		assertEquals("阿乙", text(row, R.id.tv_com_reply_name));
		ImageView avatar = row.findViewById(R.id.iv_comment_img);
		// The wait ends when b's picture has replaced the default.
		idleUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar);
		// The row is reused as the convert view for c's comment, so it must be reset to the
		// default avatar rather than keep b's.
		list.getAdapter().getView(1, row, list);
		assertEquals("阿丙", text(row, R.id.tv_com_reply_name));
		assertEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	// Pages of replies, a person's page, questions on it, and pictures of a post.

	/** A's page as another member opens it. */
	private MyDynamicsActivity pageOfA() {
		return open(MyDynamicsActivity.class, new Intent(app, MyDynamicsActivity.class).putExtra("tag", "other")
				.putExtra("memberId", a).putExtra("memberName", "阿甲"));
	}

	private static void loadMore(XListView list) {
		list.getmFooterView().findViewById(R.id.xlistview_footer_content).performClick();
		View progress = list.getmFooterView().findViewById(R.id.xlistview_footer_progressbar);
		// A load is over once the footer's progress bar is hidden again.
		idleUntil(() -> progress.getVisibility() != View.VISIBLE);
	}

	/** Picks the first count pictures of the album for the post. */
	private static void pick(AddAnnounceActivity add, int count) {
		// The add cell follows the pictures already chosen, so its position equals Bimp's bitmap
		// count.
		itemClick(add, R.id.create_post_gridView_addAnnounce, Bimp.getInstance().getBmp().size());
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		TestPicActivity album = open(TestPicActivity.class, pick);
		itemClick(album, R.id.gridview, 0);
		for (int i = 0; i < count; i++) {
			itemClick(album, R.id.gridview, i);
		}
		album.findViewById(R.id.bt).performClick();
		shadowOf(add).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// Waits until Bimp's getMax equals getDrr's size.
		idleUntil(() -> Bimp.getInstance().getMax() == Bimp.getInstance().getDrr().size());
	}

	@Test
	public void aPagesThroughHerRepliesThenAnswersAndDeletesOne() throws Exception {
		String postId = post("周末一起爬山");
		// Eleven comments from b on one post, more than one page of the reply list.
		for (int i = 0; i < 11; i++) {
			call("member/putPostComment", "memberId", b, "postId", postId, "content", "我也去" + i);
		}
		login(a);
		CommentReplyActivity replies = open(CommentReplyActivity.class, new Intent(app, CommentReplyActivity.class));
		XListView list = replies.findViewById(R.id.lv_com_reply);
		idleUntil(() -> list.getAdapter().getCount() == 12);
		loadMore(list);
		loadMore(list);
		// 13 items are all 11 comments plus header and footer; the second load-more found nothing
		// more, yet the list stays shown with no empty hint.
		assertEquals(13, list.getAdapter().getCount());
		assertTrue(list.isShown());
		assertEquals(View.GONE, replies.findViewById(R.id.tv_comment_null).getVisibility());

		row(list, 1).findViewById(R.id.ll_com_reply).performClick();
		send("好，八点见");
		idleUntil(() -> "回复成功~".equals(ShadowToast.getTextOfLatestToast()));
		// After the reply, the list reloads to its first page, 12 items.
		idleUntil(() -> list.getAdapter().getCount() == 12);

		loadMore(list);
		// The first page is extended again before deleting from it.
		row(list, 1).findViewById(R.id.ll_com_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine_reply).performClick();
		idleUntil(() -> "删除成功~".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting reloads the first page, so the count is 12 again and the list stays shown.
		idleUntil(() -> list.getAdapter().getCount() == 12);
		assertTrue(list.isShown());
	}

	@Test
	public void bTapsChatOnAPageWithoutPostsAndFollowBeforeItLoads() throws Exception {
		login(b);
		MyDynamicsActivity page = pageOfA();
		// Lets the page's loads finish; a has no posts.
		TestBackend.settle();
		page.findViewById(R.id.btn_dynamics_chat).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// With no posts loaded, the chat intent's memberPic extra is empty.
		assertEquals("", chat.getStringExtra("memberPic"));

		// With the server down, the page never loads, and the follow button must start nothing.
		TestBackend.whileDown(() -> {
			MyDynamicsActivity offline = pageOfA();
			TestBackend.settle();
			offline.findViewById(R.id.btn_dynamics_attention).performClick();
			assertEquals(null, shadowOf(offline).getNextStartedActivity());
		});
	}

	@Test
	public void bAsksATwiceOnHerPageAndEachQuestionShowsOnce() throws Exception {
		login(b);
		MyDynamicsActivity page = pageOfA();
		ListView questions = page.findViewById(R.id.lv_questions);
		for (String question : new String[] {"周末有空吗？", "喜欢爬山吗？"}) {
			// When ll_dynamics_layout is showing, the question button is tapped once before the
			// tap that starts the question screen.
			if (page.findViewById(R.id.ll_dynamics_layout).isShown()) {
				page.findViewById(R.id.btn_dynamics_question).performClick();
			}
			page.findViewById(R.id.btn_dynamics_question).performClick();
			Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
			PublishQuestionsActivity publish = open(PublishQuestionsActivity.class, ask);
			((EditText) publish.findViewById(R.id.et_questions)).setText(question);
			publish.findViewById(R.id.btn_questions_submit).performClick();
			idleUntil(publish::isFinishing);
			// The count is read before the result is handed back, so the wait ends only when the
			// reload has added the new question.
			int shown = questions.getAdapter().getCount();
			shadowOf(page).receiveResult(ask, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
			idleUntil(() -> questions.getAdapter().getCount() > shown);
		}
		// Two questions plus header and footer; row 1 shows the later question.
		assertEquals(4, questions.getAdapter().getCount());
		assertEquals("喜欢爬山吗？", text(row(questions, 1), R.id.tv_questions_content));
	}

	@Test
	public void aMemberWhoseSexIsUnsetWritesAPost() throws Exception {
		// −1 is passed as the sex; the form must still show the member's name.
		String c = member("137" + (10000000 + System.nanoTime() % 10000000), "阿丙", -1);
		AddAnnounceActivity add = open(AddAnnounceActivity.class,
				new Intent(app, AddAnnounceActivity.class).putExtra("memberInfo", login(c)));
		assertEquals("阿丙", ((TextView) add.findViewById(R.id.tv_name_addAnnounce)).getText().toString());
	}

	@Test
	public void aPictureGoneFromStorageOrWithoutExtensionIsAddedOnce() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
		// gone.png is deleted after being listed, and IMG0002 has no extension.
		photos("one.png", "gone.png", "IMG0002");
		new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
				"gone.png").delete();
		AddAnnounceActivity add = open(AddAnnounceActivity.class,
				new Intent(app, AddAnnounceActivity.class).putExtra("memberInfo", login(a)));
		pick(add, 3);
		// Of three listed pictures, the one missing from storage is left out, so two bitmaps
		// remain.
		assertEquals(2, Bimp.getInstance().getBmp().size());
	}

	@Test
	public void aPostSentAgainAfterAFailureWithoutItsPictureCarriesNone() throws Exception {
		// a fresh server, where the member registers under the same id again after the restart below
		TestBackend.whileDown(() -> {
		});
		String phone = "137" + (20000000 + System.nanoTime() % 10000000);
		String c = member(phone, "阿丙", 0);
		photos("one.png");
		AddAnnounceActivity add = open(AddAnnounceActivity.class,
				new Intent(app, AddAnnounceActivity.class).putExtra("memberInfo", login(c)));
		// One picture is picked, so the first send carries a picture.
		pick(add, 1);
		((EditText) add.findViewById(R.id.et_you_say_addAnnounce)).setText("周末一起爬山");
		// With the server down, the first send fails and the toast says so; the form stays open.
		TestBackend.whileDown(() -> {
			add.findViewById(R.id.bt_submit_addAnnounce).performClick();
			idleUntil(() -> "访问服务器失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The one picture, at position 0, is opened and deleted before the second send.
		itemClick(add, R.id.create_post_gridView_addAnnounce, 0);
		Intent look = shadowOf(add).getNextStartedActivityForResult().intent;
		PhotoActivity photo = open(PhotoActivity.class, look);
		photo.findViewById(R.id.photo_bt_del).performClick();
		photo.findViewById(R.id.photo_bt_enter).performClick();
		shadowOf(add).receiveResult(look, 3001, null);
		// member() on the same phone after the restart must give back the same id c.
		assertEquals(c, member(phone, "阿丙", 0));

		add.findViewById(R.id.bt_submit_addAnnounce).performClick();
		idleUntil(add::isFinishing);
		// The second send must not carry the picture deleted after the failure: the stored picture
		// is empty.
		assertEquals("", call("member/getPostSelf", "memberId1", c, "page", 1, "pageSize", 10).optJSONArray("data")
				.optJSONObject(0).optString("picture"));
	}
}
