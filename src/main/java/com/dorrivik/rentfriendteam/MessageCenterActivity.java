/*
 * Lists the user's chat conversations from the chat SDK, newest first, and opens ChatActivity for
 * the one tapped. Each onResume rebuilds the list in loadConversations and shows it at once with
 * raw account names. It then asks the server for the members behind those accounts. mHandler
 * stores each returned member in members, keyed by "zhanghao", and refreshes the list so rows
 * switch to the member's name and picture. The same map supplies the name and picture extras
 * handed to ChatActivity.
 */
package com.dorrivik.rentfriendteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.solronix.rentfriend.utils.NetworkUtil;
import com.solronix.rentfriend.utils.SolroNixUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心：我的聊天会话（环信），每个会话显示对方的名字和头像（chat/chatList）、未读数和最后一条消息。
 */
public class MessageCenterActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView tvMessageReturn;
	private ListView lvMessage;
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	// 聊天账号 -> 对方会员信息 {memberName, memberPicture}
	private Map<String, JSONObject> members = new HashMap<String, JSONObject>();
	private ConversationAdapter mAdapter;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONObject obj = new JSONObject(String.valueOf(msg.obj));
					if ("200".equals(obj.getString("status"))) {
						JSONArray data = obj.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							// A member already in the map is replaced by the newer record. Entries
							// are never removed, so names from earlier loads stay across resumes.
							members.put(data.getJSONObject(i).getString("zhanghao"), data.getJSONObject(i));
						}
						mAdapter.notifyDataSetChanged();
					} else {
						SolroNixUtil.showToast(obj.getString("message"), Toast.LENGTH_SHORT, MessageCenterActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Any what other than 1 or this failure code falls to default and is ignored.
			case NetworkUtil.HANDLER_REQ_SERVER_FAIL:// 网络异常
				SolroNixUtil.showToast("网络连接异常，请检查网络连接！", Toast.LENGTH_SHORT, MessageCenterActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);

		tvMessageReturn = (TextView) findViewById(R.id.tv_message_return);
		lvMessage = (ListView) findViewById(R.id.lv_message);
		mAdapter = new ConversationAdapter();
		lvMessage.setAdapter(mAdapter);
		tvMessageReturn.setOnClickListener(this);
		lvMessage.setOnItemClickListener(this);
	}

	// 读取会话（最新的在前），再向服务器要对方的名字和头像
	private void loadConversations() {
		conversations.clear();
		// The SDK map's values are copied into a list so they can be sorted and indexed by row
		// position.
		conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// The arguments are swapped so later last-message times sort first. A conversation
				// with no last message counts as time 0 and sinks to the end.
				return Long.compare(time(b), time(a));
			}
		});
		// Notifying before the request shows the rows at once, with account names until member
		// data arrives.
		mAdapter.notifyDataSetChanged();
		// An empty list sends no request. Otherwise the accounts go as one comma-separated string,
		// e.g. accounts a and b become "a,b".
		if (!conversations.isEmpty()) {
			List<String> zhanghaos = new ArrayList<String>();
			for (EMConversation c : conversations) {
				zhanghaos.add(c.getUserName());
			}
			NetworkUtil.getChatList(TextUtils.join(",", zhanghaos), mHandler, 1, this);
		}
	}

	private static long time(EMConversation c) {
		return c.getLastMessage() == null ? 0 : c.getLastMessage().getMsgTime();
	}

	/**
	 * Returns "" for an account not yet known or a missing key, which callers treat as no name or
	 * no picture.
	 */
	private String member(String zhanghao, String key) {
		JSONObject m = members.get(zhanghao);
		return m == null ? "" : m.optString(key);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_message_return) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping before the member reply arrives passes empty name and picture. ChatActivity then
		// shows a blank title and loads no avatar for the other side.
		String zhanghao = conversations.get(position).getUserName();
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("zhanghao", zhanghao);
		intent.putExtra("memberName", member(zhanghao, "memberName"));
		intent.putExtra("memberPic", member(zhanghao, "memberPicture"));
		startActivity(intent);
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.row_chat_history, null);
			}
			EMConversation c = conversations.get(position);
			String name = member(c.getUserName(), "memberName");
			String picture = member(c.getUserName(), "memberPicture");
			((TextView) convertView.findViewById(R.id.name)).setText(TextUtils.isEmpty(name) ? c.getUserName() : name);
			if (!TextUtils.isEmpty(picture)) {
				SolroNixUtil.showImgByLoader(NetworkUtil.IMG_URL + picture, (ImageView) convertView.findViewById(R.id.avatar));
			}
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			unread.setText(String.valueOf(c.getUnreadMsgCount()));
			// A count of 0 hides the badge with GONE; any positive count shows it with the number.
			unread.setVisibility(c.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			if (c.getLastMessage() != null) {
				((TextView) convertView.findViewById(R.id.message)).setText(c.getLastMessage().getBody().getMessage());
				((TextView) convertView.findViewById(R.id.time)).setText(
						new SimpleDateFormat("MM-dd HH:mm").format(new Date(time(c))));
			}
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up new messages and read state changed in ChatActivity since the
		// list was last shown.
		loadConversations();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
