/*
 * Shows a list of comment maps as rows: the commenter's avatar, name, time and text, a preview of
 * the post being commented on, an optional quoted comment, and a nested list of replies. The
 * logged-in member's id is read once from shared preferences when the adapter is built, and every
 * reply request carries it. Tapping a row opens the post's detail screen. The delete and reply
 * areas, and each nested reply line, pass ids back to the hosting activity through the two
 * listener interfaces given to the constructor.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.dorrivik.rentfriendteam.CommentDetailsActivity;
import com.dorrivik.rentfriendteam.CommentReplyActivity;
import com.dorrivik.rentfriendteam.R;

import java.util.List;
import java.util.Map;

public class CommentReplyAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Map<String, Object>> mList;
	/**
	 * Holds the styled text of the reply line built most recently; each reply overwrites it, and
	 * it is only used right after it is built.
	 */
	private SpannableStringBuilder sbBuilder;
	private LayoutInflater mInflater;
	private CommentReplyActivity.setOnReplyListener onReplyListener;// 回复的接口

	private CommentReplyActivity.setOnDeleteListener onDeleteListener; // 删除的接口

	/**
	 * Id of the logged-in member, or "" when preferences hold none; used both to stop self-replies
	 * and as the replier id in reply callbacks.
	 */
	private String memberId1 = "";
	private SharedPreferencesUtil shareUtil;

	public CommentReplyAdapter(Context mContext, List<Map<String, Object>> mList,
			CommentReplyActivity.setOnDeleteListener onDeleteListener,
			CommentReplyActivity.setOnReplyListener onReplyListener) {
		this.mContext = mContext;
		this.mList = mList;
		this.onDeleteListener = onDeleteListener;
		this.onReplyListener = onReplyListener;
		shareUtil = new SharedPreferencesUtil(mContext,
				"memberInfo");
		// Read only here, so a change of logged-in member is seen only by a newly built adapter.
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
		// Rows are reused when convertView is non-null, so every view below must be reset for the
		// current position; child views are looked up again on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_reply_item, null);
		}
		ImageView ivCommentImg = (ImageView) convertView
				.findViewById(R.id.iv_comment_img);
		ImageView ivUserImg = (ImageView) convertView
				.findViewById(R.id.iv_user_img);

		TextView tvComReplyName = (TextView) convertView.findViewById(R.id.tv_com_reply_name);
		TextView tvComReply = (TextView) convertView.findViewById(R.id.tv_com_reply);
		TextView tvComDelete = (TextView) convertView.findViewById(R.id.tv_com_delete);

		TextView tvDateTime = (TextView) convertView
				.findViewById(R.id.tv_date_time);
		TextView tvComContent = (TextView) convertView
				.findViewById(R.id.tv_com_content);
		TextView tvUserName = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		TextView tvUserContent = (TextView) convertView
				.findViewById(R.id.tv_user_content);
		TextView tvReplyName = (TextView) convertView
				.findViewById(R.id.tv_reply_name);
		TextView tvReplyContent = (TextView) convertView
				.findViewById(R.id.tv_reply_content);

		LinearLayout llComLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_com_layout);
		LinearLayout llReplyLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_reply_layout);
		LinearLayout ll_layout_details = (LinearLayout) convertView
				.findViewById(R.id.ll_layout_details);
		
		LinearLayout llComDelete = (LinearLayout) convertView
				.findViewById(R.id.ll_com_delete);
		LinearLayout llComReply = (LinearLayout) convertView
				.findViewById(R.id.ll_com_reply);

		// Loads an avatar when a picture path is present; an empty path shows the default avatar.
		if (!TextUtils.isEmpty(mList.get(position)
				.get("memberPicture").toString().trim())) {
			SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL
					+ mList.get(position).get("memberPicture").toString().trim(),
					ivCommentImg);
		} else {
			// A recycled row may still have an image load pending from its previous item;
			// cancelling it keeps that load from later replacing the default avatar.
			ImageLoader.getInstance().cancelDisplayTask(ivCommentImg);
			ivCommentImg.setImageResource(R.drawable.default_avatar);
		}

		// Every map must hold non-null values for the keys read here, because toString() is called
		// on each; a missing key throws NullPointerException.
		tvComReplyName.setText(mList.get(position).get("memberName").toString().trim());
		tvDateTime.setText(mList.get(position).get("commentTime").toString().trim());
		tvComContent.setText(mList.get(position).get("content").toString().trim());
		String userPicture = mList.get(position).get("picture").toString().trim();
		if (!TextUtils.isEmpty(userPicture)) {
			ivUserImg.setVisibility(View.VISIBLE);
			// Drops the final character of the post picture string before building its URL; the
			// isEmpty check above ensures the length is at least one, so substring never gets a
			// negative end.
			String mUserPicture = userPicture.substring(0, userPicture.length() - 1);
			SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL
					+ mUserPicture,
					ivUserImg);
		} else {
			ivUserImg.setVisibility(View.GONE);
		}
		tvUserName.setText(mList.get(position).get("postMemberName").toString().trim());
		tvUserContent.setText(mList.get(position).get("postContent").toString().trim());
		// statusType must be stored as an Integer or the cast throws; only the value 2 shows the
		// quoted comment block, and any other value hides it, which also clears it on recycled
		// rows.
		int status = (Integer) mList.get(position).get("statusType");

		if (status == 2) {
			llReplyLayout.setVisibility(View.VISIBLE);
			tvReplyName.setText(mList.get(position).get("commentMemberName").toString().trim());
			tvReplyContent.setText(": " + mList.get(position).get("commentContent").toString().trim());

		} else {
			llReplyLayout.setVisibility(View.GONE);

		}
		// Listeners are registered again on each bind and capture the final position, so a reused
		// row always acts on the item it currently shows.
		ll_layout_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommentDetailsActivity.class);
				intent.putExtra("postId", mList.get(position)
						.get("postId").toString().trim());
				intent.putExtra("memberId",
						mList.get(position).get("memberId").toString().trim());
				mContext.startActivity(intent);
			}
		});
		setAddLayout(position, llComLayout);

		
		llComDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the row's "id" value to the activity, which decides what deletion does.
				onDeleteListener.ondeleteListener(mList.get(position)
						.get("id").toString().trim());
			}

		});
		llComReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arguments are the comment id, the logged-in member's id, then the commenter's
				// member id as the reply target.
				onReplyListener.onReplyListener(
						mList.get(position).get("commentId").toString().trim(),
						memberId1,
						mList.get(position).get("memberId").toString().trim());

			}
		});

		
		
		return convertView;
	}
	

	
	/**
	 * 设置布局
	 * @param position
	 * @param mLayout
	 */
	private void setAddLayout(int position, LinearLayout mLayout) {
		// "Map2" must hold a List of reply maps; a null value would throw at size().
		List<Map<String, Object>> replyList = (List<Map<String, Object>>) mList
				.get(position).get("Map2");
		// Clearing first stops a recycled row from keeping the reply lines of its previous item
		// and then adding the new ones; an empty reply list leaves the container empty.
		mLayout.removeAllViews();
		for (int i = 0; i < replyList.size(); i++) {
			setReplyData(i, replyList, mList.get(position)
					.get("commentId").toString().trim(), mLayout);
		}
	}


	/**
	 * Builds one TextView for reply i and appends it to llAddLayout, so replies appear in list
	 * order.
	 */
	private void setReplyData(final int i, final List<Map<String, Object>> reply_List,
			final String postcommentId, LinearLayout llAddLayout) {
		// When called from the loop in setAddLayout the list is never empty, so this check always
		// passes there.
		if (reply_List.size() > 0) {
			
			TextView tvReplay = new TextView(mContext);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mParams.gravity=Gravity.CENTER_VERTICAL;
			mParams.setMargins(0, 0, SolroNixUtil.dip2px(5, mContext), 0);
			tvReplay.setLayoutParams(mParams);
			tvReplay.setPadding(0, SolroNixUtil.dip2px(3, mContext), 0,
					SolroNixUtil.dip2px(3, mContext));
			llAddLayout.addView(tvReplay);
			// Text pieces and colour ids pair by index: author, the " 回复 " connector, target,
			// separator, content; both names share one colour, and the separator and content share
			// another.
			sbBuilder = SolroNixUtil.setTextDifferent(
					mContext,
					new String[] {
							reply_List.get(i).get("memberName1").toString()
									.trim(), " 回复 ",
							reply_List.get(i).get("memberName2").toString()
									.trim(), ":  ",

							reply_List.get(i).get("content2").toString().trim() },
					new int[] { R.color.app_red_lucency,
							R.color.gray,R.color.app_red_lucency,R.color.dark_gray,R.color.dark_gray});
			tvReplay.setText(sbBuilder);

			tvReplay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Compares the reply's author with the logged-in member: equal ids show a
					// toast, and otherwise the reply targets the parent comment id with the
					// reply's author as the recipient.
					String memberId = reply_List.get(i).get("memberId1")
							.toString().trim();
					if (memberId.equals(memberId1)) {
						SolroNixUtil.showToast("亲，自己不能回复自己哦~", Toast.LENGTH_SHORT,
								mContext);
					} else {
						onReplyListener.onReplyListener(
								postcommentId,
								memberId1,
								reply_List.get(i).get("memberId1").toString()
										.trim());
					}

				}
			});
		}
	}

	
}
