/*
 * Lets the member send free-text feedback. Submitting reads the stored member id and the trimmed
 * text and, when the text is not empty, sends both through NetworkUtil. The answer comes back to
 * mHandler on the main thread. A 200 status shows a success toast and closes the screen, and any
 * other status shows the server's message.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.application.ImageApplication;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener{

    private EditText etSubject;
    private Button btBack,btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        setListener();
    }

    private void initView() {

        btBack = (Button) findViewById(R.id.bt_back_feedBack);
        btSubmit = (Button) findViewById(R.id.bt_submit_feedback);
        etSubject = (EditText) findViewById(R.id.et_your_subject_feedback);
    }

    private void setListener() {

        btBack.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bt_back_feedBack:
                finish();
                break;
            case R.id.bt_submit_feedback: submitFeedback();
                break;
        }
    }

    private void submitFeedback() {

        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this, "memberInfo");
        // No sign-in check is made here; with no stored id, the default value is sent as the
        // member id.
        String memberId = (String) spUtil.getSPValue("id","");
        String content = etSubject.getText().toString().trim();

        // Blank or whitespace-only text is dropped silently: trim makes it empty, so no request is
        // sent and no toast appears.
        if (!"".equals(content)) {
            // The response comes back as HANDLER_FEEDBACK. HANDLER_REQ_SERVER_FAIL and
            // HANDLER_REQ_SERVER_ERROR are handled below as network and server failures.
            NetworkUtil.sendFeedback(memberId,content,mHandler,NetworkUtil.HANDLER_FEEDBACK,this);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case NetworkUtil.HANDLER_FEEDBACK:

                    String str = (String) msg.obj;

                    SolroNixUtil.i("TAG","服务器字段: " + str,ImageApplication.isRelease);
                    try {
                        JSONObject jsObj = new JSONObject(str);

                        String status = jsObj.getString("status");
                        if ("200".equals(status)) {
                            SolroNixUtil.showToast("提交反馈成功",Toast.LENGTH_SHORT,FeedBackActivity.this);
                            // finish runs only on success, so after an error the text stays in the
                            // box for another try.
                            finish();
                        } else {

                            // The server's message field is shown as it is; if the field is
                            // missing, getString throws, the exception is only printed and no
                            // toast appears.
                            String error = jsObj.getString("message");
                            SolroNixUtil.showToast(error,Toast.LENGTH_SHORT,FeedBackActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case NetworkUtil.HANDLER_REQ_SERVER_FAIL:
                    SolroNixUtil.showToast("访问服务器失败，请检查网络",Toast.LENGTH_SHORT,FeedBackActivity.this);
                    break;
                    
                case NetworkUtil.HANDLER_REQ_SERVER_ERROR:
                    SolroNixUtil.showToast("服务器异常，请稍后访问",Toast.LENGTH_SHORT,FeedBackActivity.this);
                    break;
            }
        }
    };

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
