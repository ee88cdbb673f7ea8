/*
 * Offers two ways to reach customer service using contact data passed in the Intent: tapping the
 * phone label places a call, and tapping the QQ label opens a QQ chat through the Tencent SDK.
 * onCreate creates the Tencent instance, binds the views and listeners, and then reads the
 * SystemInfo extra. Each tap checks that extra and its value before acting, so a missing extra or
 * a null or "null" value makes the tap do nothing.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.info.SystemInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.tencent.tauth.Tencent;

public class CustomerServiceOnlineActivity extends Activity implements View.OnClickListener{

    private Button btBack;
    private TextView tvTel,tvQQ;
    private Tencent mTencent;
    /**
     * Read from the "systemInfo" extra; null when the starting Intent carries none.
     */
    private SystemInfo systemInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_online);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        initView();
        setListener();
        initData();

    }

    private void initData() {

        systemInfo =(SystemInfo) getIntent().getSerializableExtra("systemInfo");

    }


    private void initView() {

        btBack = (Button) findViewById(R.id.bt_back_cusOnline);
        tvTel = (TextView) findViewById(R.id.tv_tel_cusOnline);
        tvQQ = (TextView) findViewById(R.id.tv_qq_cusOnline);
    }

    private void setListener() {

        btBack.setOnClickListener(this);
        tvTel.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //回退页面--后退
            case R.id.bt_back_cusOnline:
                finish();
                break;
            //拨打电话
            case R.id.tv_tel_cusOnline:
                if(systemInfo != null){
                    String tel = systemInfo.getPhone();
                    // The literal text "null" is treated the same as a missing value.
                    if(tel != null && !"null".equals(tel)){
                        // ACTION_CALL dials at once without showing the dialer and needs the
                        // CALL_PHONE permission.
                        Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }
                }
                break;
            //QQ对话
            case R.id.tv_qq_cusOnline:
                if(systemInfo != null){
                    String qq = systemInfo.getQq();
                    if(qq != null && !"null".equals(qq)){
                        beginQQSay(qq);
                    }
                }
                break;
        }
    }

    private void beginQQSay(String qq) {

        // A nonzero return is treated as failure, and its code is shown in the toast.
        int ret = mTencent.startWPAConversation(this,qq, "");
        if (ret != 0) {
            SolroNixUtil.showToast("抱歉，联系客服出现了错误~. error:" + ret, Toast.LENGTH_SHORT, this);
        }
    }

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
