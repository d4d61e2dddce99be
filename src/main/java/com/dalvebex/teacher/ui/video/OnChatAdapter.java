/*
 * Adapter for chat records. Each row shows a time derived from the record's duration, a name taken
 * from getUrl and rich text taken from getTitle. getView fills rows directly. createItemView and
 * ChatItemHolder produce the same layout and formatting through the AbstractAdapter holder path.
 * getItem returns null and every item id is 0.
 */
package com.dalvebex.teacher.ui.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.view.MyTextViewEx;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.Logger;

import java.util.List;

public class OnChatAdapter extends AbstractAdapter<RecordItem> {

    private TextView timeText;
    private TextView nameText;
    /**
     * Each ChatItemHolder constructor assigns these adapter-level fields, and bind writes through
     * them.
     */
    private MyTextViewEx contentText;

    private List<RecordItem> messages;
    private Context context;

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        MyTextViewEx richText;
        TextView chatTimes;
        TextView chatNames;

        if (convertView == null) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_listitem_layout, null);
        }
        richText = (MyTextViewEx) contentView.findViewById(R.id.chatcontexttextview);
        chatTimes = (TextView) contentView.findViewById(R.id.chattimetext);
        chatNames = (TextView) contentView.findViewById(R.id.chatnametext);
        // Converts milliseconds to whole seconds.
        long duration = messages.get(position).getDuration()/1000;
        chatNames.setText(messages.get(position).getUrl());

        // The hour is the number of whole hours plus 8, wrapped into 0 to 23, and minutes and
        // seconds come from the remainder within the hour. For example, 3,723,000 ms is 3723 s,
        // giving hour (1+8)%24 = 9, minute 123/60 = 2 and second 123%60 = 3, so "09:02:03".
        // 57,600,000 ms gives hour (16+8)%24 = 0.
        String durationStr =   String.format("%02d", (((duration/3600)%24)+8)%24)+ ":"+String.format("%02d", (duration%3600)/60)+":"+String.format("%02d",(duration%3600)%60);
        chatTimes.setText(durationStr);
        String content= messages.get(position).getTitle();
        // The raw title is logged on every bind.
        Logger.log("richText="+content);
        richText.setRichText(content);
        return contentView;
    }

    /**
     * Inflates with the adapter's context, whereas getView uses the parent's context.
     */
    @Override
    protected View createItemView() {
        return LayoutInflater.from(context).inflate(R.layout.chat_listitem_layout, null);
    }

    @Override
    protected BaseItemHolder createViewHolder(View itemView) {
        return new ChatItemHolder(itemView);
    }

    /**
     * Inner class, so it reaches the outer messages list and view fields directly.
     */
    protected class ChatItemHolder extends BaseItemHolder {

        public ChatItemHolder(View converView) {

            contentText = (MyTextViewEx) converView.findViewById(R.id.chatcontexttextview);
            timeText = (TextView) converView.findViewById(R.id.chattimetext);
            nameText = (TextView) converView.findViewById(R.id.chatnametext);

        }

        @Override
        public void bind(int position) {
            // Uses the same formatting as getView, so 45,000 ms gives "08:00:45".
            long duration = messages.get(position).getDuration() / 1000;
            nameText.setText(messages.get(position).getUrl());
            String durationStr = String.format("%02d", (((duration / 3600) % 24) + 8) % 24) + ":" + String.format("%02d", (duration % 3600) / 60) + ":" + String.format("%02d", (duration % 3600) % 60);
            timeText.setText(durationStr);
            contentText.setRichText(messages.get(position).getTitle());
        }
    }


}
