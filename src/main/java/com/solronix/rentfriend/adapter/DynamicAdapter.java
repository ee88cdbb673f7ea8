/*
 * Binds a list of post maps to feed rows, showing each author's avatar, name, sex badge, age, post
 * time, text, comment and like counts, and up to three images. Taps on a row open the author's
 * post list, the comment screen, a full-screen image viewer, a like toggle or a delete
 * confirmation. Like and delete requests go through NetworkUtil with mHandler, whose replies
 * arrive with what codes 1 and 2. The handler then edits the data list in place and calls
 * notifyDataSetChanged so the rows redraw. Row indices saved at tap time (curPos, delPos) tie each
 * reply back to its row.
 */
package com.solronix.rentfriend.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.view.SelectableRoundedImageView;
import com.dorrivik.rentfriendteam.CommentDetailsActivity;
import com.dorrivik.rentfriendteam.MyDynamicsActivity;
import com.dorrivik.rentfriendteam.PictureMaxActivity;
import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态Adapter
 */

public class DynamicAdapter extends BaseAdapter {

    /**
     * The posts on display. The constructor replaces this default with the caller's list
     * reference, so the removals and like-count changes made by the handler also show in the
     * caller's list. Keys read include memberPicture, memberId, isSelfPost, memberName, memberSex,
     * postTime, memberAge, content, commentNumber, zanNumber, postId, picture and isZan.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private Context context;
    /**
     * Like action last chosen: 1 to like, 0 to cancel. It is sent with getZan and read again by
     * getJsonResult when the reply arrives, to decide whether to add or subtract one.
     */
    private int tag;
    /**
     * memberId is reloaded from the "memberInfo" preferences on each getView; an empty id means no
     * login.
     */
    private SharedPreferencesUtil mSharePrefrence;
    /**
     * Loading dialog, built lazily by showLoadingDialog and reused; only the like reply (what 1)
     * dismisses it.
     */
    private Dialog dialog;
    private String memberId,tag_member = "other";
    /**
     * Index of the row last liked, and of the row whose delete was last confirmed. The handler
     * applies a server result to its index, so a second like before the reply arrives points that
     * result at the newer row.
     */
    int curPos;
    int delPos;
    /**
     * Delete confirmation dialog, replaced by a new one on each setDelDialog call.
     */
    private Dialog mDialog;

