/*
 * List adapter that renders each chat message as one rich-text row: the sender's name in green, a
 * colon, then the message's rich text. setMessages replaces the list and redraws it, and a null
 * list gives no rows.
 */
package com.dalvebex.teacher.ui.video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gensee.entity.ChatMsg;
import com.gensee.view.MyTextViewEx;
import com.dalvebex.teacher.R;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private Context context;
    List<ChatMsg> messages;

    /**
     * %s receives the sender name, so sender "A" sending "hi" produces <font
     * color='#00c15c'>A</font>:hi.
     */
    private String senderFormat = "<font color='#00c15c'>%s</font>" + ":";

    private int padding = 0;

    /**
     * 构造类函数
     */
    public ChatAdapter(Context context, List<ChatMsg> messages){
        this.messages = messages;
        this.context = context;
        this.padding = (int) context.getResources().getDimension(R.dimen.fifteen_dip);
    }

    public void setMessages(List<ChatMsg> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given. The text colour is set on every bind, so a recycled
     * row follows the current orientation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View contentView = convertView;

        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.chat_item, null);
        }

        ChatMsg msg = messages.get(position);

        MyTextViewEx tvReplyContent = (MyTextViewEx) contentView.findViewById(R.id.tv_chat_content);

        // 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape uses the lighter grey, and every
        // other orientation uses the darker one.
        if (context.getResources().getConfiguration().orientation == 2) {
            tvReplyContent.setTextColor(Color.parseColor("#bababa"));
        } else {
            tvReplyContent.setTextColor(Color.parseColor("#666666"));
        }
        tvReplyContent.setRichText(String.format(senderFormat, msg.getSender()) + msg.getRichText());

        return contentView;
    }
}
