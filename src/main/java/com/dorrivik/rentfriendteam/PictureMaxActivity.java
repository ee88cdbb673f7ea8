/*
 * Shows a full-screen pager of images and opens it at a chosen picture. The relative image paths
 * come in the "picture" string-array extra, and the starting 0-based index comes in the "tag"
 * extra. One view is inflated per path up front and kept in mViewList, and the inner adapter
 * attaches and detaches those same views, loading each image from NetworkUtil.IMG_URL plus its
 * path. The counter reads number over total, where number is 1-based and both the prev/next
 * buttons and onPageSelected keep it in step.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureMaxActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private ImageView ivPictureReturn;
	private TextView tvOnePicture;
	private TextView tvNumberPicture;
	private TextView tvShangPicture;
	private TextView tvXiaPicture;
	private ViewPager pager;
	/**
	 * Built once in onCreate with one entry per picture, in the same order, so adapter position i
	 * maps to mViewList.get(i) and picture[i].
	 */
	private List<View> mViewList=new ArrayList<View>();
	private LayoutInflater inflater;
	private String[] picture;
	/**
	 * 1-based, while pager positions and tag are 0-based: number = position + 1.
	 */
	private int number=1;//记录当前显示第几张图片
	private Context mContext;
	private int numPicture=1;
	/**
	 * 0-based pager index, used both as the starting index from the intent and as the target of
	 * the prev/next buttons.
	 */
	private int tag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture_max);
		
		mContext=this;
		picture=getIntent().getStringArrayExtra("picture");//得到从上个Activity发过来的图片路径数组
		// The default is the field's initial value 0, so a missing extra opens the first picture.
		tag=getIntent().getIntExtra("tag", tag);//得到从上个Activity发送过来的初始显示图片位置
		
		// Must run after picture is read, since it writes picture.length into the total label.
		findById();
		
		inflater=LayoutInflater.from(this);
		pager=(ViewPager) findViewById(R.id.vp_picturemax);
		for(int i=0;i<picture.length;i++){//为每张图片加载一个布局
			View view=inflater.inflate(R.layout.viewpager_picture_item, null);
			mViewList.add(view);
		}
		pager.setAdapter(new photoViewPager());//为ViewPager 设置适配器
		pager.setOnPageChangeListener(this);
		// For example, a tag of 2 opens the third picture; when this changes the page,
		// onPageSelected sets number to 3.
		pager.setCurrentItem(tag);//viewpager设置当前选中项
	}
	/**
	 * 初始化控件
	 */
	private void findById() {
		ivPictureReturn=(ImageView) findViewById(R.id.iv_picture_return);
		tvOnePicture=(TextView) findViewById(R.id.tv_one_picture);
		tvNumberPicture=(TextView) findViewById(R.id.tv_number_picture);
		tvShangPicture=(TextView) findViewById(R.id.tv_shang_picture);
		tvXiaPicture=(TextView)findViewById(R.id.tv_xia_picture);
		
		tvOnePicture.setText(number+"");//设置当前图片为第一张
		tvNumberPicture.setText("/"+picture.length);//设置总共图片的数量
		
		ivPictureReturn.setOnClickListener(this);
		tvShangPicture.setOnClickListener(this);
		tvXiaPicture.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
			case R.id.iv_picture_return://关闭当前activity，回到上一次activity
			finish();
			break;
		// 上一张
			case R.id.tv_shang_picture://切换上一张显示图片
			if(number==1){
				number=1;
				tvOnePicture.setText(number+"");//改变当前显示的序号
				tag=0;
				pager.setCurrentItem(tag);//给viewpager设置当前选择项
			}else{
				number--;
				tvOnePicture.setText(number+"");
				// Converts the new 1-based number back to a pager index, e.g. number 3 gives item
				// 2.
				tag=number-1;
				pager.setCurrentItem(tag);
			}
			break;
		// 下一张
			case R.id.tv_xia_picture://切换下一张图片
			if(number==picture.length){
				tag=number;
				pager.setCurrentItem(tag);
				tvOnePicture.setText(number+"");
			}else{
				number++;
				tvOnePicture.setText(number+"");//改变来当前图片显示位置
				tag=number-1;
				pager.setCurrentItem(tag);
			}
			break;
		default:
			break;
		}
	}
	
	public class photoViewPager extends PagerAdapter{

		@Override
		public int getCount() {
			return picture.length;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return view==object;
		}
		/**
		 * 显示位置
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the prebuilt view instead of inflating one, so destroyItem must remove it
			// from the container before it can be added again.
			View view=mViewList.get(position);
			ImageView ivViewPager=(ImageView) view.findViewById(R.id.iv_viewpager_pciture);
			// The image load is requested every time the page is instantiated, not only the first
			// time.
			SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL+picture[position], ivViewPager);//得到服务器路径,显示图片
			container.addView(view);
			return view;
		}
		/**
		 * 删除销毁
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}
	}
	
	//当页面滑动时事件
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	//当页面选中事件
	@Override
	public void onPageSelected(int position) {
		// Keeps the label in step with swipes as well as button taps; position 0 shows 1.
		number=position+1;
		tvOnePicture.setText(number+"");
	}
	
	//当页面的滑动状态开始改变事件
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start to Baidu Mobile Stats and is paired with the call in onPause.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
