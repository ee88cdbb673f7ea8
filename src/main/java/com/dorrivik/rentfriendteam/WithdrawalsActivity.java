/*
 * Shows a two-tab screen in one container, switching between a balance-detail fragment (index 0)
 * and a withdrawal fragment (index 1) by hiding one and showing the other. Indices in btnArray and
 * fragmentArray match, and each fragment is added under the tag "fragment" plus its index so
 * initFragment can find it after recreation. curIndex names the visible fragment and is saved
 * across recreation. The intent supplies the displayed sum and an optional starting tab.
 */
package com.dorrivik.rentfriendteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.fragment.BalanceDetailFragment;
import com.solronix.rentfriend.fragment.WithdrawalsFragment;

public class WithdrawalsActivity extends FragmentActivity implements View.OnClickListener{

	Button btBack;
	RadioGroup rGroup;
	RadioButton[] btnArray = null;
	RadioButton rbtBalance,rbtWithdrawals;
	  WithdrawalsFragment withFragment; //提现fragment
	  BalanceDetailFragment balanceDetailFragment;  //余额明细
	  Fragment[] fragmentArray;  //显示隐藏用数组
	  /**
	   * Starts at 1, so a fresh launch shows the withdrawal fragment.
	   */
	  private int curIndex = 1;  //当前页
	  public FragmentTransaction transaction;  //用于管理添加、显示隐藏等.
	  FragmentManager fragmentManager;
	FragmentTransaction trasaction ;
	 private int selIndex;   //1 我要提现   0 余额详情
	 
	 TextView tvSum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_withdrawals);
		initView();
		setListener();
		if(savedInstanceState!=null){
		curIndex = savedInstanceState.getInt("savaCurrentIndex");
		initFragment();
		 transaction = fragmentManager.beginTransaction();
		 // After recreation the fragment manager has already re-attached earlier fragments, so
		 // each one other than the saved index is hidden to keep two from overlapping in the
		 // container.
		 for (int i = 0; i < fragmentArray.length; i++) {   //初始化fragment（隐藏多余的脏的fragment）
			if(fragmentArray[i].isAdded()&&i!=curIndex)
			transaction.hide(fragmentArray[i]);
		}
		 transaction.commit();
		}else{
		addFragment(); //初始化fragment
		}
		initData();
	}

	private void initData() {
		Intent inten = getIntent();
		tvSum.setText(inten.getStringExtra("sum"));
		
	}

	/**
	 * Reuses fragments restored under their tags and creates only missing ones; the array is built
	 * once, balance first and withdrawal second, matching btnArray.
	 */
	private void initFragment() {
		if(fragmentManager==null)
		 fragmentManager = getSupportFragmentManager();
		  
		  withFragment = (WithdrawalsFragment) fragmentManager.findFragmentByTag("fragment1");
		if(withFragment==null)
			withFragment = new WithdrawalsFragment();
			
		balanceDetailFragment = (BalanceDetailFragment) fragmentManager.findFragmentByTag("fragment0");
		if(balanceDetailFragment==null)
			balanceDetailFragment = new BalanceDetailFragment();
			
		
		if (fragmentArray== null) {
			fragmentArray = new Fragment[]{balanceDetailFragment,withFragment};

		}
	}
	public void addFragment() {

		initFragment();
		  
		 transaction = fragmentManager.beginTransaction();
		 
			if (!fragmentArray[curIndex].isAdded()) {
				transaction.add(R.id.fragment_container_withdrawals,
						fragmentArray[curIndex], "fragment" + curIndex);
			}
			transaction.show(fragmentArray[curIndex]).commit();
		 
		 
	}
	private void initView() {
		btBack = (Button) findViewById(R.id.bt_back_withdrawals);
		rGroup = (RadioGroup) findViewById(R.id.rg_btnsel_withdrawals);
		rbtBalance = (RadioButton) findViewById(R.id.rbt_balance_info_withdrawals);
		rbtWithdrawals = (RadioButton) findViewById(R.id.rbt_want_to_withdrawals);
		btnArray = new RadioButton[]{rbtBalance,rbtWithdrawals};
		tvSum = (TextView) findViewById(R.id.tv_sum_withdrawals);
	}
	private void setListener() {
		btBack.setOnClickListener(this);
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbt_balance_info_withdrawals:  //余额明细
					selIndex = 0;
					break;
				case R.id.rbt_want_to_withdrawals:  //我要提现
					selIndex = 1;
					break;
				}
				setCurrentFragment(selIndex);
				// curIndex changes only after the call because setCurrentFragment hides
				// fragmentArray[curIndex], the one shown before.
				curIndex = selIndex;

			}
		});
	}
	protected void setCurrentFragment(int i) {
		// Choosing the visible tab does nothing; e.g. curIndex 1, i 0 adds fragment0 if needed,
		// hides fragment1 and shows fragment0.
		if (i != curIndex) {
			if(fragmentManager==null)
		    	fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();
			if (!fragmentArray[i].isAdded()) {
				transaction.add(R.id.fragment_container_withdrawals, fragmentArray[i],
						"fragment" + i);
			}
			transaction.hide(fragmentArray[curIndex]).show(fragmentArray[i])
					.commit();
		}
		
	}
	@Override  
    protected void onStart() {  
        super.onStart();
        Intent intent = getIntent();
        if(intent != null){
	        // An absent "select" (-1) keeps the current tab; any other value indexes both arrays,
	        // so it must be 0 or 1.
	        int select = intent.getIntExtra("select", -1);
	        if(select!=-1){
        //设置选中Fragment
	       selIndex = select;
	       // If this changes the radio selection, the group listener already switches fragments
	       // and updates curIndex, so the next setCurrentFragment call sees the same index and
	       // does nothing.
	       btnArray[selIndex].setChecked(true);
	       setCurrentFragment(selIndex);
	       curIndex = selIndex;
	        }
        }
    }
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
		 // Read back in onCreate under the same key to restore the visible tab.
		 outState.putInt("savaCurrentIndex", curIndex);
		 super.onSaveInstanceState(outState);
	    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_withdrawals:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics library can time this page.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
