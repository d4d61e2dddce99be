/*
 * Renders SearchItem rows for the search lists. Each row shows a coloured type label in front of
 * the item's HTML snippet, with the item's source on a second line.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.model.SearchItem;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {
    private List<SearchItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Wraps a label in parentheses inside a blue font tag. The result is put in front of the
     * snippet before Html.fromHtml parses both.
     */
    private String htmlTemplate = "<font color='#0099ff'>(%s) </font>";

    public SearchItemAdapter(Context context, List<SearchItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.search_item,null);
        }
        SearchItem item = items.get(position);
        String typeInfo;
        // is_multi_part takes precedence over type_id. Otherwise type_id 99 picks the second label
        // and any other value picks the third.
        if(item.is_multi_part == 1) {
            typeInfo = String.format(htmlTemplate,"材料题");
        } else if(item.type_id == 99) {
            typeInfo = String.format(htmlTemplate,"单选题");
        } else {
            typeInfo = String.format(htmlTemplate,"多选题");
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.tv_title_text);
        titleText.setText(Html.fromHtml(typeInfo + item.snippet));

        TextView contentText = (TextView)convertView.findViewById(R.id.tv_content_text);
        // Concatenating with a String turns the Spanned from Html.fromHtml into plain text, so the
        // source keeps its text but not its markup styling.
        contentText.setText("来源于：" +Html.fromHtml(item.source));
        return convertView;
    }
}
