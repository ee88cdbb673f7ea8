/*
 * Shows one member's rental profile from the server and lets the viewer follow, chat, ask
 * questions, rent the member, play the profile video and share to WeChat, QQ Zone or Weibo.
 * initView binds the views, registers the share SDKs and requests the profile; each server reply
 * comes back to mHandler, whose message code picks the JSON parser that fills the views and the
 * shared lists. The follow, chat, rent and dynamics actions read memberId, zhanghao, activity_data
 * and haveTime_data, which only hold real data after getJsonResult has parsed the profile. Video
 * playback uses a tap counter, an asynchronously prepared MediaPlayer and a polling thread that
 * posts progress, and onDestroy stops that thread before it releases the player.
 */
package com.dorrivik.rentfriendteam;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.BiaoQianAdapter;
import com.solronix.rentfriend.adapter.FreeTimeAdapter;
import com.solronix.rentfriend.adapter.MyRentDeatailGvImgAdapter;
import com.solronix.rentfriend.adapter.TalentSkillAdapter;
import com.solronix.rentfriend.adapter.TalentSkillPriceAdapter;
import com.solronix.rentfriend.adapter.UserInfoPlayAdapter;
import com.solronix.rentfriend.adapter.UserQuestionsAdapter;
import com.solronix.rentfriend.adapter.UserRentalTimeAdapter;
import com.solronix.rentfriend.utils.AccessTokenKeeper;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.utils.ThreadManager;
import com.solronix.rentfriend.utils.Util;
import com.solronix.rentfriend.view.MyGridView;
import com.solronix.rentfriend.view.MyListView;
import com.solronix.rentfriend.view.XListView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XListView's listener so onRefresh and onLoadMore can page the question list. The
 * SurfaceHolder callbacks are empty. IWeiboHandler.Response receives the Weibo share result that
 * onNewIntent passes on.
 */
