/*
 * Binds question maps to rows that show the asker's picture, name, time and text, with that
 * question's replies built as extra TextViews inside each row. The current user's id is read once
 * from the "memberInfo" preferences in the constructor and sent with every reply request. Tapping
 * a question's text or one of its replies calls the reply callback with the question's askId, the
 * current user id and the id of the person being answered. Tapping the delete area calls the
 * button callback with the row's "id". A tap on one's own reply shows a toast and never reaches
 * the callback.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.dorrivik.rentfriendteam.QuestionReplyActivity;
import com.dorrivik.rentfriendteam.R;

import java.util.List;
import java.util.Map;

/**
 * 功能：问答提示适配器
 */

public class QuestionReplyAdapter extends BaseAdapter {

    private Context mContext; // 上下文对象
    private SharedPreferencesUtil shareUtil; // SharedPreferences工具类;
    private List<Map<String, Object>> mList; // 数据源

    /**
     * Read once at construction, so this adapter keeps the same id until it is created again.
     */
    private String memberId1 = ""; // 主键ID1(当前登录用户)
    private LayoutInflater mInflater; // LayoutInflater对象
    /**
     * Holds only the reply text built last; each reply overwrites it just before setting its own
     * TextView, so nothing carries over between replies.
     */
    private SpannableStringBuilder sbBuilder; // SpannableStringBuilder对象
    private QuestionReplyActivity.setOnButtonListener onButtonListener; // setOnButtonListener对象
    private QuestionReplyActivity.setOnReplyQuestions onReplyQuestions; // setOnReplyQuestions对象

    /**
     * The list is stored as passed, not copied, so callers change it and then call
     * notifyDataSetChanged. Each map needs memberPicture, memberName, askTime, content, askId,
     * memberId, id and Map2, because every value is read with toString and a missing key throws
     * NullPointerException.
     */
    public QuestionReplyAdapter(Context mContext, List<Map<String, Object>> mList,
                                QuestionReplyActivity.setOnButtonListener onButtonListener,
                                QuestionReplyActivity.setOnReplyQuestions onReplyQuestions) {
        this.mContext = mContext;
        this.mList = mList;
        this.onButtonListener = onButtonListener;
        this.onReplyQuestions = onReplyQuestions;

        shareUtil = new SharedPreferencesUtil(mContext, "memberInfo");
        memberId1 = (String) shareUtil.getSPValue("id", "");
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No view holder is kept, so every bind looks up all child views again, including on
            // recycled rows.
            convertView = mInflater.inflate(R.layout.question_reply_item, null);
        }

        final ImageView ivQuestionImg = (ImageView) convertView.findViewById(R.id.iv_question_img);
        TextView tvQuestionName = (TextView) convertView.findViewById(R.id.tv_question_name);
        TextView tvQuestionTime = (TextView) convertView.findViewById(R.id.tv_question_time);
        TextView tvQuestionContent = (TextView) convertView.findViewById(R.id.tv_question_content);
        LinearLayout llQuestionDelete = (LinearLayout) convertView.findViewById(R.id.ll_question_delete);
        final LinearLayout llQuestionReply = (LinearLayout) convertView.findViewById(R.id.ll_question_reply);

        // The trimmed picture value is appended to the image base URL before loading.
        SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + mList.get(position).get("memberPicture").toString().trim(), ivQuestionImg);
        tvQuestionName.setText(mList.get(position).get("memberName").toString().trim());
        tvQuestionTime.setText(mList.get(position).get("askTime").toString().trim());
        tvQuestionContent.setText(mList.get(position).get("content").toString().trim());

        // Reply views are rebuilt on every bind because a recycled row may still hold another
        // question's replies.
        setAddLayout(position, llQuestionReply);

        // 功能：点击回复问答
        tvQuestionContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Answering the question itself targets the asker's memberId.
                onReplyQuestions.OnReplyQuestions(mList.get(position).get("askId").toString().trim(), memberId1, mList.get(position).get("memberId").toString().trim());
            }
        });

        // 功能：点击删除问答
        llQuestionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete sends the row's "id" value, a different key from the askId used for
                // replies.
                onButtonListener.OnButtonListener(mList.get(position).get("id").toString().trim());
            }
        });

        return convertView;
    }

    // 功能：添加回复列表
    private void setAddLayout(int position, final LinearLayout mLayout) {
        // "Map2" must hold a List of reply maps; a missing value fails at size() below.
        List<Map<String, Object>> replyList = (List<Map<String, Object>>) mList.get(position).get("Map2");

        // Without this clear, a recycled row would show the previous question's replies followed
        // by this one's.
        mLayout.removeAllViews();
        for (int i = 0; i < replyList.size(); i++) {
            // Each reply also gets the question's askId so that tapping it answers within the same
            // question.
            setAddText(i, replyList, mLayout, mList.get(position).get("askId").toString().trim());
        }
    }

    /**
     * Adds one TextView for reply i, reading memberName1, memberName2, content and memberId1 from
     * that reply's map.
     */
    private void setAddText(final int i, final List<Map<String, Object>> replyList, LinearLayout mLayout, final String askId) {
        if (replyList.size() > 0) {
            final TextView tvReplyQuestion = new TextView(mContext);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER_VERTICAL;
            // 5dp right margin and 3dp top and bottom padding are converted to pixels for the
            // device density.
            mParams.setMargins(0, 0, SolroNixUtil.dip2px(5, mContext), 0);
            tvReplyQuestion.setLayoutParams(mParams);
            tvReplyQuestion.setPadding(0, SolroNixUtil.dip2px(3, mContext), 0, SolroNixUtil.dip2px(3, mContext));
            mLayout.addView(tvReplyQuestion);

            // Pieces and colours pair by index, so both arrays must keep five entries; the row
            // reads "name1 回复 name2:  content".
            sbBuilder = SolroNixUtil.setTextDifferent(mContext, new String[]{replyList.get(i).get("memberName1").toString().trim(), " 回复 ", replyList.get(i).get("memberName2").toString().trim(), ":  ", replyList.get(i).get("content").toString().trim()},
                    new int[]{R.color.app_red_lucency, R.color.gray, R.color.app_red_lucency, R.color.dark_gray, R.color.dark_gray});
            tvReplyQuestion.setText(sbBuilder);

            tvReplyQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The reply's author (map key "memberId1") is compared with the logged-in user
                    // (field memberId1); if both are "42", the toast shows and nothing is sent.
                    String memberId = replyList.get(i).get("memberId1").toString().trim();
                    if (memberId.equals(memberId1)) {
                        SolroNixUtil.showToast("亲，自己不能回复自己哦~", Toast.LENGTH_SHORT, mContext);
                    } else {
                        // Otherwise the new reply is addressed to the author of the tapped reply.
                        onReplyQuestions.OnReplyQuestions(askId, memberId1, replyList.get(i).get("memberId1").toString().trim());
                    }
                }
            });
        }
    }
}
