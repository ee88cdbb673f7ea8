/*
 * Edits copies of Bimp's bitmap and path lists, so leaving without confirming leaves Bimp
 * untouched. Delete removes the current page from both copies at the same index and counts it in
 * removed. Confirm replaces Bimp's lists with the copies and lowers its max by removed. Deleting
 * the last picture falls through into the confirm case.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solronix.rentfriend.utils.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看已选图片大图（AddAnnounceActivity 请求码 3000，"ID" 为起始位置）：“删除”去掉当前图片，
 * “确定”把改动写回 Bimp 并返回 3001，“取消”放弃改动。
 */
public class PhotoActivity extends Activity implements View.OnClickListener {

	private Bimp mBimp;
	private List<Bitmap> bmp;
	private List<String> drr;
	private int removed = 0;
	private ViewPager pager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		mBimp = Bimp.getInstance();
		// bmp and drr are parallel: index i of each describes the same picture, and every removal
		// touches both.
		bmp = new ArrayList<Bitmap>(mBimp.getBmp());
		drr = new ArrayList<String>(mBimp.getDrr());
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotoActivity.this);
				image.setImageBitmap(bmp.get(position));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild all pages after notifyDataSetChanged, so a
				// deleted page is not left on screen.
				return POSITION_NONE;
			}
		};
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_del:
			int position = pager.getCurrentItem();
			bmp.remove(position);
			drr.remove(position);
			removed++;
			// 删光了就直接确定返回
			if (!bmp.isEmpty()) {
				adapter.notifyDataSetChanged();
				break;
			}
		case R.id.photo_bt_enter:
			mBimp.getBmp().clear();
			mBimp.getBmp().addAll(bmp);
			mBimp.getDrr().clear();
			mBimp.getDrr().addAll(drr);
			// Lowers max by the number deleted here, e.g. max 5 with two deletions becomes 3.
			mBimp.setMax(mBimp.getMax() - removed);
			setResult(3001);
			finish();
			break;
		case R.id.photo_bt_exit:
			finish();
			break;
		}
	}
}
