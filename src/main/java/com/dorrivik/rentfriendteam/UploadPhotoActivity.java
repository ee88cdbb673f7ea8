/*
 * Lets the user pick up to six photos one at a time from the gallery and hands them to the shared
 * PhotoInfo. The grid shows the decoded bitmaps in mList plus one trailing add cell while there is
 * room. Tapping that cell starts the gallery picker, and tapping a photo removes it.
 * onActivityResult decodes the returned image and appends it, and the confirm button copies mList
 * into PhotoInfo before finishing.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solronix.rentfriend.info.PhotoInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 出租自己：从相册选择照片（最多6张，第一张为封面），确定后交给共用的PhotoInfo
 */
public class UploadPhotoActivity extends Activity implements View.OnClickListener {
	private static final int CHOOSE_PICTURE = 1;
	private static final int MAX_PICTURE = 6;
	private GridView gvPhoto;
	private PhotoAdapter mAdapter;
	/**
	 * Decoded bitmaps in pick order; index 0 is first in the grid and first in the array given to
	 * PhotoInfo.
	 */
	private List<Bitmap> mList = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_photo);
		findViewById(R.id.iv_photo_return).setOnClickListener(this);
		findViewById(R.id.tv_photo_return).setOnClickListener(this);
		findViewById(R.id.btn_photo_determine).setOnClickListener(this);
		gvPhoto = (GridView) findViewById(R.id.gv_photo);
		mAdapter = new PhotoAdapter();
		gvPhoto.setAdapter(mAdapter);
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell sits at index mList.size(), which only exists while fewer than six
				// photos are picked, so this test never matches a photo.
				if (position == mList.size()) {// 添加：打开相册
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, CHOOSE_PICTURE);
				} else {// 点击已选的照片则去掉它
					// Removing shifts later photos down one place, and the add cell reappears if
					// the grid was full.
					mList.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo_return:
		case R.id.tv_photo_return:
			finish();
			break;
		case R.id.btn_photo_determine:
			if (mList.size() == 0) {
				SolroNixUtil.showToast("还没有选择照片~", Toast.LENGTH_SHORT, this);
				return;
			}
			// The array always has MAX_PICTURE slots: with 4 photos, slots 0 to 3 hold them and
			// slots 4 and 5 are null.
			PhotoInfo.getInstance().setPicture(mList.toArray(new Bitmap[MAX_PICTURE]));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a result without a Uri leaves the list
		// untouched.
		if (requestCode != CHOOSE_PICTURE || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// bitmap stays null when opening or decoding fails, so one check covers both.
		if (bitmap == null) {
			SolroNixUtil.showToast("读取图片失败~", Toast.LENGTH_SHORT, this);
			return;
		}
		mList.add(bitmap);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 已选的照片，未满6张时最后一格为添加按钮
	 */
	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Photos plus the add cell, capped at six: 0 photos give 1 cell, 5 give 6, and 6 give
			// 6 with no add cell.
			return Math.min(mList.size() + 1, MAX_PICTURE);
		}

		@Override
		public Object getItem(int position) {
			return position < mList.size() ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida_user, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < mList.size()) {
				image.setImageBitmap(mList.get(position));
			} else {
				image.setImageResource(R.drawable.btn_tianjiazhaopian);
			}
			return convertView;
		}
	}
}
