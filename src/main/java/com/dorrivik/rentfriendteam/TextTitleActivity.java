/*
 * Base FragmentActivity that manages a title bar of three text views and two image views found in
 * an activity's layout. findViewById(Activity) must be called first, with the activity whose
 * layout holds the title ids, because the other methods use the fields it fills. The set methods
 * show a view and fill its text, icon or click handler. The Visibility and Visilable methods
 * toggle between shown and gone. The default left-button handler finishes the activity stored by
 * findViewById.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

public class TextTitleActivity extends FragmentActivity{
	private TextView tv_left;// 左边文本
	private TextView tv_right;// 右边文本
	private TextView tv_center;// 标题文本
	
	private ImageView iv_left;// 左边图标
	private ImageView iv_right;// 右边图标
	/**
	 * Activity whose views were bound. The default left handlers finish it and do nothing while it
	 * is null.
	 */
	private Activity activity;
	/**
	 * 加载属性
	 * @param activity
	 */
	public void findViewById(Activity activity){
		// Takes an Activity rather than an int, so it overloads Activity.findViewById(int) and
		// does not replace it. A title id absent from that layout leaves its field null, and later
		// calls on that field throw.
		this.activity=activity;
		tv_left=(TextView)activity.findViewById(R.id.title_left);
		tv_right=(TextView)activity.findViewById(R.id.title_right);
		tv_center=(TextView)activity.findViewById(R.id.title_center);
		iv_left=(ImageView)activity.findViewById(R.id.title_left_iv);
		iv_right=(ImageView)activity.findViewById(R.id.title_right_iv);
	}
	
	public TextView getTv_left() {
		return tv_left;
	}
	public void setTv_left(TextView tv_left) {
		this.tv_left = tv_left;
	}
	public TextView getTv_right() {
		return tv_right;
	}
	public void setTv_right(TextView tv_right) {
		this.tv_right = tv_right;
	}
	public TextView getTv_center() {
		return tv_center;
	}
	public void setTv_center(TextView tv_center) {
		this.tv_center = tv_center;
	}
	public ImageView getIv_left() {
		return iv_left;
	}
	public void setIv_left(ImageView iv_left) {
		this.iv_left = iv_left;
	}
	public ImageView getIv_right() {
		return iv_right;
	}
	public void setIv_right(ImageView iv_right) {
		this.iv_right = iv_right;
	}
	/**
	 * 左键点击
	 */
	public void setLeftListener() {
		setLeftListener(null);
	}
	
	/**
	 * 左键点击
	 * @param clickListener
	 */
	public void setLeftListener(View.OnClickListener clickListener) {
		// A null listener installs the default that finishes the bound activity, and
		// setLeftListener() is a shortcut for that. The right-side setters instead ignore null and
		// keep any earlier listener.
		if(clickListener==null){
			tv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(activity!=null){
						activity.finish();
					}
				}
			});
		}else{
			tv_left.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 左键点击
	 */
	public void setLeftIvListener() {
		setLeftIvListener(null);
	}
	
	/**
	 * 左键点击
	 * @param clickListener
	 */
	public void setLeftIvListener(View.OnClickListener clickListener) {
		if(clickListener==null){
			iv_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(activity!=null){
						activity.finish();
					}
				}
			});
		}else{
			iv_left.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 右键点击
	 * @param clickListener
	 */
	public void setRightListener(View.OnClickListener clickListener) {
		if(clickListener!=null){
			tv_right.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 右图标点击
	 * @param clickListener
	 */
	public void setRightIvListener(View.OnClickListener clickListener) {
		if(clickListener!=null){
			iv_right.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 左边文本
	 * @param drawableLeft
	 * @param leftTxt
	 * @return
	 */
	public TextView setLeft(Drawable drawableLeft,String leftTxt){
		tv_left.setVisibility(View.VISIBLE);
		// All four compound slots are set here, so an earlier top, right or bottom drawable is
		// cleared, and a null drawableLeft removes the icon. The padding of 4 is in pixels.
		tv_left.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
		tv_left.setCompoundDrawablePadding(4);
		// Null text becomes an empty string, so the view shows just the icon.
		if(leftTxt==null){leftTxt="";}
		tv_left.setText(leftTxt+"");
		return tv_left;
	}
	
	/**
	 * 右边文本
	 * @param drawableRight
	 * @param rightTxt
	 * @return
	 */
	public TextView setRight(Drawable drawableRight,String rightTxt){
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
		tv_right.setCompoundDrawablePadding(4);
		if(rightTxt==null){rightTxt="";}
		tv_right.setText(rightTxt+"");
		return tv_right;
	}
	
	/**
	 * 中间标题文本
	 * @param titleTxt
	 * @return
	 */
	public TextView setCenterTxt(String titleTxt){
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText(titleTxt);
		return tv_center;
	}
	
	/**
	 * 获取顶部栏文本控件
	 * @return
	 */
	public View[] getViews(){
		// Order is left, center, right, and setViews reads its arguments in that same order.
		return new View[]{tv_left, tv_center, tv_right};
	}
	
	/**
	 * 顶部栏文本控件设置
	 */
	public void setViews(View ...views){
		// Needs at least three views, each a TextView, or it throws; the image views are not
		// replaced. Listeners and text set before the swap stay on the old views.
		this.tv_left=(TextView)views[0];
		this.tv_center=(TextView)views[1];
		this.tv_right=(TextView)views[2];
	}	
	
	/**
	 * 设置中间标题显示/隐藏
	 */
	public void setCenterVisibility(){
		// VISIBLE becomes GONE, while INVISIBLE or GONE becomes VISIBLE; the four toggles below
		// use the same rule.
		if(tv_center.getVisibility()==View.VISIBLE){
			tv_center.setVisibility(View.GONE);
		}else{
			tv_center.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置左边显示/隐藏
	 */
	public void setLeftVisibility(){
		if(tv_left.getVisibility()==View.VISIBLE){
			tv_left.setVisibility(View.GONE);
		}else{
			tv_left.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置右边显示/隐藏
	 */
	public void setRightVisibility(){
		if(tv_right.getVisibility()==View.VISIBLE){
			tv_right.setVisibility(View.GONE);
		}else{
			tv_right.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置左边图片显示/隐藏
	 */
	public void setLeftIvVisilable(){
		if(iv_left.getVisibility()==View.VISIBLE){
			iv_left.setVisibility(View.GONE);
		}else{
			iv_left.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 设置右边图片显示/隐藏
	 */
	public void setRightIvVisilable(){
		if(iv_right.getVisibility()==View.VISIBLE){
			iv_right.setVisibility(View.GONE);
		}else{
			iv_right.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 右侧图标
	 * @param resId
	 */
	public void setRightIv(int resId){
		// Shown before the image is set, so the icon appears even if a toggle had hidden it.
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(resId);
	}
	public void setLeftIv(int resId){
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(resId);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Subclasses that override onResume or onPause must call super to keep this StatService
		// pairing.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
