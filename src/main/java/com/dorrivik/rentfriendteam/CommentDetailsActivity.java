/*
 * Shows one post with its comments and replies, and lets the member comment, reply, like, delete
 * their own post or open its pictures full size. onCreate reads the logged-in member id from
 * SharedPreferences and the post and poster ids from the Intent, builds the list with the post as
 * its header view, then requests the post details. Every network call delivers its reply to
 * mHandler, which parses it and, after a successful comment, reply or like, calls initData again
 * so the whole post is reloaded. Sending a comment or reply takes two requests: member info first,
 * then the post itself only if that member has both a photo and a nickname.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solronix.rentfriend.adapter.CommentDetailsAdapter;
import com.solronix.rentfriend.info.CommentDetilsInfo;
import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.Parser;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDetailsActivity extends Activity implements OnClickListener
{
    private TextView tvCommentReturn;// 返回
    private TextView tvCommentName;// 标题名称
    private TextView tvComName;// 昵称
    private TextView tvComAge;// 年龄
    private TextView tvComState;// 状态详情
    private TextView tvComDetails;// 评论数量
    private TextView tvComClickLike;// 点赞数量
    private TextView tvComTime;// 时间
    private LinearLayout llSexBgcolor;// 性别背景颜色
    private LinearLayout llDynamicPicture;// 帖子图片
    private ImageView ivHeadPortrait;// 头像
    private ImageView ivSexImg;// 性别图
    private ImageView ivComPhoto1;// 图片1
    private ImageView ivComPhoto2;// 图片2
    private ImageView ivComPhoto3;// 图片3
    private ImageView ivComDelete;// 删除图标
    private ListView lvCommentDetails;
    private CommentDetailsAdapter mAdapter;
    private Context mContext;
    private View mView;
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private SharedPreferencesUtil shareUtil;// 本地缓存
    private MemberInfo memberInfo;// 用户信息
    /**
     * Empty when no id is stored under "id"; the comment popup treats an empty id as not logged in
     * and refuses to send.
     */
    private String memberId1 = "";// 当前登录会员id
    /**
     * Taken from the Intent, not from the server reply; setInitData compares it with memberId1 to
     * decide whether the delete icon is shown.
     */
    private String memberId2 = "";// 发贴人id
    private String memberName = "";// 用户名
    private String postId = "";// 帖子id
    /**
     * Filled by setInitData from the comma-separated picture field and passed whole to
     * PictureMaxActivity, with the tapped thumbnail's index as "tag".
     */
    private String[] strPicture;// 帖子图片
    private boolean isCheck = true;// 评论状态
    /**
     * Set before the popup opens and read again when the replies arrive, both to choose between
     * the comment and reply requests and to pick the success toast.
     */
    private int comReply = 0;// 1,代表回复
    /**
     * Sent unchanged to getZan; setInitData sets it from the server's isZan flag, so each reload
     * flips what the next tap on the like count does.
     */
    private int statusType = 0;// 0代表取消点赞，1代表点赞

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findById, because every view lookup below reads from it.
        setContentView(R.layout.activity_comment_details);
        mContext = this;
        shareUtil = new SharedPreferencesUtil(mContext, "memberInfo");
        // The preference file "memberInfo" is shared with other screens; the default "" stands for
        // a logged-out user.
        memberId1 = (String) shareUtil.getSPValue("id", "");
        memberId2 = getIntent().getStringExtra("memberId");
        memberName = getIntent().getStringExtra("memberName");
        postId = getIntent().getStringExtra("postId");
        // Views and the adapter have to exist before initData, since the details reply clears
        // mList, notifies mAdapter and writes into the header views.
        findById();
        initData();
    }

    // 请求网络数据
    private void initData()
    {
        // Request code 1 routes the reply to the details branch of mHandler, which rebuilds the
        // list from scratch; the same call is reused as a full refresh after a comment, reply or
        // like.
        NetworkUtil.getPostDetails(memberId1, postId, mHandler, 1, null);
    }

    private void findById()
    {
        tvCommentReturn = (TextView) findViewById(R.id.tv_comment_return);
        tvCommentName = (TextView) findViewById(R.id.tv_comment_name);
        lvCommentDetails = (ListView) findViewById(R.id.lv_comment_details);

        // initView needs lvCommentDetails, so it runs only after the list view is found.
        initView();
        tvCommentName.setText(memberName);
        tvCommentReturn.setOnClickListener(this);
    }

    private void initView()
    {
        mView = SolroNixUtil.getView(R.layout.add_comment_details, mContext);
        // The header is added before setAdapter, an order older Android versions require; it also
        // takes list position 0, which the scroll in getJsonResult relies on.
        lvCommentDetails.addHeaderView(mView);
        setSubView();
        // The adapter holds mList itself, so later changes to mList reach the list only through
        // notifyDataSetChanged.
        mAdapter = new CommentDetailsAdapter(mContext, mList, onReplyListener);
        lvCommentDetails.setAdapter(mAdapter);
    }

    private void setSubView()
    {
        // These views live in the inflated header, not the activity layout, so they are looked up
        // on mView.
        ivHeadPortrait = (ImageView) mView.findViewById(R.id.iv_head_portrait);
        ivSexImg = (ImageView) mView.findViewById(R.id.iv_sex_img);
        ivComPhoto1 = (ImageView) mView.findViewById(R.id.iv_com_photo1);
        ivComPhoto2 = (ImageView) mView.findViewById(R.id.iv_com_photo2);
        ivComPhoto3 = (ImageView) mView.findViewById(R.id.iv_com_photo3);
        ivComDelete = (ImageView) mView.findViewById(R.id.iv_com_delete);
        tvComName = (TextView) mView.findViewById(R.id.tv_com_name);
        tvComAge = (TextView) mView.findViewById(R.id.tv_com_age);
        tvComState = (TextView) mView.findViewById(R.id.tv_com_state);
        tvComDetails = (TextView) mView.findViewById(R.id.tv_com_details);
        tvComClickLike = (TextView) mView.findViewById(R.id.tv_com_click_like);
        tvComTime = (TextView) mView.findViewById(R.id.tv_com_time);
        llSexBgcolor = (LinearLayout) mView.findViewById(R.id.ll_sex_bgcolor);
        llDynamicPicture = (LinearLayout) mView.findViewById(R.id.ll_dynamic_picture);

        tvComDetails.setOnClickListener(this);
        tvComClickLike.setOnClickListener(this);
        ivComPhoto1.setOnClickListener(this);
        ivComPhoto2.setOnClickListener(this);
        ivComPhoto3.setOnClickListener(this);
        ivComDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The Intent is built on every click but only the three picture cases start it.
        Intent intent = new Intent(mContext, PictureMaxActivity.class);
        switch (v.getId())
        {
            case R.id.tv_comment_return:
                this.finish();
                break;
            case R.id.iv_com_delete:
                setDelDialog();
                break;
            case R.id.iv_com_photo1:
                // The picture cases assume details have already loaded, since strPicture stays
                // null until setInitData has parsed a picture field.
                intent.putExtra("picture", strPicture);
                intent.putExtra("tag", 0);
                startActivity(intent);
                break;
            case R.id.iv_com_photo2:
                intent.putExtra("picture", strPicture);
                intent.putExtra("tag", 1);
                startActivity(intent);
                break;
            case R.id.iv_com_photo3:
                intent.putExtra("picture", strPicture);
                intent.putExtra("tag", 2);
                startActivity(intent);
                break;
            case R.id.tv_com_details:// 评论
                comReply = 0;
                // A top-level comment carries no comment id and no target member; the logged-in id
                // is stored as the sender.
                showPopwindow(comReply, "", memberId1, "");
                break;
            case R.id.tv_com_click_like:// 点赞
                // Request code 3; on success the post is reloaded, which refreshes the count and
                // resets statusType from the new isZan value.
                NetworkUtil.getZan(postId, memberId1, statusType, mHandler, 3, null);
                break;

            default:
                break;
        }
    }

    /**
     * 删除帖子
     */
    private Dialog mDialog;

    private void setDelDialog()
    {
        // The dialog is created fresh on each tap, and mDialog is the field the two button
        // listeners dismiss.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        // setContentView is called after show(); an AlertDialog sets up its own content when it is
        // first shown, which would otherwise replace this layout.
        mDialog.setContentView(R.layout.dialog_delete_reply);
        TextView tvReplyCancel = (TextView) mDialog.findViewById(R.id.tv_reply_cancel);
        TextView tvDetermineReply = (TextView) mDialog.findViewById(R.id.tv_determine_reply);
        TextView tvQuestion = (TextView) mDialog.findViewById(R.id.tv_question);
        tvQuestion.setText("确定删除该动态！");

        tvReplyCancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                mDialog.dismiss();
            }
        });

        tvDetermineReply.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Request code 4; on success getJsonResultDel closes this screen.
                NetworkUtil.getDeletePost(postId, memberId1, mHandler, 4, null);
                mDialog.dismiss();
            }
        });
    }

    // 弹出popupWindow评论回复框
    private PopupWindow window;
    private EditText etComContent;
    // 回复
    setReplyListener onReplyListener = new setReplyListener()
    {
        // The memberId1 and memberId2 here are the arguments from the adapter and hide the fields
        // of the same names: the replying member and the author of the tapped comment.
        @Override
        public void onReplyListener(String postCommentId, String memberId1, String memberId2)
        {
            isCheck = true;
            if (isCheck)
            {
                // An empty replier id means no one is logged in, so no popup opens.
                if (!memberId1.equals(""))
                {
                    // Replying to one's own comment is refused: with both ids "7" the toast shows
                    // and comReply stays unchanged.
                    if (!memberId1.equals(memberId2))
                    {
                        comReply = 1;
                        showPopwindow(comReply, postCommentId, memberId1, memberId2);
                    } else
                    {
                        SolroNixUtil.showToast("亲，自己不可以回复自己哦~", Toast.LENGTH_SHORT, mContext);
                    }
                } else
                {
                    SolroNixUtil.showToast("亲，要登录才能回复你意中的人哦~", Toast.LENGTH_SHORT, mContext);
                }
            }
        }
    };

    public void showPopwindow(int reply, String postCommentId, String memberId1, String memberId2)
    {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // A new view, PopupWindow and EditText are made on each call, so etComContent and window
        // always point at the most recently opened popup.
        View view = inflater.inflate(R.layout.ppw_comment_reply, null);

        // The popup spans the screen width and is only as tall as its content.
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 使其获取焦点
        window.setFocusable(true);
        // 设置popWindow的背景
        window.setBackgroundDrawable(new BitmapDrawable());
        // 设置popWindow的显示和消失动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Each setSoftInputMode call replaces the mode, so the ADJUST_RESIZE value set next is the
        // one in effect.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // 设置输入法的显示
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 显示popWindow
        window.showAtLocation((View) this.findViewById(R.id.lv_comment_details), Gravity.BOTTOM, 0, 0);

        Button btnComment = (Button) view.findViewById(R.id.btn_ppw_comment);
        etComContent = (EditText) view.findViewById(R.id.et_com_content);

        // 保存评论回复参数
        postCommentId1 = postCommentId;
        // These values are kept in fields because the send happens later, in mHandler, after the
        // member-info reply has come back.
        memberIdReply1 = memberId1;
        memberIdReply2 = memberId2;

        btnComment.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The popup closes before validation, so on an empty-content or not-logged-in
                // toast the member has to open it again.
                window.dismiss();
                strComContent = etComContent.getText().toString().trim();
                // memberIdReply1 is the sender: memberId1 for a comment, the adapter's replier id
                // for a reply.
                if (!TextUtils.isEmpty(memberIdReply1))
                {
                    if (!TextUtils.isEmpty(strComContent))
                    {
                        // 获取用户信息
                        NetworkUtil.getMemberInfo(memberIdReply1, mHandler, NetworkUtil.HANDLER_GET_MEMER_INFO_OK, CommentDetailsActivity.this);
                    } else
                    {
                        SolroNixUtil.showToast("亲，要输入内容才可以评论和回复哦~", Toast.LENGTH_SHORT, mContext);
                    }
                } else
                {
                    SolroNixUtil.showToast("亲，登录后才可以评论哦~", Toast.LENGTH_SHORT, mContext);
                }
            }
        });
    }

    // 评论回复
    private String postCommentId1 = "";// 评论ID
    /**
     * Sender of the pending comment or reply, set by showPopwindow.
     */
    private String memberIdReply1 = "";
    /**
     * Target member of a reply; an empty string for a top-level comment.
     */
    private String memberIdReply2 = "";

    /**
     * Trimmed text of the last send, read when the member-info reply triggers the post.
     */
    private String strComContent = "";
    /**
     * Every server reply lands here on the main thread; msg.what is the request code passed to
     * NetworkUtil (1 details, 2 comment or reply, 3 like, 4 delete, HANDLER_GET_MEMER_INFO_OK
     * member info), so a new request needs its own unused code.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 1:// 帖子动态详情
                    Log.e("bm", "动态详情: " + msg.obj);
                    // The list is cleared and the adapter told before parsing, so a reply that
                    // fails to parse leaves an empty list rather than stale comments.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    getJsonResult(String.valueOf(msg.obj));
                    break;
                case 2:// 评论
                    // comReply is read when the reply arrives, so it still has the value set when
                    // the popup was opened.
                    getJsonResultCom(String.valueOf(msg.obj), comReply);
                    break;
                case 3:// 点赞
                    getJsonResultZan(String.valueOf(msg.obj));
                    break;
                case 4:
                    getJsonResultDel(String.valueOf(msg.obj));
                    break;

                case NetworkUtil.HANDLER_GET_MEMER_INFO_OK:
                    String str = (String) msg.obj;
                    try
                    {
                        JSONObject jsObj = new JSONObject(str);
                        // Status is read as an int here, while the other replies compare it as the
                        // string "200".
                        int status = jsObj.getInt("status");
                        if (status == 200)
                        {
                            memberInfo = Parser.parserMemberInfo(jsObj);
                            String strPhoto = memberInfo.getMemberPicture();
                            String nickName = memberInfo.getMemberName();

                            // Both a photo and a nickname are required; if either is empty the
                            // request is not sent and the member is asked to complete the profile.
                            if (!strPhoto.equals("") && !nickName.equals(""))
                            {
                                if (comReply == 0)
                                {
                                    // A top-level comment is attached to postId; a reply goes
                                    // instead to postCommentId1 with sender and target ids. Both
                                    // use code 2, so the same parser handles them.
                                    NetworkUtil.getPostComment(memberIdReply1, postId, strComContent, mHandler, 2, null);
                                } else
                                {
                                    NetworkUtil.getPostRelpy(postCommentId1, memberIdReply1, memberIdReply2, strComContent, mHandler, 2, null);
                                }
                            } else
                            {
                                SolroNixUtil.showToast("评论/回复前请先完善个人资料!", Toast.LENGTH_SHORT, CommentDetailsActivity.this);
                            }
                        } else
                        {
                            SolroNixUtil.showToast("网络连接异常，请稍后重试！", Toast.LENGTH_SHORT, CommentDetailsActivity.this);
                        }
                    } catch (Exception e)
                    {
                        // A malformed reply is only logged; no toast is shown and nothing is sent.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    // 设置数据
    private void setInitData(CommentDetilsInfo sInfo)
    {
        // 删除
        if (memberId1.equals(memberId2))
        {
            // The delete icon appears only to the poster; if the Intent had no memberId extra, the
            // comparison is false and the icon stays hidden.
            ivComDelete.setVisibility(View.VISIBLE);
        } else
        {
            ivComDelete.setVisibility(View.GONE);
        }
        // 用户头像
        SolroNixUtil.showImgByLoader(sInfo.getMemberPicture(), ivHeadPortrait);
        tvComName.setText(sInfo.getMemberName());
        tvComTime.setText(sInfo.getPostTime());
        // An age of zero or below is treated as unknown and the age view is hidden.
        if (sInfo.getMemberAge() <= 0)
        {
            tvComAge.setVisibility(View.GONE);
        } else
        {
            tvComAge.setText(sInfo.getMemberAge() + "");
        }
        tvComState.setText(sInfo.getContent());
        tvComClickLike.setText(sInfo.getZanNumber() + "");
        tvComDetails.setText(sInfo.getCommentNumber() + "");
        // 性别
        if (sInfo.getMemberSex() == 0)
        {
            llSexBgcolor.setBackgroundResource(R.color.app_blue_lucency);
            ivSexImg.setImageResource(R.drawable.icon_nanbai);
        } else
        {
            llSexBgcolor.setBackgroundResource(R.color.app_red_lucency);
            ivSexImg.setImageResource(R.drawable.icon_nbai);
        }
        // 判断图片张数
        if (!sInfo.getPicture().equals("") && !sInfo.getPicture().equals("null"))
        {
            // substring(0, length) returns the whole string, so this is a plain split on commas:
            // "a.jpg,b.jpg" gives two names, each shown after IMG_URL.
            strPicture = sInfo.getPicture().substring(0, sInfo.getPicture().length()).split(",");
            llDynamicPicture.setVisibility(View.VISIBLE);
            if (strPicture.length == 1)
            {
                ivComPhoto1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the unused slots' space, so the visible
                // thumbnails stay the same size and position.
                ivComPhoto2.setVisibility(View.INVISIBLE);
                ivComPhoto3.setVisibility(View.INVISIBLE);
                SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + strPicture[0], ivComPhoto1);
            } else if (strPicture.length == 2)
            {
                ivComPhoto1.setVisibility(View.VISIBLE);
                ivComPhoto2.setVisibility(View.VISIBLE);
                ivComPhoto3.setVisibility(View.INVISIBLE);
                SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + strPicture[0], ivComPhoto1);
                SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + strPicture[1], ivComPhoto2);
            } else if (strPicture.length == 3)
            {
                ivComPhoto1.setVisibility(View.VISIBLE);
                ivComPhoto2.setVisibility(View.VISIBLE);
                ivComPhoto3.setVisibility(View.VISIBLE);
                SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + strPicture[0], ivComPhoto1);
                SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + strPicture[1], ivComPhoto2);
                SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + strPicture[2], ivComPhoto3);
            } else
            {
                // More than three pictures hides all thumbnails while the picture row itself stays
                // visible.
                ivComPhoto1.setVisibility(View.GONE);
                ivComPhoto2.setVisibility(View.GONE);
                ivComPhoto3.setVisibility(View.GONE);
            }
        } else
        {
            // An empty field or the text "null", which JSONObject.getString returns for a JSON
            // null, means the post has no pictures.
            ivComPhoto1.setVisibility(View.GONE);
            ivComPhoto2.setVisibility(View.GONE);
            ivComPhoto3.setVisibility(View.GONE);
        }
        // 是否点赞
        if (sInfo.getIsZan().equals("y") || sInfo.getIsZan().equals("Y"))
        {
            // "y" or "Y" means the member has already liked the post, so the next tap sends 0 to
            // cancel; any other value sends 1.
            statusType = 0;
        } else
        {
            statusType = 1;
        }
    }

    // 解析动态详情
    private void getJsonResult(String strResult)
    {
        try
        {
            JSONObject obj = new JSONObject(strResult);
            String status = obj.getString("status");
            // Only "200" and "402" get handling; any other status leaves the screen as it is
            // without a message.
            if (status.equals("200"))
            {
                JSONObject jsonObject = obj.getJSONObject("data");
                // An empty data object is read as a deleted post.
                if (jsonObject.length() > 0)
                {// 有东西
                    CommentDetilsInfo mInfo = new CommentDetilsInfo();
                    // These locals hide the fields postId, memberId and memberName, so the fields
                    // keep the values from the Intent.
                    String postId = jsonObject.getString("postId");
                    String memberId = jsonObject.getString("memberId");
                    String memberPicture = jsonObject.getString("memberPicture");
                    int memberSex = jsonObject.getInt("memberSex");
                    String memberName = jsonObject.getString("memberName");
                    int memberAge = jsonObject.getInt("memberAge");
                    String postTime = jsonObject.getString("postTime");
                    String content = jsonObject.getString("content");
                    String picture = jsonObject.getString("picture");
                    int zanNumber = jsonObject.getInt("zanNumber");
                    int commentNumber = jsonObject.getInt("commentNumber");
                    String isSelfPost = jsonObject.getString("isSelfPost");
                    String isZan = jsonObject.getString("isZan");

                    // A missing key in any comment or reply throws, is caught below, and stops the
                    // parse for the whole reply.
                    JSONArray jsonArray = jsonObject.getJSONArray("commentMaps");
                    // With no comments the adapter was already told of the cleared list in case 1.
                    if (jsonArray.length() > 0)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            Map<String, Object> mHashMap = new HashMap<String, Object>();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String commentId = jsonObject2.getString("commentId");
                            String time = jsonObject2.getString("time");
                            String content2 = jsonObject2.getString("content");
                            String memberId2 = jsonObject2.getString("memberId");
                            String memberName2 = jsonObject2.getString("memberName");
                            String memberPicture2 = jsonObject2.getString("memberPicture");

                            mHashMap.put("commentId", commentId);
                            mHashMap.put("time", time);
                            mHashMap.put("content", content2);
                            mHashMap.put("memberId", memberId2);
                            mHashMap.put("memberName", memberName2);
                            // Commenter pictures are stored as full URLs with IMG_URL prepended;
                            // reply entries get no picture.
                            mHashMap.put("memberPicture", NetworkUtil.IMG_URL + memberPicture2);

                            // replyMaps
                            JSONArray jsonArray3 = jsonObject2.getJSONArray("replyMaps");
                            List<Map<String, Object>> mList2 = new ArrayList<Map<String, Object>>();
                            if (jsonArray3.length() > 0)
                            {
                                for (int j = 0; j < jsonArray3.length(); j++)
                                {
                                    JSONObject jsonObject3 = jsonArray3.getJSONObject(j);
                                    Map<String, Object> mHashMap2 = new HashMap<String, Object>();
                                    String content3 = jsonObject3.getString("content");
                                    String memberName1 = jsonObject3.getString("memberName1");
                                    String memberId1 = jsonObject3.getString("memberId1");
                                    String memberName3 = jsonObject3.getString("memberName2");
                                    String memberId3 = jsonObject3.getString("memberId2");
                                    mHashMap2.put("content", content3);
                                    mHashMap2.put("memberName1", memberName1);
                                    mHashMap2.put("memberId1", memberId1);
                                    mHashMap2.put("memberName2", memberName3);
                                    mHashMap2.put("memberId2", memberId3);
                                    mList2.add(mHashMap2);
                                }
                            }
                            // Each comment's replies, even when there are none, go under the key
                            // "Map2" as a list of maps with the two members' names and ids.
                            mHashMap.put("Map2", mList2);
                            mList.add(mHashMap);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Scrolls to the last comment; the header occupies position 0, so the last
                        // comment's position is the comment count.
                        lvCommentDetails.setSelection(jsonArray.length());
                    } else
                    {
                        SolroNixUtil.showToast("当前没有评论哦~快来成为第一个评论的吧~", Toast.LENGTH_SHORT, mContext);
                    }
                    // The header is filled after the comment list, so the header stays empty if
                    // parsing a comment fails.
                    String strMemberPicture = NetworkUtil.IMG_URL + memberPicture;
                    mInfo.setPostId(postId);
                    mInfo.setMemberId(memberId);
                    mInfo.setMemberPicture(strMemberPicture);
                    mInfo.setMemberAge(memberAge);
                    mInfo.setMemberName(memberName);
                    mInfo.setMemberSex(memberSex);
                    mInfo.setPostTime(postTime);
                    mInfo.setContent(content);
                    mInfo.setPicture(picture);
                    mInfo.setZanNumber(zanNumber);
                    mInfo.setCommentNumber(commentNumber);
                    mInfo.setIsSelfPost(isSelfPost);
                    mInfo.setIsZan(isZan);
                    setInitData(mInfo);
                } else
                {// 没有
                    SolroNixUtil.showToast("已经删除咯~没有该动态详情了", Toast.LENGTH_SHORT, mContext);
                }
            } else if (status.equals("402"))
            {
                Toast.makeText(mContext, "网络异常!", 1000).show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 解析评论回复
    private void getJsonResultCom(String strResult, int Tag)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(strResult);
            String status = jsonObject.getString("status");
            if (status.equals("200"))
            {
                if (Tag == 0)
                {
                    SolroNixUtil.showToast("评论成功!", Toast.LENGTH_SHORT, mContext);
                    initData();
                } else
                {
                    SolroNixUtil.showToast("回复成功!", Toast.LENGTH_SHORT, mContext);
                    initData();
                }
                // Clears the text field of the most recent popup, which is already dismissed by
                // now.
                etComContent.setText("");
            } else if (status.equals("402"))
            {
                Toast.makeText(mContext, "网络异常!", 1000).show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 解析删除帖子
    private void getJsonResultDel(String strResult)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(strResult);
            String status = jsonObject.getString("status");
            if (status.equals("200"))
            {
                // The screen closes only when the delete succeeds; the toast is still shown
                // because it uses the application-wide toast call after finish.
                this.finish();
                SolroNixUtil.showToast("删除成功~", Toast.LENGTH_SHORT, mContext);
            } else if (status.equals("402"))
            {
                Toast.makeText(mContext, "网络异常!", 1000).show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 解析点赞
    private void getJsonResultZan(String strResult)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(strResult);
            String status = jsonObject.getString("status");
            if (status.equals("200"))
            {
                // On success the post is reloaded rather than patched locally, so the count and
                // isZan come back from the server.
                initData();
            } else if (status.equals("402"))
            {
                Toast.makeText(mContext, "网络异常!", 1000).show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 评论回复监听器
     */
    public interface setReplyListener
    {
        public void onReplyListener(String postCommentId, String memberId1, String memberId2);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // StatService records page visits and needs each onResume matched by the onPause call
        // below.
        StatService.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
}
