package com.dalvebex.teacher.ui.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter base that builds each row once with createItemView, keeps the holder from
 * createViewHolder in the row's tag and lets the holder bind the row for a position.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemHolder holder;
        if (convertView == null) {
            convertView = createItemView();
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseItemHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    protected abstract View createItemView();

    protected abstract BaseItemHolder createViewHolder(View itemView);

    public abstract class BaseItemHolder {

        public abstract void bind(int position);
    }
}
