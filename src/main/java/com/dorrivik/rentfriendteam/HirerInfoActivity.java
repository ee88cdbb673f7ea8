/*
 * Sets up a screen with a photo, several text fields and a back button, looking the views up in
 * initView before listeners are attached. The only click acted on is back, which closes the
 * screen, and each resume and pause is passed to StatService.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;

/**
 * @Description 点击activity 看个人信息中包租人详细信息（形象照、昵称、年龄等）
 */
public class HirerInfoActivity extends Activity implements View.OnClickListener {

	ImageView ivPhoto;
	EditText etAge;
	EditText etNickname;
	EditText etPhone;
	EditText etSite;
	EditText etGender;
	EditText etOccupation;
	Button btBack;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hirer_info);
		
		// The views must be looked up before setListener attaches listeners to them.
		initView();
		setListener();
	}

	/**
	 * @Description 初始化组件
	 */
	private void initView() {
		etAge = (EditText) findViewById(R.id.et_age_hirerInfo);
		etNickname = (EditText) findViewById(R.id.et_nickName_hirerInfo);
		etPhone = (EditText) findViewById(R.id.et_phone_hirerInfo);
		etSite = (EditText) findViewById(R.id.et_site_hirerInfo);
		etGender = (EditText) findViewById(R.id.et_gender_hirerInfo);
		etOccupation = (EditText) findViewById(R.id.et_occupation_hirerInfo);
		ivPhoto = (ImageView) findViewById(R.id.iv_hirer_photo_hirerInfo);
		btBack = (Button) findViewById(R.id.bt_back_hirerInfo);
	}

	/**
	 * @Description 设置组件监听
	 */
	private void setListener() {
		// The photo gets this listener too, but onClick has no case for it, so a tap on the photo
		// falls to default and does nothing.
		ivPhoto.setOnClickListener(this);
		btBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back is the only id with its own case.
		case R.id.bt_back_hirerInfo:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 统计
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
}
