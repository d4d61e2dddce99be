/*
 * Adapts one question's answer options to list rows, each with a letter badge and the option text
 * rendered as rich text. getView picks each row's badge color and background drawable from three
 * things. These are whether the item is single or multiple choice, whether showResult is on, and
 * how the row's letter compares with the correct answers and the user's selections. Day or night
 * drawables are chosen by theme. setData, setTextSize and setTheme refresh the list at once, while
 * setTextColor takes effect on the next bind.
 */
package com.dalvebex.teacher.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.view.RichText;
import com.dalvebex.teacher.utils.ImageTagUtils;

import java.util.List;

public class ExplainPagerAnswerAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0 rows, so getView and getItem are not asked for any.
     */
    private List<TestQuestion.AnswerItem> answerItems;

    private float textSize;
    private Context context;
    String optionLetters = "ABCD";
    /**
     * Set only through setData; false means the user's own choices are drawn along with the
     * correct ones.
     */
    private boolean showResult;
    private int textColor = UiConstants.textColorDark;
    /**
     * 0 selects the day drawables and any other value the night ones.
     */
    private int theme = 0;

    public ExplainPagerAnswerAdapter(Context context, List<TestQuestion.AnswerItem> answerItems) {

        this.answerItems = answerItems;
        this.context = context;

        textSize = UiConstants.defaultTextSize;
    }

    public void setData(List<TestQuestion.AnswerItem> answerItems, boolean showResult) {
        this.answerItems = answerItems;
        this.showResult = showResult;
        notifyDataSetChanged();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the color shows only when rows are bound again.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTheme(int theme) {
        this.theme = theme;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return answerItems == null ? 0 : answerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return answerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, and every branch below sets both badge color and background,
        // so no state from an earlier row carries over.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            convertView = li.inflate(R.layout.answer_item, null);
        }

        TestQuestion.AnswerItem item = answerItems.get(position);

        TextView iconText = (TextView) convertView.findViewById(R.id.tv_answer_icon);
        iconText.setText(String.valueOf(item.abc));

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_answer_panel);

        // Each row's letter is TestQuestion.letters[position], taken from the row index, and is
        // checked against answers (the correct ones) and selects (the user's).
        if (item.isSingle) {
            // With results on, a single-choice row is highlighted only when it is correct; the
            // user's pick is ignored.
            if (showResult) {
                if (item.answers.contains(TestQuestion.letters[position])) {
                    iconText.setTextColor(context.getResources().getColor(R.color.white));
                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_right_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_right_night);
                    }
                } else {
                    iconText.setTextColor(context.getResources().getColor(R.color.main_theme));
                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
                    }
                }
            } else {

                // Example: correct answer B and user picked C; row C gets the wrong background,
                // row B the right one, and A and D stay normal.
                if (item.selects.contains(TestQuestion.letters[position]) &&
                        !item.answers.contains(TestQuestion.letters[position])) {
                    iconText.setTextColor(context.getResources().getColor(R.color.white));
                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_wrong_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_wrong_night);
                    }
                } else if (item.answers.contains(TestQuestion.letters[position])) {
                    iconText.setTextColor(context.getResources().getColor(R.color.white));
                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_right_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_right_night);
                    }
                } else {
                    iconText.setTextColor(context.getResources().getColor(R.color.main_theme));
                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
                    }
                }
            }

        } else { // 多选

            // item.answers must hold at least one entry here, since get(0) is read for this log.
            Logger.log("right answers =" + String.valueOf(item.answers.get(0)));
            // With results on, only rows both selected and correct are highlighted, so a correct
            // option the user missed stays normal.
            if (showResult) {
                if (item.selects.contains(TestQuestion.letters[position]) &&
                        item.answers.contains(TestQuestion.letters[position])) {//选中正确
                    iconText.setTextColor(context.getResources().getColor(R.color.white));

                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_right_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_right_night);
                    }
                } else {
                    iconText.setTextColor(context.getResources().getColor(R.color.main_theme));
                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
                    }
                }
            } else {

                // Four cases. Example: correct A and C with user picks A and B; A gets the half
                // background, B the wrong one, C the right one for a missed answer, and D stays
                // normal.
                if ((item.selects.contains(TestQuestion.letters[position])) &&
                        item.answers.contains(TestQuestion.letters[position])) {//选中正确
                    iconText.setTextColor(context.getResources().getColor(R.color.white));

                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_multi_choise_half_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_multi_choise_half_night);
                    }
                } else if (item.selects.contains(TestQuestion.letters[position]) &&
                        !item.answers.contains(TestQuestion.letters[position])) {//选中出错
                    iconText.setTextColor(context.getResources().getColor(R.color.white));

                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_wrong_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_wrong_night);
                    }
                } else if (!item.selects.contains(TestQuestion.letters[position]) &&
                        item.answers.contains(TestQuestion.letters[position])) {//漏选
                    iconText.setTextColor(context.getResources().getColor(R.color.white));
                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_right_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_right_night);
                    }
                } else {
                    iconText.setTextColor(context.getResources().getColor(R.color.main_theme));
                    if (theme == 0) {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_normal_day);
                    } else {
                        linearLayout.setBackgroundResource(R.drawable.bg_single_choise_normal_night);
                    }
                }
            }
        }


        RichText answerText = (RichText) convertView.findViewById(R.id.tv_answer_text);
        // The raw option text is cleaned and its image tags replaced on every bind; nothing is
        // cached in the row.
        String answer = item.answer;
        answer = ImageTagUtils.cleanHtml(answer);
        answer = ImageTagUtils.replaceImageTags(answer);
        answerText.setRichText(answer);
        // textSize is applied as raw pixels, not scaled units, so a value of 40 means 40 px
        // whatever the user's font scale.
        answerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Applied on every bind, so recycled rows pick up the latest color set through
        // setTextColor.
        answerText.setTextColor(textColor);

        return convertView;
    }

}
