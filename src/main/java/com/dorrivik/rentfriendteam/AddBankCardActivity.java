/*
 * Shows the add-bank-card screen by inflating its layout; onCreate is its only logic.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;

/**
 * 添加银行卡界面
 */
public class AddBankCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
    }
}
