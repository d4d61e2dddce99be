/*
 * Builds a full answer-card panel: a white vertical column with an inflated title bar on top and
 * an ExamAnswerGridView below it. The title bar's left button hides the panel and plays an exit
 * animation. Title text and display mode given to this view are passed on to the grid, and callers
 * reach the grid directly through getAnswerGridView.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;

/**
 * 答题卡
 */
public class WrapAnswerView extends LinearLayout {

	private ExamAnswerGridView answerGridView;

	public WrapAnswerView(Context context) {
		this(context, null);
	}

	/**
	 * Both shorter constructors chain to the three-argument one, so init runs exactly once per
	 * instance.
	 */
	public WrapAnswerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapAnswerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(final Context context) {
		setBackgroundColor(Color.WHITE);
		setOrientation(LinearLayout.VERTICAL);
		// Inflated without a parent, so its size comes from the params given to addView: full
		// width, with height wrapping the bar.
		View titleView = LayoutInflater.from(context).inflate(R.layout.public_title, null);
		titleView.findViewById(R.id.ib_left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WrapAnswerView.this.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_to_botton_out);
				WrapAnswerView.this.setAnimation(animation);
				WrapAnswerView.this.startAnimation(animation);
			}
		});
		((TextView)titleView.findViewById(R.id.tv_title_text)).setText("答题卡");
		addView(titleView, new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		answerGridView = new ExamAnswerGridView(context);
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added after the title with match-parent height, so in this vertical layout the grid
		// takes the space below the bar.
		addView(answerGridView, params);
	}
	
	public ExamAnswerGridView getAnswerGridView(){
		return answerGridView;
	}

	public void setTitle(String paperTitle) {
		answerGridView.setTitle(paperTitle);
	}

	public void setBgMode(int bgMode) {
		answerGridView.setBgMode(bgMode);
	}


}
