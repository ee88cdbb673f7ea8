/*
 * Shows the entries of the message screen, each with its own red dot. Tapping an entry hides that
 * dot and starts the activity for that category. On resume, a numeric "statusT" extra in the host
 * activity's intent decides which dot to show: 11 or 12 shows the comment dot, 21 or 22 the
 * attention dot, and 31 or 32 the question-reply dot. The extra is then removed so that it is
 * applied only once.
 */
package com.solronix.rentfriend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrivik.rentfriendteam.ActiRemindActivity;
import com.dorrivik.rentfriendteam.AttentionActivity;
import com.dorrivik.rentfriendteam.CommentReplyActivity;
import com.dorrivik.rentfriendteam.MessageCenterActivity;
import com.dorrivik.rentfriendteam.QuestionReplyActivity;
import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.SystemMessageActivity;

public class MessageFragment extends Fragment implements View.OnClickListener{
	private View view;
	private LinearLayout llAttention;
	private LinearLayout llMessageCenter;
	private ImageView ivActivityDian;
	private LinearLayout llCommentReply;
	private ImageView ivSumbitDian;
	private LinearLayout llQuestionReply;
	private ImageView ivSystemDian;
	private LinearLayout llSystemMessage;
	private ImageView ivAttentionDain;
	private LinearLayout llActivityReminder;
	private ImageView ivMessageDian;
	private ImageView ivCommentDian;
	private String statusT = "";
	private int statusType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment_message, container, false);

		// This finds the views and also registers the click listeners, so it has to run after the
		// layout is inflated.
		findById();
		
		return view;
	}
	
	private void findById(){
		ivAttentionDain = (ImageView) view
				.findViewById(R.id.iv_attention_dain);
		ivMessageDian = (ImageView) view.findViewById(R.id.iv_message_dian);
		ivCommentDian =(ImageView) view.findViewById(R.id.iv_comment_dian);
		ivSumbitDian = (ImageView) view.findViewById(R.id.iv_sumbit_dian);
		ivSystemDian = (ImageView) view.findViewById(R.id.iv_system_dian);
		ivActivityDian = (ImageView) view.findViewById(R.id.iv_activity_dian);
		llAttention = (LinearLayout) view.findViewById(R.id.ll_attention);
		llMessageCenter = (LinearLayout) view.findViewById(R.id.ll_message_center);
		llCommentReply = (LinearLayout) view.findViewById(R.id.ll_comment_reply);
		llQuestionReply = (LinearLayout) view.findViewById(R.id.ll_question_reply);
		llSystemMessage = (LinearLayout) view.findViewById(R.id.ll_system_message);
		llActivityReminder = (LinearLayout) view.findViewById(R.id.ll_activity_reminder);
		setListener();
	}
	private void setListener(){
		llAttention.setOnClickListener(this);
		llMessageCenter.setOnClickListener(this);
		llCommentReply.setOnClickListener(this);
		llQuestionReply.setOnClickListener(this);
		llSystemMessage.setOnClickListener(this);
		llActivityReminder.setOnClickListener(this);
	}
	/**
	 * One listener serves all six entries. Each branch hides its own dot before it names the
	 * target activity.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_system_message:
			ivSystemDian.setVisibility(View.GONE);
			intent.setClass(getActivity(), SystemMessageActivity.class);
			break;
		case R.id.ll_comment_reply:
			ivCommentDian.setVisibility(View.GONE);
			intent.setClass(getActivity(), CommentReplyActivity.class);
			break;
		case R.id.ll_attention:
			ivAttentionDain.setVisibility(View.GONE);
			intent.setClass(getActivity(), AttentionActivity.class);
			break;
		case R.id.ll_message_center:
			ivMessageDian.setVisibility(View.GONE);
			intent.setClass(getActivity(), MessageCenterActivity.class);
			break;
		case R.id.ll_question_reply:
			ivSumbitDian.setVisibility(View.GONE);
			intent.setClass(getActivity(), QuestionReplyActivity.class);
			break;
		case R.id.ll_activity_reminder:
			ivActivityDian.setVisibility(View.GONE);
			intent.setClass(getActivity(), ActiRemindActivity.class);
			break;

		default:
			break;
		}
		// The intent is started on the host activity.
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The extra is read from the host activity's intent, not from fragment arguments. It is
		// read again each time the fragment resumes.
		statusT = getActivity().getIntent().getStringExtra("statusT");
		if(!TextUtils.isEmpty(statusT)){
			// For example, "21" parses to 21 and shows the attention dot. A value that is not all
			// digits is neither applied nor removed.
			if(TextUtils.isDigitsOnly(statusT)){
				statusType = Integer.valueOf(statusT);
				if(statusType == 11){
					ivCommentDian.setVisibility(View.VISIBLE);
				}else if(statusType == 12){
					ivCommentDian.setVisibility(View.VISIBLE);
				}else if(statusType == 21){
					ivAttentionDain.setVisibility(View.VISIBLE);
				}else if(statusType == 22){
					ivAttentionDain.setVisibility(View.VISIBLE);
				}else if(statusType == 31){
					ivSumbitDian.setVisibility(View.VISIBLE);
				}else if(statusType == 32){
					ivSumbitDian.setVisibility(View.VISIBLE);
				}
				// Removing the extra stops a later resume from showing the same dot again after
				// the user has opened that entry.
				getActivity().getIntent().removeExtra("statusT");
			}
		}
	}
	
}
