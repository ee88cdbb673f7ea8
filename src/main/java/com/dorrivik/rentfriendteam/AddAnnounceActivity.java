/*
 * Lets a member write a post with text and images, then sends it to the server. The member arrives
 * in the "memberInfo" intent extra, and the screen shows their photo, name, age and today's date.
 * Images live in the shared Bimp singleton: album or camera results add paths, and loading()
 * decodes them on a worker thread into bitmaps. The grid shows those bitmaps plus an add tile.
 * submit() sends the bitmaps as comma-joined Base64 JPEGs through NetworkUtil, and mHandler reads
 * the JSON reply. isCheck blocks a second submit until a failure reply arrives or onStart runs
 * again.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.Base64Coder;
import com.solronix.rentfriend.utils.Bimp;
import com.solronix.rentfriend.utils.FileUtils;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.view.ActionSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AddAnnounceActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

   
  	/**
  	 * Shared singleton holding image paths (getDrr), decoded bitmaps (getBmp), the decoded count
  	 * (getMax) and the image cap (getSumBound); it is reset on create, on back and after a
  	 * successful post.
  	 */
  	private Bimp mBimp;
  	private GridViewAdapter gvAdapter;
  	private StringBuffer buffer = null;
  	private Dialog dialog;
  	private String picture = "";
  	private static final int TAKE_PICTURE = 2000;
  	private static final int CHOOSE_PICTURE = 1000;
  	private static final int LOOK_BIG_PIC = 3000;
  	public static final int RESULT_CODE = 3021;
  	/**
  	 * Submit gate: cleared while a post is in flight and set again on a failure reply, a parse
  	 * error or onStart.
  	 */
  	private boolean isCheck = true;
  	private Intent mIntent;


  	private MemberInfo memberInfo;


	/*控件实例*/
	EditText etSay;
	Button btBack;
	Button btSubmit;
	TextView tvAge;
	TextView tvDate;
	TextView tvName;
	ImageView ivPhoto;
	private GridView createPostGridView;



	/*普通变量*/
	private String memberId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_announce);


		// reset() drops selections left from earlier screens. The cap of 3 is what getView
		// compares against to hide the add tile.
		mBimp = Bimp.getInstance();
		mBimp.reset();
		mBimp.setSumBound(3);
		// initView must run first because setListener and initData use its views. initData also
		// binds the adapter, whose getCount reads mBimp.
		initView();
		setListener();
		initData();


  	}

  	@Override
	protected void onStart() {
		super.onStart();
		isCheck = true;
	}





	private void initData() {
		setPhotos();

		mIntent = getIntent();
		// The extra must be present, since getId() is called on it right away.
		memberInfo = (MemberInfo) mIntent.getSerializableExtra("memberInfo");
		memberId = memberInfo.getId();
		SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + memberInfo.getMemberPicture(), ivPhoto);

		int age = memberInfo.getMemberAge();
		if (age == -1) {
			tvAge.setText("未知");
		} else {
			tvAge.setText(String.valueOf(age));
		}

		// drawable is set only for sex values 0 and 1. Any other value leaves it null, and no
		// icon is shown.
		Drawable drawable = null;
		if (memberInfo.getMemberSex() == 0) {
			drawable = getResources().getDrawable(R.drawable.icon_nanbai);
			tvAge.setBackgroundColor(getResources().getColor(R.color.app_blue_lucency));
		} else if (memberInfo.getMemberSex() == 1) {
			drawable = getResources().getDrawable(R.drawable.icon_nbai);
			tvAge.setBackgroundColor(getResources().getColor(R.color.app_red_lucency));
		}
		if (drawable != null) {
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// natural size here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		tvAge.setCompoundDrawables(drawable, null, null, null);
		tvName.setText(memberInfo.getMemberName());

		tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		etSay = (EditText) findViewById(R.id.et_you_say_addAnnounce);
		btBack = (Button) findViewById(R.id.bt_back_addAnnounce);
		btSubmit = (Button) findViewById(R.id.bt_submit_addAnnounce);
		tvAge = (TextView) findViewById(R.id.tv_age_addAnnounce);
		tvDate = (TextView) findViewById(R.id.tv_date_addAnnounce);
		tvName = (TextView) findViewById(R.id.tv_name_addAnnounce);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo_addAnnounce);
		createPostGridView = (GridView) findViewById(R.id.create_post_gridView_addAnnounce);
	}


	/**
	 * 设置监听器
	 */
	private void setListener() {
		btBack.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		createPostGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_back_addAnnounce:
				if (mBimp != null) {
					mBimp.reset();
				}
				finish();
				break;
			case R.id.bt_submit_addAnnounce:
				/*提交数据*/
				submit();
				break;
			default:
				break;
		}
	}


	// 设置GirdView参数，绑定适配器
	private void setPhotos() {
		createPostGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvAdapter = new GridViewAdapter(this);
		createPostGridView.setAdapter(gvAdapter);
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		String content = etSay.getText().toString().trim();
		if ("".equals(content)) {
			SolroNixUtil.showToast("发布内容不能为空", Toast.LENGTH_SHORT, this);
		} else if (mBimp == null) {
			SolroNixUtil.showToast("图片必须添加", Toast.LENGTH_SHORT, this);
		} else if(isCheck) {
			// Cleared before sending, so repeated taps do nothing until the handler sets it again.
			isCheck = false;
			SolroNixUtil.i("TAG", "开始发", ImageApplication.isRelease);
			// picture is "" when no bitmaps are held. So a post with zero images is still sent.
			setPicture();
			NetworkUtil.sendPost(memberId, picture, content, mHandler, NetworkUtil.HANDLER_SEND_POST_OK, this);
			// The wait dialog is created after the request starts; every reply branch in mHandler
			// dismisses it.
			dialog = SolroNixUtil.getCustomeDialog(this, R.style.load_dialog, R.layout.custom_progress_dialog);
			((TextView) dialog.findViewById(R.id.dialogText)).setText("请稍等...");
			dialog.show();
		}
	}

	/**
	 * Joins one Base64 string per bitmap with commas and no trailing comma; for example, three
	 * bitmaps give "b0,b1,b2". Zero bitmaps leave picture as "".
	 */
	private void setPicture() {
		int size = mBimp.getBmp().size();
		SolroNixUtil.i("TAG", "图片数量：" + size, ImageApplication.isRelease);
		picture = "";
		if (size > 0) {
			buffer = new StringBuffer();
			for (int i = 0; i < size; i++) {
				// 最后一张后面不加“,”
				if (i == size - 1) {
					buffer.append(getStrBase64PicFromBitmap(mBimp.getBmp().get(i)));
				} else {
					buffer.append(getStrBase64PicFromBitmap(mBimp.getBmp().get(i)) + ",");
				}
			}
			picture = buffer.toString();
			SolroNixUtil.i("TAG", "图片内容：" + picture, ImageApplication.isRelease);
		}
	}

	/**
	 * 监听按键事件（主要是返回）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key clears Bimp just like the back button, so images are not kept for
		// the next visit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBimp != null) {
				mBimp.reset();
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * 在GridView的item中添加点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tile at the index equal to the bitmap count is the add tile. With 2 images,
		// positions 0 and 1 open PhotoActivity with that index as "ID", and position 2 opens the
		// source chooser.
		if (position == mBimp.getBmp().size()) {
			choosePhotoWay();
		} else {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("ID", position);
			startActivityForResult(intent, LOOK_BIG_PIC);
		}
	}


	/**
	 * 选择获取图片的方式
	 */
	private void choosePhotoWay() {
		// setCanceledOnTouchOutside is called twice; the later false call is the one in effect.
		new ActionSheetDialog(this).builder().setCanceledOnTouchOutside(true).setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent(AddAnnounceActivity.this, TestPicActivity.class);
				startActivityForResult(intent, CHOOSE_PICTURE);
			}
		}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				photo();
			}
		}).show();
	}

	/**
	 * Creates an empty file in public DCIM and points the camera's EXTRA_OUTPUT at it. The Uri is
	 * kept in a field so onActivityResult can add its path to Bimp.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File PHOTO_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File tempFile = new File(PHOTO_DIR, getPhotoFileName());

		if (tempFile.exists()) {
			tempFile.delete();
		}

		try {
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		uri = Uri.fromFile(tempFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private Uri uri;

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Gives "IMG_" followed by the date and time to the second, plus ".jpg". Two shots in the
		// same second reuse one name, and the old file is deleted first.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH-mm-ss");
		return dateFormat.format(date) + ".jpg";

	}

	/**
	 * 发布信息适配器
	 */
	public class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}


		public GridViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// One extra slot for the add tile. At the cap, the tile still counts but getView hides
			// it.
			return (mBimp.getBmp().size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.iv_add_img_grid_item);
				holder.tvCue = (TextView) convertView.findViewById(R.id.tv_add_tx_grid_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Add tile case. With cap 3 and 1 image, position 1 shows "还能添加2张". With 3 images,
			// position 3 equals the cap and the tile is hidden. With 0 images, the cue keeps its
			// layout text.
			if (position == mBimp.getBmp().size()) {
				if (position == mBimp.getSumBound()) {
					holder.image.setVisibility(View.GONE);
					holder.tvCue.setVisibility(View.GONE);
				} else {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.btn_tianjiazhaopian));
					if (position != 0) {
						holder.tvCue.setVisibility(View.VISIBLE);
						holder.tvCue.setText("还能添加" + (mBimp.getSumBound() - position) + "张");
					} else { // 一张没添加的情况
						holder.tvCue.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.image.setImageBitmap(mBimp.getBmp().get(position));
				holder.tvCue.setVisibility(View.GONE);
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public TextView tvCue;
		}

		/**
		 * Worker loop: getMax() counts paths already decoded. While it is below the path count,
		 * the path at that index is decoded, appended and counted, and message 2 is posted. The
		 * loop exits when the count equals the list size.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (mBimp.getMax() == mBimp.getDrr().size()) {
							break;
						} else if (mBimp.getMax() < mBimp.getDrr().size()) {
							try {
								String path = mBimp.getDrr().get(mBimp.getMax());
								System.out.println(path);
								Bitmap bm = null;
								bm = Bimp.revitionImageSize(AddAnnounceActivity.this, path);
								if (bm != null) {
									mBimp.getBmp().add(bm);
									mBimp.setMax(mBimp.getMax() + 1);
									// Takes the file name without folder or extension, so
									// "/a/b/photo.jpg" passes "photo" to FileUtils.saveBitmap.
									String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
									FileUtils.saveBitmap(bm, "" + newStr);
									Message message = new Message();
									message.what = 2;
									mHandler.sendMessage(message);
								} else {
									// An undecodable path is dropped from the list, so the same
									// index, which getMax() keeps, now holds the next path.
									mBimp.getDrr().remove(mBimp.getMax());
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// One final refresh is sent after the loop, even when nothing new was decoded.
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}).start();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			case CHOOSE_PICTURE:
				// The album screen returns no data here; update() just decodes whatever paths it
				// added to Bimp, whatever resultCode is.
				gvAdapter.update();
				break;
			case TAKE_PICTURE:
				if (resultCode == RESULT_OK) { // 如果拍照成功
					// Camera shots are accepted only while fewer than 3 paths are held, which
					// matches the cap set in onCreate.
					if (mBimp.getDrr().size() < 3) {
						mBimp.getDrr().add(uri.getPath());
						gvAdapter.update();
					}
				}
				break;
			case LOOK_BIG_PIC:
				// A 3001 result from PhotoActivity makes the grid redraw from Bimp's current
				// bitmaps.
				if (resultCode == 3001) {
					gvAdapter.notifyDataSetChanged();
				}
				break;
		}

	}

	/**
	 * 将图片转换为Base64码
	 */
	protected String getStrBase64PicFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps full JPEG quality, so the Base64 text can be large for big bitmaps.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		String imgBase64 = new String(Base64Coder.encodeLines(byteArray));
		return imgBase64;
	}


	/**
	 *  处理请求回来的参数
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Code 2 comes from the loader thread. HANDLER_SEND_POST_OK is the reply to the post
			// sent in submit(). HANDLER_REQ_SERVER_FAIL and HANDLER_REQ_SERVER_ERROR are the failure
			// codes this screen treats as network and server errors.
			switch (msg.what) {
				case 2:
					gvAdapter.notifyDataSetChanged();
					break;
				case NetworkUtil.HANDLER_SEND_POST_OK:
					String result = (String) msg.obj;
					SolroNixUtil.i("TAG", "服务器字段: " + result, ImageApplication.isRelease);
					try {
						JSONObject jsObj = new JSONObject(result);
						String status = jsObj.getString("status");
						// Status "200" is success: Bimp is cleared and RESULT_CODE is returned
						// with the launching intent. Any other status shows the server's "message"
						// and reopens submission.
						if ("200".equals(status)) {
							dialog.dismiss();
							SolroNixUtil.showToast("发帖成功", Toast.LENGTH_SHORT, AddAnnounceActivity.this);
							mBimp.reset();
							setResult(RESULT_CODE, mIntent);
							finish();
						} else {
							String answer = jsObj.getString("message");
							dialog.dismiss();
							SolroNixUtil.showToast(answer, Toast.LENGTH_SHORT, AddAnnounceActivity.this);
							isCheck = true;
						}
					} catch (Exception e) {
						dialog.dismiss();
						e.printStackTrace();
						isCheck = true;
					}
					break;
				case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
					dialog.dismiss();
					isCheck = true;
					SolroNixUtil.showToast("访问服务器失败，请检查网络", Toast.LENGTH_SHORT, AddAnnounceActivity.this);
					break;
				case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
					dialog.dismiss();
					isCheck = true;
					SolroNixUtil.showToast("服务器异常，请稍后访问", Toast.LENGTH_SHORT, AddAnnounceActivity.this);
					break;
				default:
					break;
			}

		}
	};
	/**
	 * StatService needs onResume and onPause paired so each visit to this screen is timed.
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
