/*
 * Renders the second and third levels of the knowledge tree inside a nested expandable list. Each
 * node in trees is a group row, and each of its sub-lessons is a child row; both show a title, a
 * progress bar and a finished/total count. Connector-line heights switch between expandHeight and
 * foldingHeight so the line stops at the last row of the whole list. Arrow taps on group and child
 * rows reach the OnTreeClickListener set by the parent adapter; child rows go through
 * ArrowClickListener and onArrowClick.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.model.KnowledgeTree;

import java.util.List;

/**
 * 二级目录 Adapter
 */
public class SubLessonAdapter extends BaseExpandableListAdapter {

    private final int foldingHeight;
    private final int expandHeight;
    private Context context;
    private List<KnowledgeTree> trees;

    private KnowledgeTreeAdapter.OnTreeClickListener listener;

    public void setListener(KnowledgeTreeAdapter.OnTreeClickListener listener) {
        this.listener = listener;
    }

    public SubLessonAdapter(Context context, List<KnowledgeTree> trees) {
        this.context = context;
        this.trees = trees;
        expandHeight = (int) context.getResources().getDimension(R.dimen.expond_height);
        foldingHeight = (int) context.getResources().getDimension(R.dimen.folding_height);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes into the group's sub-lessons; getChildView relies on this lookup to find the
        // node it binds.
        return trees.get(groupPosition).getSubLessons().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final KnowledgeTree kt = (KnowledgeTree) getChild(groupPosition, childPosition);
        String titleName = kt.getTitleName();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_sub_item, null);
        }

        TextView tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
        tv_item_name.setText(titleName);

        ProgressBar pv = (ProgressBar) convertView.findViewById(R.id.pb_finishProgress);
        pv.setMax(kt.getTotalCount());
        pv.setProgress(kt.getFinishCount());

        TextView tv = (TextView) convertView.findViewById(R.id.tv_count);
        tv.setText(kt.getFinishCount() + "/" + kt.getTotalCount());
        View line = convertView.findViewById(R.id.iv_line);
        ImageView lineH = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);

        // 整个列表的最后一项使用折叠高度
        boolean isLastChildInGroup = childPosition == getChildrenCount(groupPosition) - 1;
        boolean isLastGroup = groupPosition == getGroupCount() - 1;
        // Example: with 3 groups where the last one has 2 children, only child 1 of group 2 gets
        // foldingHeight. Every other child, including the first child of each group, gets
        // expandHeight.
        if (isLastChildInGroup && isLastGroup) {
            line.getLayoutParams().height = foldingHeight;
        } else if (childPosition == 0) {
            line.getLayoutParams().height = expandHeight;
        } else {
            line.getLayoutParams().height = expandHeight;
        }

        // ArrowClickListener captures kt for this bind and calls back into this adapter, so a
        // recycled row reports the node it currently shows.
        convertView.findViewById(R.id.iv_arrow).setOnClickListener(ArrowClickListener.create(this, kt));

        return convertView;
    }

    /**
     * The view argument is not used. The listener is looked up at click time, and nothing is
     * reported while it is null.
     */
    final void onArrowClick(KnowledgeTree kt, View v) {
        if (listener != null) {
            listener.onTreeClick(kt);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike the parent adapter, this counts the actual sub-lessons, so an empty list and a
        // null list both give 0.
        return trees == null ? 0 : trees.get(groupPosition).getSubLessons() == null ? 0 : trees.get(groupPosition).getSubLessons().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return trees.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return trees == null ? 0 : trees.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_second_sub_item, null);
        }

        TextView tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
        final KnowledgeTree kt = trees.get(groupPosition);
        tv_item_name.setText(kt.getTitleName());

        ProgressBar pv = (ProgressBar) convertView.findViewById(R.id.pb_finishProgress);
        pv.setMax(kt.getTotalCount());
        pv.setProgress(kt.getFinishCount());

        TextView tv = (TextView) convertView.findViewById(R.id.tv_count);
        tv.setText(kt.getFinishCount() + "/" + kt.getTotalCount());

        View line = convertView.findViewById(R.id.iv_line);

        ImageView haveSub = (ImageView) convertView.findViewById(R.id.iv_have_sub);
        ImageView lineH = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);

        // Expanded rows keep a full-length connector because child rows follow below them.
        if (isExpanded) {
            haveSub.setImageResource(R.drawable.ic_fold_2);
            line.getLayoutParams().height = expandHeight;

        } else {
            haveSub.setImageResource(R.drawable.ic_expond_2);

            // A collapsed last group shortens the line to foldingHeight because no row follows it;
            // earlier groups keep expandHeight.
            if (groupPosition == getGroupCount() - 1) {
                line.getLayoutParams().height = foldingHeight;
            } else {
                line.getLayoutParams().height = expandHeight;
            }
        }

        // Groups with no sub-lessons show a plain shape instead of the fold or expand icon chosen
        // above.
        if (getChildrenCount(groupPosition) == 0) {
            haveSub.setImageResource(R.drawable.sub_item_sharp);
        }

        // Group rows use an inline listener that captures kt and does the same null check as
        // onArrowClick.
        convertView.findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTreeClick(kt);
                }
            }
        });
        return convertView;
    }
}
