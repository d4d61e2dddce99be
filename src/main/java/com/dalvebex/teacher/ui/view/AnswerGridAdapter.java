/*
 * Feeds a grid of numbered answer cells, one per TestQuestion in the given list, coloring each
 * cell from that question's answers. The mode fixed at construction picks the scheme: mode 1
 * compares each userAnswer to questionAnswer, and any other mode only shows whether an answer was
 * given.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.model.TestQuestion;

import java.util.List;

public class AnswerGridAdapter extends BaseAdapter {
    
    private Context context;
    private List<TestQuestion> questions;
    private int mode;
    public AnswerGridAdapter(Context context, List<TestQuestion> questions, int mode) {
        this.context = context;
        this.questions = questions;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than failing.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the TestQuestion; callers needing the question must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; recycled views skip this and are fully re-styled below,
            // so no earlier color carries over.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_answer_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.tv_answer_icon);
        TestQuestion question = questions.get(position);
        // The label is the zero-based posIndex plus one, e.g. posIndex 0 shows 1.
        tv.setText(String.valueOf(question.getPosIndex()+1));

        // Mode 1 marks answers as right or wrong; otherwise only answered or not
        if (mode == 1) {
          if (question.questionAnswer.equals(question.userAnswer)) {
              tv.setBackgroundResource(R.drawable.ic_green_rect);
              tv.setTextColor(context.getResources().getColor(R.color.main_theme));
      } else {
          tv.setBackgroundResource(R.drawable.ic_red_rect);
          tv.setTextColor(context.getResources().getColor(R.color.answer_collect_color));
            
         }
        } else {
            // A null or empty userAnswer counts as unanswered and is grayed.
            if (TextUtils.isEmpty(question.userAnswer)) {
                tv.setBackgroundResource(R.drawable.ic_gray_rect);
                tv.setTextColor(context.getResources().getColor(R.color.default_line_color));
            } else {
                tv.setBackgroundResource(R.drawable.ic_green_rect);
                tv.setTextColor(context.getResources().getColor(R.color.main_theme));
            }
          
        }

        return convertView;
    }

}
