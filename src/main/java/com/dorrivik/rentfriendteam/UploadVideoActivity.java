/*
 * Gets a video either by recording with the camera or by picking one from the gallery, copies it
 * into videoFile in this app's movies folder, and keeps its first frame as a preview. The upload
 * button only passes the copy's path and that frame to the shared VideoInfo and finishes.
 * firstBitmap being set is the sign that a video is ready.
 */
package com.dorrivik.rentfriendteam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solronix.rentfriend.info.VideoInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.view.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 出租自己：拍摄或从相册选择一段视频，确定后把本地路径和第一帧交给共用的VideoInfo
 */
public class UploadVideoActivity extends TextTitleActivity implements View.OnClickListener {
	private static final int RECORD_VIDEO = 1;
	private static final int CHOOSE_VIDEO = 2;
	private ImageView ivBitmap;
	private File videoFile;
	private Bitmap firstBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_video);
		ivBitmap = (ImageView) findViewById(R.id.iv_bitmap);
		// One file name per screen, taken from the creation time; a second pick overwrites the
		// same file.
		videoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),
				"VID_" + System.currentTimeMillis() + ".mp4");
		findViewById(this);
		setCenterTxt("上传视频");
		setLeftListener();
		findViewById(R.id.shoot_button).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoot_button:
			chooseVideoWay();
			break;
		case R.id.btn_upload:
			if (firstBitmap == null) {
				SolroNixUtil.showToast("还没有选择视频~", Toast.LENGTH_SHORT, this);
				return;
			}
			VideoInfo.getInstance().setPath(videoFile.getPath());
			VideoInfo.getInstance().setBitmap(firstBitmap);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择获取视频的方式：相机拍摄或从相册选择
	 */
	private void chooseVideoWay() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// 相机把视频存到相册并返回它的Uri
						startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD_VIDEO);
					}
				}).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, CHOOSE_VIDEO);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes share this path, since recorded and picked videos both come back as a
		// content Uri.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {// 拍好或选好的视频复制到本应用的文件夹，以便上传
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(videoFile);
			// Copies in 8 KB chunks until read returns -1.
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			// The frame is read from the source Uri, not from the copy.
			retriever.setDataSource(this, data.getData());
			bitmap = retriever.getFrameAtTime(0);// 第一帧作为封面
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null frame covers both a failed copy and a video with no readable frame.
		if (bitmap == null) {
			SolroNixUtil.showToast("读取视频失败~", Toast.LENGTH_SHORT, this);
			return;
		}
		firstBitmap = bitmap;
		ivBitmap.setImageBitmap(bitmap);
	}
}
