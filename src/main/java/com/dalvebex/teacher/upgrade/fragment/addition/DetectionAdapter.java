/*
 * Shows a list of DetectionVo entries in a RecyclerView with sticky section headers. Each row
 * either renders plain content or a title, think and answer block, and each row's header shows its
 * category text. Data enters through setItems or addItems, and both refresh the whole list.
 * Binding reads items by position, and the StickyHeaderAdapter callbacks delegate to
 * createHeaderViewHolder and bindHeader. Row HTML is cleaned and has its image tags replaced by
 * ImageTagUtils before RichText renders it, while header text goes only through Html.fromHtml.
 */
package com.dalvebex.teacher.upgrade.fragment.addition;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sticky.header.StickyHeaderAdapter;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.view.RichText;
import com.dalvebex.teacher.utils.ImageTagUtils;

import java.util.LinkedList;
import java.util.List;

public class DetectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {
    /**
     * The adapter's own list; callers' lists are copied into it with addAll, so adding to or
     * removing from a passed list later does not change the rows.
     */
    private final List<DetectionVo> items = new LinkedList<DetectionVo>();

    public DetectionAdapter() {
        // Stable ids are declared, but getItemId returns the position, so an id belongs to a slot
        // rather than to a particular item.
        setHasStableIds(true);
    }

    public DetectionVo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends after the existing rows; notifyDataSetChanged rebinds every row, not only the new
     * ones.
     */
    public void addItems(List<DetectionVo> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows; an empty list leaves the adapter with no rows.
     */
    public void setItems(List<DetectionVo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every row inflates the same layout whatever its kind; the choice between plain content
        // and detail is made in onBindViewHolder by toggling visibility.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_list_item_sticky_header, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DetectionVo item = getItem(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // A null detail marks a plain-content row. Visibility is set in both directions on every
        // bind because a recycled holder keeps whatever state the previous item left on it.
        if (item.detail == null) {
            itemViewHolder.content.setRichText(ImageTagUtils.replaceImageTags(ImageTagUtils.cleanHtml(item.content)));
            itemViewHolder.content.setVisibility(View.VISIBLE);
            itemViewHolder.answerLayout.setVisibility(View.GONE);
            itemViewHolder.thinkLayout.setVisibility(View.GONE);
            return;
        } else {
            itemViewHolder.content.setVisibility(View.GONE);
            itemViewHolder.answerLayout.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty covers both null and "", so the think section is hidden in either
            // case.
            if (TextUtils.isEmpty(item.detail.think)) {
                itemViewHolder.thinkLayout.setVisibility(View.GONE);
            } else {
                itemViewHolder.thinkLayout.setVisibility(View.VISIBLE);
                itemViewHolder.think.setRichText(ImageTagUtils.replaceImageTags(ImageTagUtils.cleanHtml(item.detail.think)));
            }
            // Title and answer get no emptiness check and are always passed through the same
            // cleaning and image-tag replacement as the content.
            itemViewHolder.title.setRichText(ImageTagUtils.replaceImageTags(ImageTagUtils.cleanHtml(item.detail.title)));
            itemViewHolder.answer.setRichText(ImageTagUtils.replaceImageTags(ImageTagUtils.cleanHtml(item.detail.answer)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header key for each row is its categoryId, so rows meant to sit under the same
        // header need equal categoryIds.
        return getItem(position).categoryId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return this.createHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on onCreateHeaderViewHolder always returning a HeaderViewHolder.
        this.bindHeader((HeaderViewHolder) viewHolder, position);
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_header_view_sticky_header, parent, false);
        return new HeaderViewHolder(header);
    }

    public void bindHeader(HeaderViewHolder viewHolder, int position) {
        DetectionVo item = getItem(position);
        // The header text comes from the row at the given position. The category goes through
        // Html.fromHtml only, so its markup is rendered without the ImageTagUtils cleaning used
        // for rows.
        viewHolder.title.setText(Html.fromHtml(item.category));
    }

    /**
     * 标题的列表项
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public RichText content;
        public RichText answer;
        public RichText think;
        public RichText title;
        public LinearLayout answerLayout;
        public LinearLayout thinkLayout;
        public LinearLayout detailAnswerLayout;

        public ItemViewHolder(View view) {
            super(view);
            content = (RichText) view.findViewById(R.id.detail_content);
            think = (RichText) view.findViewById(R.id.detail_think);
            answer = (RichText) view.findViewById(R.id.detail_answer);
            title = (RichText) view.findViewById(R.id.detail_title);
            thinkLayout = (LinearLayout) view.findViewById(R.id.ll_detail_think);
            detailAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_detail_answer);
            answerLayout = (LinearLayout) view.findViewById(R.id.ll_answer);
        }
    }

    /**
     * 标题分类
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // This id is looked up in the header layout, which is separate from the row layout
            // that also has a detail_title view.
            title = (TextView) itemView.findViewById(R.id.detail_title);
        }
    }
}
