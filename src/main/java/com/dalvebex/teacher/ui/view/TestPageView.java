/*
 * Shows one question for answering and writes the user's choices straight back into the
 * TestQuestion passed to setQuestion, so the caller sees the answer on that same object. Choices
 * live in a ListView backed by TestPagerAnswerAdapter. A tap clears a choice's mark, toggles a
 * letter for type 100, or, for any other type, replaces the answer and reports it to the
 * AnswerSelectListener. A long press marks the choice and clears the answer. A one-time layout
 * listener scrolls the title area back to the top after the first layout.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.ImagePagerActivity;
import com.dalvebex.teacher.ui.TestPagerAnswerAdapter;
import com.dalvebex.teacher.utils.ImageTagUtils;

import java.util.ArrayList;

/**
 * 测试页
 */
public class TestPageView extends LinearLayout {

	private RichText questionView;
    private UniQuestionScrollView titleScrollView;
    private View titleLayout;
	private TextView smartTestView;
	private ListView answerListView;						// 按id:lv_answer_list，设置选项
    private TestPagerAnswerAdapter answerAdapter;
	private TextView numberView;							// id: tv_number
	private TextView countView;								// id: tv_count
    private TextView testTypeView;                          // id: tv_test_type

	private Context context;
	private int currentIndex;
	/**
	 * Guards the first-layout scroll so it runs once, even if the callback fires again before it
	 * is removed.
	 */
	private boolean layoutDone;
	private TestQuestion question;
    private AnswerSelectListener answerSelectListener;

	public TestPageView(Context context) {
		this(context, null);
	}

	public TestPageView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.test_page_item, this);
		questionView = (RichText) view.findViewById(R.id.tv_test_question);
		titleScrollView = (UniQuestionScrollView) view.findViewById(R.id.ll_test_title);
        titleLayout = view.findViewById(R.id.ll_title);
		smartTestView = (TextView) view.findViewById(R.id.tv_smart_test);
		answerListView = (ListView) view.findViewById(R.id.lv_answer_list);
		numberView = (TextView) view.findViewById(R.id.tv_number);
		countView = (TextView) view.findViewById(R.id.tv_count);
        testTypeView = (TextView) view.findViewById(R.id.tv_test_type);
        answerAdapter = new TestPagerAnswerAdapter(getContext(), null);
        answerListView.setAdapter(answerAdapter);
        answerListView.setOnItemClickListener(new AnswerClickListener());
        answerListView.setOnItemLongClickListener(new AnswerLongClickListener());
        // Global layout fires after every layout pass; only the first one scrolls titleScrollView
        // to 0,0, and the listener then unregisters itself.
        this.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(!layoutDone) {
						layoutDone = true;
						TestPageView.this.titleScrollView.scrollTo(0, 0);
						TestPageView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
	}

	public void setTitle(String title) {
		this.smartTestView.setText(title);
	}
	
	public void setIndexAndCount(int index, int count) {
		this.countView.setText("/" + count);
		this.numberView.setText(String.valueOf(index+1));
        currentIndex = index;
	}
	
	public void setQuestion(TestQuestion question) {
        // Kept so the click listeners can modify this object; until it is set, they ignore every
        // click.
        this.question = question;
        answerAdapter.setAnswers(question.questionChoices);
		String rawhtml = ImageTagUtils.cleanHtml(question.questionStem);
        rawhtml = ImageTagUtils.replaceImageTags(rawhtml);
        testTypeView.setText(question.questionTypeId == 100 ? "多选题" : "单选题");
        // Logs the processed stem HTML before it is rendered.
        Logger.debug("richtext = " + rawhtml);
        this.questionView.setRichText(rawhtml);
        this.questionView.setOnImageClickListener(new RichText.OnImageClickListener() {
            @Override
            public void onImageClick(ArrayList<String> urls, int index) {
                Intent intent= new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", index);
                context.startActivity(intent);
            }
        });
	}

	/**
	 * Mode 0 is the light scheme and any other value the dark one; the adapter is told the mode so
	 * its rows follow.
	 */
	public void setBgMode(int bgmode) {
        this.setBackgroundColor(0);
        int color;
        if(bgmode == 0) {
            color = UiConstants.textColorDark;
            titleScrollView.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
            questionView.setBackgroundColor(Color.WHITE);
            titleLayout.setBackgroundColor(Color.WHITE);
        } else {
            color = UiConstants.textColorLight;
            titleScrollView.setBackgroundColor(Color.BLACK);
            questionView.setBackgroundColor(Color.DKGRAY);
            titleLayout.setBackgroundColor(Color.DKGRAY);
        }
        questionView.setTextColor(color);
        smartTestView.setTextColor(color);
        answerAdapter.setDisplayMode(bgmode);
		countView.setTextColor(color);
	}

	/**
	 * size is in pixels; the adapter is told separately so the choice rows change with the stem.
	 */
	public void setTextSize(float size) {
		questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		smartTestView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		answerAdapter.onTextSizeChanged(size);
	}

    /**
     * Sets the choice's ansState to 3, drops the whole user answer and asks the adapter to reset
     * all selections with no answer. Returning true consumes the press, so the ordinary click
     * handler does not also run.
     */
    private class AnswerLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if(question != null) {
                question.questionChoices.get(position).ansState = 3;
                question.userAnswer = null;
                answerAdapter.setAllSelects(position, null);
            }
            return true;
        }
    }

    private class AnswerClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(question != null) {
                TestQuestion.AnswerItem item = question.questionChoices.get(position);
                // A tap on a marked choice (ansState not 0) only clears that mark and refreshes.
                // The selection is left as it is, so a second tap is needed to select.
                if(item.ansState != 0) { //先清标记
                    item.ansState = 0;
                    answerAdapter.notifyDataSetChanged();
                } else if(question.questionTypeId == 100) { //再加标记
                    // Multiple choice toggles this position's letter in both the item's selects
                    // and userAnswer; removal deletes every occurrence of that letter from the
                    // string.
                    if(item.selects.contains(TestQuestion.letters[position])) { //多选
                        item.selects.remove(TestQuestion.letters[position]);
                        question.userAnswer = question.userAnswer.replace(String.valueOf(TestQuestion.letters[position]), "");
                    } else {
                        item.selects.add(TestQuestion.letters[position]);
                        // A null answer starts from this letter alone instead of being joined to
                        // the text "null".
                        if(question.userAnswer != null) {
                            question.userAnswer = question.userAnswer + TestQuestion.letters[position];
                        } else {
                            question.userAnswer = String.valueOf(TestQuestion.letters[position]);
                        }
                    }
                    // The combined answer goes through TestQuestion.sort after each toggle. Only
                    // the adapter is refreshed; the AnswerSelectListener is not called.
                    question.userAnswer = TestQuestion.sort(question.userAnswer);
                    answerAdapter.notifyDataSetChanged();
                } else { //非多选
                    // For single choice, this letter becomes the whole answer, the adapter updates
                    // every row for the new selection, and then the listener receives the
                    // question.
                    item.selects.clear();
                    item.selects.add(TestQuestion.letters[position]);
                    question.userAnswer = String.valueOf(TestQuestion.letters[position]);
                    answerAdapter.setAllSelects(position, question.userAnswer);
                    if(answerSelectListener != null)
                        answerSelectListener.onAnswerSelected(question);
                }
            }
        }
    }

    public void setAnswerSelectListener(AnswerSelectListener l) {
        this.answerSelectListener = l;
    }

    public interface AnswerSelectListener {
        public void onAnswerSelected(TestQuestion question);
    }
}
