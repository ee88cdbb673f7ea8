/*
 * Shows a user's posts as list rows and lets the viewer like, unlike or delete them against the
 * server. getView binds one post map to a recycled row and wires its clicks: avatar and comment
 * count open the comment screen, thumbnails open the picture viewer, the like count sends a like
 * request, and the delete icon opens a confirmation dialog that sends a delete request. Both
 * requests report back through mHandler, which parses the JSON reply, edits the shared data list
 * and calls notifyDataSetChanged. The fields tag, curPos and delPos carry each request's target
 * row and direction from the tap to the reply.
 */
package com.solronix.rentfriend.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.dorrivik.rentfriendteam.PictureMaxActivity;
import com.dorrivik.rentfriendteam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each list element is a map keyed by post fields such as postId, memberName, picture, isZan and
 * zanNumber; values are read through toString, so strings and numbers both work.
 */
public class PersonalDynamicAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this initial list with the caller's, so rows removed by a delete
     * reply also vanish from the caller's list.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private Dialog dialog;
    private SharedPreferencesUtil mSharePrefrence;// 用户个人信息
    /**
     * Reloaded from the memberInfo preferences on every getView; an empty string means no
     * logged-in user and blocks liking.
     */
    private String memberId;
    /**
     * Confirmation dialog for deletes, rebuilt on each delete tap.
     */
    private Dialog mDialog;

    /**
     * Keeps the caller's list by reference rather than copying it, so the list must not be changed
     * elsewhere without calling notifyDataSetChanged.
     */
    public PersonalDynamicAdapter(Context context, List<Map<String, Object>> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a scrolled-off row when one is given; every widget below is therefore reset for
        // the current post, including visibility, so stale content from the previous post does not
        // show.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_dynamic_lv_item, null);
        }
        // Reading preferences here means a login or logout is picked up the next time any row is
        // bound.
        mSharePrefrence = new SharedPreferencesUtil(context, "memberInfo");
        // 获取该用户的Id
        memberId = (String) mSharePrefrence.getSPValue("id","");

        Log.e("bm","memberId:"+memberId);
        // 头像
        final SelectableRoundedImageView index_dynamic_iv_pic = (SelectableRoundedImageView) convertView
                .findViewById(R.id.index_dynamic_iv_pic);
        // 背景图
        LinearLayout index_dynamic_layout_sex_tag = (LinearLayout) convertView
                .findViewById(R.id.index_dynamic_layout_sex_tag);

        // 删除
        ImageView index_dynamic_iv_delete = (ImageView) convertView
                .findViewById(R.id.index_dynamic_iv_delete);

        // 名字
        TextView index_dynamic_tv_name = (TextView) convertView
                .findViewById(R.id.index_dynamic_tv_name);

        // 时间
        TextView index_dynamic_tv_time = (TextView) convertView
                .findViewById(R.id.index_dynamic_tv_time);

        // 图标
        ImageView index_dynamic_iv_sex_tag = (ImageView) convertView
                .findViewById(R.id.index_dynamic_iv_sex_tag);

        // 年龄
        TextView index_dynamic_tv_year = (TextView) convertView
                .findViewById(R.id.index_dynamic_tv_year);

        // 内容
        TextView index_dynamic_tv_detail = (TextView) convertView
                .findViewById(R.id.index_dynamic_tv_detail);

        // 评论数
        TextView index_dynamic_tv_pinglun = (TextView) convertView
                .findViewById(R.id.index_dynamic_tv_pinglun);

        // 点赞数
        final TextView index_dynamic_tv_dianzan = (TextView) convertView
                .findViewById(R.id.index_dynamic_tv_dianzan);

        final Map<String, Object> map = data.get(position);
        // Image paths in the data are relative; they are prefixed with the server address and the
        // app path before loading.
        SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" + map.get("memberPicture").toString(), index_dynamic_iv_pic);

        // memberSex must parse as an integer, or getView throws NumberFormatException; 0 picks the
        // blue style and every other value the red one.
        int sex = Integer.valueOf(map.get("memberSex").toString());
        if (sex == 0) {
            // 男
            index_dynamic_layout_sex_tag.setBackgroundColor(context
                    .getResources().getColor(R.color.app_blue_lucency));
            index_dynamic_iv_sex_tag
                    .setImageResource(R.drawable.icon_nanbai);
        } else {
            index_dynamic_layout_sex_tag.setBackgroundColor(context
                    .getResources().getColor(R.color.app_red_lucency));
            index_dynamic_iv_sex_tag
                    .setImageResource(R.drawable.icon_nbai);
        }

        // 是否删除
        if (map.get("isSelfPost").toString().equals("Y")) {
            // The delete icon is made visible only for the viewer's own posts; INVISIBLE keeps the
            // icon's space in the layout for other posts.
            index_dynamic_iv_delete.setVisibility(View.VISIBLE);
        } else if (map.get("isSelfPost").toString().equals("N")){
            index_dynamic_iv_delete.setVisibility(View.INVISIBLE);
        }

        // 头像点击
        index_dynamic_iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        CommentDetailsActivity.class);
                // The post is looked up again at click time, so the extras come from whatever map
                // sits at this position when tapped.
                intent.putExtra("postId", data.get(position).get("postId")
                        .toString());
                intent.putExtra("memberId", data.get(position).get("memberId")
                        .toString());
                intent.putExtra("memberName", data.get(position).get("memberName")
                        .toString());
                context.startActivity(intent);
            }
        });
        // 删除动态点击
        index_dynamic_iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the memberId captured when the row was bound, which is sent along with
                // the postId in the delete request.
                setDelDialog(position,memberId);
            }
        });

        index_dynamic_tv_name.setText(map.get("memberName").toString());
        index_dynamic_tv_time.setText(map.get("postTime").toString());

        // An age of 0 is shown as blank text; a positive age is shown as its number.
        if (Integer.valueOf(map.get("memberAge").toString()) == 0) {
            index_dynamic_tv_year.setText("");
        } else if (Integer.valueOf(map.get("memberAge").toString()) > 0)
            index_dynamic_tv_year.setText(
                    map.get("memberAge").toString());
        index_dynamic_tv_detail.setText(map.get("content").toString());
        index_dynamic_tv_pinglun.setText(map.get("commentNumber")
                .toString());
        index_dynamic_tv_dianzan.setText(map.get("zanNumber").toString());

        // 评论点击
        index_dynamic_tv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postId = data.get(position).get("postId").toString();
                Intent intent = new Intent(context,
                        CommentDetailsActivity.class);
                intent.putExtra("postId", postId);
                intent.putExtra("memberId", data.get(position).get("memberId")
                        .toString());
                intent.putExtra("memberName", data.get(position).get("memberName")
                        .toString());
                context.startActivity(intent);
            }
        });
        LinearLayout index_dynamic_layout_img = (LinearLayout) convertView
                .findViewById(R.id.index_dynamic_layout_img);

        // The picture value is a comma-separated list of relative paths, for example
        // "a.jpg,b.jpg,".
        String pic = map.get("picture").toString();
        Log.e("bm","pic: "+pic);
        if (pic.length() > 0) {
            pic.subSequence(0, pic.length() - 1);
            // split drops trailing empty pieces, so "a.jpg,b.jpg," gives two paths and takes the
            // two-image branch.
            String[] imgUrl = pic.split(",");
            if (imgUrl.length > 0) {
                index_dynamic_layout_img.setVisibility(View.VISIBLE);
                // Only the first three paths are shown and passed to the viewer; with four paths
                // the fourth is ignored.
                if (imgUrl.length >= 3) {
                    final ImageView index_dynamic_iv_img1 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img1);
                    final ImageView index_dynamic_iv_img2 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img2);
                    final ImageView index_dynamic_iv_img3 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img3);

                    index_dynamic_iv_img1.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img2.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img3.setVisibility(View.VISIBLE);

                    SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" + imgUrl[0], index_dynamic_iv_img1);
                    SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" + imgUrl[1], index_dynamic_iv_img2);
                    SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" + imgUrl[2], index_dynamic_iv_img3);

                    // The viewer receives exactly the shown paths, so the index passed on a tap
                    // (0, 1 or 2) matches its thumbnail.
                    final String[] picture = {imgUrl[0], imgUrl[1],
                            imgUrl[2]};

                    index_dynamic_iv_img1
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipToMaxPic(picture, 0);
                                }
                            });
                    index_dynamic_iv_img2
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipToMaxPic(picture, 1);
                                }
                            });
                    index_dynamic_iv_img3
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipToMaxPic(picture, 2);
                                }
                            });
                } else if (imgUrl.length == 2) {
                    final ImageView index_dynamic_iv_img1 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img1);
                    final ImageView index_dynamic_iv_img2 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img2);
                    final ImageView index_dynamic_iv_img3 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img3);

                    index_dynamic_iv_img1.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img2.setVisibility(View.VISIBLE);
                    // The third slot is set to GONE so the two shown thumbnails can take its
                    // space, and so a recycled row shows no leftover third image.
                    index_dynamic_iv_img3.setVisibility(View.GONE);

                    SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" + imgUrl[0], index_dynamic_iv_img1);
                    SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" + imgUrl[1], index_dynamic_iv_img2);

                    final String[] picture = {imgUrl[0], imgUrl[1]};

                    index_dynamic_iv_img1
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipToMaxPic(picture, 0);
                                }
                            });
                    index_dynamic_iv_img2
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipToMaxPic(picture, 1);
                                }
                            });
                } else if (imgUrl.length == 1) {
                    final ImageView index_dynamic_iv_img1 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img1);
                    final ImageView index_dynamic_iv_img2 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img2);
                    final ImageView index_dynamic_iv_img3 = (ImageView) convertView
                            .findViewById(R.id.index_dynamic_iv_img3);

                    // With a single path, only the first slot stays visible.
                    index_dynamic_iv_img1.setVisibility(View.VISIBLE);
                    index_dynamic_iv_img2.setVisibility(View.GONE);
                    index_dynamic_iv_img3.setVisibility(View.GONE);

                    SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" + imgUrl[0], index_dynamic_iv_img1);

                    final String[] picture = {imgUrl[0]};

                    index_dynamic_iv_img1
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipToMaxPic(picture, 0);
                                }
                            });

                }

            }
        } else {
            // No pictures: the whole image strip is collapsed.
            index_dynamic_layout_img.setVisibility(View.GONE);
        }

        // 点赞
        index_dynamic_tv_dianzan
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shared fields record which row and which direction this like request
                        // targets; the reply handler reads them later, so a second tap before the
                        // reply overwrites them.
                        curPos = position;
                        Log.e("bm", "memberId:" + memberId);
                        // tag 1 means "like" (not yet liked) and 0 means "unlike"; for isZan "N"
                        // the request adds a like.
                        if (data.get(position).get("isZan").toString()
                                .equals("N")) {
                            tag = 1;
                        } else if (data.get(position).get("isZan").toString()
                                .equals("Y")) {
                            tag = 0;
                        }
                        Log.e("bm", "postId:" + data.get(position).get("postId").toString());
                        Log.e("bm", "memberId:" + memberId);
                        // Without a stored member id the request is not sent and no loading dialog
                        // appears.
                        if (memberId.equals("")) {
                            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("bm", "tag:" + tag);
                            // The loading dialog stays up until the reply with what 1 reaches
                            // mHandler.
                            showLoadingDialog();
                            // The reply is posted to mHandler with what 1, which selects the like
                            // branch.
                            NetworkUtil.getZan(data.get(position).get("postId").toString(),
                                    memberId, tag, mHandler, 1, null);
                        }
                    }
                });

        return convertView;
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the adapter, normally
     * the UI thread; this lets replies touch the views and data list there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("bm","点赞:"+msg.obj);
                    // Only the like branch dismisses the loading dialog, since only likes show it.
                    dialog.dismiss();
                    getJsonResult(String.valueOf(msg.obj));
                    break;
                // Delete replies arrive with what 2 and show no loading dialog.
                case 2:
                    Log.e("bm","删除帖子:"+msg.obj);
                    getJsonResult2(String.valueOf(msg.obj));
            }
        }

        // 删除帖子
        private void getJsonResult2(String strResult){
            // Any status other than 200, or a reply that is not valid JSON, leaves the list
            // unchanged and shows the network error toast.
            try {
                JSONObject jsonObj = new JSONObject(strResult);
                int status = jsonObj.getInt("status");
                if (status == 200){
                    // The row removed is the one captured when the delete was confirmed; a like
                    // tapped meanwhile moves curPos only.
                    data.remove(delPos);
                    // Keeps curPos pointing at the same post after removal; if curPos is 5 and
                    // delPos is 2, the post that was at 5 is now at 4.
                    if (curPos > delPos) {
                        curPos--;
                    }
                    Toast.makeText(context,"删除动态成功！",Toast.LENGTH_SHORT).show();
                    // Redraws the rows, which now shift up by one at and after delPos.
                    notifyDataSetChanged() ;
                }else {
                    Toast.makeText(context,"网络连接异常，请稍后重试！",Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context,"网络连接异常，请稍后重试！",Toast.LENGTH_SHORT).show();
            }
        }

        // 点赞json解析
        private void getJsonResult(String strResult) {
            // The reply updates the row at curPos, which the delete branch keeps aligned if a row
            // above it was removed.
            try {
                JSONObject jsonObj = new JSONObject(strResult);
                int status = jsonObj.getInt("status");
                if (status == 200) {
                    // The local state flips only after the server answers 200, so a failed request
                    // leaves the heart and count as they were.
                    if (tag == 1) {       //点赞
                        data.get(curPos).put("isZan","Y");
                        // zanNumber is parsed from its string form and stored back as an Integer;
                        // a count of 7 becomes 8 on like, or 6 on unlike.
                        data.get(curPos).put("zanNumber",Integer.valueOf(data.get(curPos).get("zanNumber").toString())+1);
                    } else {
                        data.get(curPos).put("isZan", "N");
                        data.get(curPos).put("zanNumber",Integer.valueOf(data.get(curPos).get("zanNumber").toString())-1);
                    }
                    // Rebinding the row shows the new count, and its next tap sends the opposite
                    // direction because isZan was flipped.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 1 for a like, 0 for an unlike; set by the like tap and read by the reply handler.
     */
    private int tag;        // 判断是点赞还是取消点赞
    /**
     * The dialog is created on first use and then reused for later like requests.
     */
    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = SolroNixUtil.getCustomeDialog(context, R.style.load_dialog,
                    R.layout.custom_progress_dialog);
            TextView view = (TextView) dialog
                    .findViewById(R.id.dialogText);
            dialog.show();
        } else {
            dialog.show();
        }
    }
    /**
     * Row targeted by the pending like request.
     */
    int curPos;// 当前位置
    /**
     * Row targeted by the confirmed delete, set just before the delete request is sent.
     */
    int delPos;// 确认删除的位置
    // 跳转至大图页面
    private void skipToMaxPic(String[] picture, int tag) {
        // The viewer gets the paths still relative, along with the tapped index under "tag".
        Intent intent = new Intent(context, PictureMaxActivity.class);
        intent.putExtra("tag", tag);// 位置
        intent.putExtra("picture", picture);// 图片 数组
        context.startActivity(intent);
    }

    // 删除 动态确认对话框
    private void setDelDialog(final int position, final String memberId) {
        // A new dialog is built on each tap and replaces the previous reference in mDialog.
        mDialog = new AlertDialog.Builder(context).create(); // 创建 对话框
        // show runs before setContentView so the custom layout replaces the AlertDialog's default
        // content instead of being replaced when the dialog is first created.
        mDialog.show();
        mDialog.setContentView(R.layout.dialog_delete_reply);

        TextView tv_question = (TextView) mDialog.findViewById(R.id.tv_question);        // 确认框
        TextView tvReplyCancel = (TextView) mDialog
                .findViewById(R.id.tv_reply_cancel);        // 取消
        TextView tvDetermineReply = (TextView) mDialog
                .findViewById(R.id.tv_determine_reply);        // 确认
        tv_question.setTextSize(16.0f);
        tv_question.setText("您確定要删除该动态么？");

        tvReplyCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Cancel only closes the dialog; confirm closes it and then sends the request.
        tvDetermineReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Records the row to remove when the reply arrives, then sends the delete request,
                // which reports back to mHandler with what 2.
                delPos = position;
                //删除帖子
                NetworkUtil.getDeletePost(data.get(position).get("postId").toString(),memberId,mHandler,2,context);
            }
        });
    }
}
