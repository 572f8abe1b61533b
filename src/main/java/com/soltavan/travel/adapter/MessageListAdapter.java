/*
 * Backs a ListView of messages: each row shows a MsgBean's title, content and insert time. The
 * three TextViews are found once per inflated row and kept in a holder on the view's tag, and
 * changeData replaces the rows and redraws the list.
 */
package com.soltavan.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.travel.R;
import com.soltavan.travel.model.MsgBean;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

    private ArrayList<MsgBean> mMessages;
    private Context mContext;

    public MessageListAdapter(Context context, ArrayList<MsgBean> messages) {
        mMessages = messages;
        mContext = context;
    }

    /**
     * Once a list is held, its contents are swapped in place. Because the constructor keeps the
     * caller's list object, clear() empties that object too. Passing null while a list is held
     * makes ArrayList.addAll throw.
     */
    public void changeData(ArrayList<MsgBean> messageList) {
        if (mMessages == null) {
            mMessages = messageList;
        } else {
            mMessages.clear();
            mMessages.addAll(messageList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, and getItem likewise returns null instead of indexing.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public MsgBean getItem(int position) {
        return mMessages == null ? null : mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.message_center_listview_item, parent, false);
            viewHolder = new MessageViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.message_center_item_title);
            viewHolder.body = (TextView) convertView.findViewById(R.id.message_center_item_body);
            viewHolder.time = (TextView) convertView.findViewById(R.id.message_center_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(mMessages.get(position).getTitle());
        viewHolder.body.setText(mMessages.get(position).getContent());
        // The string concatenation makes the argument a String, so setText(CharSequence) is chosen
        // even if the getter returns a number, which setText(int) would otherwise look up as a
        // resource id.
        viewHolder.time.setText(mMessages.get(position).getInsertTimeForHis() + "");
        return convertView;
    }

    public static class MessageViewHolder {
        TextView title, body, time;
    }
}