public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, SurfaceHolder.Callback, IWeiboHandler.Response {

	/**
	 * Set to this in initView and handed to the question adapter.
	 */
	private Context mContext;
	private LinearLayout layout_user_return;
	private LinearLayout layout_userinfo;
	private TextView tv_user_name;
	private LinearLayout layout_btns;
	private Button btn_chat;
	private Button btn_attention;
	private TextView tv_share;
	private RelativeLayout rl_top;
	private MyGridView gv_user_img;
	/**
	 * Built by splitting the comma-separated bgPicture; the same array feeds the photo grid and
	 * the full-size viewer, so grid positions match viewer indexes.
	 */
	private String[] gv_imgUrl;
	private TextView tv_user_dynamic_num;
	private ImageView iv_user_dynamic_img1;
	private ImageView iv_user_dynamic_img2;
	private ImageView iv_user_dynamic_img3;
	private ImageView iv_user_dynamic_img4;
	private ImageView iv_user_dynamic_more;
	/**
	 * The four preview slots for the member's dynamics; slot i shows picture i of the parsed list.
	 */
	private ImageView[] dt_iv;
	private TextView tv_user_dynamic_name;
	private TextView tv_user_dynamic_age;
	private TextView tv_user_dynamic_sex;
	private TextView tv_user_dynamic_address;
	private TextView tv_user_dynamic_height;
	private TextView tv_user_dynamic_weight;
	private TextView tv_user_dynamic_say;
	private MyGridView gv_activity;
	private TextView tv_user_dynamic_hourly;
	private TextView tv_user_dynamic_daily;
	private MyGridView gv_skill;
	private XListView lvQuestions;
	private LinearLayout llQuestionsLayout;
	private Button btn_question, rent_ta;
	/**
	 * Holds "Y" or "N" as the server sent it, and is overwritten after a successful follow or
	 * unfollow; the follow button reads it to choose which request to send.
	 */
	private String isAttention;
	private MyListView lv_user_dynamic_price;
	private MyListView lv_user_dynamic_time;
	private BiaoQianAdapter mBiaoQianAdapter1;
	private BiaoQianAdapter mBiaoQianAdapter2;
	private MyRentDeatailGvImgAdapter mGvImgAdapter;
	private TalentSkillPriceAdapter mTalentSkillPriceAdapter;
	private FreeTimeAdapter mFreeTimeAdapter;
	private UserQuestionsAdapter mAdapter;
	private Dialog dialog;
	public static Tencent mTencent;
	private ImageView video_first;
	private MediaPlayer mediaPlayer;
	private TextView tv_user_dynamic_activity_title;
	private TextView tv_user_dynamic_skill_title;
	private LinearLayout layout_user_dynamic_activity;
	private LinearLayout layout_user_dynamic_skill_title;
	private TextView tv_user_dynamic_say_title;
	private RelativeLayout user_layout_video;
	private TextView user_tv_video;
	private ImageView user_bofang;
	private SurfaceView surface_view;
	private ProgressBar pb_progressbar;
	private SurfaceHolder surface_holder;
	private UserRentalTimeAdapter rAdapter;
	private TalentSkillAdapter tAdapter;
	private TalentSkillPriceAdapter sAdapter;
	private UserInfoPlayAdapter uAdapter;

	/**
	 * Counts taps on the video box: an even count plays and an odd count pauses. videoFailed
	 * resets it to 0 so the next tap takes the first-tap path again, and completion sets it to 2
	 * so the next tap plays.
	 */
	private int count;
	/**
	 * Becomes true only in onPrepared and false in videoFailed; it decides between resuming the
	 * existing player and building a new one, and whether onDestroy may call stop().
	 */
	private boolean isStartPlaying;

	/**
	 * NetworkUtil.Video_URL plus the file name from the profile reply; it stays empty until
	 * getJsonResult runs, so a tap before then prepares an empty source and reaches videoFailed.
	 */
	private String url = "";
	private String video_first_url = "";

	private SharedPreferencesUtil mSharePrefrence;
	/**
	 * The logged-in member's id from the "memberInfo" preferences; the empty default means nobody
	 * is logged in, and every action that needs an account then opens LoginActivity.
	 */
	private String my_memberId;
	/**
	 * Taken from the launching intent; sent with the profile request and forwarded to
	 * RentHeActivity.
	 */
	private String rentId;
	/**
	 * The profile owner's id from the reply; it stays null until getJsonResult runs, which the
	 * follow button checks.
	 */
	private String memberId;
	private String memberName;

	/**
	 * Question paging: onRefresh and a newly published question reset it to 1, and onLoadMore adds
	 * 1 before each request.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Toggles the question button between opening the publish screen (true) and hiding the
	 * question list (false).
	 */
	private boolean isCheckBtn = true;
	/**
	 * Created on each showPopwindow call; a second tap on the share text dismisses it.
	 */
	private PopupWindow window;

	/** 微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Selects the Weibo path in sendMessage and sendMultiMessage. SHARE_CLIENT sends straight to
	 * an installed client that supports the SDK, while SHARE_ALL_IN_ONE sends with auth info and a
	 * stored token.
	 */
	private int mShareType = SHARE_ALL_IN_ONE;
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;

	/*
	 * 下面是微信分享用到的
	 */
	private IWXAPI api;
	/**
	 * Side length in pixels of the square thumbnail made for a WeChat image share.
	 */
	private static final int THUMB_SIZE = 150;
	private final int WX_SHARE_TEXT = 1201;
	private final int WX_SHARE_IMAGE = 1202;
	private final int WX_SHARE_MUSIC = 1203;
	private final int WX_SHARE_VIDIO = 1204;
	private final int WX_SHARE_WEBPAGE = 1205;
	/**
	 * Chooses the shareToWX branch for both WeChat buttons; fixed here to the webpage message.
	 */
	private final int wxShareType = WX_SHARE_WEBPAGE;// range from
														// WX_SHARE_TEXT to
														// WX_SHARE_WEBPAGE
	private final int wxShareDes = 0;// 0为微信好友，1为微信朋友圈

	/**
	 * Registers the QQ, Weibo and WeChat clients, reads the login state and binds every view and
	 * listener. It sizes the video box and requests the profile, whose reply comes back as handler
	 * message 1, then sets up the question list and the surface and attaches the tap handler that
	 * plays and pauses the video.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_user_info);
		//qq认证授权也需要用到
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		//微博相关,新浪ID
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		//微博相关,绑定ID,你没法分享到你没绑定新浪的应用上
		mWeiboShareAPI.registerApp();
		//微信相关授权
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The WeChat client is registered here once, before any sendReq call in shareToWX.
		api.registerApp("YOUR_WECHAT_APP_ID");

		mContext = this;
		rentId = getIntent().getStringExtra("rentId");

		mSharePrefrence = new SharedPreferencesUtil(this, "memberInfo");
		// An empty string here is what every later login check compares against.
		my_memberId = (String) mSharePrefrence.getSPValue("id", "");
		Log.e("bm", "rentId:" + rentId);
		Log.e("bm", "my_memberId:" + my_memberId);

		tv_user_name = getView(R.id.tv_user_name);
		tv_user_name.setText(getIntent().getStringExtra("memberName"));

		layout_user_return = getView(R.id.layout_user_return);
		layout_user_return.setOnClickListener(this);

		tv_user_dynamic_skill_title = getView(R.id.tv_user_dynamic_skill_title);
		tv_user_dynamic_activity_title = getView(R.id.tv_user_dynamic_activity_title);
		tv_user_dynamic_say_title = getView(R.id.tv_user_dynamic_say_title);
		layout_user_dynamic_skill_title = getView(R.id.layout_user_dynamic_skill_title);
		layout_user_dynamic_activity = getView(R.id.layout_user_dynamic_activity);

		layout_btns = getView(R.id.layout_btns);
		btn_chat = getView(R.id.btn_chat);
		btn_chat.setOnClickListener(this);
		btn_attention = getView(R.id.btn_attention);
		btn_attention.setOnClickListener(this);
		tv_share = getView(R.id.tv_share);
		tv_share.setOnClickListener(this);
		rl_top = getView(R.id.rl_top);
		gv_user_img = getView(R.id.gv_user_img);
		tv_user_dynamic_num = getView(R.id.tv_user_dynamic_num);
		iv_user_dynamic_img1 = getView(R.id.iv_user_dynamic_img1);
		iv_user_dynamic_img2 = getView(R.id.iv_user_dynamic_img2);
		iv_user_dynamic_img3 = getView(R.id.iv_user_dynamic_img3);
		iv_user_dynamic_img4 = getView(R.id.iv_user_dynamic_img4);
		// Grouping the four views lets getJsonResult fill them by index in a loop.
		dt_iv = new ImageView[] { iv_user_dynamic_img1, iv_user_dynamic_img2,
				iv_user_dynamic_img3, iv_user_dynamic_img4 };
		iv_user_dynamic_more = getView(R.id.iv_user_dynamic_more);
		layout_userinfo = getView(R.id.layout_userinfo);
		layout_userinfo.setOnClickListener(this);
		iv_user_dynamic_more.setOnClickListener(this);
		tv_user_dynamic_name = getView(R.id.tv_user_dynamic_name);
		tv_user_dynamic_age = getView(R.id.tv_user_dynamic_age);
		tv_user_dynamic_sex = getView(R.id.tv_user_dynamic_sex);
		tv_user_dynamic_address = getView(R.id.tv_user_dynamic_address);
		tv_user_dynamic_height = getView(R.id.tv_user_dynamic_height);
		tv_user_dynamic_weight = getView(R.id.tv_user_dynamic_weight);
		tv_user_dynamic_say = getView(R.id.tv_user_dynamic_say);
		gv_activity = getView(R.id.gv_activity);
		tv_user_dynamic_hourly = getView(R.id.tv_user_dynamic_hourly);
		tv_user_dynamic_daily = getView(R.id.tv_user_dynamic_daily);
		gv_skill = getView(R.id.gv_skill);
		user_tv_video = getView(R.id.user_tv_video);
		user_layout_video = getView(R.id.user_layout_video);
		video_first = getView(R.id.video_first);
		// The video box fills the screen width minus 20dp, with a 4:3 height. For example, 1080 px
		// at density 3 gives 1080 - 60 = 1020 px wide and 1020 * 3 / 4 = 765 px high.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams linearParams = user_layout_video
				.getLayoutParams();
		linearParams.width = width - dip2px(20);
		linearParams.height = (width - dip2px(20)) * 3 / 4;
		user_layout_video.setLayoutParams(linearParams);
		surface_view = getView(R.id.surface_view);
		user_bofang = getView(R.id.user_bofang);
		pb_progressbar = getView(R.id.pb_progressbar);

		lvQuestions = getView(R.id.lv_questions);
		llQuestionsLayout = getView(R.id.ll_questions_layout);
		lv_user_dynamic_price = getView(R.id.lv_user_dynamic_price);
		lv_user_dynamic_time = getView(R.id.lv_user_dynamic_time);
		btn_question = getView(R.id.btn_question);
		btn_question.setOnClickListener(this);
		rent_ta = getView(R.id.rent_ta);
		rent_ta.setOnClickListener(this);

		// 获取用户详情
		NetworkUtil.getRentDetails(my_memberId, rentId, mHandler, 1, null);

		// Pull-to-load is on, so the list calls onLoadMore when scrolled to the end.
		lvQuestions.setPullLoadEnable(true);
		lvQuestions.setXListViewListener(this);

		// The adapter holds questionsList itself; the parsers append to that same list and then
		// notify the adapter.
		mAdapter = new UserQuestionsAdapter(mContext, questionsList);
		lvQuestions.setAdapter(mAdapter);
		// Must run before the first tap, because initMedia passes surface_holder to the player as
		// its display.
		initData();

		// The first tap swaps the thumbnail for the surface and shows the buffering dialog; after
		// that, taps alternate between playing and pausing.
		user_layout_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs only while count is 0, that is on the first tap or the first tap after a
				// failure.
				if (count == 0) {
					surface_view.setVisibility(View.VISIBLE);
					video_first.setVisibility(View.INVISIBLE);
					showLoadingDialog();
				}

				// Example: taps with count 0, 1 and 2 play, pause and play again; count goes up
				// after each tap whichever branch ran.
				if (count % 2 == 0) {
					user_bofang.setVisibility(View.INVISIBLE);
					playVideo(url);
				} else {
					user_bofang.setVisibility(View.VISIBLE);
					// A pause before the player is prepared or started does nothing, because of
					// the isPlaying check.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				}
				count++;
			}
		});
	}

	/**
	 * 跳转到重大图查看界面
	 * 
	 * @param picture
	 * @param position
	 */
	private void skipToMaxPic(String[] picture, int position) {
		// Sends the whole URL array with the tapped index, so PictureMaxActivity can open at that
		// picture.
		Intent intent = new Intent(this, PictureMaxActivity.class);
		intent.putExtra("tag", position);
		intent.putExtra("picture", picture);
		startActivity(intent);
	}

	/**
	 * Converts dp to pixels with the screen density, rounding to nearest: 20dp at density 1.5
	 * gives 20 * 1.5 + 0.5 = 30.5, which becomes 30.
	 */
	private int dip2px(int dip) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * The first call builds the player and has it prepared off the UI thread; onPrepared starts it
	 * and sets isStartPlaying. Once that is true, later calls only resume the existing player.
	 */
	private void playVideo(String url) {
		// Only a player that onPrepared has started reaches this branch, so start() here resumes
		// it.
		if (isStartPlaying) {
			mediaPlayer.start();
		} else {
			// Builds a new player with its listeners attached before the source is set.
			initMedia();
			try {
				System.out.println("设置数据源");
				mediaPlayer.setDataSource(url);
				// prepareAsync returns at once; onPrepared or onError later continues the flow on
				// the listeners.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				// setDataSource or prepareAsync threw, for example on a malformed URL, so the same
				// failure path as onError runs.
				videoFailed();
			}
		}
	}

	/**
	 * The video could not be loaded: the buffering dialog goes, the failure is shown, and a later
	 * tap prepares a new player instead of starting this one.
	 */
	private void videoFailed() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The play icon comes back so the user can tap again.
		user_bofang.setVisibility(View.VISIBLE);
		isStartPlaying = false;
		// Count 0 makes the next tap show the surface and the dialog again and prepare a fresh
		// player.
		count = 0;
		SolroNixUtil.showToast("视频加载失败", Toast.LENGTH_SHORT, this);
	}

	/**
	 * 物理按键方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Pausing before finish() silences the video at once; onDestroy then stops and
			// releases the player.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Clears the polling flag, waits for the thread, removes pending handler work, then stops and
	 * releases the player. That order keeps the thread from touching the player after release.
	 */
	@Override
	protected void onDestroy() {
		//销毁的时候
		flag = false;
		//确保线程真正的释放
		try {
			// Waits for the polling loop to leave run(), so that it never reads a released
			// player.
			if (videoThreed != null) {
				videoThreed.join();
			}
			// Removes any post of the thread object still queued on the handler.
			mHandler.removeCallbacks(videoThreed);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mediaPlayer != null) {
			// stop() is only valid on a player that has been prepared.
			if (isStartPlaying) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// Cleared so that a late progress message, which checks for null, does not touch the
			// released player.
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Registers this activity as the surface callback and fixes the buffer size at screen width by
	 * 0.6 of it, for example 1080 by 648 px.
	 */
	private void initData() {
		surface_holder = surface_view.getHolder();
		surface_holder.addCallback(this);

		// 设置画面的大小
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		surface_holder.setFixedSize(width, (int) (width * 0.6));
		// 制定类型
		surface_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * The listeners are attached before playVideo sets the source and calls prepareAsync, so the
	 * prepared and error callbacks are in place when preparation ends.
	 */
	private void initMedia() {
		mediaPlayer = new MediaPlayer();
		// 设置音频流类型
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 设置显示画面
		mediaPlayer.setDisplay(surface_holder);
		// 设置出错时的回调函数
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				System.out.println("MediaPlayer 出现错误 what : " + what
						+ " , extra : " + extra);
				videoFailed();
				// Handled here, so the completion listener is not called for a failed video.
				return true;
			}
		});

		// Buffering progress is only logged; the progress bar follows the playback position
		// instead.
		mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						System.out.println("缓冲了的百分比 : " + percent + " %");
					}
				});
		// On completion the bar is filled to the duration and the play icon shown. Count 2 is
		// even, so the next tap calls playVideo without the first-tap setup.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				System.out.println("播放完毕了");
				pb_progressbar.setMax(mp.getDuration());
				pb_progressbar.setProgress(mp.getDuration());
				Log.e("bm", "进度条： " + pb_progressbar.getProgress());
				user_bofang.setVisibility(View.VISIBLE);
				count = 2;
			}
		});
		// 设置装备完成以后的监听器
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			// Runs once the asynchronous preparation ends: it removes the buffering dialog, starts
			// playback and begins progress polling.
			@Override
			public void onPrepared(MediaPlayer mp) {
				System.out.println("准备完毕");
				if (dialog != null) {
					dialog.dismiss();
				}
				mp.start();
				Log.e("bm", "视频播放长度 : " + mp.getDuration());
				// The bar's maximum is the duration in milliseconds, the same unit as
				// getCurrentPosition in the progress messages.
				pb_progressbar.setMax(mp.getDuration());
				// A new polling thread is started for each prepared player; it posts message 5 to
				// update the bar.
				videoThreed = new VideoThreed();
				videoThreed.start();
				// Set after start, so later even taps only resume this player.
				isStartPlaying = true;
			}
		});
	}

	/**
	 * Builds the dialog on the first call and shows the same one on later calls.
	 */
	private void showLoadingDialog() {
		if (dialog == null) {
			dialog = SolroNixUtil.getCustomeDialog(this, R.style.load_dialog,
					R.layout.custom_progress_dialog);
			TextView tv_dialog = (TextView) dialog.findViewById(R.id.dialogText);
			tv_dialog.setText("缓冲中...");
			// Buffering ends in onPrepared or videoFailed, which dismiss it; taps wait till then.
			dialog.setCancelable(false);
			dialog.show();
		} else {
			dialog.show();
		}
	}

	/**
	 * Parses the profile reply and fills the views, the dynamics previews and the activity, skill
	 * and free-time lists. The getString and getInt calls throw JSONException on a missing key,
	 * which is caught and printed, so fields after the missing key stay unset.
	 */
	@SuppressLint("NewApi")
	private void getJsonResult(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			if (status == 200) {
				JSONObject obj_data = obj.getJSONObject("data");

				memberId = obj_data.getString("memberId");
				isAttention = obj_data.getString("isAttention");
				zhanghao = obj_data.getString("zhanghao");
				// On one's own profile the chat, follow and rent buttons are hidden.
				if (my_memberId.equals(memberId)) {
					layout_btns.setVisibility(View.GONE);
				} else {
					layout_btns.setVisibility(View.VISIBLE);
				}
				// Any value other than "Y" or "N" leaves the label as it was.
				if (isAttention.equals("Y")) {
					btn_attention.setText("取消关注");
				} else if (isAttention.equals("N")) {
					btn_attention.setText("关注");
				}

				String isHaveSkill = obj_data.getString("isHaveSkill");
				obj_data.getString("rentId");
				String bgPicture = obj_data.getString("bgPicture");
				String memberAddress = obj_data.getString("memberAddress");

				int dtNumber = obj_data.getInt("dtNumber");
				tv_user_dynamic_num.setText(dtNumber + "");
				int memberAge = obj_data.getInt("memberAge");
				int memberSex = obj_data.getInt("memberSex");
				String dtPicture = obj_data.getString("dtPicture");
				int memberWeight = obj_data.getInt("memberWeight");

				String isHaveSelf = obj_data.getString("isHaveSelf");

				int memberHeight = obj_data.getInt("memberHeight");
				memberName = obj_data.getString("memberName");
				String speack = obj_data.getString("speack");
				String video = obj_data.getString("video");
				// With no video name the video box and its title are hidden, though url is still
				// built below.
				if (video.equals("")) {
					user_layout_video.setVisibility(View.GONE);
					user_tv_video.setVisibility(View.GONE);
				} else {
					user_layout_video.setVisibility(View.VISIBLE);
					user_tv_video.setVisibility(View.VISIBLE);
				}
				url = NetworkUtil.Video_URL + video;
				video_first_url = NetworkUtil.IMG_URL + obj_data.getString("thumb");
				SolroNixUtil.showImgByLoader(video_first_url, video_first);

				tv_user_dynamic_name.setText(memberName);
				// Zero and positive values are shown with the unit; negative values show the
				// unknown text. Height and weight below follow the same rule.
				if (memberAge > -1) {
					tv_user_dynamic_age.setText(memberAge + "岁");
				} else {
					tv_user_dynamic_age.setText("未知");
				}
				// Sex 0 shows male; any other value shows female.
				if (memberSex == 0) {
					tv_user_dynamic_sex.setText("男");
				} else {
					tv_user_dynamic_sex.setText("女");
				}
				tv_user_dynamic_address.setText(memberAddress);

				if (memberHeight > -1) {
					tv_user_dynamic_height.setText(memberHeight + "");
				} else {
					tv_user_dynamic_height.setText("未知");
				}
				if (memberWeight > -1) {
					tv_user_dynamic_weight.setText(memberWeight + "kg");
				} else {
					tv_user_dynamic_weight.setText("未知");
				}
				if (speack == null || speack.equals("")) {
					tv_user_dynamic_say_title.setVisibility(View.GONE);
					tv_user_dynamic_say.setVisibility(View.GONE);
				} else {
					tv_user_dynamic_say.setText(speack + "");
				}

				// Example: "a.jpg,b.jpg" gives two grid entries; an empty string leaves gv_imgUrl
				// as it was.
				if (bgPicture.length() > 0) {
					gv_imgUrl = bgPicture.split(",");
				}
				mGvImgAdapter = new MyRentDeatailGvImgAdapter(UserInfoActivity.this,
						gv_imgUrl);
				gv_user_img.setAdapter(mGvImgAdapter);
				gv_user_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						skipToMaxPic(gv_imgUrl, position);
					}
				});

				// Holds the non-empty pieces of the comma-separated dtPicture. Example:
				// "a.jpg,,b.jpg" splits into three pieces, and the empty middle one is dropped,
				// leaving two.
				List<String> dtPictures = new ArrayList<String>();
				if (dtPicture.length() > 0) {
					dtPicture.subSequence(0, dtPicture.length() - 1);
					String[] imgUrl = dtPicture.split(",");
					if (imgUrl.length > 0) {
						for (int i = 0; i < imgUrl.length; i++) {
							if (!imgUrl[i].equals("")) {
								dtPictures.add(imgUrl[i]);
							}
						}
						// With five or more pictures the first four fill the slots. Otherwise each
						// picture fills its slot and the remaining slots are hidden: two pictures
						// show slots 0 and 1 and hide 2 and 3.
						if (dtPictures.size() > 4) {
							for (int i = 0; i < 4; i++) {
								dt_iv[i].setVisibility(View.VISIBLE);

								SolroNixUtil.showImgByLoader(
										NetworkUtil.IMG_URL + dtPictures.get(i),
										dt_iv[i]);
							}
						} else {
							for (int i = 0; i < dtPictures.size(); i++) {
								dt_iv[i].setVisibility(View.VISIBLE);

								SolroNixUtil.showImgByLoader(
										NetworkUtil.IMG_URL + dtPictures.get(i),
										dt_iv[i]);
							}
							for (int i = dtPictures.size(); i < 4; i++) {
								dt_iv[i].setVisibility(View.INVISIBLE);
							}
						}
					}
				}

				// 空闲时间
				JSONArray array_haveTime = obj_data.getJSONArray("haveTime");
				// Each free-time name is appended to haveTime_data, which skipToRentTa later joins
				// into one string.
				for (int i = 0; i < array_haveTime.length(); i++) {
					JSONObject obj_haveTime = array_haveTime.getJSONObject(i);
					String name = obj_haveTime.getString("name");
					haveTime_data.add(name);
				}
				mFreeTimeAdapter = new FreeTimeAdapter(UserInfoActivity.this,
						haveTime_data);
				lv_user_dynamic_time.setAdapter(mFreeTimeAdapter);
				//活动的单价
				if (isHaveSelf.equals("Y")) {
					// Every self activity shares the one hourly and daily rate, stored as ints in
					// each entry's map.
					int selfHourPay = obj_data.getInt("selfHourPay");
					tv_user_dynamic_hourly.setText(selfHourPay+"");
					int selfDayPay = obj_data.getInt("selfDayPay");
					tv_user_dynamic_daily.setText(selfDayPay+"");

					JSONArray array_selfActivityContent = obj_data
							.getJSONArray("selfActivityContent");
					for (int i = 0; i < array_selfActivityContent.length(); i++) {
						JSONObject obj_selfActivityContent = array_selfActivityContent
								.getJSONObject(i);
						String name = obj_selfActivityContent.getString("name");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", name);
						map.put("dayPay", selfDayPay);
						map.put("hourPay", selfHourPay);
						// The same map goes into activity_data, which skipToRentTa reads, and into
						// activity_list, which the activity tag grid shows.
						activity_data.add(map);
						activity_list.add(map);
					}
				} else {
					tv_user_dynamic_activity_title.setVisibility(View.GONE);
					layout_user_dynamic_activity.setVisibility(View.GONE);
					gv_activity.setVisibility(View.GONE);
				}
				//下面是技能的单价
				if (isHaveSkill.equals("Y")) {
					// Skill entries carry their own prices as strings and are added to
					// activity_data after all self activities; skipToRentTa relies on that order
					// to place its skill header.
					JSONArray array_skillActivityContent = obj_data
							.getJSONArray("skillActivityContent");
					for (int i = 0; i < array_skillActivityContent.length(); i++) {
						JSONObject obj_skillActivityContent = array_skillActivityContent
								.getJSONObject(i);
						String name = obj_skillActivityContent.getString("name");
						String dayPay = obj_skillActivityContent
								.getString("dayPay");
						String hourPay = obj_skillActivityContent
								.getString("hourPay");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", name);
						map.put("dayPay", dayPay);
						map.put("hourPay", hourPay);
						activity_data.add(map);
						skill_list.add(map);
					}
				} else {
					tv_user_dynamic_skill_title.setVisibility(View.GONE);
					layout_user_dynamic_skill_title.setVisibility(View.GONE);
					gv_skill.setVisibility(View.GONE);
				}

				// The price list shows skill entries only; self activities show their shared rates
				// in the two text views.
				mTalentSkillPriceAdapter = new TalentSkillPriceAdapter(
						UserInfoActivity.this, skill_list);
				lv_user_dynamic_price.setAdapter(mTalentSkillPriceAdapter);

				// Both tag grids receive memberSex along with their list.
				mBiaoQianAdapter1 = new BiaoQianAdapter(UserInfoActivity.this,
						activity_list,memberSex);
				mBiaoQianAdapter2 = new BiaoQianAdapter(UserInfoActivity.this,
						skill_list,memberSex);
				gv_activity.setAdapter(mBiaoQianAdapter1);
				gv_skill.setAdapter(mBiaoQianAdapter2);

				// The adapters were just built from lists filled above, so these notifications
				// repeat what setAdapter already gave them.
				mTalentSkillPriceAdapter.notifyDataSetChanged();
				mGvImgAdapter.notifyDataSetChanged();
				mBiaoQianAdapter1.notifyDataSetChanged();
				mBiaoQianAdapter2.notifyDataSetChanged();
				mFreeTimeAdapter.notifyDataSetChanged();
			} else {
				// A status other than 200 fills nothing and shows a network error toast.
				Toast.makeText(UserInfoActivity.this, "网络连接异常，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Parses the follow or unfollow reply: type 0 is a follow and type 1 an unfollow. On status
	 * 200 isAttention is updated to match, so the next tap on the button sends the opposite
	 * request.
	 */
	private void getJsonAttentionResult(String strResult, int type) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int status = obj.getInt("status");
			if (status == 200) {
				if (type == 0) {
					SolroNixUtil.showToast("关注成功！", Toast.LENGTH_SHORT,
							UserInfoActivity.this);
					isAttention = "Y";
				} else {
					SolroNixUtil.showToast("取消关注成功！", Toast.LENGTH_SHORT,
							UserInfoActivity.this);
					isAttention = "N";
				}
			} else {
				SolroNixUtil.showToast("网络连接异常，请稍后重试！",
						Toast.LENGTH_SHORT, UserInfoActivity.this);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Parses a page of questions, each with its replies, and appends them to questionsList.
	 * Whether the list is cleared first is up to the handler case that calls it. The status is
	 * compared as a string, and every exception is caught and printed.
	 */
	private void getJsonResultAsk(String strResult) {
		JSONObject obj;
		try {
			obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				JSONArray jsonArray = obj.getJSONArray("data");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						String memberId = jsonObject.getString("memberId");
						String memberPicture = jsonObject
								.getString("memberPicture");
						String memberName = jsonObject.getString("memberName");
						String askId = jsonObject.getString("askId");
						String content = jsonObject.getString("content");
						String askTime = jsonObject.getString("askTime");

						 JSONArray jsonArray2 =
						 jsonObject.getJSONArray("askreplyList");
						 // Collects the replies to this question; it stays empty when askreplyList
						 // has no items.
						 List<Map<String, Object>> mList2 = new ArrayList<Map<String,Object>>();
						if (jsonArray2.length() > 0) {
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject jsonObject2 = jsonArray2
										.getJSONObject(j);
								Map<String, Object> map2 = new HashMap<String, Object>();
								String content2 = jsonObject2
										.getString("content");
								String memberName1 = jsonObject2
										.getString("memberName1");
								String memberId1 = jsonObject2
										.getString("memberId1");
								String memberName2 = jsonObject2
										.getString("memberName2");
								String memberId2 = jsonObject2
										.getString("memberId2");

								map2.put("content", content2);
								map2.put("memberName1", memberName1);
								map2.put("memberId1", memberId1);
								map2.put("memberName2", memberName2);
								map2.put("memberId2", memberId2);

								mList2.add(map2);
							}
						}

						map.put("memberId", memberId);
						map.put("memberPicture", memberPicture);
						map.put("memberName", memberName);
						map.put("askId", askId);
						map.put("content", content);
						map.put("askTime", askTime);
						// The reply list is stored in the question's map under the key "Map2".
						map.put("Map2", mList2);
						questionsList.add(map);
					}
					// The adapter is notified only when the page had questions; an empty page
					// leaves the list as it was.
					mAdapter.notifyDataSetChanged();
				}

			} else if (status.equals("402")) {
				Toast.makeText(UserInfoActivity.this, "网络异常!", 1000).show();
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Dispatches taps on the activity's own buttons by view id.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_user_return:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			finish();
			break;
		case R.id.tv_share:// 分享
			// isShare tracks whether the popup is open; the share text switches between cancel and
			// share to match.
			if(!isShare){
				isShare = true;
				tv_share.setText("取消");
				showPopwindow();
			}else{
				window.dismiss();
				isShare = false;
				tv_share.setText("分享");
			}
			break;
		case R.id.layout_userinfo:
			skipToDynamic();
			break;
		case R.id.iv_user_dynamic_more:
			skipToDynamic();
			break;
		case R.id.btn_chat:// 聊天
			skipToChat();
			break;
		case R.id.btn_attention:
			// 关注和取消关注
			if (my_memberId.equals("")) {
				// Without a login the follow tap opens the login screen and sends nothing.
				Intent intent1 = new Intent(UserInfoActivity.this,
						LoginActivity.class);
				startActivity(intent1);
				break;
			}
			// Before the detail response arrives, memberId and isAttention are still null, and the
			// tap does nothing.
			if (memberId != null && !memberId.equals("")) {
				// "Y" means already followed, so the request code is 0 and the reply comes as
				// message 7, parsed as an unfollow; "N" sends code 1 and the reply comes as
				// message 6, parsed as a follow.
				if (isAttention.equals("Y")) {
					NetworkUtil.getAttentionAction(my_memberId, memberId, 0,
							mHandler, 7, null);
				} else if (isAttention.equals("N")) {
					NetworkUtil.getAttentionAction(my_memberId, memberId, 1,
							mHandler, 6, null);
				}
			}
			
			
			break;
		case R.id.btn_question:// 弹出提问列表
			if (my_memberId.equals("")) {
				Intent intent1 = new Intent(UserInfoActivity.this,
						LoginActivity.class);
				startActivity(intent1);
				break;
			}
			// Opens the publish screen with request code 9998. onActivityResult then shows the
			// list when the screen returns the question result code, and the next tap on the
			// button hides the list again.
			if (isCheckBtn) {
				Intent intent1 = new Intent(UserInfoActivity.this,
						PublishQuestionsActivity.class);
				intent1.putExtra("memberId", memberId);
				startActivityForResult(intent1, 9998);
				isCheckBtn = false;
			} else {
				llQuestionsLayout.setVisibility(View.GONE);
				btn_question.setText("提问");
				isCheckBtn = true;
			}

			break;
		// 和他租约
		case R.id.rent_ta:
			skipToRentTa();
			break;
		}
	}
	
	/**
	 * Builds three parallel lists of names, hourly prices and daily prices from activity_data,
	 * with a header at 0 and a second header right after the self activities. It then opens
	 * RentHeActivity with them and the joined free times.
	 */
	@SuppressLint("NewApi")
	private void skipToRentTa() {
		if (!my_memberId.equals("")) {
			// Clearing first keeps repeated taps from appending duplicates.
			list_activity.clear();
			list_hourly_price.clear();
			list_dayly_price.clear();
			free_time = "";
			for (int i = 0; i < activity_data.size(); i++) {
				list_activity.add(activity_data.get(i).get("name").toString());
				list_hourly_price.add(activity_data.get(i).get("hourPay").toString());
				list_dayly_price.add(activity_data.get(i).get("dayPay").toString());
			}
			// Example: self activities A and B and skill S give [A, B, S], then [H1, A, B, S],
			// then index activity_list.size() + 1 = 3 gives [H1, A, B, H2, S]. The header at 0
			// shifts everything by one, so that index is right after the last self activity.
			list_activity.add(0, getResources().getString(R.string.class_activity));
			list_activity.add(activity_list.size() + 1, getResources()
					.getString(R.string.class_skill));
			// The price lists get "0" at the same two positions, so the three lists stay aligned
			// index by index.
			list_hourly_price.add(0, 0 + "");
			list_hourly_price.add(activity_list.size() + 1, 0 + "");
			list_dayly_price.add(0, 0 + "");
			list_dayly_price.add(activity_list.size() + 1, 0 + "");
			// The names are joined with no separator: ["Sat", "Sun"] becomes "SatSun".
			for (int i = 0; i < haveTime_data.size(); i++) {
				free_time = free_time + haveTime_data.get(i);
			}
			if (list_activity.size() > 0) {
				Intent intent2 = new Intent(UserInfoActivity.this,
						RentHeActivity.class);
				intent2.putExtra("rentId", rentId);
				intent2.putExtra("haveTime_data", free_time);
				intent2.putStringArrayListExtra("list_activity", list_activity);
				intent2.putStringArrayListExtra("list_hourly_price",
						list_hourly_price);
				intent2.putStringArrayListExtra("list_dayly_price",
						list_dayly_price);
				startActivity(intent2);
			} else {
				SolroNixUtil.showToast("亲，网络较慢，让它再加载一会儿吧~", Toast.LENGTH_SHORT, UserInfoActivity.this);
			}
		} else {
			Intent intent1 = new Intent(UserInfoActivity.this,
					LoginActivity.class);
			startActivity(intent1);
		}
	}

	/**
	 * The profile owner's account from the reply, passed to ChatActivity; it stays empty until the
	 * profile is parsed.
	 */
	private String zhanghao = "";

	/**
	 * Opens the chat with the profile owner's name and account, or the login screen when nobody is
	 * logged in.
	 */
	@SuppressLint("NewApi")
	private void skipToChat() {
		if (my_memberId.equals("")) {
			Intent intent1 = new Intent(UserInfoActivity.this,
					LoginActivity.class);
			startActivity(intent1);
		} else {
			Intent intent5 = new Intent(UserInfoActivity.this,
					ChatActivity.class);
			intent5.putExtra("memberName", memberName);
			intent5.putExtra("zhanghao", zhanghao);
			// 点击进入聊天室
			startActivity(intent5);
		}
	}

	/**
	 * Opens the dynamics list with tag "mine" and a fixed title for one's own profile, and "other"
	 * with the member's name for anyone else.
	 */
	private void skipToDynamic() {
		Intent intent = new Intent(UserInfoActivity.this,
				MyDynamicsActivity.class);
		if (my_memberId.equals("")) {
			Intent intent1 = new Intent(UserInfoActivity.this,
					LoginActivity.class);
			startActivity(intent1);
		} else if (my_memberId.equals(memberId)) {
			tag = "mine";
			intent.putExtra("memberName", "我的动态");
			intent.putExtra("tag", tag);
			intent.putExtra("memberId", memberId);
			startActivity(intent);
		} else {
			tag = "other";
			intent.putExtra("memberName", memberName);
			intent.putExtra("tag", tag);
			intent.putExtra("memberId", memberId);
			startActivity(intent);
		}
	}

	/**
	 * Set on each dynamics tap and read only in skipToDynamic.
	 */
	private String tag;
	String free_time = "";
	/**
	 * Free-time names from the profile, joined in skipToRentTa.
	 */
	private ArrayList<String> haveTime_data = new ArrayList<String>();// 空闲时间
	/**
	 * Self activities first, then skills, each map holding name, hourPay and dayPay.
	 */
	private List<Map<String, Object>> activity_data = new ArrayList<Map<String, Object>>();// 各类活动
	private List<Map<String, Object>> activity_list = new ArrayList<Map<String, Object>>();// 选中的活动
	private List<Map<String, Object>> skill_list = new ArrayList<Map<String, Object>>();// 选中的技能
	private List<Map<String, Object>> questionsList = new ArrayList<Map<String, Object>>();
	/**
	 * Rebuilt by skipToRentTa on each tap and sent to RentHeActivity as string array extras.
	 */
	ArrayList<String> list_activity = new ArrayList<String>();
	ArrayList<String> list_hourly_price = new ArrayList<String>();
	ArrayList<String> list_dayly_price = new ArrayList<String>();

	/**
	 * A null intent skips the check. Reloading page 1 with message 2 clears the list before
	 * parsing, so it shows the newest questions.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			// This switches on the result code, not the request code. QUESTIONS_RESULT_CODE means a
			// question was published, so the list is shown and reloaded from page 1.
			switch (resultCode) {
			case PublishQuestionsActivity.QUESTIONS_RESULT_CODE:
				llQuestionsLayout.setVisibility(View.VISIBLE);
				btn_question.setText("取消");
				page = 1;
				NetworkUtil.getAskContent(memberId, page, pageSize, mHandler, 2,
						null);

				break;

			}
		}
	}

	/**
	 * Message 3 clears the list and stops the refresh indicator before the page is parsed.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		lvQuestions.setRefreshTime(SolroNixUtil.onLoadTime());
		NetworkUtil.getAskContent(memberId, page, pageSize, mHandler, 3, null);
	}

	/**
	 * Message 4 appends the next page without clearing.
	 */
	@Override
	public void onLoadMore() {
		page = page + 1;
		lvQuestions.setRefreshTime(SolroNixUtil.onLoadTime());
		NetworkUtil.getAskContent(memberId, page, pageSize, mHandler, 4, null);
	}

	/**
	 * Created on the main thread, so every reply and progress message is handled there. Codes: 1
	 * profile, 2 questions after publishing, 3 refresh, 4 load more, 5 video progress, 6 follow, 7
	 * unfollow.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.e("bm", "个人信息:" + msg.obj);
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 2:
				// Clearing before parsing makes page 1 replace the list rather than add to it.
				questionsList.clear();
				getJsonResultAsk(String.valueOf(msg.obj));
				break;
			case 3:
				questionsList.clear();
				lvQuestions.stopRefresh();
				getJsonResultAsk(String.valueOf(msg.obj));
				break;
			case 4:
				lvQuestions.stopLoadMore();
				getJsonResultAsk(String.valueOf(msg.obj));

				break;
			// The null check covers progress messages that arrive after onDestroy has released the
			// player.
			case 5:
				if (mediaPlayer != null) {
					pb_progressbar.setProgress(mediaPlayer.getCurrentPosition());
				}
				break;
			case 6:
				Log.e("bm", "关注:" + msg.obj);
				getJsonAttentionResult(String.valueOf(msg.obj), 0);
				// The label is set here after parsing, whatever status the reply carried.
				btn_attention.setText("取消关注");
				break;
			case 7:
				Log.e("bm", "取消关注:" + msg.obj);
				getJsonAttentionResult(String.valueOf(msg.obj), 1);
				btn_attention.setText("关注");
				break;
			}
		}
	};

	/**
	 * Created in onPrepared and joined in onDestroy.
	 */
	private VideoThreed videoThreed;

	/**
	 * Written on the main thread in onDestroy and read on the polling thread, so volatile lets the
	 * loop see the change.
	 */
	volatile boolean flag = true;

	/**
	 * The Weibo client returns its result in a new intent; handleWeiboResponse passes it to
	 * onResponse.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * Codes other than the three listed show nothing.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
		case 0:
			SolroNixUtil.showToast("分享成功", Toast.LENGTH_SHORT,this);
			break;
		case 1:
			SolroNixUtil.showToast("取消分享", Toast.LENGTH_SHORT,this);
			break;
		case 2:
			SolroNixUtil.showToast("分享失败 " + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_SHORT,this);
			break;
		}
		
	}
	/**
	 * This polls every 100 ms and posts a progress message each time round. It stops when flag
	 * is cleared, the thread is interrupted, or the position reaches the duration.
	 */
	class VideoThreed extends Thread {
		/**
		 * Each pass posts a progress message before testing for the end, so the last position is
		 * posted once more before the loop exits.
		 */
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted() && flag) {
				Message message = new Message();
				message.what = 5;
				mHandler.sendMessage(message);
				// The loop ends only when the position exactly equals the duration; otherwise the
				// flag or an interrupt stops it.
				if (mediaPlayer != null
						&& mediaPlayer.getCurrentPosition() == mediaPlayer
								.getDuration()) {
					break;
				}
				try {
					// Without the pause the messages would flood the main thread.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/**
	 * The player gets the holder in initMedia; no surface lifecycle event changes playback.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
	
	/**
	 * Set when the popup opens and cleared when the share text dismisses it.
	 */
	private boolean isShare = false;
	/**
	 * Inflates the share layout into a new popup, drops it below rl_top with an x offset of screen
	 * width minus the popup's width, and wires the four share icons.
	 */
	public void showPopwindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = mLayoutInflater.inflate(R.layout.pop_window_share, null);
		window = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setAnimationStyle(R.style.sharepopwindow_anim_style);
		// 设置相对于v的位置
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		window.showAsDropDown(rl_top, width - window.getWidth(), 0);
		ImageView iv_weixin = (ImageView) popView.findViewById(R.id.iv_weixin_share);
		ImageView iv_pyq = (ImageView) popView.findViewById(R.id.iv_pyq_share);
		ImageView iv_kongjian = (ImageView) popView.findViewById(R.id.iv_kongjian_share);
		ImageView iv_weibo = (ImageView) popView.findViewById(R.id.iv_weibo_share);
		// One listener serves all four icons and tells them apart by view id.
		MyClickListen listen = new MyClickListen();
		iv_weixin.setOnClickListener(listen);
		iv_pyq.setOnClickListener(listen);
		iv_kongjian.setOnClickListener(listen);
		iv_weibo.setOnClickListener(listen);
	}
	
	/**
	 * Sends each icon to its share target; the popup stays open afterwards.
	 */
	class MyClickListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_weixin_share:
				shareToWX(wxShareDes, wxShareType);
				break;
			case R.id.iv_pyq_share:
				// Passes wxShareDes + 1 as the scene, the other WeChat target.
				shareToWX(wxShareDes + 1, wxShareType);
				break;
			case R.id.iv_kongjian_share:
				shareToQzone();
				break;
			case R.id.iv_weibo_share:
				shareToWeibo();
				break;
			}
		}
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone() {
		// Builds the Bundle that mTencent.shareToQzone reads: title, summary, target link and
		// image list; doShareToQzone posts the call to the main thread.
		Bundle params = new Bundle();
		// 分享类型: 图文
		params.putInt("req_type", 1);
		params.putString("title", "租友部落");
		params.putString("summary", "在这里，你可以与自己心仪的女神，进行最亲密的接触，各取所需，赶快来看看");
		params.putString("targetUrl", "http://www.share-site.example/");
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls
				.add("http://itbbs.pconline.com.cn/photo.do?fid=768977&tid=51131476&pid=503209192&seq=7");
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	/**
	 * 分享到微博控制程序
	 */
	private void shareToWeibo() {
		// Text, image and webpage are on; music, video and voice are off.
		boolean hasText = true;
		boolean hasImage = true;
		boolean hasWebpage = true;
		boolean hasMusic = false;
		boolean hasVideo = false;
		boolean hasVoice = false;
		sendMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
	}

	/**
	 * 创建一个分享控制器对象，并调用分享方法
	 * 
	 * @param params
	 */
	private void doShareToQzone(final Bundle params) {
		// 在主线程中进行QQ空间分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// mTencent is the static client created in initView; the check skips the share if
				// it was never created.
				if (null != mTencent) {
					mTencent.shareToQzone(UserInfoActivity.this, params, qZoneShareListener);
				}
			}
		});
	}


	// 微博Web的分享页面
	private void sendMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {
		// In client mode the installed client must report SDK support, and the reported API level
		// chooses the multi or single message; the all-in-one mode goes to sendMultiMessage
		// directly.
		if (mShareType == SHARE_CLIENT) {
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				if (supportApi >= 10351) {
					sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic,
							hasVideo, hasVoice);
				} else {
					sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic,
							hasVideo);
				}
			} else {
				Toast.makeText(this,
						"微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
						Toast.LENGTH_SHORT).show();
			}
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo,
					hasVoice);
		}

	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 
	 * @see {@link #sendSingleMessage} 或者 {@link #sendMultiMessage}
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Text and image have their own fields; the media kinds share mediaObject, so when several
		// flags are set the last one checked (webpage, music, video, then voice) wins.
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}

		// 用户可以分享其它媒体资源（网页、音乐、视频、声音中的一种）
		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj();
		}
		if (hasMusic) {
			weiboMessage.mediaObject = getMusicObj();
		}
		if (hasVideo) {
			weiboMessage.mediaObject = getVideoObj();
		}
		if (hasVoice) {
			weiboMessage.mediaObject = getVoiceObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The current time in milliseconds serves as the transaction id of each request.
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		if (mShareType == SHARE_CLIENT) {
			mWeiboShareAPI.sendRequest(this, request);
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			// The saved token is read first and sent as an empty string when none is stored;
			// onComplete saves the token from a new authorization.
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readAccessToken(getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(this, request, authInfo, token,
					new WeiboAuthListener() {

						@Override
						public void onWeiboException(WeiboException arg0) {
						}

						@Override
						public void onComplete(Bundle bundle) {
							// Stores the new token so that the next share finds it through
							// readAccessToken.
							Oauth2AccessToken newToken = Oauth2AccessToken
									.parseAccessToken(bundle);
							AccessTokenKeeper.writeAccessToken(
									getApplicationContext(), newToken);
							Toast.makeText(
									getApplicationContext(),
									"onAuthorizeComplete token = "
											+ newToken.getToken(),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
						}
					});
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 用户可以分享文本、图片、网页、音乐、视频中的一种。
	 * 
	 * @see {@link #sendMultiMessage}
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo) {

		// 1. 初始化微博的分享消息
		// 用户可以分享文本、图片、网页、音乐、视频中的一种
		WeiboMessage weiboMessage = new WeiboMessage();
		// A single message holds one mediaObject, so later flags overwrite earlier ones: with
		// text, image and webpage all set, the webpage is sent.
		if (hasText) {
			weiboMessage.mediaObject = getTextObj();
		}
		if (hasImage) {
			weiboMessage.mediaObject = getImageObj();
		}
		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj();
		}
		if (hasMusic) {
			weiboMessage.mediaObject = getMusicObj();
		}
		if (hasVideo) {
			weiboMessage.mediaObject = getVideoObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		// Fixed share text used by both message types.
		TextObject textObject = new TextObject();
		textObject.text = "想要说点什么";
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		// Decodes the app logo drawable on each call and attaches it as the image.
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.logosan);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// Each call gets a new GUID as the object's identify.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "租友部落";
		mediaObject.description = "很多的妹子等着你来";
		Bitmap bitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.logosan);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = "http://www.share-site.example/";
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * 创建多媒体（音乐）消息对象。
	 * 
	 * @return 多媒体（音乐）消息对象。
	 */
	private MusicObject getMusicObj() {
		// 创建媒体消息
		MusicObject musicObject = new MusicObject();
		musicObject.identify = Utility.generateGUID();
		musicObject.title = "标题";
		musicObject.description = "描叙";

		// 设置 Bitmap 类型的图片到音乐对象里
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.logosan);
		musicObject.setThumbImage(bmp);
		musicObject.actionUrl = "音乐Url";
		musicObject.dataUrl = "www.weibo.com";
		musicObject.dataHdUrl = "www.weibo.com";
		musicObject.duration = 10;
		musicObject.defaultText = "Music 默认文案";
		return musicObject;
	}

	/**
	 * 创建多媒体（视频）消息对象。
	 * 
	 * @return 多媒体（视频）消息对象。
	 */
	private VideoObject getVideoObj() {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = "标题";
		videoObject.description = "描叙";

		// 设置 Bitmap 类型的图片到视频对象里
		// 设置缩略图，并打印压缩后的大小
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.logosan);
		// The logo is compressed to JPEG at quality 85 only to log the byte count; the
		// uncompressed bitmap is what setThumbImage receives.
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
			byte[] bmpStr=os.toByteArray();
			System.out.println("kkkkkkk    size  "+bmpStr.length);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		videoObject.setThumbImage(bmp);
		videoObject.actionUrl = "视频Url";
		videoObject.dataUrl = "www.weibo.com";
		videoObject.dataHdUrl = "www.weibo.com";
		videoObject.duration = 10;
		videoObject.defaultText = "Vedio 默认文案";
		return videoObject;
	}

	/**
	 * 创建多媒体（音频）消息对象。
	 * 
	 * @return 多媒体（音频）消息对象。
	 */
	private VoiceObject getVoiceObj() {
		// 创建媒体消息
		VoiceObject voiceObject = new VoiceObject();
		voiceObject.identify = Utility.generateGUID();
		voiceObject.title = "标题";
		voiceObject.description = "描叙";

		// 设置 Bitmap 类型的缩略图到音频对象里
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.logosan);
		voiceObject.setThumbImage(bmp);
		voiceObject.actionUrl = "音频url";
		voiceObject.dataUrl = "www.weibo.com";
		voiceObject.dataHdUrl = "www.weibo.com";
		voiceObject.duration = 10;
		voiceObject.defaultText = "Voice 默认文案";
		return voiceObject;
	}
	
	
	
	/*
	 * 
	 * 分享到微信代码
	 * 
	 * @param des
	 * 
	 * 0 : 分享到微信好友 1：分享到微信朋友圈
	 * 
	 * @param type
	 * 
	 * 1201： 分享文字 1202： 分享图片 1203： 分享音乐 1204： 分享视频 1205： 分享网页
	 */
	private void shareToWX(int des, int type) {
		// Each branch builds a WXMediaMessage around one object and sends a Req whose transaction
		// is a type prefix plus the current time, with des as the scene.
		switch (type) {
		case WX_SHARE_TEXT:// 分享字符串
			WXTextObject textObj = new WXTextObject();
			textObj.text = "文本内容";

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = "描叙";

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "text" + System.currentTimeMillis();
			req.message = msg;
			req.scene = des;
			api.sendReq(req);
			break;
		case WX_SHARE_IMAGE:// 分享图片
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.logosan);
			WXImageObject imgObj = new WXImageObject(bmp);

			msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The logo is scaled to a THUMB_SIZE square (150 by 150) for thumbData and the full
			// bitmap recycled; the image object built above holds the full-size bitmap.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			req.scene = des;
			api.sendReq(req);
			break;
		case WX_SHARE_MUSIC:// 分享音乐
			WXMusicObject music = new WXMusicObject();
			music.musicLowBandUrl = "http://www.qq.com";

			msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = "Music Title";
			msg.description = "Music Album";
			msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(
					getResources(), R.drawable.logosan), true);

			req = new SendMessageToWX.Req();
			req.transaction = "music" + System.currentTimeMillis();
			req.message = msg;
			req.scene = des;
			api.sendReq(req);
			break;
		case WX_SHARE_VIDIO:// 分享视频
			WXVideoObject video = new WXVideoObject();
			video.videoUrl = "http://www.baidu.com";

			msg = new WXMediaMessage(video);
			msg.title = "video Title";
			msg.description = "video Album";
			msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(
					getResources(), R.drawable.logosan), true);

			req = new SendMessageToWX.Req();
			req.transaction = "video" + System.currentTimeMillis();
			req.message = msg;
			req.scene = des;
			api.sendReq(req);
			break;
		case WX_SHARE_WEBPAGE:// 分享网页
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.share-site.example/";

			msg = new WXMediaMessage(webpage);
			msg.title = "租友部落";
			msg.description = "大量妹子等着你来约";
			msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(
					getResources(), R.drawable.logosan), true);

			req = new SendMessageToWX.Req();
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = msg;
			req.scene = des;
			api.sendReq(req);
			break;

		}

	}

	
	/**
	 * Reports each resume and pause to Baidu StatService along with the lifecycle call.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}

	/**
	 * QQ空间分享需要的Listener
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		// These callbacks report the QQ Zone share result from doShareToQzone with a toast for
		// cancel, success or error.
		@Override
		public void onCancel() {
			SolroNixUtil.showToast("取消分享", Toast.LENGTH_SHORT,UserInfoActivity.this);
		}

		@Override
		public void onComplete(Object response) {
			SolroNixUtil.showToast(
					"分享成功 " ,
					Toast.LENGTH_SHORT,UserInfoActivity.this);
		}

		@Override
		public void onError(UiError e) {
			SolroNixUtil.showToast(
					"分享失败 code: " + e.errorCode + "||||" + e.errorMessage+" "+e.errorDetail,
					Toast.LENGTH_SHORT,UserInfoActivity.this);
		}
	};
}
