/*
 * Builds an answer card for a test: a title, a submit button and one or more five-column grids of
 * question cells. setAnswers takes either a flat list of questions, which gives one grid, or a
 * mixed list of module markers and questions, which gives a labelled grid per module from the
 * application's module list. Cell taps are reported through OnItemSelectedListener and submit taps
 * through OnSubmitListener. Both listeners are read at tap time, so they can be set before or
 * after setAnswers.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.ExamModelList;
import com.dalvebex.teacher.model.ExamModule;
import com.dalvebex.teacher.model.TestQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡
 */
public class ExamAnswerGridView extends RelativeLayout {
	private TextView titleView;
	private View rootView;
	private LinearLayout answerContainer;
	private Context context;
	private TextView submitView;
	private OnItemSelectedListener itemClickListener;

	private OnSubmitListener resultListener;

	public void setResultListener(OnSubmitListener resultListener) {
		this.resultListener = resultListener;
	}

	public ExamAnswerGridView(Context context) {
		this(context, null);
	}


	public void setItemClickListener(OnItemSelectedListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public ExamAnswerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.exam_answers_view, this);
		this.answerContainer = (LinearLayout) view.findViewById(R.id.ll_answer_parent);
		rootView = view.findViewById(R.id.ll_root);
		submitView = (TextView) view.findViewById(R.id.tv_submit_result);
		titleView = (TextView) view.findViewById(R.id.tv_smart_test);
		submitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resultListener != null) {
					resultListener.onSubmit();
				}
			}
		});
		// The defaults from UiConstants are applied at construction; the caller can change them
		// later through the public setters.
		setBgMode(UiConstants.defaultTextMode);
		setTextSize(UiConstants.defaultTextSize);
	}

	/**
	 * An empty or null list adds nothing. The first element decides the layout, so a mixed list
	 * must start with a module marker.
	 */
	public void setAnswers(List<?> list, int model) {
		if (list == null || list.size() == 0) {
			return;
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int paddingTop = getResources().getDimensionPixelSize(R.dimen.fifteen_dip);
		int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.three_dip);
		if (list.get(0) instanceof ExamModule) {
			// The module titles take their colour from the global default mode at the time of the
			// call, not from the last setBgMode.
			int defaultTextColor = UiConstants.defaultTextMode == 0 ? UiConstants.textColorDark : UiConstants.textColorLight;
			int defaultTextSize = UiConstants.defaultTextSize;
			List<ExamModelList> modelLists = new ArrayList<>();
			// One empty bucket is made per module from the application service, in that order. The
			// markers in the list must not outnumber those modules.
			List<ExamModule> examModules = HtApplication.initApiService().getExamModules();
			if (examModules != null) {
				for (ExamModule examModule : examModules) {
					ExamModelList modelList = new ExamModelList();
					modelList.model = examModule;
					modelList.questionList = new ArrayList<>();
					//加入空的列表引用
					modelLists.add(modelList);
				}
			}

			// This starts at -1, so the first marker moves it to 0 and each question after it
			// lands in that module's bucket.
			int modelIndex = -1;
			int start;
			//分模块处理数据
			for (int i = 0; i < list.size(); i++) {
				Object object = list.get(i);
				if (object instanceof ExamModule) {
					modelIndex++;
					// 加入对应模块的集合中
				} else {
					modelLists.get(modelIndex).questionList.add((TestQuestion) object);
				}
			}
			// 偏移数
			start = 1;
			//给每个模块造答题卡数据
			for (int i = 0; i < modelLists.size(); i++) {
				ExamModelList examModelList = modelLists.get(i);
				List<TestQuestion> testQuestionList = examModelList.questionList;
				if (i > 0) {
					int itemCount = modelLists.get(i - 1).questionList.size();
					start = start + itemCount + 1;
				}

				MyGridView examAnswerGridView = new MyGridView(context);
				examAnswerGridView.setNumColumns(5);
				examAnswerGridView.setDrawSelectorOnTop(false);
				examAnswerGridView.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingTop);
				AnswerGridAdapter answerGridAdapter = new AnswerGridAdapter(context, testQuestionList, model);
				examAnswerGridView.setAdapter(answerGridAdapter);
				examAnswerGridView.setOnItemClickListener(new ShiftedItemClickListener(start));
				TextView textView = new TextView(context);
				textView.setTextColor(defaultTextColor);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
				textView.setText(examModelList.model.moduleName);
				answerContainer.addView(textView, layoutParams);
				answerContainer.addView(examAnswerGridView, layoutParams);
			}
		} else {
			MyGridView examAnswerGridView = new MyGridView(context);
			examAnswerGridView.setNumColumns(5);
			examAnswerGridView.setDrawSelectorOnTop(false);
			examAnswerGridView.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingTop);
			AnswerGridAdapter answerGridAdapter = new AnswerGridAdapter(context, (List<TestQuestion>) list, model);
			examAnswerGridView.setAdapter(answerGridAdapter);
			// In the flat layout, the reported number is simply the adapter position.
			examAnswerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (itemClickListener != null) {
						itemClickListener.onItemSelected(position);
					}
				}
			});
			answerContainer.addView(examAnswerGridView, layoutParams);
		}
	}

	/**
	 * Adds a fixed offset to the grid position before notifying the listener. This keeps
	 * per-module grids in step with the mixed list's indices.
	 */
	private class ShiftedItemClickListener implements AdapterView.OnItemClickListener {
		private int shift;

		public ShiftedItemClickListener(int offset) {
			this.shift = offset;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (itemClickListener != null) {
				itemClickListener.onItemSelected(shift + position);
			}
		}
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	public void setBgMode(int bgMode) {
		if (bgMode == 1) {
			titleView.setTextColor(UiConstants.textColorLight);
			titleView.setBackgroundColor(Color.DKGRAY);
			rootView.setBackgroundColor(Color.BLACK);
		} else {
			titleView.setTextColor(UiConstants.textColorDark);
			titleView.setBackgroundColor(Color.WHITE);
			rootView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));

		}
	}

	public void setDataChanged(List<TestQuestion> questions) {

	}

	public void setTextSize(float textSize) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		submitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * A mode of 1 hides the submit button; any other value shows it.
	 */
	public void setSubmitVisibility(int mode) {
		submitView.setVisibility(mode == 1 ? GONE : VISIBLE);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	public interface OnSubmitListener {
		void onSubmit();
	}

}
