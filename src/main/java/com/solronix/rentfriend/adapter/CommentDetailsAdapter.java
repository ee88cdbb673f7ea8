/*
 * Lists comments with their nested replies, inflating comment_detils_item for each comment and
 * filling in the picture, name, time and content from the comment's map. Replies come from the
 * list stored under "Map2": setAddLinearLayout clears the reply container, and setAddReply appends
 * one colored TextView per reply. Tapping reply on a comment or on a reply line calls the listener
 * passed in with the comment id, the current member id read from shared preferences, and the id of
 * the member being answered.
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

import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.dorrivik.rentfriendteam.CommentDetailsActivity;
import com.dorrivik.rentfriendteam.R;

import java.util.List;
import java.util.Map;

public class CommentDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;
	private CommentDetailsActivity.setReplyListener onReplyListener;
	private SharedPreferencesUtil shareUtil;
	/**
	 * This is read once in the constructor from the "memberInfo" preferences under "id",
	 * defaulting to "". A later change to that stored id is not seen by an existing adapter.
	 */
	private String memberId1 = "";
	/**
	 * This is overwritten for each reply line and holds only the text built most recently.
	 */
	private SpannableStringBuilder sbBuilder;

	public CommentDetailsAdapter(Context mContext, List<Map<String, Object>> mList, CommentDetailsActivity.setReplyListener listener) {
		this.mContext = mContext;
		this.mList = mList;
		this.onReplyListener = listener;
		shareUtil = new SharedPreferencesUtil(mContext,
				"memberInfo");
		memberId1 = (String) shareUtil.getSPValue("id", "");
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = mInflater.inflate(R.layout.comment_detils_item, null);
		}

		ImageView ivCommentImg = (ImageView) convertView
				.findViewById(R.id.iv_comment_img);
		TextView tvCommentName = (TextView) convertView
				.findViewById(R.id.tv_comment_name);
		TextView tvCommentTime = (TextView) convertView
				.findViewById(R.id.tv_comment_time);
		TextView tvCommentContent = (TextView) convertView
				.findViewById(R.id.tv_comment_content);
		TextView tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
		LinearLayout llCommentReply = (LinearLayout) convertView
				.findViewById(R.id.ll_comment_reply);

		SolroNixUtil.showImgByLoader(mList.get(position).get("memberPicture")
				.toString().trim(), ivCommentImg);
		tvCommentName.setText(mList.get(position).get("memberName").toString()
				.trim());
		tvCommentTime.setText(mList.get(position).get("time").toString().trim());
		tvCommentContent.setText(mList.get(position).get("content").toString()
				.trim());
		// The replies are rebuilt on every bind, since the container belongs to whichever comment
		// the recycled row showed before.
		setAddLinearLayout(position, llCommentReply);

		tvReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This answers the comment's author by passing its "commentId", the current member
				// id and the comment's "memberId".
				onReplyListener.onReplyListener(mList.get(position).get("commentId").toString().trim(),memberId1, mList.get(position).get("memberId").toString().trim());
			}
		});

		return convertView;
	}

	/**
	 * 设置addView的内容
	 * 
	 * @param position
	 * @param llLayout
	 */
	private void setAddLinearLayout(final int position,
			LinearLayout llLayout) {
		List<Map<String, Object>> reply_List = (List<Map<String, Object>>) mList.get(position).get("Map2");
		// Clearing is needed because a recycled row still holds reply views from its last comment;
		// without it, replies would pile up. "Map2" must hold a list, which may be empty but not
		// null.
		llLayout.removeAllViews();
		if (reply_List.size() > 0) {

			for (int i = 0; i < reply_List.size(); i++) {
				setAddReply(i, reply_List, mList.get(position).get("commentId").toString().trim(), llLayout);
			}
		}
	}

	/**
	 * 添加回复
	 * 
	 * @param i
	 * @param reply_List
	 * @param postcommentId
	 * @param llAddLayout
	 */
	private void setAddReply(final int i,
			final List<Map<String, Object>> reply_List,final String postcommentId,
			LinearLayout llAddLayout) {
		// When called from setAddLinearLayout this check always passes, because i only runs over
		// existing indexes.
		if (reply_List.size() > 0) {
			TextView tvReplay = new TextView(mContext);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mParams.gravity = Gravity.CENTER_VERTICAL;
			// The reply line gets a 5 dp right margin and 2 dp top and bottom padding, each passed
			// through dip2px.
			mParams.setMargins(0, 0, SolroNixUtil.dip2px(5, mContext), 0);
			tvReplay.setLayoutParams(mParams);
			tvReplay.setPadding(0, SolroNixUtil.dip2px(2, mContext), 0,
					SolroNixUtil.dip2px(2, mContext));
			llAddLayout.addView(tvReplay);

			// The texts and colors are paired by index, five of each. For example, memberName1
			// "A", memberName2 "B" and content "hi" give "A 回复 B:  hi", with both names red, " 回复
			// " gray and the rest dark gray.
			sbBuilder = SolroNixUtil.setTextDifferent(mContext, new String[] {
					reply_List.get(i).get("memberName1").toString().trim(),
					" 回复 ",
					reply_List.get(i).get("memberName2").toString().trim(),
					":  ",
					reply_List.get(i).get("content").toString().trim() }, new int[] {
							R.color.app_red_lucency, R.color.gray, R.color.app_red_lucency, R.color.dark_gray, R.color.dark_gray });
			tvReplay.setText(sbBuilder);
			tvReplay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reply's author is compared with the stored current member id. Equal ids
					// show a toast and send nothing; otherwise that author becomes the target
					// under the same comment id.
					String memberId = reply_List.get(i).get("memberId1").toString().trim();
					if (memberId.equals(memberId1)) {
						SolroNixUtil.showToast("亲，自己不能回复自己哦~", Toast.LENGTH_SHORT, mContext);
					}else {
						onReplyListener.onReplyListener(postcommentId,memberId1, reply_List.get(i).get("memberId1").toString().trim());
					}
					
				}
			});
		}
	}

}
