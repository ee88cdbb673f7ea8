/*
 * Builds a rental order for another member. The launching intent supplies the activity names,
 * their hourly and daily prices and the availability text. The member's own profile is fetched to
 * prefill the form, and the user picks activity, date, start time, days, hours and optionally a
 * photo. On submit, after a one-second double-tap guard and a chain of field checks, the profile
 * is saved first through NetworkUtil; only when that reply has status "200" is the price computed
 * and the order request sent. Every server reply arrives on mHandler, keyed by its what code, and
 * a successful order reply opens the order detail screen with the returned orderId.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.RentHeTypeSelectAdapter;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.Base64Coder;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.utils.ZoomBitmap;
import com.solronix.rentfriend.view.ActionSheetDialog;
import com.solronix.rentfriend.view.DatePickerSlider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RentHeActivity extends Activity implements View.OnClickListener{
	
	private Dialog dialog;
	
	/**
	 * Request codes for the gallery pick and the crop step; together with TAKE_PICTURE they select
	 * the branch in onActivityResult.
	 */
	private final int REQ_CODE_SELECT_IMG = 300;
	private final int CROP_A_PIC = 301;

	private TextView et_say,et_ease_date,free_time;
	private TextView etNickname, etGender,etSite,etOccupation,etAge,etPhone;
	private ImageView ivPhoto;
	private Bitmap photo;
	private LinearLayout llPhoto;
	private TextView tv_rent_return;
	private String haveTime_data;
	/**
	 * These views are static and read through static getters, so they always refer to the views of
	 * whichever instance ran initView last.
	 */
	private static TextView et_activity_content,et_hire_time,et_hire_time_day;
	private RelativeLayout layout_activity_content,layout_start_time;
	private TextView et_start_time;
	private Button btn_next;
	String rentId;
	private String memberId;
	private ListView lv_type;
	private RentHeTypeSelectAdapter mActivityTypeSelectAdapter;
	
	/**
	 * The three list_activity/price lists are parallel: index i of each price list belongs to the
	 * activity at index i. list_day and list_hour are built locally in getIntentData.
	 */
	private ArrayList<String> list_activity = new ArrayList<String>();
	private ArrayList<String> list_hourly_price = new ArrayList<String>();
	private ArrayList<String> list_dayly_price = new ArrayList<String>();
	private ArrayList<String> list_day = new ArrayList<String>();
	private ArrayList<String> list_hour = new ArrayList<String>();
	
	private MemberInfo memberInfo;
	private final int TAKE_PICTURE = 302;
	private String filename;
	/**
	 * An empty string means no photo is known. It becomes non-empty when the server profile has a
	 * picture or the user picks or takes one, and the submit check only compares it with "".
	 */
	private String hasPic = "";
	
	/**
	 * Cleared by a submit tap and set back to true by TimeThread about one second later; submit
	 * taps while it is false do nothing.
	 */
	private boolean processFlag = true;  //防重点标识
	
	private String startYear = "";
	private String startMonth = "";
	private String startDay = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_he);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// Must run before initView, because initView writes haveTime_data into free_time.
		getIntentData();
		
		initView();
		
		initData();
	}

	
	public void initView(){
		et_say = (EditText) findViewById(R.id.et_say);
		et_ease_date = (TextView) findViewById(R.id.et_ease_date);
		
		etNickname = (TextView) findViewById(R.id.et_nickName_rentOther);
		etGender = (TextView) findViewById(R.id.et_gender_rentOther);
		etSite = (TextView) findViewById(R.id.et_site_rentOther);
		etOccupation = (TextView) findViewById(R.id.et_occupation_rentOther);
		etAge = (TextView) findViewById(R.id.et_age_rentOther);
		etPhone = (TextView) findViewById(R.id.et_phone_rentOther);
		
		tv_rent_return = (TextView) findViewById(R.id.tv_rent_return);
		
		ivPhoto = (ImageView) findViewById(R.id.iv_photo_rentOther);
		llPhoto = (LinearLayout) findViewById(R.id.ll_photo_rentOther);
		
		free_time = (TextView) findViewById(R.id.free_time);
		free_time.setText(haveTime_data);
		
		et_activity_content = (TextView) findViewById(R.id.et_activity_content);
		et_start_time = (TextView) findViewById(R.id.et_start_time);
		et_hire_time = (TextView) findViewById(R.id.et_hire_time);
		et_hire_time_day = (TextView) findViewById(R.id.et_hire_time_day);
		layout_activity_content = (RelativeLayout) findViewById(R.id.layout_activity_content);
		layout_start_time = (RelativeLayout) findViewById(R.id.layout_start_time);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_rent_return.setOnClickListener(this);
		et_ease_date.setOnClickListener(this);
		llPhoto.setOnClickListener(this);
		layout_activity_content.setOnClickListener(this);
		layout_start_time.setOnClickListener(this);
		et_hire_time.setOnClickListener(this);
		et_hire_time_day.setOnClickListener(this);
	}
	
	/**
	 * Blocks further submit taps until TimeThread restores the flag.
	 */
	private synchronized void setProcessFlag(){
		processFlag = false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rent_return:
			finish();
			break;
		case R.id.ll_photo_rentOther:
			choosePhotoWay();
			break;
		case R.id.layout_activity_content:
			// 活动类型
			createActivityTypeDialog(1, list_activity);
			break;
		case R.id.et_ease_date:
			// The result of this screen is matched in onActivityResult by its resultCode 301, not
			// by this request code 303.
			Intent intent = new Intent(this,DateSelectActivity.class);
			intent.putExtra("tag", "1");
			startActivityForResult(intent, 303);
			break;
		case R.id.layout_start_time:
			// 出租时间点
			selectCheckTime();
			break;
		case R.id.et_hire_time_day:
			// 出租天数
			createActivityTypeDialog(2, list_day);
			break;
		case R.id.et_hire_time:
			// 出租小时
			createActivityTypeDialog(3, list_hour);
			break;
		case R.id.btn_next:
			// 重点标识
			if (processFlag) {
			setProcessFlag();
			new TimeThread().start();
			
			// 判断输入域是否为空
			if (hasPic.equals("")) {
				// 没头像需要先去完善资料才去租呢
				SolroNixUtil.showToast("亲，先去完善个人资料再去租TA吧~", Toast.LENGTH_SHORT, RentHeActivity.this);
			}else {
				// Nickname and gender come from the server profile, so an empty field sends the
				// user to complete the profile first.
				if (etNickname.getText().toString().equals("")) {
					// 没昵称需要先去完善资料才去租呢
					SolroNixUtil.showToast("亲，先去完善个人资料再去租TA吧~", Toast.LENGTH_SHORT, RentHeActivity.this);
				}else {
					if (etGender.getText().toString().equals("")) {
						// 没性别需要先去完善资料才去租呢
						SolroNixUtil.showToast("亲，先去完善个人资料再去租TA吧~", Toast.LENGTH_SHORT, RentHeActivity.this);
					} else {
						// A field that still shows its hint string counts as not filled.
						if (et_activity_content.getText().toString().equals(getResources().getString(R.string.hint_rent_he1))) {
							// 没出租内容
							SolroNixUtil.showToast("亲，您还没填写出租内容哦~", Toast.LENGTH_SHORT, RentHeActivity.this);
						} else {
							if (et_ease_date.getText().toString().equals(getResources().getString(R.string.hint_rent_he2))) {
								// 没出租日期
								SolroNixUtil.showToast("亲，您还没填写租凭日期哦~", Toast.LENGTH_SHORT, RentHeActivity.this);
							} else {
								if (et_start_time.getText().toString().equals(getResources().getString(R.string.hint_rent_he3))) {
									// 开始时间
									SolroNixUtil.showToast("亲，您还没填写开始时间哦~", Toast.LENGTH_SHORT, RentHeActivity.this);
								} else {
									// Duration counts as missing only when days still shows its
									// hint and hours is "0小时"; either one set is enough.
									if (et_hire_time_day.getText().toString().equals(getResources().getString(R.string.hint_rent_he4))
											&& et_hire_time.getText().toString().equals("0小时")
											) {
										// 租赁时长
										SolroNixUtil.showToast("亲，您还没填写租聘时长哦~", Toast.LENGTH_SHORT, RentHeActivity.this);
									} else {
										
										// Only the exact strings for male and female map to 0 and
										// 1. Any other text shows a hint toast, and gender keeps
										// its default 0.
										int gender = 0;
										if (etGender.getText().toString().equals("男")) {
											gender = 0;
										} else if (etGender.getText().toString().equals("女")) {
											gender = 1;
										} else {
											SolroNixUtil.showToast("请输入性别，比如：女", Toast.LENGTH_SHORT, RentHeActivity.this);
										}
										
										// pic stays null unless a photo was picked or taken here;
										// a picture known only from the server is not re-sent.
										String pic = null;
										if (photo != null) {
											pic = getStrBase64PicFromBitmap(photo);
										}

				                        // 判断时间是否修改正确
				                        Time localTime = new Time("Asia/Hong_Kong");
				                        // now_time uses the Asia/Hong_Kong zone, while date2 uses
				                        // the device default zone and the same yyyy-MM-dd shape
				                        // that onActivityResult writes into et_ease_date.
				                        localTime.setToNow();
				                        String now_time = localTime.format("%H:%M");
				                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
				                        String date2 = dateFormat.format( new Date() );
				                        
				                        // Only a date equal to today needs the start-time check;
				                        // any other date uploads at once.
				                        if(date2.equals(et_ease_date.getText().toString())){
				                        	String[] now_times = now_time.split(":");
				                            String[] select_times = et_start_time.getText().toString().split(":");
				                        	
				                        	// If either time string lacks a colon, neither branch
				                        	// runs and nothing is sent.
				                        	if(now_times.length>1 && select_times.length>1){
				                        		Log.e("bm", "当前小时："+Integer.valueOf(now_times[0]));
					                            Log.e("bm", "选择时间小时："+Integer.valueOf(select_times[0]));
					                            
					                            // Compares minutes since midnight. Now 14:05 is 845
					                            // and a pick of 14:00 is 840, so 840 <= 845 shows
					                            // the toast; 15:30 is 930, which is greater, so the
					                            // upload goes ahead.
					                            if(Integer.valueOf(select_times[0]) * 60 + Integer.valueOf(select_times[1])
					                            		<= Integer.valueOf(now_times[0]) * 60 + Integer.valueOf(now_times[1])){
					                            	Toast.makeText(this, "开始时间请选择大于当前时间的时间", Toast.LENGTH_SHORT).show();
					                            }else{
					                            	uploadNetData(pic,gender);
					                            }
				                        	}
				                        }else{
				                        	uploadNetData(pic,gender);
				                        }
										
									}
								}
							}
						}
					}
				}
			}
			}
			break;
		}
	}
	
	/**
	 * 显示加载框
	 */
	private void showLoadingDialog() {
		// Keeps one dialog in the field; the handler later dismisses this same instance when a
		// reply arrives.
		if (dialog == null) {
			dialog = SolroNixUtil.getCustomeDialog(RentHeActivity.this, R.style.load_dialog, R.layout.custom_progress_dialog);
			TextView dialogText = (TextView) dialog.findViewById(R.id.dialogText);
			dialogText.setText("生成订单中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			dialog.show();
		}
		
	}
	
	/**
	 * 上传数据到服务器
	 * @param pic
	 */
	private void uploadNetData(String pic,int gender){
		Log.e("bm", "生成租友订单中……");
		showLoadingDialog();
		// Saves the profile first, and the reply comes back to mHandler as
		// HANDLER_MOD_MEMER_INFO_OK. An empty age is sent as -1, and the -1 and null arguments are
		// passed as fixed values.
		NetworkUtil.modMemberInfo(memberId, pic, "", -1, -1, etNickname.getText().toString(), gender,
				etOccupation.getText().toString(), etAge.getText().toString().equals("") ? -1 : Integer.valueOf(etAge.getText().toString()), null, null, mHandler, NetworkUtil.HANDLER_MOD_MEMER_INFO_OK, RentHeActivity.this);
	}
	
	/**
	 * 跳转到订单详情页
	 */
	private void jumpToNext(){
		// Carries the form values to the detail screen. Prices are found by matching the activity
		// name in list_activity; if a name repeats, the last match wins.
		Intent intent5 = new Intent(this, HirerOderDetailActivity.class);
		SolroNixUtil.showToast(et_say.getText().toString(), Toast.LENGTH_SHORT, this);
		intent5.putExtra("bitmap", photo);
		intent5.putExtra("nickname", etNickname.getText().toString());
		intent5.putExtra("sex", etGender.getText().toString());
		intent5.putExtra("address", etSite.getText().toString());
		intent5.putExtra("age", etAge.getText().toString());
		intent5.putExtra("activity", et_activity_content.getText().toString());
		intent5.putExtra("data", et_ease_date.getText().toString());
		intent5.putExtra("startTime", et_start_time.getText().toString());
		intent5.putExtra("days", et_hire_time_day.getText().toString());
		intent5.putExtra("hours", et_hire_time.getText().toString());
		intent5.putExtra("memberId", memberId);
		intent5.putExtra("rentId", rentId);
		intent5.putExtra("say", et_say.getText().toString());
		for (int i = 0; i < list_activity.size(); i++) {
			if (list_activity.get(i).toString().equals(et_activity_content.getText().toString())) {
				intent5.putExtra("dayly_price", list_dayly_price.get(i).toString());
				intent5.putExtra("hourly_price", list_hourly_price.get(i).toString());
			}
		}
		startActivity(intent5);
	}
	
	/**
	 * 出租时间点
	 */
	private void selectCheckTime() {
		// A local dialog, separate from the loading dialog field.
		Dialog dialog = SolroNixUtil.getCustomeDialog(this, R.style.load_dialog, R.layout.dialog_select_date);
		LinearLayout llDatePicker = (LinearLayout) dialog.findViewById(R.id.ll_date_picker_sel);
		Button btOK = (Button) dialog.findViewById(R.id.bt_date_ok_sel);
		Button btCancel = (Button) dialog.findViewById(R.id.bt_date_cancel_sel);
		
		final DatePickerSlider datePicker = new DatePickerSlider(this);
		// 默认当前时间
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		datePicker.setmTime(hour);
		datePicker.setmMin(min);
		// Zero-pads the current time for the picker's starting value, so 9:05 becomes "09:05".
		datePicker.setmSelectDate((hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min));
		llDatePicker.addView(datePicker.getDataPick());

		btOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String slectDate = datePicker.getmSelectDate();
				// The picked time is written to the field before any check, so a past time stays
				// in place after the warning.
				et_start_time.setText(slectDate);
				dialog.dismiss();
				
				// 判断时间是否修改正确
                Time localTime = new Time("Asia/Hong_Kong");
                localTime.setToNow();
                String now_time = localTime.format("%H:%M");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
                String date2 = dateFormat.format( new Date() );
                
                // Same today-only, minutes-since-midnight check as on submit, but it only warns
                // here; the submit path is what blocks the upload.
                if(date2.equals(et_ease_date.getText().toString())){
                	String[] now_times = now_time.split(":");
                    String[] select_times = slectDate.split(":");
                	
                	if(now_times.length>1 && select_times.length>1){
	                    if(Integer.valueOf(select_times[0]) * 60 + Integer.valueOf(select_times[1])
	                    		<= Integer.valueOf(now_times[0]) * 60 + Integer.valueOf(now_times[1])){
	                    	Toast.makeText(RentHeActivity.this, "开始时间请选择大于当前时间的时间", Toast.LENGTH_SHORT).show();
	                    }
                	}
                }
				Log.e("bm", "now_time: "+now_time);
				Log.e("bm", "date2: "+date2);
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
			
	}

	/**
	 * 出租内容、天数、小时选择
	 * @param tag 区分出租内容、出租天数、出租小时
	 * @param list 内容
	 */
	private void createActivityTypeDialog(int tag, ArrayList<String> list) {
		// tag follows onClick: 1 is activity, 2 is days, 3 is hours. The adapter receives the
		// dialog and tag along with the list.
		Dialog dialog = new Dialog(this,R.style.load_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_select_car_type);
		// lv_type and the adapter field are replaced each time a selection dialog opens.
		lv_type = (ListView) dialog.findViewById(R.id.lv_type);
		mActivityTypeSelectAdapter = new RentHeTypeSelectAdapter(this, list, dialog, tag);
		lv_type.setAdapter(mActivityTypeSelectAdapter);
		dialog.show();
	}

	/**
	 * Static getters for the static views; the other two getters are instance getters for instance
	 * fields.
	 */
	public static TextView getEt_activity_content() {
		return et_activity_content;
	}

	public TextView getEt_ease_date() {
		return et_ease_date;
	}
	
	public TextView getEt_start_time() {
		return et_start_time;
	}
	
	public static TextView getEt_hire_time_day() {
		return et_hire_time_day;
	}

	public static TextView getEt_hire_time() {
		return et_hire_time;
	}

	private void initData() {

		SharedPreferencesUtil util = new SharedPreferencesUtil(RentHeActivity.this, "memberInfo");
		// memberId comes from the "memberInfo" preferences key "id", with "" as the default. The
		// same id is used for the profile fetch, the profile save and the order.
		memberId = (String) util.getSPValue("id", "");
		
		//请求获取租客信息的数据
		NetworkUtil.getMemberInfo(memberId, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, RentHeActivity.this);
		
	}
	
	/** 更新控件中的内容 */
	protected void updateView() {
		// The fields are read before the memberInfo null check below, so memberInfo has to be
		// non-null on entry.
		String picUri = memberInfo.getMemberPicture();
		String nickName = memberInfo.getMemberName();
		int gender = memberInfo.getMemberSex();
		int age = memberInfo.getMemberAge();
		// An age of -1 is mapped to 0, and age 0 leaves the field untouched.
		if (age == -1) {
			age = 0;
		}
		String site = memberInfo.getMemberAddress();
		String job = memberInfo.getMemberJob();
		String phone = memberInfo.getPhone();
		
		if (memberInfo != null) {
			// The literal string "null" is treated the same as a missing value for every text
			// field.
			if (picUri != null && !"null".equals(picUri)) {
				SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" + picUri,ivPhoto);
				// A server-side picture marks hasPic, so the submit check passes even with no
				// local photo.
				hasPic = "有图片";
			}
			if (nickName != null && !"null".equals(nickName)) {
				etNickname.setText(nickName);
			}
			if (gender != -1) {
				if (gender == 0) {
					etGender.setText("男");
				} else if (gender == 1) {
					etGender.setText("女");
				}
			}
			if (age != 0) {
				etAge.setText(String.valueOf(age));
			}
			if (site != null && !"null".equals(site)) {
				etSite.setText(site);
			}
			if (job != null && !"null".equals(job)) {
				etOccupation.setText(job);
			}
			if (phone != null && !"null".equals(phone)) {
				etPhone.setText(phone);
			}
		}
	}
	
	/** 上传图片 */
	private void choosePhotoWay() {
		// Two options: the album launches ACTION_GET_CONTENT for images with REQ_CODE_SELECT_IMG,
		// and the camera calls photo(). setCanceledOnTouchOutside is called twice, and the later
		// false is the one that remains.
		new ActionSheetDialog(RentHeActivity.this).builder().setCanceledOnTouchOutside(true).setCancelable(true)
				.setCanceledOnTouchOutside(false).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent picture = new Intent(Intent.ACTION_GET_CONTENT);
						picture.setType("image/*");
						startActivityForResult(picture, REQ_CODE_SELECT_IMG);
					}
						}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								photo();
							}
						}).show();
	}
	
	/**
	 * 拍照
	 */
	public void photo() {
		// The camera writes the full image to tempPic.jpg at the external storage root. Any old
		// file is deleted first, and filename is read back in the TAKE_PICTURE branch.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = Environment.getExternalStorageDirectory();
		filename = "tempPic.jpg";
		File fileOut = new File(file, filename);
		if (fileOut.exists() == true) {
			fileOut.delete();
		}
		try {
			fileOut.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Uri uri = Uri.fromFile(fileOut);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// This branch depends only on data being non-null and resultCode being 301, whatever the
		// requestCode. It reads the date picker's Year, Month and Day extras.
		if (data != null) {
			switch (resultCode) {
			case 301:
				 startYear = data.getStringExtra("Year");
				 startMonth = data.getStringExtra("Month");
				 startDay = data.getStringExtra("Day");
				 
				 // Zero-pads month and day so the text matches yyyy-MM-dd for the submit-time
				 // comparison; month 3 and day 12 become "03" and "12".
				 if (Integer.valueOf(startMonth) < 10 && Integer.valueOf(startDay)  < 10) {
					 et_ease_date.setText(startYear + "-" + "0" + startMonth + "-" + "0" + startDay);
				} else if (Integer.valueOf(startMonth) < 10 && Integer.valueOf(startDay)  >= 10) {
					 et_ease_date.setText(startYear + "-" + "0" + startMonth + "-" + startDay);
				} else if (Integer.valueOf(startDay) < 10 && Integer.valueOf(startMonth)  >= 10) {
					 et_ease_date.setText(startYear + "-" + startMonth + "-" + "0" + startDay);
				} else {
					 et_ease_date.setText(startYear + "-" + startMonth + "-" + startDay);
				}
				break;

			default:
				break;
			}
		}
		
		// The photo branches run only on RESULT_OK, so a cancelled pick, crop or capture changes
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_SELECT_IMG:
				Uri uri = data.getData();
				SolroNixUtil.i("TAG", "uri:"+uri.toString(), ImageApplication.isRelease);
				Cursor cursor = null;
				try {
					// Resolves the content URI to a file path through the DATA column, then crops
					// it to 200 by 200 with request code CROP_A_PIC. Any failure shows a
					// read-failed toast, and the cursor is closed in every case.
					String[] columns = { MediaStore.Images.Media.DATA };
					cursor = getContentResolver().query(uri, columns, null, null, null);
					if (cursor.moveToFirst()) {
					String path = cursor.getString(0);
					SolroNixUtil.i("TAG", "path:"+path, ImageApplication.isRelease);
					cropImageUri(path, 200, 200, CROP_A_PIC);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SolroNixUtil.showToast("读取图片失败~", Toast.LENGTH_SHORT, RentHeActivity.this);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			case CROP_A_PIC:
				// First tries decoding a file at the returned URI's path; if that yields nothing,
				// falls back to the "data" bitmap, which the crop returns because return-data is
				// true.
				Uri photoUri = data.getData();
				photo = null;
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
					}
				}
				hasPic = "有图片";
				ivPhoto.setImageBitmap(photo);
				break;
			case TAKE_PICTURE:
				// Decodes the file written by the camera. The preview is scaled to one eighth per
				// side, so 4000 by 3000 shows as 500 by 375, while photo keeps the unscaled decode
				// that submit encodes.
				photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/" + filename);
				if (photo != null) {
					float wight=photo.getWidth();
					float height=photo.getHeight();
					hasPic = "有图片";
					ivPhoto.setImageBitmap(ZoomBitmap.zoomImage(photo, wight/8, height/8));
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 剪切
	 * @param path 图片路径
	 * @param outputX 
	 * @param outputY
	 * @param requestCode 请求码
	 */
	private void cropImageUri(String path, int outputX, int outputY, int requestCode) {
		// Asks for a square 1:1 crop of outputX by outputY, with the bitmap returned in the result
		// extras.
		File file = new File(path);
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 照片转换为Base64
	 * @param bitmap
	 * @return
	 */
	protected String getStrBase64PicFromBitmap(Bitmap bitmap){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encodes at JPEG quality 100 and converts the bytes with Base64Coder.encodeLines,
		// producing line-broken Base64 text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] b = stream.toByteArray();
		// 将图片流以字符串形式存储下来
		String picture = new String(Base64Coder.encodeLines(b));
		return picture;
	}
	
	/**
	 * 获取上个页面传递的数据
	 */
	private void getIntentData(){
		// list_day holds "0天" to "7天", eight entries, and list_hour holds "0小时" to "23小时". The
		// handler strips these one- and two-character suffixes back off to get numbers.
		for (int i = 0; i < 7; i++) {
			list_day.add(i + "天");
		}
		list_day.add("7天");
		for (int i = 0; i < 24; i++) {
			list_hour.add(i + "小时");
		}
		
		rentId = getIntent().getStringExtra("rentId");
		
		list_activity.clear();
		list_hourly_price.clear();
		list_dayly_price.clear();
		haveTime_data = "";
		
		// The launching intent must carry all three lists, since addAll throws on a null list.
		list_activity.addAll(getIntent().getStringArrayListExtra("list_activity"));
		list_hourly_price.addAll(getIntent().getStringArrayListExtra("list_hourly_price"));
		list_dayly_price.addAll(getIntent().getStringArrayListExtra("list_dayly_price"));
		haveTime_data = getIntent().getStringExtra("haveTime_data");
		
		Log.e("bm", "rentId:"+rentId);
		Log.e("bm", "haveTime_data:"+haveTime_data);
		
		Log.e("bm", "list_activity:"+list_activity);
		Log.e("bm", "list_hourly_price:"+list_hourly_price);
		Log.e("bm", "list_dayly_price:"+list_dayly_price);
		
	}
	
	/**
	 * 一秒之内不可重点的时间线程
	 */
	private class TimeThread extends Thread{
		/**
		 * Runs off the main thread, sleeps 1000 ms, then re-enables submit.
		 */
		@Override
		public void run() {
			try {
				sleep(1000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetworkUtil.HANDLER_GET_MEMER_INFO_OK:
				String result = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + result, ImageApplication.isRelease);
				// 对result进行解析
				try {
					JSONObject jsObj = new JSONObject(result);
					// 得到状态码
					String status = jsObj.getString("status");
					// 判断状态码
					if ("200".equals(status.toString())) { // success
						memberInfo = Parser.parserMemberInfo(jsObj);
						SolroNixUtil.i("TAG", "memberInfo: " + memberInfo.toString(), ImageApplication.isRelease);
						updateView();
					} else { // failure
						String error = jsObj.getString("message");
						SolroNixUtil.showToast(error, Toast.LENGTH_SHORT, RentHeActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
				
			case NetworkUtil.HANDLER_MOD_MEMER_INFO_OK:
				String result5 = (String) msg.obj;
				SolroNixUtil.i("TAG", "服务器字段: " + result5, ImageApplication.isRelease);
				// 对result进行解析
				try {
					JSONObject jsObj = new JSONObject(result5);
					// 得到状态码
					String status = jsObj.getString("status");
					// 判断状态码
					if ("200".equals(status.toString())) { // success
						// Both prices stay "0" if the selected activity name is not in
						// list_activity.
						String dayly_price = "0";
						String hourly_price = "0";
						
				        for (int i = 0; i < list_activity.size(); i++) {
                            if (list_activity.get(i).toString().equals(et_activity_content.getText().toString())) {
                            	dayly_price = list_dayly_price.get(i).toString();
                            	hourly_price = list_hourly_price.get(i).toString();
                            }
                        }
                        
                        
                        String strHours = et_hire_time.getText().toString();
                        // Strips the two-character suffix from hours and the one-character suffix
                        // from days. For example, "3小时" gives 3, and "1天" gives 1.
                        int hours = Integer.parseInt(strHours.substring(0,strHours.length() - 2));
                        
                        String strDays = et_hire_time_day.getText().toString();
                        int days = Integer.parseInt(strDays.substring(0,strDays.length() - 1));
                        
                        // With hourly "50" and daily "300", 3 hours and 1 day give 50*3 + 300*1 =
                        // 450. The duration sent is days*24 + hours = 27.
                        double money = Double.valueOf(hourly_price) * hours + Double.valueOf(dayly_price) * days;
						
                        // Combines the date and the HH:mm start time, adding ":00" seconds.
                        String activityTime = et_ease_date.getText().toString() + " " + et_start_time.getText().toString() + ":00";
                        
                        // The order reply returns with what code 1, which the case below handles.
                        NetworkUtil.getComfirOrder(memberId, rentId, money,
                                et_activity_content.getText().toString(), activityTime, days * 24 + hours, et_say.getText().toString().trim(), 
                                mHandler,1,RentHeActivity.this);
						
					} else { // failure
						jsObj.getString("message");
						// Any failure dismisses the loading dialog, so the user can submit again.
						dialog.dismiss();
						SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, RentHeActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, RentHeActivity.this);
				}

				break;

			// The order reply always closes the loading dialog before its result is parsed.
			case 1:
				Log.e("bm", "提交订单： "+msg.obj);
				dialog.dismiss();
				getJSONResult(String.valueOf(msg.obj));
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * 处理返回结果
	 * @param str
	 */
	private void getJSONResult(String str){
		// A status of 200 opens the detail screen with only the orderId; any other status shows
		// the network toast, and a JSON error is only printed.
		try {
			SolroNixUtil.i("TAG", "服务器字段: " + str, ImageApplication.isRelease);
			JSONObject obj = new JSONObject(str);
			
			int status = obj.getInt("status");  //200--成功
			
			if(status == 200){
				JSONObject dataObj = obj.getJSONObject("data");
				String orderId = dataObj.getString("orderId");
				SolroNixUtil.showToast("下单成功!", Toast.LENGTH_SHORT, this);
				Intent intent = new Intent(this,HirerOderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}else{
				SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, this);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService's onResume and onPause are called in matching pairs with the activity
		// lifecycle.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
