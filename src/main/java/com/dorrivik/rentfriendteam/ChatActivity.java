/*
 * Runs a one-to-one chat with the account passed in "zhanghao". onCreate reads the extras and the
 * stored own picture, opens the chat SDK conversation for that account, and binds MessageAdapter
 * to the list. Each onResume calls refresh, which marks everything read and copies the
 * conversation into the messages list the adapter reads. Sending builds a text message. Only its
 * success callback clears the input and refreshes, and runOnUiThread carries both view updates
 * onto the UI thread.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SharedPreferencesUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天：与一个会员的单聊（环信）。
 * Extras: "zhanghao" (the other member's chat account), "memberName", and "memberPic" (relative
 * picture path; UserInfoActivity does not send it).
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	private TextView tvChatReturn, tvChatName;
	private ListView lvChatContent;
	private EditText etChatContent;
	private Button btnChatSend;

	private String zhanghao, memberPic, myPicture;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		zhanghao = getIntent().getStringExtra("zhanghao");
		memberPic = getIntent().getStringExtra("memberPic");
		// The own avatar path comes from the "memberInfo" preferences and is empty when none was
		// saved; sent rows then load no picture.
		myPicture = (String) new SharedPreferencesUtil(this, "memberInfo").getSPValue("memberPicture", "");

		tvChatReturn = (TextView) findViewById(R.id.tv_chat_return);
		tvChatName = (TextView) findViewById(R.id.tv_chat_name);
		lvChatContent = (ListView) findViewById(R.id.lv_chat_content);
		etChatContent = (EditText) findViewById(R.id.et_chat_content);
		btnChatSend = (Button) findViewById(R.id.btn_chat_send);

		tvChatName.setText(getIntent().getStringExtra("memberName"));
		// The conversation is keyed by the other member's account. refresh, called from onResume,
		// needs it set here first.
		conversation = EMChatManager.getInstance().getConversation(zhanghao);
		mAdapter = new MessageAdapter();
		lvChatContent.setAdapter(mAdapter);

		tvChatReturn.setOnClickListener(this);
		btnChatSend.setOnClickListener(this);
	}

	// 显示会话中的全部消息，并标为已读
	private void refresh() {
		// Marking read before copying keeps the conversation's unread count at zero once the chat
		// has been shown.
		conversation.markAllMessagesAsRead();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		mAdapter.notifyDataSetChanged();
		// Scrolls so the last, newest message is in view.
		lvChatContent.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chat_return:
			finish();
			break;
		case R.id.btn_chat_send:
			// The text is trimmed, so input of only spaces counts as empty and is refused before
			// any message is built.
			String content = etChatContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				SolroNixUtil.showToast("亲，要输入内容才能发送哦~", Toast.LENGTH_SHORT, this);
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setReceipt(zhanghao);
			message.addBody(new TextMessageBody(content));
			// On failure the typed text stays in the box, so the same content can be sent again.
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							etChatContent.setText("");
							refresh();
						}
					});
				}

				@Override
				public void onError(int code, final String error) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SolroNixUtil.showToast("发送失败：" + error, Toast.LENGTH_SHORT, ChatActivity.this);
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			break;
		default:
			break;
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Sent rows get type 0 and received rows type 1. Two view types keep the list from
			// recycling a sent row's layout for a received message or the reverse.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			boolean sent = message.direct == EMMessage.Direct.SEND;
			// A recycled convertView already has the right layout, because the list only passes
			// rows of the same view type.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						sent ? R.layout.row_sent_message : R.layout.row_received_message, null);
			}
			((TextView) convertView.findViewById(R.id.timestamp)).setText(
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getMsgTime())));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getBody().getMessage());
			// Sent rows use the own picture and received rows the other member's. Both are
			// relative paths prefixed with NetworkUtil.IMG_URL.
			String picture = sent ? myPicture : memberPic;
			// An empty path or the text "null" requests no image for this row.
			if (!TextUtils.isEmpty(picture) && !"null".equals(picture)) {
				SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + picture,
						(ImageView) convertView.findViewById(R.id.iv_userhead));
			}
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up messages that arrived while the screen was hidden.
		refresh();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
