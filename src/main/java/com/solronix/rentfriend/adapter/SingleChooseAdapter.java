/*
 * Shows name options as selectable text views and reports each tap to the OnRentAgeListener
 * callback by position. A row is drawn selected when its "tag" value is 0 and unselected
 * otherwise. The adapter never changes tags itself, so the caller updates the data and refreshes
 * the list to show a new choice.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.SearchListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：单选适配器
 */

public class SingleChooseAdapter extends BaseAdapter {

    private Context context; // 上下文对象
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    private SearchListActivity.OnRentAgeListener onRentAgeListener; // 点击单选Item

    /**
     * The list is stored as passed; each map needs "name" and a numeric "tag".
     */
    public SingleChooseAdapter(Context context, List<Map<String, Object>> data, SearchListActivity.OnRentAgeListener onRentAgeListener) {
        this.context = context;
        this.data = data;
        this.onRentAgeListener = onRentAgeListener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No view holder is kept, so the text view is looked up again on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_rbtn_tv, null);
        }

        final TextView single_choose_tv = (TextView) convertView.findViewById(R.id.single_choose_tv);

        single_choose_tv.setText(data.get(position).get("name").toString());

        // Example: tag "0" draws the row selected and "1" does not; a non-numeric tag throws
        // NumberFormatException. Both branches set the state, so recycled rows are reset.
        if (Integer.valueOf(data.get(position).get("tag").toString()) == 0) {
            single_choose_tv.setSelected(true);
        } else {
            single_choose_tv.setSelected(false);
        }

        // 功能：点击事件
        single_choose_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is reported; marking the new choice is left to the listener.
                onRentAgeListener.OnContentListener(position);
            }
        });

        return convertView;
    }

}
