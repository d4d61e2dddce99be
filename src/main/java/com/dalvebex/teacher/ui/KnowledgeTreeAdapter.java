/*
 * Binds a list of KnowledgeTree nodes to an ExpandableListView in which each top-level node is a
 * group row showing its title, a progress bar and a finished/total count. A node with a sub-lesson
 * list has exactly one child: a nested SubExpandableListView driven by a fresh SubLessonAdapter,
 * which renders the next two levels. The same OnTreeClickListener is handed down to each nested
 * adapter, so an arrow tap at any depth reports the tapped node through one callback. Pixel
 * heights read from dimension resources set the connector lines between rows.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.model.KnowledgeTree;
import com.dalvebex.teacher.ui.view.SubExpandableListView;

import java.util.List;

/**
 * 知识树 Adapter。有子集目录时，
 * 子项显示为一个使用 SubLessonAdapter 的
 * SubExpandableListView。
 */
public class KnowledgeTreeAdapter extends BaseExpandableListAdapter {

    private OnTreeClickListener listener;
    private Context context;
    private List<KnowledgeTree> trees;
    /**
     * Pixel sizes read once in the constructor, where the float from getDimension is truncated by
     * the cast. footerHeight sizes the strip under each nested list, and expandHeight is the
     * connector length for expanded groups.
     */
    private int footerHeight;
    private int expandHeight;
    private int foldingHeight;

    public void setListener(OnTreeClickListener listener) {
        this.listener = listener;
    }

    public KnowledgeTreeAdapter(Context context, List<KnowledgeTree> trees) {
        this.context = context;
        this.trees = trees;
        expandHeight = (int) context.getResources().getDimension(R.dimen.expond_height);
        foldingHeight = (int) context.getResources().getDimension(R.dimen.folding_height);
        footerHeight = (int) context.getResources().getDimension(R.dimen.ten_dip);
    }

    /**
     * Swaps the list reference and redraws; a null list yields zero groups.
     */
    public void updateTrees(List<KnowledgeTree> trees) {
        this.trees = trees;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has at most one child, so childPosition is 0 here and this returns the first
        // sub-lesson.
        return trees.get(groupPosition).getSubLessons().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final KnowledgeTree kt = trees.get(groupPosition);

        // convertView is ignored, so each call builds a new nested list and adapter over the
        // node's current sub-lessons and the current listener.
        final SubExpandableListView subExpandableListView = new SubExpandableListView(context);
        subExpandableListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        final SubLessonAdapter adapter = new SubLessonAdapter(context, kt.getSubLessons());
        adapter.setListener(listener);

        subExpandableListView.setGroupIndicator(null);
        subExpandableListView.setChildDivider(null);
        subExpandableListView.setDivider(null);
        subExpandableListView.setDividerHeight(0);
        subExpandableListView.setAdapter(adapter);

        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.main_list_divide));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
        // The footer is a full-width strip in the list divider color, footerHeight tall, placed
        // after the nested rows of this group.
        subExpandableListView.addFooterView(view);

        return subExpandableListView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 1 for any non-null sub-lesson list, even an empty one, because the whole
        // sub-list is shown as one nested view; null marks a leaf group with no child.
        return trees == null ? 0 : trees.get(groupPosition).getSubLessons() == null ? 0 : 1;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_super_item, null);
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

        // Expanded groups hide the horizontal line and stretch the vertical connector to
        // expandHeight; collapsed groups shrink the connector to 1 pixel and show the horizontal
        // line.
        if (isExpanded) {
            haveSub.setImageResource(R.drawable.ic_fold_1);
            lineH.setVisibility(View.GONE);
            line.getLayoutParams().height = expandHeight;

        } else {
            haveSub.setImageResource(R.drawable.ic_expond_1);
            line.getLayoutParams().height = 1;
            lineH.setVisibility(View.VISIBLE);
        }

        // Leaf groups swap the icon chosen above for a dot.
        if (getChildrenCount(groupPosition) == 0) {
            haveSub.setImageResource(R.drawable.dot_shape);
        }

        // A new listener is attached on every bind, so a recycled row reports its current node.
        // The listener field is read at click time, so a later setListener still takes effect.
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


    public interface OnTreeClickListener {
        void onTreeClick(KnowledgeTree tree);
    }

}
