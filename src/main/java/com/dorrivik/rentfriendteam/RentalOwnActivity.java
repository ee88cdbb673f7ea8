/*
 * Lets a logged-in member publish or edit a listing that rents themselves out: photos, an optional
 * video, a note, chosen activity contents with hourly and daily pay, priced talents, and weekly
 * time slots. Loading is a chain of requests whose replies come back through mHandler: member
 * profile (3), then the selectable contents and talents (1), then any existing listing (5). That
 * last reply restores earlier choices into the same lists and maps the adapters display. Adapter
 * callbacks keep the selection state in those lists and maps. Submitting validates that state,
 * flattens it into delimited strings and sends it either through NetworkUtil (reply 4) or, when a
 * video is involved, as a multipart POST on a worker thread. Photo and video choices are read back
 * from the PhotoInfo and VideoInfo singletons on each resume and cleared when the screen is left.
 */
package com.dorrivik.rentfriendteam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.AddTimeAdapter;
import com.solronix.rentfriend.adapter.DynamicTalentAdapter;
import com.solronix.rentfriend.adapter.OwnContentAdapter;
import com.solronix.rentfriend.adapter.TalentContentAdapter;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.info.OwnContentInfo;
import com.solronix.rentfriend.info.PhotoInfo;
import com.solronix.rentfriend.info.TalentContentInfo;
import com.solronix.rentfriend.info.VideoInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.MyGridView;
import com.solronix.rentfriend.view.MyListView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class RentalOwnActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private SharedPreferencesUtil shareUtil;
	private int age, height, sex;
	private double weight;
	private ImageView ivPhotoOn, ivVideoOn;// 照片状态、视频状态
	private TextView tvRentReturn, tv_out, tvPhoto, tvVideo, tvContent, etNickName,
			etOwnAge, etOwnSex, etOwnResidence, etOwnHeight, etOwnWeight,
			etOwnOccupation, etOwnWechat;// 照片数量、视频数量
	private EditText etOwnWantSay, etHourlyOwn, etDailyWage;
	private Button btnOwnSubmit;
	private LinearLayout llPhoto, llVideo, llAddTime;
	private MyListView lvAddTime, lvTalentContent;
	private MyGridView gvActivityContent, gvTalentContent;
	private Dialog dialog;
	private Dialog mDialog;
	/**
	 * Public static reference set in onCreate to the most recently created instance of this
	 * screen.
	 */
	public static Activity instance;
	private PhotoInfo mPhotoInfo;
	private VideoInfo mVideoInfo;
	
	private AddTimeAdapter aAdapter;
	/**
	 * Rows for the time-slot list; each row map has keys suffixed with its own position, such as
	 * week0 and time0, and must stay index-aligned with mListTime_weeks and mListTime_times, which
	 * hold the values actually submitted.
	 */
	private List<Map<String, Object>> mListTime = new ArrayList<Map<String, Object>>();
	private List<String> mListTime_weeks = new ArrayList<String>();
	private List<String> mListTime_times = new ArrayList<String>();
	
	private OwnContentAdapter mAdapter;
	private List<OwnContentInfo> mList = new ArrayList<OwnContentInfo>();// 出租内容
	/**
	 * Selected activity contents, each followed by a comma, e.g. A,B, after two checks; the
	 * trailing comma is dropped only for display.
	 */
	private StringBuilder strContent = new StringBuilder();

	private TalentContentAdapter tAdapter;
	private List<TalentContentInfo> mList2 = new ArrayList<TalentContentInfo>();// 才艺
	private DynamicTalentAdapter dAdapter;
	/**
	 * One map per checked talent with keys name, etHourly and etDailyWage; its size is compared
	 * with the price maps before prices are accepted.
	 */
	private List<Map<String, Object>> cList2 = new ArrayList<Map<String, Object>>();// 已选才艺及价格

	/**
	 * Fields ending in 1 hold what the existing listing on the server already has (picture list,
	 * video, thumbnail), while picture and videoPath hold new local choices; uploads send the new
	 * value when present and fall back to the server one.
	 */
	private String memberId = "", speack = "", selfActivityContent = "",
			strTalentPrice = "", rentTime = "", picture = "", picture1 = "",
			videoPath1 = "", thumb1 = "", strNickName = "", strAge = "",
			strSex = "", strResidence = "", strHeight = "", strWeight = "",
			strOccupation = "", strWechat = "";
	/**
	 * isVideo becomes 1 once a local video with a thumbnail or a server video is found, and then
	 * makes sureSubmit use the multipart upload.
	 */
	private int selfHourPay = 0, selfDayPay = 0, isVideo = 0;
	private String strWeeks = "", strTimes = "", rentId = "";
	/**
	 * size counts chosen pictures for the photo label; numTime is the index used as key suffix for
	 * the next added time row.
	 */
	private int size = 0, numTime = 0;
	private Bitmap first_bitmap;
	private MemberInfo mInfo;
	private boolean userCheck = true;
	private int check_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_own);
		mContext = this;
		instance = this;

		// 获取本地用户信息的ID，判断用户是否登录
		shareUtil = new SharedPreferencesUtil(mContext, "memberInfo");
		// An empty id means not logged in; the load requests still go out with it, and
		// setUserSubmit refuses to submit.
		memberId = (String) shareUtil.getSPValue("id", "");
		findById();
		initData();
	}

	private void initData() {
		// Starts the load chain; the reply arrives as message 3, and each later step is requested
		// from the previous step's handler.
		NetworkUtil.getMemberInfo(memberId, mHandler, 3, mContext);
		
	}

	private void findById() {
		ivPhotoOn = (ImageView) findViewById(R.id.iv_photo_on);
		ivVideoOn = (ImageView) findViewById(R.id.iv_video);
		tvRentReturn = (TextView) findViewById(R.id.tv_rent_return);
		tv_out = (TextView) findViewById(R.id.tv_out);
		tvPhoto = (TextView) findViewById(R.id.tv_photo);
		tvVideo = (TextView) findViewById(R.id.tv_video);
		// 动态
		tvContent = (TextView) findViewById(R.id.tv_own_content);
		etNickName = (TextView) findViewById(R.id.et_nick_name);
		etOwnAge = (TextView) findViewById(R.id.et_own_age);
		etOwnSex = (TextView) findViewById(R.id.et_own_sex);
		etOwnResidence = (TextView) findViewById(R.id.et_own_residence);
		etOwnHeight = (TextView) findViewById(R.id.et_own_height);
		etOwnWeight = (TextView) findViewById(R.id.et_own_weight);
		etOwnOccupation = (TextView) findViewById(R.id.et_own_occupation);
		etOwnWechat = (TextView) findViewById(R.id.et_own_wechat);

		etOwnWantSay = (EditText) findViewById(R.id.et_own_wantsay);
		etHourlyOwn = (EditText) findViewById(R.id.et_hourly_own);
		etDailyWage = (EditText) findViewById(R.id.et_daily_wage);
		llPhoto = (LinearLayout) findViewById(R.id.ll_photo);
		llVideo = (LinearLayout) findViewById(R.id.ll_video);
		llAddTime = (LinearLayout) findViewById(R.id.ll_add_time);
		btnOwnSubmit = (Button) findViewById(R.id.btn_own_submit);
		lvAddTime = (MyListView) findViewById(R.id.lv_add_time);
		lvTalentContent = (MyListView) findViewById(R.id.lv_talent_content);
		gvActivityContent = (MyGridView) findViewById(R.id.gv_activity_content);
		gvTalentContent = (MyGridView) findViewById(R.id.gv_talent_content);
		// Transparent selector so tapping a grid cell shows no highlight; selection is shown
		// through the cell's icon state set in the check listeners.
		gvActivityContent.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvTalentContent.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Pay fields start at 0, which the submit checks reject because of the leading zero, so
		// the user must type a positive value.
		etHourlyOwn.setText("0");
		etDailyWage.setText("0");

		tvRentReturn.setOnClickListener(this);
		btnOwnSubmit.setOnClickListener(this);
		llPhoto.setOnClickListener(this);
		llVideo.setOnClickListener(this);
		llAddTime.setOnClickListener(this);

		mAdapter = new OwnContentAdapter(mContext, mList, onContentListener);
		gvActivityContent.setAdapter(mAdapter);
		tAdapter = new TalentContentAdapter(mContext, mList2, onCheckListener);
		gvTalentContent.setAdapter(tAdapter);
		dAdapter = new DynamicTalentAdapter(mContext, cList2, onTalentListener);
		lvTalentContent.setAdapter(dAdapter);
		aAdapter = new AddTimeAdapter(mContext, mListTime,
				onSelectWeekListener,onSelectTimeListener);
		lvAddTime.setAdapter(aAdapter);
		// A long press on a time row asks for confirmation before deleting that row (tag 2 of
		// setHintDialog); returning true consumes the event.
		lvAddTime.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.e("bm", "删除position： " + position);
				setHintDialog(2, position);
				return true;
			}
		});
	}

	/**
	 * Prices typed per talent name, filled by onTalentListener and by a restored listing; keys are
	 * added with empty values when a talent is checked and removed on uncheck, so their key sets
	 * follow cList2's names.
	 */
	private Map<String, String> map_etHourly = new HashMap<String, String>();
	private Map<String, String> map_etDailyWage = new HashMap<String, String>();
	/**
	 * Result of getStrTalentPrice: talent name mapped to name:hourly,daily for every talent whose
	 * two prices both passed the checks.
	 */
	private Map<String, String> map_talentNamePrice = new HashMap<String, String>();

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_rent_return:
			// Resets the shared photo and video singletons before leaving so the next opening of
			// this screen does not pick up these choices.
			clearPhotoVideo();
			finish();
			break;
		case R.id.ll_photo:
			// If the listing already has server pictures, a confirm dialog is shown before going
			// to the picker; the video branch below does the same.
			if (!picture1.equals("")) {
				setHintDialog(0, -1);
			} else {
				intent.setClass(mContext, UploadPhotoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_video:
			if (!videoPath1.equals("")) {
				setHintDialog(1, -1);
			} else {
				intent.setClass(mContext, UploadVideoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_add_time:// 添加时间
			// numTime is taken from the current row count so the new row's keys carry its own
			// position.
			numTime = mListTime_weeks.size();
			addNewTime();
			break;
		case R.id.btn_own_submit:
			setUserSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Six slots, the same size clearPhotoVideo puts back into PhotoInfo; replaced by the
	 * singleton's array on resume.
	 */
	private Bitmap[] bitmaps = new Bitmap[6];
	private String videoPath = "";
	private String picture_thumb = "";

	@Override
	public void onResume() {
		super.onResume();
		// Reset before recounting, because setPicVideoStatus appends to picture and increments
		// size; without this each resume would count the same photos again.
		size = 0;
		picture = "";
		setPicVideoStatus();
		StatService.onResume(this);
	}

	/**
	 * 根据获取的信息，确定图片和视频的状态
	 */
	private void setPicVideoStatus() {
		// Each non-null bitmap is encoded with bitmapToString and appended with a trailing comma,
		// so three chosen photos give size 3 and picture of the form a,b,c, where a to c are the
		// encodings.
		mPhotoInfo = PhotoInfo.getInstance();
		if (mPhotoInfo.getPicture() != null) {
			bitmaps = mPhotoInfo.getPicture();
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					size += 1;
					picture += SolroNixUtil.bitmapToString(bitmaps[i]) + ",";
				}
			}
		}

		// With no new photos the label is reset, even if getJSONResultRent showed server pictures
		// earlier, because size was zeroed in onResume.
		if (size > 0) {
			ivPhotoOn.setSelected(true);
			tvPhoto.setText("已选好" + size + "张图片");
			tvPhoto.setTextColor(getResources().getColor(
					R.color.app_blue_lucency));
		} else {
			ivPhotoOn.setSelected(false);
			tvPhoto.setText("+PHOTO");
			tvPhoto.setTextColor(getResources().getColor(
					R.color.app_red_lucency));
		}

		mVideoInfo = VideoInfo.getInstance();// 获取选择的用户拍摄的视频
		// The video counts as chosen only when both a path and a first-frame bitmap are present;
		// the bitmap's encoding becomes the thumb sent with the upload. Without a path nothing
		// here changes, so labels set from the server stay.
		if (mVideoInfo != null && mVideoInfo.getPath() != null) {
			videoPath = mVideoInfo.getPath();
			if (mVideoInfo.getBitmap() != null) {
				first_bitmap = mVideoInfo.getBitmap();
				picture_thumb = SolroNixUtil.bitmapToString(first_bitmap);
				ivVideoOn.setSelected(true);
				tvVideo.setText("已选好1个视频");
				tvVideo.setTextColor(getResources().getColor(
						R.color.app_blue_lucency));
				isVideo = 1;
			} else {
				ivVideoOn.setSelected(false);
				tvVideo.setText("+VIDEO");
				tvVideo.setTextColor(getResources().getColor(
						R.color.app_red_lucency));
			}
		}
	}

	/**
	 * 获取TalentContent的数据,并进行拼接
	 */
	private void getStrTalentPrice() {
		// Returns without adding anything when either price map's key count differs from cList2's
		// size; setUserSubmit then sees fewer entries than talents and shows the price toast.
		Log.e("bm", "map_etHourly:> " + map_etHourly);
		Log.e("bm", "map_etDailyWage:> " + map_etDailyWage);
		Set<String> set_etHourly = map_etHourly.keySet();
		Set<String> set_etDailyWage = map_etDailyWage.keySet();
		if (set_etHourly.size() != cList2.size()
				|| set_etDailyWage.size() != cList2.size()) {
			return;
		}
		// For each checked talent, the matching keys in both maps are found by name; blank prices
		// are skipped without a toast, while values starting with 0 or holding non-digits raise a
		// toast and are skipped.
		for (int i = 0; i < cList2.size(); i++) {
			Iterator<String> it1 = set_etHourly.iterator();
			while (it1.hasNext()) {
				String str_hour = it1.next();
				if (cList2.get(i).get("name").equals(str_hour)) {
					Iterator<String> it2 = set_etDailyWage.iterator();
					while (it2.hasNext()) {
						String str_day = it2.next();
						if (cList2.get(i).get("name").equals(str_day)
								&& !map_etHourly.get(str_hour).toString()
										.trim().equals("")
								&& !map_etDailyWage.get(str_day).toString()
										.trim().equals("")) {
							if (map_etHourly.get(str_hour).toString().trim()
									.startsWith("0")
									|| map_etDailyWage.get(str_day).toString()
											.trim().startsWith("0")
									|| !TextUtils.isDigitsOnly(map_etHourly.get(str_hour).toString().trim())
									|| !TextUtils.isDigitsOnly(map_etDailyWage.get(str_day).toString().trim())) {
								SolroNixUtil.showToast("价格请输入大于0的整数~",
										Toast.LENGTH_SHORT, mContext);
								continue;
							}
							// Example: talent Guitar with hourly 50 and daily 300 stores
							// Guitar:50,300 under key Guitar. Values such as 0, 07, 5.5 or -5 were
							// already turned away above.
							if (Integer.valueOf(
									map_etHourly.get(str_hour).toString().trim())
									.intValue() > 0
									&& Integer.valueOf(
											map_etDailyWage.get(str_day)
													.toString().trim())
											.intValue() > 0) {
								map_talentNamePrice.put(cList2.get(i)
										.get("name").toString(),
										cList2.get(i).get("name").toString()
												+ ":"
												+ map_etHourly.get(str_hour)
												+ ","
												+ map_etDailyWage.get(str_day));
								Log.e("bm", "map_talentNamePrice:> "
										+ map_talentNamePrice);
							} else {
								SolroNixUtil.showToast(
										"亲,出租才艺的时薪或日薪都必须填写大于0的整数哦~",
										Toast.LENGTH_SHORT, mContext);
							}
						}
					}
				}
			}
		}
	}

	private void setUserSubmit() {
		// Checks run in order and stop at the first failure: login, a profile with name and
		// address, at least one new or server picture, then some activity content or talent.
		if (TextUtils.isEmpty(memberId)) {
			SolroNixUtil.showToast("亲~您还木有登录哦~", Toast.LENGTH_SHORT, mContext);
			return;
		}
		if (mInfo == null || TextUtils.isEmpty(mInfo.getMemberName())
				|| TextUtils.isEmpty(mInfo.getMemberAddress())) {
			SolroNixUtil.showToast("请先返回个人中心完善个人信息后，再出租自己哦",
					Toast.LENGTH_SHORT, mContext);
			return;
		}
		if (TextUtils.isEmpty(picture) && TextUtils.isEmpty(picture1)) {
			SolroNixUtil.showToast("还没有选择照片~", Toast.LENGTH_SHORT, mContext);
			return;
		}
		selfActivityContent = tvContent.getText().toString().trim();
		if (TextUtils.isEmpty(selfActivityContent)
				&& (cList2.size() == 0 || cList2 == null)) {
			SolroNixUtil.showToast("出租内容或才艺为空~请添加一条再发布~",
					Toast.LENGTH_SHORT, mContext);
			return;
		}
		// The note is read here so every submit path sends its current text.
		speack = etOwnWantSay.getText().toString().trim();
		// Cleared on each attempt so talent text from an earlier attempt is not sent again.
		strTalentPrice = "";
		if (cList2.size() > 0) {// 有技能选择的情况下
			map_talentNamePrice.clear();
			// Prices are rebuilt from scratch on every submit; a talent counts only if both its
			// prices passed, so the entry count must equal cList2's size.
			getStrTalentPrice();
			if (map_talentNamePrice != null
					&& map_talentNamePrice.size() == cList2.size()) {
				Set<String> set1 = map_talentNamePrice.keySet();
				Iterator<String> it = set1.iterator();
				while (it.hasNext()) {
					String str = it.next();
					Log.e("bm", "str:> " + str);
					// Joins entries as name:hourly,daily; in HashMap iteration order, e.g.
					// Guitar:50,300;Dance:80,400;
					strTalentPrice += map_talentNamePrice.get(str) + ";";
				}
				Log.e("bm", "strTalentPrice:> " + strTalentPrice);
				// With both activity content and talents, the member's own hourly and daily pay
				// must also be positive integers without a leading zero before submitting.
				if (!TextUtils.isEmpty(selfActivityContent)
						&& !TextUtils.isEmpty(strTalentPrice)) {// 既有动态数据，又有技能数据
					if (!etHourlyOwn.getText().toString().trim().equals("")
							&& !etDailyWage.getText().toString().trim()
									.equals("")) {
						if (etHourlyOwn.getText().toString().trim()
								.startsWith("0")
								|| etDailyWage.getText().toString().trim()
										.startsWith("0")
								|| !TextUtils.isDigitsOnly(etHourlyOwn.getText().toString().trim())
								|| !TextUtils.isDigitsOnly(etDailyWage.getText().toString().trim())) {
							SolroNixUtil
									.showToast("亲,出租自己的时薪或日薪都必须填写大于0的整数哦~",
											Toast.LENGTH_SHORT, mContext);
							selfHourPay = 0;
							selfDayPay = 0;
						} else {
							selfHourPay = Integer.valueOf(etHourlyOwn.getText()
									.toString().trim());
							selfDayPay = Integer.valueOf(etDailyWage.getText()
									.toString().trim());
						}
					} else {
						selfHourPay = 0;
						selfDayPay = 0;
					}
					if (selfHourPay > 0 && selfDayPay > 0) {
						sureSubmit();
					} else {
						SolroNixUtil
								.showToast("亲,出租自己的时薪或日薪都必须填写大于0的整数哦~",
										Toast.LENGTH_SHORT, mContext);
					}
				}
				// With talents only, own pay is not checked; sureSubmit zeroes it because the
				// activity content is empty.
				if (TextUtils.isEmpty(selfActivityContent)
						&& !TextUtils.isEmpty(strTalentPrice)) {// 只有技能数据
					sureSubmit();
				}
			} else {
				SolroNixUtil.showToast("亲,出租才艺的时薪或日薪都必须填写大于0的整数哦~",
						Toast.LENGTH_SHORT, mContext);
			}
		} else {
			// With activity content and no talents, only the own pay checks apply; empty content
			// with no talents was already rejected above.
			if (!TextUtils.isEmpty(selfActivityContent)) {// 只有动态数据
				if (!etHourlyOwn.getText().toString().trim().equals("")
						&& !etDailyWage.getText().toString().trim().equals("")) {
					if (etHourlyOwn.getText().toString().trim().startsWith("0")
							|| etDailyWage.getText().toString().trim()
									.startsWith("0")
							|| !TextUtils.isDigitsOnly(etHourlyOwn.getText().toString().trim())
							|| !TextUtils.isDigitsOnly(etDailyWage.getText().toString().trim())) {
						SolroNixUtil.showToast("亲,出租自己的时薪或日薪都必须填写大于0的整数哦~",
								Toast.LENGTH_SHORT, mContext);
						selfHourPay = 0;
						selfDayPay = 0;
					} else {
						selfHourPay = Integer.valueOf(etHourlyOwn.getText()
								.toString().trim());
						selfDayPay = Integer.valueOf(etDailyWage.getText()
								.toString().trim());
					}
				} else {
					selfHourPay = 0;
					selfDayPay = 0;
				}
				if (selfHourPay > 0 && selfDayPay > 0) {
					sureSubmit();
				} else {
					SolroNixUtil.showToast("亲,出租自己的时薪或日薪都必须填写大于0的整数哦~",
							Toast.LENGTH_SHORT, mContext);
				}
			}
		}
	}

	/**
	 * 根据获取的信息进入确定状态
	 */
	private void sureSubmit() {
		// Builds rentTime from the index-aligned week and time lists, e.g. rows (W1,T1) and
		// (W2,T2) give W1:T1;W2:T2; with no rows it stays empty and nothing is sent.
		rentTime = "";
		for (int i = 0; i < mListTime_weeks.size(); i++) {
			rentTime += mListTime_weeks.get(i) + ":" + mListTime_times.get(i)+ ";";
		}
		if (TextUtils.isEmpty(rentTime)) {
			SolroNixUtil.showToast("请选择出租时间~", Toast.LENGTH_SHORT, mContext);
			return;
		}
		// The loading dialog is shown before either branch; it is dismissed on reply 4, or by
		// uploadFile in the video branch.
		showLoadingDialog(0);
		// Own pay only applies to activity content, so it is sent as 0 when only talents are
		// listed.
		if (TextUtils.isEmpty(selfActivityContent)) {
			selfHourPay = 0;
			selfDayPay = 0;
		}
		Log.e("bm", "selfActivityContent: " + selfActivityContent);
		Log.e("bm", "rentTime: " + rentTime);
		Log.e("bm", "selfHourPay: " + selfHourPay);
		Log.e("bm", "selfDayPay: " + selfDayPay);
		Log.e("bm", "strTalentPrice: " + strTalentPrice);
		Log.e("bm", "picture1: " + picture1);
		Log.e("bm", "picture: " + picture);
		Log.e("bm", "videoPath1: " + videoPath1);
		Log.e("bm", "videoPath: " + videoPath);
		// Without video the form goes through NetworkUtil and the reply arrives as message 4. With
		// video, uploadFile runs off the main thread because it blocks on network I/O, and success
		// posts message 7 for the toast.
		if (isVideo == 0) {// 无视频状态
			NetworkUtil.getRentOutSelf(memberId, rentId, picture, picture1,
					speack, selfActivityContent, selfHourPay, selfDayPay,
					strTalentPrice, rentTime, isVideo, mHandler, 4, null);
		} else {// 有视频数据的情况
			new Thread() {
				@Override
				public void run() {
					// A null file is passed when no new local video was picked, so only form
					// fields are sent and the server's video fields are reused.
					if (FAILURE.equals(uploadFile(TextUtils.isEmpty(videoPath) ? null : new File(videoPath)))) {
						return;
					}
					mHandler.sendEmptyMessage(7);
				}
			}.start();
		}
	}

	private void addNewTime() {
		// A new row gets a fixed default week and time, and the same defaults go into both
		// parallel lists to keep them index-aligned with mListTime.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("week" + numTime, "周一");
		map.put("time" + numTime, "早上");
		mListTime.add(map);
		mListTime_weeks.add("周一");
		mListTime_times.add("早上");
		Log.e("bm", "mListTime_weeks: " + mListTime_weeks);
		Log.e("bm", "mListTime_times: " + mListTime_times);
		// The adapter is normally built in findById, so this usually just refreshes the list.
		if (aAdapter == null) {
			aAdapter = new AddTimeAdapter(mContext, mListTime,
					onSelectWeekListener,onSelectTimeListener);
			lvAddTime.setAdapter(aAdapter);
		} else {
			aAdapter.notifyDataSetChanged();
		}
		Log.e("bm", "mListTime: " + mListTime);
	}

	private void getJSONResultSoldOut(String strResult) {
		try {
			// Status 200 hides the takedown button and confirms; any other status shows a network
			// toast. Parse errors are only logged.
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				tv_out.setVisibility(View.INVISIBLE);
				SolroNixUtil.showToast("出租信息下架成功！", Toast.LENGTH_SHORT,
						RentalOwnActivity.this);
			} else {
				SolroNixUtil.showToast("请检查网络链接！", Toast.LENGTH_SHORT,
						RentalOwnActivity.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getJSONResultRent(String strResult) {
		try {
			// Restores the existing listing from data[0]; when data is empty nothing is restored,
			// rentId stays empty and the upload sends no rentid field.
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				JSONArray array_data = obj.getJSONArray("data");
				for (int i = 0; i < array_data.length(); i++) {
					JSONObject obj_data = array_data.getJSONObject(0);
					rentId = obj_data.getString("id");
					picture1 = obj_data.getString("picture");
					videoPath1 = obj_data.getString("video");
					thumb1 = obj_data.getString("thumb");

					// Pictures are a comma list; empty pieces from a trailing comma are dropped
					// before counting, so a,b, counts 2.
					if (!picture1.equals("")) {
						String[] pics = picture1.split(",");
						List<String> list_pics = new ArrayList<String>();
						for (int j = 0; j < pics.length; j++) {
							if (!pics[j].equals("")) {
								list_pics.add(pics[j]);
							}
						}
						size = list_pics.size();
						if (size > 0) {
							ivPhotoOn.setSelected(true);
							tvPhoto.setText("已选好" + size + "张图片");
							tvPhoto.setTextColor(getResources().getColor(
									R.color.app_blue_lucency));
						}
					}
					if (!videoPath1.equals("")) {
						ivVideoOn.setSelected(true);
						tvVideo.setText("已选好1个视频");
						tvVideo.setTextColor(getResources().getColor(
								R.color.app_blue_lucency));
						isVideo = 1;
					}
					speack = obj_data.getString("speack");
					if (!speack.equals("")) {
						etOwnWantSay.setText(speack);
					}
					selfActivityContent = obj_data
							.getString("self_activity_content");
					// Each listed content name marks the matching option in mList as selected;
					// names not offered by the earlier content request match nothing.
					if (!selfActivityContent.equals("")) {
						String[] selfActivityContents = selfActivityContent
								.split(",");
						for (int j = 0; j < selfActivityContents.length; j++) {
							if (!selfActivityContents[j].equals("")) {
								for (int j2 = 0; j2 < mList.size(); j2++) {
									if (mList.get(j2).getName()
											.equals(selfActivityContents[j])) {
										mList.get(j2).setStatus(1);
									}
								}
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					// These fields are read with getInt, so a missing field ends the restore here
					// through the catch.
					selfHourPay = obj_data.getInt("self_hour_pay");
					selfDayPay = obj_data.getInt("self_day_pay");
					etHourlyOwn.setText(selfHourPay + "");
					etDailyWage.setText(selfDayPay + "");

					String skill_content = obj_data
							.getString("skill_activity_content");
					// Entries look like name:hourly,daily separated by semicolons, e.g.
					// Guitar:50,300 gives name Guitar, hourly 50, daily 300; each entry is
					// expected to hold a colon before a comma. Each goes into cList2 and both
					// price maps, keeping their sizes equal for getStrTalentPrice.
					String[] skill_contents = skill_content.split(";");
					for (int j = 0; j < skill_contents.length; j++) {
						if (!skill_contents[j].equals("")) {
							String name = skill_contents[j].substring(0,
									skill_contents[j].indexOf(":"));
							String etHourly = skill_contents[j].substring(
									skill_contents[j].indexOf(":") + 1,
									skill_contents[j].indexOf(","));
							String etDailyWage = skill_contents[j].substring(
									skill_contents[j].indexOf(",") + 1,
									skill_contents[j].length());
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", name);
							map.put("etHourly", etHourly);
							map.put("etDailyWage", etDailyWage);
							map_etHourly.put(name, etHourly);
							map_etDailyWage.put(name, etDailyWage);
							cList2.add(map);
							TalentContentInfo mTalentContentInfo = new TalentContentInfo();
							mTalentContentInfo.setName(name);
							mTalentContentInfo.setStatus(1);
							// Marks the matching talent option as selected; whether contains finds
							// it depends on TalentContentInfo's equality.
							if (mList2.contains(mTalentContentInfo)) {
								int index = mList2.indexOf(mTalentContentInfo);
								mList2.get(index).setStatus(1);
							}
						}
					}
					tAdapter.notifyDataSetChanged();
					dAdapter.notifyDataSetChanged();
					Log.e("bm", "cList2>>>>>>>>>>" + cList2);
					Log.e("bm", "map_etHourly>>>>>>>>>>" + map_etHourly);
					Log.e("bm", "map_etDailyWage>>>>>>>>>>" + map_etDailyWage);
					// have_time holds W:T pairs separated by semicolons, e.g. W1:T1;W2:T2 gives
					// rows keyed week0/time0 and week1/time1, matching the parallel lists.
					String[] times = obj_data.getString("have_time").trim()
							.split(";");
					for (int j = 0; j < times.length; j++) {
						if (!times[j].equals("")) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("week" + j, times[j].substring(0,
									times[j].indexOf(":")));
							map.put("time" + j, times[j].substring(
									times[j].indexOf(":") + 1,
									times[j].length()));
							mListTime.add(map);
							mListTime_weeks.add(times[j].substring(0, times[j]
									.indexOf(":")));
							mListTime_times.add(times[j].substring(times[j]
									.indexOf(":") + 1, times[j].length()));
						}
					}
					aAdapter.notifyDataSetChanged();
					// The next added row continues the index after the restored rows.
					numTime = mListTime.size();
					check_status = obj_data.getInt("check_status");
					// check_status 0 shows the takedown button; its click shows the loading dialog
					// and requests the takedown, answered as message 6.
					if (check_status == 0) {
						// 下架
						tv_out.setText("下架");
						tv_out.setVisibility(View.VISIBLE);
					} else {
						tv_out.setVisibility(View.INVISIBLE);
					}
					tv_out.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoadingDialog(1);
							NetworkUtil.getSOLDOUT(rentId, mHandler, 6, null);
							
						}
					});
					

				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	private void getJsonResultUser(String strResult) {
		try {
			// Builds MemberInfo from data, setting each field only when present and non-null, so
			// absent fields keep MemberInfo's defaults. Status 402 shows a network toast; any
			// exception is only logged, and the load chain then stops here.
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				JSONObject jsonObject = obj.getJSONObject("data");
				if (jsonObject.length() > 0) {
					mInfo = new MemberInfo();
					String id = "", memberAddress = "", memberName = "";
					int memberAge = 0, memberSex = 0, memberHeight = 0;
					double memberWeight = 0;
					String memberJob = "", weix = "";
					if (jsonObject.has("id") && !jsonObject.isNull("id")) {
						id = jsonObject.getString("id");
						mInfo.setId(id);
					}
					if (jsonObject.has("memberAddress")
							&& !jsonObject.isNull("memberAddress")) {
						memberAddress = jsonObject.getString("memberAddress");
						mInfo.setMemberAddress(memberAddress);
					}
					if (jsonObject.has("memberName")
							&& !jsonObject.isNull("memberName")) {
						memberName = jsonObject.getString("memberName");
						mInfo.setMemberName(memberName);
					}
					if (jsonObject.has("memberAge")
							&& !jsonObject.isNull("memberAge")) {
						memberAge = jsonObject.getInt("memberAge");
						mInfo.setMemberAge(memberAge);
					}
					if (jsonObject.has("memberSex")
							&& !jsonObject.isNull("memberSex")) {
						memberSex = jsonObject.getInt("memberSex");
						mInfo.setMemberSex(memberSex);
					}
					if (jsonObject.has("memberHeight")
							&& !jsonObject.isNull("memberHeight")) {
						memberHeight = jsonObject.getInt("memberHeight");
						mInfo.setMemberHeight(memberHeight);
					}
					if (jsonObject.has("memberWeight")
							&& !jsonObject.isNull("memberWeight")) {
						memberWeight = jsonObject.getDouble("memberWeight");
						mInfo.setMemberWeight(memberWeight);
					}
					if (jsonObject.has("memberJob")
							&& !jsonObject.isNull("memberJob")) {
						memberJob = jsonObject.getString("memberJob");
						mInfo.setMemberJob(memberJob);
					}
					if (jsonObject.has("weix") && !jsonObject.isNull("weix")) {
						weix = jsonObject.getString("weix");
						mInfo.setWeix(weix);
					}
					// userCheck is true only for a non-empty name that is not the text null.
					if (!memberName.equals("") && !memberName.equals("null")) {
						userCheck = true;
					} else {
						userCheck = false;
					}
					setUserInfoDate(mInfo);
				}
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getJsonResultLease(String strResult) {
		try {
			// Status 200 clears the shared photo and video choices, opens MainActivity with Tag 0
			// and closes this screen.
			SolroNixUtil.i("TAG", "服务器返回字段" + strResult,
					ImageApplication.isRelease);
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				SolroNixUtil.showToast("出租成功~请等待管理员审核~",
						Toast.LENGTH_SHORT, mContext);
				clearPhotoVideo();
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("Tag", 0);
				startActivity(intent);
				finish();
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearPhotoVideo() {
		// Puts back an empty six-slot array and clears the video singleton so setPicVideoStatus
		// finds nothing on the next resume; relies on mPhotoInfo and mVideoInfo having been set in
		// onResume.
		mPhotoInfo.setPicture(new Bitmap[6]);
		mVideoInfo.setBitmap(null);
		mVideoInfo.setPath("");
	}

	private void getJsonResult(String strResult) {
		try {
			// Fills the selectable activity contents (selfMaps) and talents (skillMaps), all
			// unselected, then requests the existing listing as message 5. The order matters: the
			// listing restore marks entries in these two lists, so they must be loaded first. Each
			// call appends, so a repeated reply would add entries again.
			JSONObject obj = new JSONObject(strResult);
			String status = obj.getString("status");
			if (status.equals("200")) {
				JSONObject jsonObject = obj.getJSONObject("data");
				if (jsonObject.length() > 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("selfMaps");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objDate = jsonArray.getJSONObject(i);
						OwnContentInfo mInfo = new OwnContentInfo();
						String name = objDate.getString("name");
						mInfo.setName(name);
						mInfo.setStatus(0);
						mList.add(mInfo);
					}
					JSONArray jsonArray2 = jsonObject.getJSONArray("skillMaps");
					for (int i = 0; i < jsonArray2.length(); i++) {
						JSONObject objDate = jsonArray2.getJSONObject(i);
						TalentContentInfo mInfo2 = new TalentContentInfo();
						String name = objDate.getString("name");
						mInfo2.setStatus(0);
						mInfo2.setName(name);
						mList2.add(mInfo2);
					}
					mAdapter.notifyDataSetChanged();
					tAdapter.notifyDataSetChanged();
					NetworkUtil.getRentInfo(memberId, mHandler, 5, mContext);
				}
			} else if (status.equals("402")) {
				Toast.makeText(mContext, "网络异常!", 1000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param tag
	 *            0表示从相册中选择图片，1表示从摄像机中获取视频，2表示删除时间段
	 */
	private void setHintDialog(int tag, int positon) {
		// Tags 0 and 1 confirm re-picking photos or video, tag 2 confirms deleting the time row at
		// positon; show comes before setContentView so the custom layout replaces the
		// AlertDialog's own content.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_hint);
		TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
		TextView tv_question = (TextView) mDialog
				.findViewById(R.id.tv_question);
		TextView tvReplyCancel = (TextView) mDialog
				.findViewById(R.id.tv_reply_cancel);
		TextView tvDetermineReply = (TextView) mDialog
				.findViewById(R.id.tv_determine_reply);
		tv_question.setTextSize(16);
		if (tag == 0) {
			tv_title.setText("选择图片");
			tv_question.setText("您确定要重新选择图片？");
		} else if (tag == 1) {
			tv_title.setText("选择视频");
			tv_question.setText("您确定要重新录制视频？");
		} else if (tag == 2) {
			tv_title.setText("删除提示");
			tv_question.setText("您确定要删除该时间段么？");
		}
		tvReplyCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		tvDetermineReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (tag == 0) {
					intent.setClass(mContext, UploadPhotoActivity.class);
					startActivity(intent);
				} else if (tag == 1) {
					intent.setClass(mContext, UploadVideoActivity.class);
					startActivity(intent);
				} else if (tag == 2) {
					Log.e("bm", "删除position： " + positon);
					// Removes the row from both parallel lists, then rebuilds every row map
					// because keys carry the index: with rows 0, 1, 2 and row 1 deleted, the old
					// row 2 becomes week1/time1, which the week and time listeners expect.
					mListTime_weeks.remove(positon);
					mListTime_times.remove(positon);
					Log.e("bm",
							"刷新mListTime_weeks： "
									+ String.valueOf(mListTime_weeks));
					Log.e("bm",
							"刷新mListTime_times： "
									+ String.valueOf(mListTime_times));
					mListTime.clear();
					for (int i = 0; i < mListTime_weeks.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("week" + i, mListTime_weeks.get(i)
								.toString().trim());
						map.put("time" + i,
								mListTime_times.get(i).toString().trim());
						mListTime.add(map);
					}
					Log.e("bm", "刷新mListTime： " + String.valueOf(mListTime));
					aAdapter.notifyDataSetChanged();
				}
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 填写用户的资料
	 */
	private void setUserInfoDate(MemberInfo mInfo) {
		// Numbers at or below 0 and empty text show an unknown label; sex 0 shows the first label
		// and any other value the second. Ends by requesting the selectable contents as message 1,
		// the next step of the load chain.
		Log.e("bm", mInfo.toString());
		if (TextUtils.isEmpty(mInfo.getMemberName())) {
			etNickName.setText("未知");
		} else {
			etNickName.setText("" + mInfo.getMemberName());
		}
		if (mInfo.getMemberAge() <= 0) {
			etOwnAge.setText("未知");
		} else {
			etOwnAge.setText("" + mInfo.getMemberAge());
		}
		if (mInfo.getMemberSex() == 0) {
			etOwnSex.setText("男");
		} else {
			etOwnSex.setText("女");
		}
		if (TextUtils.isEmpty(mInfo.getMemberAddress())) {
			etOwnResidence.setText("未知");
		} else {
			etOwnResidence.setText("" + mInfo.getMemberAddress());
		}
		if (mInfo.getMemberHeight() <= 0) {
			etOwnHeight.setText("未知");
		} else {
			etOwnHeight.setText("" + mInfo.getMemberHeight());
		}
		if (mInfo.getMemberWeight() <= 0) {
			etOwnWeight.setText("未知");
		} else {
			etOwnWeight.setText("" + mInfo.getMemberWeight());
		}
		if (mInfo.getMemberJob() == null) {
			etOwnOccupation.setText("未知");
		} else {
			etOwnOccupation.setText("" + mInfo.getMemberJob());
		}
		if (mInfo.getWeix() == null) {
			etOwnWechat.setText("未知");
		} else {
			etOwnWechat.setText("" + mInfo.getWeix());
		}
		NetworkUtil.getRentalContent(mHandler, 1, null);
	}

	/**
	 * 显示加载框
	 */
	private void showLoadingDialog(int tag) {
		// The dialog is built once and its text is set from tag only then; later calls show the
		// same dialog with the text it got first. Touching outside does not cancel it.
		if (dialog == null) {
			dialog = SolroNixUtil.getCustomeDialog(this, R.style.load_dialog,
					R.layout.custom_progress_dialog);
			TextView titleTxtv = (TextView) dialog
					.findViewById(R.id.dialogText);
			if (tag == 0) {
				titleTxtv.setText("上传中...");
			} else if (tag == 1) {
				titleTxtv.setText("下架中...");
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			dialog.show();
		}
	}

	/**
	 * 待出租内容中图标的点击事件
	 */
	setOnContentListener onContentListener = new setOnContentListener() {
		@Override
		public void OnContentListener(final ImageView ivTalentFen,
				final CheckBox mCheckBox) {
			// OwnContentAdapter passes each cell here to attach the check handling. Checking
			// appends name plus comma to strContent; unchecking removes name plus comma, e.g. A,B,
			// minus A gives B,. Calling setChecked with the current state fires no new change
			// event.
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					if (isChecked) {
						mCheckBox.setChecked(true);
						ivTalentFen.setSelected(true);
						strContent.append(mCheckBox.getText().toString().trim()
								+ ",");
					} else {
						mCheckBox.setChecked(false);
						ivTalentFen.setSelected(false);
						if (strContent.toString().contains(
								mCheckBox.getText().toString().trim())) {
							String str = strContent.toString();
							if (str.contains(",")) {
								strContent = new StringBuilder(str.replace(
										mCheckBox.getText().toString().trim()
												+ ",", ""));
							} else {
								strContent = new StringBuilder(str.replace(
										mCheckBox.getText().toString().trim(),
										""));
							}
						}
					}
					// Every change refreshes the shown content text.
					setDynamicData(strContent);
				}
			});
		}
	};

	/**
	 * 拼接动态界面的数据
	 * 
	 * @param sContent
	 */
	private void setDynamicData(StringBuilder sContent) {
		// Drops the trailing comma for display, so A,B, shows A,B; an empty builder shows a single
		// space. When nothing is left, both pay fields are set to a space, which the submit checks
		// treat as blank after trimming.
		if (sContent.toString().length() > 0) {
			String mContent = sContent.toString().substring(0,
					sContent.length() - 1);
			tvContent.setText(mContent + "");
		} else {
			tvContent.setText(" ");
		}
		if (tvContent.getText().toString().trim().equals("")) {
			etHourlyOwn.setText(" ");
			etDailyWage.setText(" ");
		}
	}

	/**
	 * 记录各才艺填写的时薪和日薪
	 */
	setOnTalentListener onTalentListener = new setOnTalentListener() {
		@Override
		public void OnTalentListener(String talentName, int tag, String price) {
			// DynamicTalentAdapter reports each typed price; tag 1 is hourly, any other tag daily.
			// Values are stored as typed and checked only on submit.
			if (tag == 1) {
				map_etHourly.put(talentName, price);
			} else {
				map_etDailyWage.put(talentName, price);
			}
		}
	};

	/**
	 * 已会的才艺中的方法
	 */
	setOnCheckListener onCheckListener = new setOnCheckListener() {
		@Override
		public void OnCheckListener(final ImageView ivTalentFen,
				final CheckBox mCheckBox, final int position) {
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					// Checking a talent adds a cList2 entry, or refreshes an existing one, seeded
					// from prices already typed under that name. A new entry with no stored price
					// also puts an empty key into the price maps so their sizes keep matching
					// cList2.
					if (isChecked) {
						mCheckBox.setChecked(true);
						ivTalentFen.setSelected(true);
						String strTalent = mCheckBox.getText().toString()
								.trim();
						Map<String, Object> mapSelect = null;
						for (Map<String, Object> map : cList2) {
							if (map.get("name").equals(strTalent)) {
								mapSelect = map;
								break;
							}
						}
						// map里面没有对应name的map(所以新增一个map)
						if (mapSelect == null) {
							mapSelect = new HashMap<String, Object>();
							mapSelect.put("name", strTalent);
							// 判断map_etHourly是否有对应的key
							if (map_etHourly.containsKey(strTalent)) {
								mapSelect
										.put("etHourly",
												map_etHourly.get(strTalent)
														.toString());
							} else {
								mapSelect.put("etHourly", "");
								map_etHourly.put(strTalent, "");
							}
							// 判断map_etDailyWage是否有对应的key
							if (map_etDailyWage.containsKey(strTalent)) {
								mapSelect.put("etDailyWage", map_etDailyWage
										.get(strTalent).toString());
							} else {
								mapSelect.put("etDailyWage", "");
								map_etDailyWage.put(strTalent, "");
							}
							cList2.add(mapSelect);
						}
						// map里面有对应name的map(所以直接修改map即可)
						else {
							// 判断map_etHourly是否有对应的key
							if (map_etHourly.containsKey(strTalent)) {
								mapSelect
										.put("etHourly",
												map_etHourly.get(strTalent)
														.toString());
							} else {
								mapSelect.put("etHourly", "");
							}
							// 判断map_etDailyWage是否有对应的key
							if (map_etDailyWage.containsKey(strTalent)) {
								mapSelect.put("etDailyWage", map_etDailyWage
										.get(strTalent).toString());
							} else {
								mapSelect.put("etDailyWage", "");
							}
						}
						// position indexes mList2, the list behind the talent grid.
						mList2.get(position).setStatus(1);
					} else {
						mCheckBox.setChecked(false);
						ivTalentFen.setSelected(false);
						// Unchecking drops the talent from cList2 and from both price maps, so its
						// typed prices are forgotten.
						for (int i = 0; i < cList2.size(); i++) {
							if (mCheckBox.getText().toString().trim()
									.equals(cList2.get(i).get("name").toString())) {
								map_etHourly.remove(cList2.get(i).get("name")
										.toString());
								map_etDailyWage.remove(cList2.get(i)
										.get("name").toString());
								cList2.remove(i);
							}
						}
						mList2.get(position).setStatus(0);
					}
					// Refreshes both the price list and the talent grid.
					dAdapter.notifyDataSetChanged();
					tAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * 选择周几的监听器
	 */
	setOnSelectWeekListener onSelectWeekListener = new setOnSelectWeekListener() {
		@Override
		public void OnSelectTimeListener(String strWeek, int position) {
			// Replaces the week at position in the parallel list and under the row map's key week
			// plus position; the key matches only while row maps are indexed by position, which
			// addNewTime, the restore and the delete rebuild all keep.
			mListTime_weeks.remove(position);
			mListTime_weeks.add(position, strWeek);
			mListTime.get(position).put("week" + position, strWeek);
		}
	};
	
	/**
	 * 选择时间段的监听器
	 */
	setOnSelectTimeListener onSelectTimeListener = new setOnSelectTimeListener() {
		
		@Override
		public void OnSelectTimeListener(String strTime, int position) {
			// Same as the week listener, for the time part of the row at position.
			mListTime_times.remove(position);
			mListTime_times.add(position, strTime);
			mListTime.get(position).put("time" + position, strTime);
			
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume for page statistics.
		StatService.onPause(this);
	}

	/**
	 * 上传视频文件(包含参数信息)
	 * 
	 * @param file
	 *            视频文件
	 */
	public String uploadFile(File file) {

		// Sends the listing as one multipart/form-data POST to rentOutSelf with a random boundary;
		// runs on the worker thread started by sureSubmit and returns SUCCESS or FAILURE.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		try {
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型
			Log.e("bm", "fileName:" + (file == null ? null : file.getName()));
			URL url = new URL(NetworkUtil.MEMBER_IP + "rentOutSelf");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// TIME_OUT serves as both connect and read timeout, in milliseconds.
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);

			Map<String, String> params = new HashMap<String, String>();
			params.put("memberId", memberId);
			// New pictures go as picture, otherwise the server's list goes back as picture1.
			if (TextUtils.isEmpty(picture)) {
				params.put("picture1", picture1);
			} else {
				params.put("picture", picture);
			}
			// Pay fields go only when activity content exists, and skillActivityContent only when
			// talents are priced, matching the three submit cases.
			if (!TextUtils.isEmpty(selfActivityContent)
					&& !TextUtils.isEmpty(strTalentPrice)) {
				params.put("selfActivityContent", selfActivityContent);
				params.put("selfHourPay", selfHourPay + "");
				params.put("selfDayPay", selfDayPay + "");
				params.put("skillActivityContent", strTalentPrice);
			}
			if (!TextUtils.isEmpty(selfActivityContent)
					&& TextUtils.isEmpty(strTalentPrice)) {
				params.put("selfActivityContent", selfActivityContent);
				params.put("selfHourPay", selfHourPay + "");
				params.put("selfDayPay", selfDayPay + "");
			}
			if (TextUtils.isEmpty(selfActivityContent)
					&& !TextUtils.isEmpty(strTalentPrice)) {
				params.put("skillActivityContent", strTalentPrice);
			}
			if (!TextUtils.isEmpty(rentId)) {
				params.put("rentid", rentId);
			}

			params.put("speack", speack);
			params.put("rentTime", rentTime);
			params.put("isVideo", isVideo + "");
			// Without a new local video the server's thumb1 and video are sent back; with one, the
			// new thumbnail is sent and the file goes as a part named file.
			if (TextUtils.isEmpty(videoPath)) {
				params.put("thumb1", thumb1);
				params.put("video", videoPath1);
			} else {
				params.put("thumb", picture_thumb);
			}
			StringBuilder sb = new StringBuilder();
			// Each field becomes a part: --boundary, CRLF, headers, blank line, value, CRLF.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + LINE_END);
				sb.append("Content-Type: text/plain; charset=utf-8" + LINE_END);
				sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue());
				sb.append(LINE_END);
			}

			// Text parts are written first, then the file part, both to the connection's output
			// stream, and finally the closing --boundary-- line.
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			outStream.write(sb.toString().getBytes());

			if (file != null) {
				OutputStream outputSteam = conn.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputSteam);
				StringBuffer sb1 = new StringBuffer();
				sb1.append(PREFIX);
				sb1.append(BOUNDARY);
				sb1.append(LINE_END);

				sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				sb1.append("Content-Type: application/octet-stream; charset="
						+ CHARSET + LINE_END);
				sb1.append(LINE_END);
				dos.write(sb1.toString().getBytes());

				// The file is copied in 1024-byte chunks and followed by CRLF before the closing
				// boundary.
				InputStream is = new FileInputStream(file);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				dos.write(LINE_END.getBytes());
			}
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
					.getBytes();
			outStream.write(end_data);
			outStream.flush();
			outStream.close();

			// getResponseCode sends the request and waits for the reply; 200 dismisses the dialog,
			// clears the choices and opens MainActivity with Tag 0, and any other code becomes an
			// IOException handled by the catch.
			int res = conn.getResponseCode();

			if (res == HttpURLConnection.HTTP_OK) {
				dialog.dismiss();
				Log.e("bm", "上传成功!");
				clearPhotoVideo();
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("Tag", 0);
				startActivity(intent);
				return SUCCESS;
			}
			throw new IOException("上传失败: " + res);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("bm", "上传失败!");
			// The toast is posted to the UI thread because this code runs on the worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SolroNixUtil.showToast("网络连接异常，请稍后~", Toast.LENGTH_SHORT,
							RentalOwnActivity.this);
				}
			});
			dialog.dismiss();
		}

		return FAILURE;
	}

	/**
	 * 处理网络请求的返回结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. Codes: 1 and 2 content options, 3 profile, 4 plain submit
			// reply, 5 existing listing, 6 takedown reply, 7 video upload success. Replies 4 and 6
			// close the loading dialog first.
			switch (msg.what) {
			case 1:
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 2:
				getJsonResult(String.valueOf(msg.obj));
				break;
			case 3:
				getJsonResultUser(String.valueOf(msg.obj));
				break;
			case 4:
				dialog.dismiss();
				getJsonResultLease(String.valueOf(msg.obj));
				break;
			case 5:
				Log.e("bm", "出租自己的信息: " + msg.obj);
				getJSONResultRent(String.valueOf(msg.obj));
				break;
			case 6:
				Log.e("bm", "出租信息下架: " + msg.obj);
				dialog.dismiss();
				getJSONResultSoldOut(String.valueOf(msg.obj));
				break;
			case 7:
				SolroNixUtil.showToast("出租成功~请等待管理员审核~",
						Toast.LENGTH_SHORT, mContext);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Passed to AddTimeAdapter with onSelectTimeListener; reports the new week chosen for the row
	 * at position.
	 */
	public interface setOnSelectWeekListener {
		public void OnSelectTimeListener(String strWeek, int position);
	}
	
	public interface setOnSelectTimeListener {
		public void OnSelectTimeListener(String strTime, int position);
	}

	/**
	 * Lets OwnContentAdapter hand each content cell's icon and checkbox to this activity.
	 */
	public interface setOnContentListener {
		public void OnContentListener(ImageView ivTalentFen, CheckBox mCheckBox);
	}

	/**
	 * Lets TalentContentAdapter hand each talent cell's icon, checkbox and list position to this
	 * activity.
	 */
	public interface setOnCheckListener {
		public void OnCheckListener(ImageView ivTalentFen, CheckBox mCheckBox,
				int position);
	}

	/**
	 * Reports a typed talent price; tag 1 means hourly, other tags daily.
	 */
	public interface setOnTalentListener {
		public void OnTalentListener(String talentName, int tag, String price);
	}

	private static final int TIME_OUT = 100000000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码

	/**
	 * Return values of uploadFile; the worker thread in sureSubmit compares the result with
	 * FAILURE.
	 */
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the shared photo and video choices before closing, like the return button;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearPhotoVideo();
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
