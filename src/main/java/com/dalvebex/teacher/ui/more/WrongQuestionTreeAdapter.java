/*
 * Shows a three-level tree of knowledge points with wrong-question counts and lets the user open
 * the questions of any node. Each top-level tree is a group whose single child is a nested
 * SubExpandableListView driven by SubLessonAdapter. In that nested list, the tree's sub lessons
 * become groups and their own sub lessons become children. Every row at every level has an arrow
 * whose click goes to openTree. The mode given to the constructor decides which arrow widget is
 * visible and what openTree does, and setTrees replaces the whole list and redraws it.
 */
package com.dalvebex.teacher.ui.more;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.KnowledgeErrorTree;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.ui.TestExerciseActivity;
import com.dalvebex.teacher.ui.WrongQuestionActivity;
import com.dalvebex.teacher.ui.view.SubExpandableListView;
import com.dalvebex.teacher.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionTreeAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<KnowledgeErrorTree> trees;

    /**
     * These heights are read once in the constructor and shared by both adapters. expandedHeight
     * and lastLineHeight size each row's iv_line view, with lastLineHeight reserved for the final
     * row. dividerHeight is the height of the footer strip under each nested list.
     */
    private int expandedHeight;
    private int lastLineHeight;
    private int dividerHeight;

    private String viewLabel = "查看";
    /**
     * Appended to every question count, so a count of 12 shows as "12道".
     */
    private String questionUnit = "道";

    /**
     * Decides the behaviour of every arrow. The value 1 shows the image arrow and loads a practice
     * test through the request service. Any other value shows the text arrow, opens the
     * wrong-question screen and is passed on as "from".
     */
    private int mode;

    public WrongQuestionTreeAdapter(Context context, List<KnowledgeErrorTree> trees, int mode) {
        this.context = context;
        this.trees = trees;

        // getDimension returns pixels as a float, and the cast truncates, so 10.5 px becomes 10.
        this.expandedHeight = (int) context.getResources().getDimension(R.dimen.expond_height);
        this.lastLineHeight = (int) context.getResources().getDimension(R.dimen.thirty_six_dip);
        this.dividerHeight = (int) context.getResources().getDimension(R.dimen.one_dip);

        this.mode = mode;
    }

    /**
     * A null list is allowed: getGroupCount then reports 0 groups, so the list shows nothing.
     */
    public void setTrees(List<KnowledgeErrorTree> trees) {
        this.trees = trees;
        notifyDataSetChanged();
    }

    /**
     * Returns the first-level sub lesson at childPosition. getChildrenCount reports at most one
     * child, so only position 0 is requested.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return trees.get(groupPosition).getSubLessons().get(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds returns true, so a row at the same position is
     * treated as the same item across refreshes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds the single child row of a group: a nested expandable list over that group's sub
     * lessons. Its group indicator and dividers are turned off. A footer strip, dividerHeight
     * pixels tall in the list-divider colour, separates it from the next group.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final KnowledgeErrorTree tree = trees.get(groupPosition);
        SubExpandableListView subExpandableListView = new SubExpandableListView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height taken from the
        // content.
        subExpandableListView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        SubLessonAdapter subAdapter = new SubLessonAdapter(context, tree.getSubLessons());
        subExpandableListView.setGroupIndicator(null);
        subExpandableListView.setChildDivider(null);
        subExpandableListView.setDivider(null);
        subExpandableListView.setDividerHeight(0);
        subExpandableListView.setAdapter(subAdapter);
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.main_list_divide));
        view.setLayoutParams(new AbsListView.LayoutParams(-1, dividerHeight));
        subExpandableListView.addFooterView(view);
        return subExpandableListView;
    }

    /**
     * Returns 1 rather than the number of sub lessons, because all of a group's sub lessons live
     * inside the one nested list built by getChildView. Null trees or a null sub-lesson list gives
     * 0, so that group has nothing to expand. An empty but non-null list still gives 1.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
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

    /**
     * Fills a recycled or newly inflated top-level row with the tree's title and count. Expanded
     * rows get the fold icon, an iv_line of expandedHeight and a hidden horizontal line. Collapsed
     * rows get the expand icon, a 1-pixel iv_line and a visible horizontal line. Both branches set
     * the same three properties, so a recycled row never keeps the other state.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.error_super_item, null);
        }
        final TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
        final KnowledgeErrorTree tree = trees.get(groupPosition);
        tvName.setText(tree.getTitleName());
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        tvCount.setText(tree.getQuestionNum() + questionUnit);
        View divider = convertView.findViewById(R.id.iv_line);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_have_sub);
        ImageView ivHorizontal = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
        if (isExpanded) {
            ivIcon.setImageResource(R.drawable.ic_fold_1);
            ivHorizontal.setVisibility(View.GONE);
            divider.getLayoutParams().height = expandedHeight;
        } else {
            ivIcon.setImageResource(R.drawable.ic_expond_1);
            divider.getLayoutParams().height = 1;
            ivHorizontal.setVisibility(View.VISIBLE);
        }
        final TextView tvArrow = (TextView) convertView.findViewById(R.id.tv_arrow);
        final ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        // Only one of the two arrows is visible at a time. Both get the same listener below, so
        // whichever one is shown opens this group's tree.
        if (1 == mode) {
            ivArrow.setVisibility(View.VISIBLE);
            tvArrow.setVisibility(View.GONE);
        } else {
            ivArrow.setVisibility(View.GONE);
            tvArrow.setVisibility(View.VISIBLE);
        }
        // The listener captures this position's tree and is set again on every bind, so a recycled
        // row always opens the tree it currently shows.
        tvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTree(tree);
            }
        });
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTree(tree);
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Mode 1 requests exercises for the tree and, on success, opens TestExerciseActivity with the
     * returned question ids. Any other mode opens WrongQuestionActivity straight away with the
     * tree's own title and question ids. Both paths start the activity from the adapter's context.
     */
    private void openTree(KnowledgeErrorTree tree) {
        if (1 == mode) {
            User user = AppDataManager.getInstance().getCurrentUser();
            // With no current user, the request is sent with uid 1 and area 1.
            long uId = 1;
            int areaId = 1;
            if (user != null) {
                uId = user.getUid();
                areaId = user.getAreaId();
            }
            // at most 15 questions per test
            int count = tree.getqIds().size() <= 15 ? tree.getqIds().size() : 15;
            // count is the number of question ids capped at 15, so 20 ids give 15 and 8 ids give
            // 8. The tree's own id identifies what to fetch. The callback below runs when the
            // request completes and shows a toast when the result is null or the request fails.
            AppDataManager.getInstance().getRequestService().getExercises(5, uId, count, tree.getId(), areaId, new BackgroundApi.Callback() {
                @Override
                public void onSuccess(Object result) {
                    // A null result only produces a toast and a log entry; nothing is opened.
                    if (result == null) {
                        CommonUtils.showToast(context, "列表为空");
                        Logger.log("返回为空");
                    } else {
                        // The exam id comes from the response, but the name shown in the test
                        // screen is the tree title rather than topicList.examName. The "count"
                        // extra is the size of the collected id list, not the count that was
                        // requested.
                        TestTopicList topicList = (TestTopicList) result;
                        Logger.log("result = " + topicList.examId + topicList.examName);
                        ArrayList<String> qIds = CommonUtils.collectQuestionIds(topicList);
                        Intent intent = new Intent(context, TestExerciseActivity.class);
                        intent.putExtra("qIds", qIds);
                        intent.putExtra("count", qIds.size());
                        intent.putExtra("examName", tree.getTitleName());
                        intent.putExtra("examId", topicList.examId);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Logger.log("errorCode = " + errorCode + ", msg = " + msg);
                    CommonUtils.showToast(context, "请求失败");
                }
            });
        } else {
            // mode is forwarded as "from", so the target screen receives the same value the
            // adapter was built with.
            Intent intent = new Intent(context, WrongQuestionActivity.class);
            intent.putExtra("from", mode);
            intent.putExtra("examName", tree.getTitleName());
            intent.putStringArrayListExtra("qIds", tree.getqIds());
            context.startActivity(intent);
        }
    }

    /**
     * Non-static inner adapter, so it reads the outer mode, heights and questionUnit and sends
     * clicks to the outer openTree. Its groups are the given sub lessons, and its children are
     * each sub lesson's own sub lessons.
     */
    class SubLessonAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<KnowledgeErrorTree> subTrees;

        public SubLessonAdapter(Context context, List<KnowledgeErrorTree> subTrees) {
            this.context = context;
            this.subTrees = subTrees;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return subTrees.get(groupPosition).getSubLessons().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Third-level row showing the title, count and arrow of a child of a sub lesson. The cast
         * assumes that getSubLessons holds KnowledgeErrorTree items.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final KnowledgeErrorTree tree = (KnowledgeErrorTree) (subTrees.get(groupPosition).getSubLessons().get(childPosition));
            final String titleName = tree.getTitleName();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.error_sub_item, null);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            tvName.setText(titleName);
            TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            tvCount.setText(tree.getQuestionNum() + questionUnit);
            View divider = convertView.findViewById(R.id.iv_line);
            ImageView ivHorizontal = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
            // Only the very last child of the last group uses lastLineHeight; every other child
            // uses expandedHeight. With 2 groups of 3 children, only group 1, child 2 gets
            // lastLineHeight.
            if (childPosition == getChildrenCount(groupPosition) - 1 && groupPosition == getGroupCount() - 1) {
                divider.getLayoutParams().height = lastLineHeight;
            } else if (childPosition == 0) {
                divider.getLayoutParams().height = expandedHeight;
            } else {
                divider.getLayoutParams().height = expandedHeight;
            }

            final TextView tvArrow = (TextView) convertView.findViewById(R.id.tv_arrow);
            final ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            if (1 == mode) {
                ivArrow.setVisibility(View.VISIBLE);
                tvArrow.setVisibility(View.GONE);
            } else {
                ivArrow.setVisibility(View.GONE);
                tvArrow.setVisibility(View.VISIBLE);
            }
            tvArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTree(tree);
                }
            });
            ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTree(tree);
                }
            });
            return convertView;
        }

        /**
         * Unlike the outer adapter, this returns the real number of children, or 0 when either
         * list is null.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return subTrees == null ? 0 : subTrees.get(groupPosition).getSubLessons() == null ? 0 : subTrees.get(groupPosition).getSubLessons().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return subTrees.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return subTrees == null ? 0 : subTrees.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Second-level row with its own layout and icons. An expanded group gets an iv_line of
         * expandedHeight. A collapsed group gets lastLineHeight only if it is the last one, and
         * expandedHeight otherwise. With 3 collapsed groups, only position 2 gets lastLineHeight,
         * and expanding it switches it back to expandedHeight.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.error_second_sub_item, null);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            final KnowledgeErrorTree tree = subTrees.get(groupPosition);
            tvName.setText(tree.getTitleName());
            TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            tvCount.setText(tree.getQuestionNum() + questionUnit);
            View divider = convertView.findViewById(R.id.iv_line);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_have_sub);
            ImageView ivHorizontal = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
            if (isExpanded) {
                ivIcon.setImageResource(R.drawable.ic_fold_2);
                divider.getLayoutParams().height = expandedHeight;
            } else {
                ivIcon.setImageResource(R.drawable.ic_expond_2);
                if (groupPosition == getGroupCount() - 1) {
                    divider.getLayoutParams().height = lastLineHeight;
                } else {
                    divider.getLayoutParams().height = expandedHeight;
                }
            }

            final TextView tvArrow = (TextView) convertView.findViewById(R.id.tv_arrow);
            final ImageView ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            if (1 == mode) {
                ivArrow.setVisibility(View.VISIBLE);
                tvArrow.setVisibility(View.GONE);
            } else {
                ivArrow.setVisibility(View.GONE);
                tvArrow.setVisibility(View.VISIBLE);
            }
            tvArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTree(tree);
                }
            });
            ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTree(tree);
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
