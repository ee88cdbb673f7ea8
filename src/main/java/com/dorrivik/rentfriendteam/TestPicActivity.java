/*
 * Builds an album picker from the device media store and adds the picked paths to the shared Bimp
 * list. onCreate reads every image's path with its album name, newest first, into buckets, keeps
 * first-seen album order in bucketNames, and shows one cell per album. Tapping an album swaps this
 * same activity's layout to that album's images through showImages. Taps there toggle paths in
 * selected, capped by what Bimp still has room for, and the done button appends selected to Bimp's
 * drr and finishes. One PicAdapter class serves both grids, telling them apart by its layout id.
 */
package com.dorrivik.rentfriendteam;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solronix.rentfriend.utils.Bimp;
import com.solronix.rentfriend.utils.SolroNixUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图（AddAnnounceActivity 请求码 1000）：先列出媒体库中的相册，点开一个相册后勾选图片，
 * “完成”把所选图片的路径加到 Bimp 的 drr 中后返回，总数不超过 Bimp 的上限。
 */
public class TestPicActivity extends TextTitleActivity {

	private Bimp mBimp;
	private Map<String, List<String>> buckets = new LinkedHashMap<String, List<String>>();
	private List<String> bucketNames = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	private List<String> selected = new ArrayList<String>();
	private Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		findViewById(this);
		setCenterTxt("相册");
		setLeftListener();
		mBimp = Bimp.getInstance();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			// Rows come newest first, so each album's list starts with its most recent image,
			// which becomes its cover in getView.
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				// The first row of an album creates its list and records its name once; later rows
				// only append.
				if (!buckets.containsKey(name)) {
					buckets.put(name, new ArrayList<String>());
					bucketNames.add(name);
				}
				buckets.get(name).add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new PicAdapter(bucketNames, R.layout.item_image_bucket));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes bucketNames, the same list the album adapter shows.
				showImages(buckets.get(bucketNames.get(position)));
			}
		});
	}

	// 显示一个相册中的图片
	private void showImages(List<String> paths) {
		setContentView(R.layout.activity_image_grid);
		findViewById(this);
		setCenterTxt("选择图片");
		setLeftListener();
		images = paths;
		bt = (Button) findViewById(R.id.bt);
		final GridView gridView = (GridView) findViewById(R.id.gridview);
		final PicAdapter adapter = new PicAdapter(images, R.layout.item_image_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Room left in Bimp, recomputed on every tap: a bound of 9 with 3 paths already in
				// drr leaves 6.
				int left = mBimp.getSumBound() - mBimp.getDrr().size();
				// A selected path can always be removed; a new one is added only while fewer than
				// left are selected, otherwise a toast is shown.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < left) {
					selected.add(path);
				} else {
					SolroNixUtil.showToast("最多只能选择" + mBimp.getSumBound() + "张图片", Toast.LENGTH_SHORT, TestPicActivity.this);
				}
				// With left 6 and 2 picked the button reads 完成(2/6).
				bt.setText("完成(" + selected.size() + "/" + left + ")");
				adapter.notifyDataSetChanged();
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// addAll appends after the paths already in drr; the cap above keeps the total
				// within getSumBound.
				mBimp.getDrr().addAll(selected);
				finish();
			}
		});
	}

	private class PicAdapter extends BaseAdapter {
		private List<String> list;
		private int layout;

		PicAdapter(List<String> list, int layout) {
			this.list = list;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(layout, parent, false);
			}
			String item = list.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			// The layout id chooses the row type: album rows show name, count and the first path
			// as cover; image rows show the check mark when the path is in selected.
			if (layout == R.layout.item_image_bucket) {
				List<String> paths = buckets.get(item);
				((TextView) convertView.findViewById(R.id.name)).setText(item);
				((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(paths.size()));
				// Each album holds at least one path, since its list is only created while a row
				// for it is being read.
				SolroNixUtil.showImgByLoader("file://" + paths.get(0), image);
			} else {
				convertView.findViewById(R.id.isselected).setVisibility(selected.contains(item) ? View.VISIBLE : View.GONE);
				SolroNixUtil.showImgByLoader("file://" + item, image);
			}
			return convertView;
		}
	}
}
