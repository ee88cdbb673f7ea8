/*
 * Lists user questions held as string-keyed maps. Each row shows the asker's picture, name,
 * question text and time. Below that come reply lines built from the nested list stored under
 * "Map2" and added to the row's container as new text views. getView binds the fixed fields, then
 * setAddLayout rebuilds the reply lines through getAskReply, one call per reply.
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

import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.dorrivik.rentfriendteam.R;

import java.util.List;
import java.util.Map;

public class UserQuestionsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Every map must hold non-null values under "memberPicture", "memberName", "content",
     * "askTime" and "Map2", because each value is read with toString or cast without a check.
     */
    private List<Map<String, Object>> mList;
    private LayoutInflater mInflater;

    public UserQuestionsAdapter(Context mContext, List<Map<String, Object>> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is used, so all five views are looked up again on every bind.
            convertView = mInflater.inflate(R.layout.user_questions_item, null);
        }
        ImageView ivQuestionsImg =(ImageView)convertView.findViewById(R.id.iv_questions_img);
        TextView tvQuestionsName =(TextView)convertView.findViewById(R.id.tv_questions_name);
        TextView tvQuestionsContent =(TextView)convertView.findViewById(R.id.tv_questions_content);
        TextView tvQuestionsTime =(TextView)convertView.findViewById(R.id.tv_questions_time);
        LinearLayout llAskLayout =(LinearLayout)convertView.findViewById(R.id.ll_ask_layout);

        // The picture path is trimmed and appended to the server base plus "/app/" to form the
        // image address.
        SolroNixUtil.showImgByLoader(NetworkUtil.SERVER + "/app/" +
                mList.get(position).get("memberPicture").toString().trim(), ivQuestionsImg);
        tvQuestionsName.setText(mList.get(position).get("memberName").toString().trim());
        tvQuestionsContent.setText(mList.get(position).get("content").toString().trim());
        tvQuestionsTime.setText(mList.get(position).get("askTime").toString().trim());

        setAddLayout(position, llAskLayout);

        return convertView;
    }

    //动态加载回复
    @SuppressWarnings("unchecked")
    private void setAddLayout(int position, LinearLayout mLayout){
        // The cast is unchecked: "Map2" must hold a list whose maps carry "memberName1",
        // "memberName2" and "content".
        List<Map<String, Object>> mList2 = (List<Map<String, Object>>)mList.get(position).get("Map2");
        // The container is emptied first, so a recycled row drops the reply lines it showed for an
        // earlier question before new ones are added.
        mLayout.removeAllViews();
        for (int i = 0; i < mList2.size(); i++) {
            getAskReply(i, mList2, mLayout);
        }
    }

    /**
     * Holds only the most recently built reply text and is overwritten on each call.
     */
    private SpannableStringBuilder sbBuilder;
    private void getAskReply(int i, final List<Map<String, Object>> askList, LinearLayout mAskLayout){
        if (askList.size() > 0) {
            TextView tvAskReply =new TextView(mContext);
            LinearLayout.LayoutParams mLayoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Each reply line wraps its content, is centred vertically, and has a 5dp right margin
            // and 3dp top and bottom padding, all converted to pixels for the current screen.
            mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            mLayoutParams.setMargins(0, 0, SolroNixUtil.dip2px(5, mContext), 0);
            tvAskReply.setLayoutParams(mLayoutParams);
            tvAskReply.setPadding(0, SolroNixUtil.dip2px(3, mContext), 0, SolroNixUtil.dip2px(3, mContext));
            mAskLayout.addView(tvAskReply);

            // The four parts are coloured in turn: white, dark gray, white, dark gray. For
            // example, names "A" and "B" with content "ok" give "A 回复 B:  ok", where " 回复 " reads
            // "replies to".
            sbBuilder = SolroNixUtil.setTextDifferent(mContext,
                new String[]{askList.get(i).get("memberName1").toString().trim(), " 回复 ",
                        askList.get(i).get("memberName2").toString().trim(),
                        ":  "+ askList.get(i).get("content").toString().trim()},
                new int[]{R.color.white, R.color.dark_gray, R.color.white, R.color.dark_gray});
            tvAskReply.setText(sbBuilder);
        }
    }

}
