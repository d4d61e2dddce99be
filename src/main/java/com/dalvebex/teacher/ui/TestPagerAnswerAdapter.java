/*
 * Binds one question's answer options to rows of R.layout.answer_item. Each row shows an option
 * letter and the option's HTML text rendered through RichText, on a background picked from day or
 * night drawables. Appearance comes from global UiConstants values: defaultTextMode picks the text
 * color and the drawable set, and defaultTextSize sets the text size. Callers change those values
 * and then call one of the refresh methods. Each refresh method re-runs getView through
 * notifyDataSetChanged.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.view.RichText;
import com.dalvebex.teacher.utils.ImageTagUtils;

import java.util.List;

public class TestPagerAnswerAdapter extends BaseAdapter {

	/**
	 * Options in display order. When this is null, getCount reports zero rows, so no getView call
	 * follows.
	 */
	private List<TestQuestion.AnswerItem> answers;
	/**
	 * Text color for options that are not cancelled. The constructor and every refresh method
	 * recompute it from UiConstants.defaultTextMode: 0 gives dark text (day), any other value
	 * gives light text.
	 */
	private int textColor = UiConstants.textColorDark;
	/**
	 * Fixed gray used for cancelled options (ansState 3) in both day and night modes.
	 */
	private int grayColor = Color.parseColor("#888888");
	private Context context;
	
	public TestPagerAnswerAdapter(Context context, List<TestQuestion.AnswerItem> answers) {
		this.answers = answers;
		this.context = context;
		if (UiConstants.defaultTextMode == 0) {
			textColor = UiConstants.textColorDark;
		} else {
			textColor = UiConstants.textColorLight;
		}
	}
	
	public void setAnswers(List<TestQuestion.AnswerItem> answers) {
		this.answers = answers;
		if (UiConstants.defaultTextMode == 0) {
			textColor = UiConstants.textColorDark;
		} else {
			textColor = UiConstants.textColorLight;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Writes the same selects string into every item and redraws. getView highlights a row
	 * whenever its item's selects contains that row's letter, so one call can mark several rows at
	 * once.
	 */
	public void setAllSelects(int ansState, String selects) {
		for (TestQuestion.AnswerItem item : answers) {
			item.setSelects(selects);
		}
		notifyDataSetChanged();
	}

	/**
	 * The size argument is not read. getView always applies UiConstants.defaultTextSize in pixels,
	 * so a redraw is enough once that value has changed.
	 */
	public void onTextSizeChanged(float size) {
		notifyDataSetChanged();
	}
	
	/**
	 * Recomputes the text color from UiConstants.defaultTextMode and redraws, so every row
	 * switches to the matching day or night drawables.
	 */
	public void setDisplayMode(int mode) {
		if (UiConstants.defaultTextMode == 0) {
			textColor = UiConstants.textColorDark;
		} else {
			textColor = UiConstants.textColorLight;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (answers == null ? 0 : answers.size());
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its holder in the view tag, so findViewById runs only once per
		// inflated row.
		AnswerViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.answer_item, null);
			holder = new AnswerViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AnswerViewHolder) convertView.getTag();
		}
		final TestQuestion.AnswerItem item = answers.get(position);
		holder.richText.setCancelClicked(true);
		holder.richText.setRichText(ImageTagUtils.replaceImageTags(ImageTagUtils.cleanHtml(item.answer)));
		holder.richText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiConstants.defaultTextSize);
		// The icon shows item.abc. The highlight test below uses TestQuestion.letters[position]
		// instead, so row positions must line up with that array.
		holder.icon.setText(String.valueOf(item.abc));
		
		int ansState = item.ansState;
		// Mode 0 uses the day drawables and any other value uses the night ones. Within each mode,
		// ansState 3 overrides selection styling.
		if (UiConstants.defaultTextMode == 0) {
			// state 3: the option has been cancelled
			if (ansState == 3) {
				
				holder.richText.setTextColor(grayColor);
				holder.icon.setTextColor(grayColor);
				holder.panel.setBackgroundResource(R.drawable.bg_choise_cancel_day);
				
			} else {
				holder.richText.setTextColor(textColor);
				// Highlighted when this position's letter appears in selects. For example, if
				// letters[2] is "C" and selects is "AC", row 2 gets a white icon on the 'right'
				// background.
				if (item.selects.contains(TestQuestion.letters[position])) {
					holder.icon.setTextColor(context.getResources().getColor(R.color.white));
					holder.panel.setBackgroundResource(R.drawable.bg_single_choise_right_day);
				} else {
					holder.icon.setTextColor(context.getResources().getColor(R.color.main_theme));
					holder.panel.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
				}				
			}
			
		} else { // night mode
			if (ansState == 3) {
				
				holder.richText.setTextColor(grayColor);
				holder.icon.setTextColor(grayColor);
				holder.panel.setBackgroundResource(R.drawable.bg_choise_cancel_night);
				
			} else {
				holder.richText.setTextColor(textColor);
				if (item.selects.contains(TestQuestion.letters[position])) {
					holder.icon.setTextColor(context.getResources().getColor(R.color.white));
					holder.panel.setBackgroundResource(R.drawable.bg_single_choise_right_night);
				} else {
					holder.icon.setTextColor(context.getResources().getColor(R.color.main_theme));
					holder.panel.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
				}	
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the RichText, icon and panel of one inflated row. It is stored as that row's tag.
	 */
	static class AnswerViewHolder {
		private RichText richText;
		private TextView icon;
		private LinearLayout panel;
		public AnswerViewHolder(View container){
			richText = (RichText) container.findViewById(R.id.tv_answer_text);
			icon = (TextView) container.findViewById(R.id.tv_answer_icon);
			panel = (LinearLayout) container.findViewById(R.id.ll_answer_panel);
		}
	}
	
	
}
