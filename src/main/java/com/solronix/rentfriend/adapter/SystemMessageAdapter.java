/*
 * Feeds a list view with system messages, one row each showing the message's caption, content and
 * time. Tapping a row starts SystemMessageDetailsActivity with that message's id as an extra. Rows
 * are read straight from the list held by the adapter, so they reflect its contents whenever the
 * view asks again.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solronix.rentfriend.info.SystemMessage;
import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.SystemMessageDetailsActivity;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SystemMessage> mSysMessages;
    private LayoutInflater inflater;

    public SystemMessageAdapter(Context context, ArrayList<SystemMessage> sysMessages) {
        mContext = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (sysMessages == null) {
            mSysMessages = new ArrayList<>();
        } else {
            // The caller's list is kept by reference, so later changes to it show up once the view
            // is refreshed.
            mSysMessages = sysMessages;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSysMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mSysMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it shifts when items are added or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row looks up its three text views; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.system_message_item, null);
            viewHolder.tvTitle =(TextView)convertView.findViewById(R.id.tv_system_message_title);
            viewHolder.tvContent =(TextView)convertView.findViewById(R.id.tv_system_message_content);
            viewHolder.tvTime =(TextView)convertView.findViewById(R.id.tv_system_message_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture the message bound to this row.
        final SystemMessage sysMes = mSysMessages.get(position);
        viewHolder.tvTitle.setText(sysMes.getCaption());
        viewHolder.tvContent.setText(sysMes.getContent());
        viewHolder.tvTime.setText(sysMes.getTime());

        // A fresh listener is set on every bind, replacing the one a recycled row held, so a tap
        // opens the message now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SystemMessageDetailsActivity.class);
                intent.putExtra("winmsdId", sysMes.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
    }

}