    public DynamicAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they shift when a post is removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Rows are recycled, so each visibility and text below overwrites what the previous post
        // left. A branch that sets nothing keeps the old value.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.index_dynamic_lv_item, null);
        }
        // Re-read for every row, so a login change shows up on the next redraw. The click handlers
        // read the memberId field as of the latest getView call.
        mSharePrefrence = new SharedPreferencesUtil(context, "memberInfo");
        memberId = (String) mSharePrefrence.getSPValue("id", "");
        /** 初始化控件 */
        SelectableRoundedImageView index_dynamic_iv_pic = (SelectableRoundedImageView) view.findViewById(R.id.index_dynamic_iv_pic);
        final LinearLayout index_dynamic_layout_sex_tag = (LinearLayout) view.findViewById(R.id.index_dynamic_layout_sex_tag);
        final ImageView index_dynamic_iv_delete = (ImageView) view.findViewById(R.id.index_dynamic_iv_delete);//动态删除按钮
        TextView index_dynamic_tv_name = (TextView) view.findViewById(R.id.index_dynamic_tv_name);
        TextView index_dynamic_tv_time = (TextView) view.findViewById(R.id.index_dynamic_tv_time);
        ImageView index_dynamic_iv_sex_tag = (ImageView) view.findViewById(R.id.index_dynamic_iv_sex_tag);
        TextView index_dynamic_tv_year = (TextView) view.findViewById(R.id.index_dynamic_tv_year);
        TextView index_dynamic_tv_detail = (TextView) view.findViewById(R.id.index_dynamic_tv_detail);
        TextView index_dynamic_tv_pinglun = (TextView) view.findViewById(R.id.index_dynamic_tv_pinglun);
        final TextView index_dynamic_tv_dianzan = (TextView) view.findViewById(R.id.index_dynamic_tv_dianzan);

        /** 数据处理 */
        Map<String, Object> map = data.get(position);

        /** 加载头像 */
        SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + map.get("memberPicture").toString(), index_dynamic_iv_pic);
        // Opens the author's post list with memberId, memberName and tag "mine" when isSelfPost is
        // "Y", otherwise "other". The values are read from data at click time, not captured when
        // the row was bound.
        index_dynamic_iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyDynamicsActivity.class);
                intent.putExtra("memberId",data.get(position).get("memberId").toString());
                if (data.get(position).get("isSelfPost").toString().equals("Y")) {// 自己
                    tag_member = "mine";
                }else {
                    tag_member = "other";
                }
                intent.putExtra("tag", tag_member);
                intent.putExtra("memberName",data.get(position).get("memberName").toString());
                context.startActivity(intent);
            }
        });
        // Same navigation as the avatar tap.
        index_dynamic_tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyDynamicsActivity.class);
                intent.putExtra("memberId",data.get(position).get("memberId").toString());
                if (data.get(position).get("isSelfPost").toString().equals("Y")) {
                    tag_member = "mine";
                }else {
                    tag_member = "other";
                }
                intent.putExtra("tag", tag_member);
                intent.putExtra("memberName",data.get(position).get("memberName").toString());
                context.startActivity(intent);
            }
        });
        // memberSex 0 gives the blue background and icon_nanbai; any other number gives red and
        // icon_nbai. A non-numeric value makes Integer.valueOf throw.
        if (Integer.valueOf(map.get("memberSex").toString()) == 0) {
            index_dynamic_layout_sex_tag.setBackgroundColor(context.getResources().getColor(R.color.app_blue_lucency));
            index_dynamic_iv_sex_tag.setImageResource(R.drawable.icon_nanbai);
        } else {
            index_dynamic_layout_sex_tag.setBackgroundColor(context.getResources().getColor(R.color.app_red_lucency));
            index_dynamic_iv_sex_tag.setImageResource(R.drawable.icon_nbai);
        }
        // Only own posts show the delete icon. INVISIBLE keeps the icon's space in the layout. A
        // value other than "Y" or "N" leaves the icon as the recycled row had it.
        if (map.get("isSelfPost").toString().equals("Y")) {
            index_dynamic_iv_delete.setVisibility(View.VISIBLE);
        }else if (map.get("isSelfPost").toString().equals("N")) {
            index_dynamic_iv_delete.setVisibility(View.INVISIBLE);
        }
        index_dynamic_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Passes the row's position and the current login id into the confirmation
                    // dialog.
                    setDelDialog(position, memberId);
            }
        });
        index_dynamic_tv_name.setText(map.get("memberName").toString());
        index_dynamic_tv_time.setText(map.get("postTime").toString());
        // Age 0 shows blank and a positive age shows the number. A negative age leaves the
        // recycled row's text.
        if (Integer.valueOf(map.get("memberAge").toString()) == 0) {
            index_dynamic_tv_year.setText("");
        } else if (Integer.valueOf(map.get("memberAge").toString()) > 0) {
            index_dynamic_tv_year.setText(map.get("memberAge").toString());
        }

        index_dynamic_tv_detail.setText(map.get("content").toString());
        index_dynamic_tv_pinglun.setText(map.get("commentNumber").toString());
        index_dynamic_tv_dianzan.setText(map.get("zanNumber").toString());

        // Opening the comment screen needs a nickname ("memberName" in preferences). Without one,
        // a toast asks the user to set it first.
        index_dynamic_tv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName= (String)mSharePrefrence.getSPValue("memberName","");
                if (!TextUtils.isEmpty(nickName)) {
                    String postId = data.get(position).get("postId").toString();
                    Intent intent = new Intent(context, CommentDetailsActivity.class);
                    intent.putExtra("postId",postId);
                    intent.putExtra("memberId",data.get(position).get("memberId").toString());
                    intent.putExtra("memberName",data.get(position).get("memberName").toString());
                    context.startActivity(intent);
                }else {
                    SolroNixUtil.showToast("亲~要设置昵称才能评价哦~",Toast.LENGTH_SHORT,context);
                }

            }
        });
        // Tapping the post text behaves exactly like tapping the comment count.
        index_dynamic_tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName= (String)mSharePrefrence.getSPValue("memberName","");
                if (!TextUtils.isEmpty(strName)) {
                    String postId = data.get(position).get("postId").toString();
                    Intent intent = new Intent(context, CommentDetailsActivity.class);
                    intent.putExtra("postId",postId);
                    intent.putExtra("memberId",data.get(position).get("memberId").toString());
                    intent.putExtra("memberName",data.get(position).get("memberName").toString());
                    context.startActivity(intent);
                }else {
                    SolroNixUtil.showToast("亲~要设置昵称才能评价哦~",Toast.LENGTH_SHORT,context);
                }

            }
        });
        //动态图片
        LinearLayout index_dynamic_layout_img = (LinearLayout) view.findViewById(R.id.index_dynamic_layout_img);
        // "picture" holds comma-separated image paths, each shown with NetworkUtil.IMG_URL
        // prepended. For example, "a.jpg,b.jpg" gives two entries: img1 and img2 are shown and
        // img3 is GONE.
        final String pic = data.get(position).get("picture").toString();
        if (pic.length() > 0) {
            pic.subSequence(0, pic.length() - 1);
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," also yields two
            // entries.
            final String[] imgUrl = pic.split(",");
            // A string made only of commas splits to zero entries, which leaves the image layout's
            // visibility unchanged.
            if (imgUrl.length > 0) {
                index_dynamic_layout_img.setVisibility(View.VISIBLE);
                // Only one to three images are handled. A larger count matches no branch, so the
                // three image views keep the recycled row's state.
                if (imgUrl.length == 3) {
                    ImageView index_dynamic_iv_img1 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img1);
                    ImageView index_dynamic_iv_img2 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img2);
                    ImageView index_dynamic_iv_img3 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img3);
                    index_dynamic_iv_img1.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img2.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img3.setVisibility(View.VISIBLE);
                    SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + imgUrl[0], index_dynamic_iv_img1);
                    SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + imgUrl[1], index_dynamic_iv_img2);
                    SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + imgUrl[2], index_dynamic_iv_img3);
                    // Bare paths without the IMG_URL prefix go to the viewer, together with the
                    // tapped index.
                    final String picture[] = {imgUrl[0], imgUrl[1], imgUrl[2]};
                    index_dynamic_iv_img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skipToMaxPic(picture, 0);
                        }
                    });
                    index_dynamic_iv_img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skipToMaxPic(picture, 1);
                        }
                    });
                    index_dynamic_iv_img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skipToMaxPic(picture, 2);
                        }
                    });
                } else if (imgUrl.length == 2) {
                    ImageView index_dynamic_iv_img1 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img1);
                    ImageView index_dynamic_iv_img2 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img2);
                    ImageView index_dynamic_iv_img3 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img3);
                    index_dynamic_iv_img1.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img2.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img3.setVisibility(View.GONE);
                    SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + imgUrl[0], index_dynamic_iv_img1);
                    SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + imgUrl[1], index_dynamic_iv_img2);
                    final String picture[] = {imgUrl[0], imgUrl[1]};
                    index_dynamic_iv_img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skipToMaxPic(picture, 0);
                        }
                    });
                    index_dynamic_iv_img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skipToMaxPic(picture, 1);
                        }
                    });
                } else if (imgUrl.length == 1) {
                    ImageView index_dynamic_iv_img1 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img1);
                    ImageView index_dynamic_iv_img2 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img2);
                    ImageView index_dynamic_iv_img3 = (ImageView) view.findViewById(R.id.index_dynamic_iv_img3);
                    index_dynamic_iv_img1.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img2.setVisibility(View.GONE);
                    index_dynamic_iv_img3.setVisibility(View.GONE);
                    SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + imgUrl[0], index_dynamic_iv_img1);
                    final String picture[] = {imgUrl[0]};
                    index_dynamic_iv_img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skipToMaxPic(picture, 0);
                        }
                    });
                }

            }
        } else {
            index_dynamic_layout_img.setVisibility(View.GONE);
        }

        // Like toggle. The row index and action are recorded before the login check, so they
        // change even when no request is sent.
        index_dynamic_tv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curPos = position;
                /** 0代表取消，1代表点赞 */

                if(data.get(position).get("isZan").toString().equals("N")){
                    tag = 1;
                }else if(data.get(position).get("isZan").toString().equals("Y")){
                    tag = 0;
                }
                if (memberId.equals("")) {
                    Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
                }else {
                    showLoadingDialog();
                    // Sends with what code 1 and a null context. The reply lands in mHandler case
                    // 1, which dismisses the loading dialog shown here.
                    NetworkUtil.getZan(data.get(position).get("postId").toString(), memberId, tag, mHandler, 1, null);
                }

            }
        });

        return view;
    }
    /**
     * 加载对话框
     */
    private void showLoadingDialog() {
        // The dialog is built on the first call only; later calls reshow the same instance.
        if (dialog == null) {
            dialog = SolroNixUtil.getCustomeDialog(context, R.style.load_dialog, R.layout.custom_progress_dialog);
            TextView view = (TextView) dialog.findViewById(R.id.dialogText);
            dialog.show();
        } else {
            dialog.show();
        }
    }
    /**
     * Opens the full-screen viewer with the image path array as "picture" and the starting index
     * as "tag".
     */
    private void skipToMaxPic(String[] picture, int index) {
        Intent intent = new Intent(context, PictureMaxActivity.class);
        intent.putExtra("tag", index);
        intent.putExtra("picture", picture);
        context.startActivity(intent);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter. List
     * edits and notifyDataSetChanged therefore run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Assumes showLoadingDialog already created the dialog; only like requests
                    // show it.
                    dialog.dismiss();
                    getJsonResult(String.valueOf(msg.obj));
                    break;
                case 2:
                    getJsonResult2(String.valueOf(msg.obj));
                    break;
            }
        }

        private void getJsonResult2(String strResult) {
            JSONObject jo;
            try {
                jo = new JSONObject(strResult);
                // Status 200 means the post was deleted. Any other status, or a body that is not
                // JSON, shows the network error toast and leaves the list unchanged.
                if (jo.getInt("status") == 200) {
                    // Removes the row recorded when the delete was confirmed; a like tapped
                    // meanwhile moves curPos only.
                    data.remove(delPos);
                    // Removal shifts later rows up by one. For example, with delPos 2 and curPos
                    // 5, curPos becomes 4 and still points at the same post.
                    if (curPos > delPos) {
                        curPos--;
                    }
                    Toast.makeText(context, "删除动态成功！", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context,"网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context,"网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            }

        }

        private void getJsonResult(String strResult) {
            JSONObject jo;
            try {
                jo = new JSONObject(strResult);
                if (jo.getInt("status") == 200) {
                    // Applies the like result to the row saved in curPos. For example, zanNumber
                    // "7" with tag 1 becomes isZan "Y" and zanNumber 8, stored as an Integer.
                    // Later reads use toString, so either type works.
                    if(tag == 1){
                        data.get(curPos).put("isZan","Y");
                        data.get(curPos).put("zanNumber",Integer.valueOf(data.get(curPos).get("zanNumber").toString())+1);
                    }else {
                        data.get(curPos).put("isZan","N");
                        data.get(curPos).put("zanNumber",Integer.valueOf(data.get(curPos).get("zanNumber").toString())-1);
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context,"网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };
    /**
     * 删除弹出框
     */
    private void setDelDialog(int position,String memberId) {
        // show() runs before setContentView because showing builds AlertDialog's own layout.
        // Setting the content afterwards replaces that layout with dialog_delete_reply.
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        mDialog.setContentView(R.layout.dialog_delete_reply);
        TextView tv_question = (TextView) mDialog.findViewById(R.id.tv_question);
        TextView tvReplyCancel = (TextView) mDialog.findViewById(R.id.tv_reply_cancel);
        TextView tvDetermineReply = (TextView) mDialog.findViewById(R.id.tv_determine_reply);
        tv_question.setTextSize(16);
            tv_question.setText("您確定要删除该动态么？");
        tvReplyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tvDetermineReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The row is recorded at confirm time and postId is read then. The what 2 reply
                // removes data[delPos] without a loading dialog.
                delPos = position;
                NetworkUtil.getDeletePost(data.get(position).get("postId").toString(), memberId, mHandler,2,context);

            }
        });
    }

}
