/*
 * Binds a list of AnswerInfo records to a two-level expandable list. Each top-level group shows
 * one record's name and a total/right/accuracy summary. The group's only child is a whole nested
 * expandable list built from that record's sub-answers. The nested list is driven by the inner
 * SubAnswerAdapter, which shows the second level as groups and the third level as children. It
 * shares the outer adapter's summary format and line heights. Every group and child view sets the
 * height of its iv_line view from its expanded state or its position.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.model.AnswerInfo;
import com.dalvebex.teacher.ui.view.SubExpandableListView;

import java.util.List;

public class AnswerInfoAdapter extends BaseExpandableListAdapter {

	private List<AnswerInfo> answers;
	private Context context;

	/**
	 * Takes three integer arguments in order: total questions, right answers and accuracy. %%
	 * prints a literal percent sign, so 10, 7, 70 gives "10道,答对7道，正确率70%". Each argument must be
	 * an integral type or String.format throws.
	 */
	private String summaryFormat = "%d道,答对%d道，正确率%d%%";

	/**
	 * These pixel sizes are read once in the constructor and reused by both adapters to set the
	 * height of each row's iv_line view.
	 */
	private int expandHeight;
	private int bottomLineHeight;
	private int lineThickness;

	public AnswerInfoAdapter(Context context, List<AnswerInfo> answers) {
		this.context = context;
		this.answers = answers;
		// getDimension returns a float in pixels and the cast truncates it, so 36.75 becomes 36.
		expandHeight = (int) context.getResources().getDimension(R.dimen.expond_height);
		bottomLineHeight = (int) context.getResources().getDimension(R.dimen.thirty_six_dip);
		lineThickness = (int) context.getResources().getDimension(R.dimen.one_dip);
	}

	/**
	 * Replaces the whole list and asks the list view to redraw. Passing null is accepted because
	 * both count methods treat a null list as empty.
	 */
	public void setAnswers(List<AnswerInfo> answers) {
		this.answers = answers;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns a single sub-answer, even though the group's one child view shows the entire
		// sub-answer list.
		return answers.get(groupPosition).getSubAnswers().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		AnswerInfo info = answers.get(groupPosition);
		// A new nested list and adapter are built on every call and convertView is ignored, so no
		// state from a recycled view carries over between groups.
		SubExpandableListView listView = new SubExpandableListView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);
		SubAnswerAdapter adapter = new SubAnswerAdapter(context, info.getSubAnswers());
		// Indicators and dividers are cleared so the nested rows draw only their own layouts.
		listView.setGroupIndicator(null);
		listView.setChildDivider(null);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has either zero children or exactly one. It has one when its sub-answer list
		// is non-null, even if that list is empty, because that one child is the whole nested
		// list.
		return answers == null ? 0 : (answers.get(groupPosition).getSubAnswers() == null ? 0 : 1);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return answers.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return answers == null ? 0 : answers.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A passed convertView is reused, so every text and height below is rewritten to remove
		// what the previous group set.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.answer_info_super_item, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
		AnswerInfo info = answers.get(groupPosition);
		name.setText(info.kpName);

		TextView count = (TextView) convertView.findViewById(R.id.tv_count);
		count.setText(String.format(summaryFormat, info.totalQuestionCnt, info.rightQuestionCnt, info.accuracy));

		View line = convertView.findViewById(R.id.iv_line);
		ImageView subIndicator = (ImageView) convertView.findViewById(R.id.iv_have_sub);

		// An expanded group stretches its line to expandHeight, and a collapsed group shrinks it
		// to 1 pixel.
		if (isExpanded) {
			subIndicator.setImageResource(R.drawable.ic_fold_1);
			line.getLayoutParams().height = expandHeight;
		} else {
			subIndicator.setImageResource(R.drawable.ic_expond_1);
			line.getLayoutParams().height = 1;
		}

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
	 * Adapter for the nested list inside one outer child. Its groups are the outer record's
	 * sub-answers, and its children are each sub-answer's own sub-answers. As a non-static inner
	 * class it reads summaryFormat and the line heights from the enclosing adapter.
	 */
	class SubAnswerAdapter extends BaseExpandableListAdapter {
		private List<AnswerInfo> subAnswers;
		private Context context;

		public SubAnswerAdapter(Context context, List<AnswerInfo> subAnswers) {
			this.context = context;
			this.subAnswers = subAnswers;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return subAnswers.get(groupPosition).getSubAnswers().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			AnswerInfo info = (AnswerInfo) subAnswers.get(groupPosition).getSubAnswers().get(childPosition);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.answer_info_sub_item, null);
			}

			TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
			name.setText(info.kpName);

			TextView count = (TextView) convertView.findViewById(R.id.tv_count);
			count.setText(String.format(summaryFormat, info.totalQuestionCnt, info.rightQuestionCnt, info.accuracy));

			View line = convertView.findViewById(R.id.iv_line);
			ImageView lineHorizantal = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);
			// Only the last child of the last group gets bottomLineHeight, and every other child
			// gets expandHeight. For example, with 2 groups of 3 children, only group 1, child 2
			// takes the bottom height.
			if (childPosition == getChildrenCount(groupPosition) - 1
					&& groupPosition == getGroupCount() - 1) {
				//最后一个子成员
				line.getLayoutParams().height = bottomLineHeight;
			} else {
				if (childPosition == 0) {
					line.getLayoutParams().height = expandHeight;
				} else {
					line.getLayoutParams().height = expandHeight;
				}

			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null sub-answer list counts as zero children, so that group shows no rows beneath
			// it.
			return subAnswers == null ? 0 : (subAnswers.get(groupPosition).getSubAnswers() == null ? 0
					: subAnswers.get(groupPosition).getSubAnswers().size());
		}

		@Override
		public Object getGroup(int groupPosition) {
			return subAnswers.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return subAnswers == null ? 0 : subAnswers.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.answer_second_sub_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
			AnswerInfo info = subAnswers.get(groupPosition);
			name.setText(info.kpName);

			TextView count = (TextView) convertView.findViewById(R.id.tv_count);
			count.setText(String.format(summaryFormat, info.totalQuestionCnt, info.rightQuestionCnt, info.accuracy));

			View line = convertView.findViewById(R.id.iv_line);
			ImageView subIndicator = (ImageView) convertView.findViewById(R.id.iv_have_sub);
			ImageView lineHorizantal = (ImageView) convertView.findViewById(R.id.iv_line_horizontal);


			if (isExpanded) {
				subIndicator.setImageResource(R.drawable.ic_fold_2);
				line.getLayoutParams().height = expandHeight;
			} else {
				subIndicator.setImageResource(R.drawable.ic_expond_2);
				// When collapsed, the last group gets the bottom line height and every other group
				// gets expandHeight.
				if (groupPosition == getGroupCount() - 1) {
					line.getLayoutParams().height = bottomLineHeight;
				} else {
					line.getLayoutParams().height = expandHeight;
				}


			}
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
