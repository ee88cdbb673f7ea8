package com.dorrivik.rentfriendteam;

import android.app.Activity;

/**
 * Base of LoginActivity: a plain Activity (LoginActivity declares its own initView, initData and
 * setListener).
 */
public class BaiceActivity extends Activity {
}
