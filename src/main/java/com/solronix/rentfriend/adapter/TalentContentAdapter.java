/*
 * Shows talent entries as a checklist, one check box per entry labelled with the entry's name. An
 * entry whose status is 1 has its box checked and its icon selected. After setting a row's look,
 * getView hands the row's icon, check box and position to the listener given by the caller, so the
 * caller can attach its own handling.
 */
package com.solronix.rentfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solronix.rentfriend.info.TalentContentInfo;
import com.dorrivik.rentfriendteam.R;
import com.dorrivik.rentfriendteam.RentalOwnActivity;

import java.util.List;

public class TalentContentAdapter extends BaseAdapter {

    private Context mContext;
    private List<TalentContentInfo> mList;
    private RentalOwnActivity.setOnCheckListener onCheckListener;
    private LayoutInflater mInflater;

    public TalentContentAdapter(Context mContext, List<TalentContentInfo> mList,
                                RentalOwnActivity.setOnCheckListener onCheckListener) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.onCheckListener = onCheckListener;
        mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // No holder is kept, so the icon and check box are looked up again on every bind, recycled
        // or not.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.talent_content_item, null);
        }
        ImageView ivTalentFen =(ImageView)convertView.findViewById(R.id.iv_talent_fen);
        CheckBox cbTalentContent =(CheckBox)convertView.findViewById(R.id.cb_talent_content);

        TalentContentInfo mInfo = mList.get(position);
        // Only status 1 counts as checked; 0 or any other value clears both. Each branch sets the
        // box and icon explicitly, so a recycled row never keeps the last entry's state.
        if (mInfo.getStatus() == 1) {
            cbTalentContent.setChecked(true);
            ivTalentFen.setSelected(true);
        } else {
            cbTalentContent.setChecked(false);
            ivTalentFen.setSelected(false);
        }
        cbTalentContent.setText(mInfo.getName());

        // Runs on every bind, recycled rows included, so the listener always receives the views
        // together with the current position.
        onCheckListener.OnCheckListener(ivTalentFen, cbTalentContent, position);

        return convertView;
    }

}
