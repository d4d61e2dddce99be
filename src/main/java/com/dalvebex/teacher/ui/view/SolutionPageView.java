/*
 * Displays one answered question for review: the stem, a fixed list of choice rows, a line
 * comparing the correct answer with the user's, the reference explanation, the source, and the
 * user's note with an add or edit button. init inflates the layout and applies the default theme
 * and text size from UiConstants. setQuestion then fills everything from a TestQuestion, and
 * setBgMode or setTextSize can be called again later to restyle. The add-note click is handed to a
 * NoteAddClickListener registered from outside.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.ExplainPagerAnswerAdapter;
import com.dalvebex.teacher.ui.ImagePagerActivity;
import com.dalvebex.teacher.utils.ImageTagUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 解析页
 */
public class SolutionPageView extends LinearLayout {
	private RichText questionView;
    private UniQuestionScrollView titleScrollView;
    private View titleLayout;
	private TextView smartTestView;
	private LinearLayout answerListView;						// 按id:lv_answer_list，设置选项
    private ExplainPagerAnswerAdapter answerAdapter;
	private TextView numberView;								// id: tv_number
	private TextView countView;									// id: tv_count
    private TextView testTypeView;                              // id: tv_test_type

	private View explainLayout;
	private TextView answerView;
    private RichText answerExplainView;
    private TextView answerExplainLabel;
    private TextView answerFormView;
    private TextView answerFormLabel;
	private TextView answerNoteView;
    private TextView addNoteButton;
    private TextView addNoteLabel;

    /**
     * Both formats are rendered through Html.fromHtml. The first takes only the correct answer;
     * the second takes the correct answer, the user's answer and a word for right or wrong, each
     * colored by its font tag.
     */
    private static String unansweredFormat = "正确答案是<font color='#00c15c'>%s</font>，你没有做答";
	private static String answeredFormat = "正确答案是<font color='#00c15c'>%s</font>，你的选择是<font color='#ff5a5a'>%s</font>，回答%s。";

	private Context context;
    private NoteAddClickListener noteAddClickListener;

	public SolutionPageView(Context context) {
		this(context, null);
	}

	public SolutionPageView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
        // Theme and size are read once at construction; later changes to UiConstants reach this
        // view only through setBgMode and setTextSize.
        int currentTextMode = UiConstants.defaultTextMode;
        float currentTextSize = UiConstants.defaultTextSize;
		View view = LayoutInflater.from(context).inflate(R.layout.test_pager_item_solution, this);
		questionView = (RichText) view.findViewById(R.id.tv_test_question);
		titleScrollView = (UniQuestionScrollView) view.findViewById(R.id.ll_test_title);
        titleLayout = view.findViewById(R.id.ll_title);
		smartTestView = (TextView) view.findViewById(R.id.tv_smart_test);
		answerListView = (LinearLayout) view.findViewById(R.id.lv_answer_list);
		numberView = (TextView) view.findViewById(R.id.tv_number);
		countView = (TextView) view.findViewById(R.id.tv_count);
        testTypeView = (TextView) view.findViewById(R.id.tv_test_type);

		explainLayout = view.findViewById(R.id.ll_explain_parent);
        addNoteButton = (TextView) view.findViewById(R.id.tv_add_note_btn);
        answerView = (TextView)view.findViewById(R.id.tv_answer);
        answerExplainView = (RichText)view.findViewById(R.id.tv_answer_explain);
        answerExplainLabel = (TextView)view.findViewById(R.id.tv_answer_explain_label);
        answerFormView = (TextView)view.findViewById(R.id.tv_answer_form);
        answerFormLabel = (TextView)view.findViewById(R.id.tv_answer_form_label);
        answerNoteView = (TextView)view.findViewById(R.id.tv_answer_note);
        addNoteLabel = (TextView)view.findViewById(R.id.tv_add_note_btn_label);
        // The adapter serves only as a row factory for answerListView, which is a plain
        // LinearLayout, not an AdapterView.
        answerAdapter = new ExplainPagerAnswerAdapter(getContext(), null);
        setBgMode(currentTextMode);
        setTextSize(currentTextSize);
	}

	public void setTitle(String title) {
		this.smartTestView.setText(title);
	}
	
	/**
	 * index is zero-based while the display is one-based, e.g. index 4 with count 20 shows 5 and
	 * /20.
	 */
	public void setIndexAndCount(int index, int count) {
		this.countView.setText("/" + count);
		this.numberView.setText(String.valueOf(index+1));
	}
	
	public void setQuestion(TestQuestion question) {
        // The adapter is told whether the answer was right by exact string comparison, e.g.
        // correct "AC" and user "AC" gives true, while any difference in letters or their order
        // gives false.
        answerAdapter.setData(question.questionChoices, question.questionAnswer.equals(question.userAnswer));
        // Each call replaces the rows in answerListView with one row per choice.
        // Rows are built with no convertView and no parent, so none are reused.
        answerListView.removeAllViews();
        for(int i = 0; i < answerAdapter.getCount(); i++) {
            View v = answerAdapter.getView(i, null, null);
            answerListView.addView(v);
        }
		// The stem is cleaned and its image tags rewritten before RichText renders it; the
		// explanation further down skips cleanHtml and only has its image tags rewritten.
		String rawhtml = ImageTagUtils.cleanHtml(question.questionStem);
        rawhtml = ImageTagUtils.replaceImageTags(rawhtml);
        this.questionView.setRichText(rawhtml);
        // Tapping an image opens ImagePagerActivity with every image URL of this text and the
        // tapped index, under the extras image_urls and image_index.
        questionView.setOnImageClickListener(new RichText.OnImageClickListener() {
            @Override
            public void onImageClick(ArrayList<String> urls, int index) {
                Intent intent= new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", index);
                context.startActivity(intent);
            }
        });
        // questionTypeId 100 selects the multiple-choice label; every other value shows the
        // single-choice label.
        testTypeView.setText(question.questionTypeId == 100 ? "多选题" : "单选题");
        String answer;
        // TextUtils.isEmpty treats both null and "" as unanswered. Otherwise, for correct "B" and
        // user "C", the second format shows B, C and the word for wrong. Locale.ENGLISH keeps
        // formatting independent of the device locale.
        if(TextUtils.isEmpty(question.userAnswer)) {
            answer = String.format(Locale.ENGLISH, unansweredFormat, question.questionAnswer);
        } else {
            answer = String.format(Locale.ENGLISH, answeredFormat, question.questionAnswer,
                    question.userAnswer, question.questionAnswer.equals(question.userAnswer)? "正确" : "错误");
        }
        answerView.setText(Html.fromHtml(answer));
        answerExplainView.setRichText(ImageTagUtils.replaceImageTags(question.questionReference));
        answerExplainView.setOnImageClickListener(new RichText.OnImageClickListener() {
            @Override
            public void onImageClick(ArrayList<String> urls, int index) {
                Intent intent= new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", index);
                context.startActivity(intent);
            }
        });
        // A missing source shows a placeholder; a present one is parsed as HTML, like the answer
        // line.
        if(TextUtils.isEmpty(question.questionInfoFrom)) {
            answerFormView.setText("暂无来源信息");
        } else {
            answerFormView.setText(Html.fromHtml(question.questionInfoFrom));
        }
        answerNoteView.setText(question.notes);
        // The button label switches between an add text and an edit text depending on whether a
        // note exists.
        if(TextUtils.isEmpty(question.notes)) {
            addNoteButton.setText("添加笔记");
        } else {
            addNoteButton.setText("修改笔记");
        }
        // The listener field is read at click time, so setNoteAddBtnClickedListener may be called
        // before or after setQuestion; with none set, the click does nothing.
        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noteAddClickListener != null) {
                    noteAddClickListener.onNoteAddClick();
                }
            }
        });
	}

	/**
	 * Mode 0 gives the light scheme with white panels, and any other value gives the dark one. In
	 * both cases the view's own background is cleared to transparent, so only the inner panels
	 * carry color.
	 */
	public void setBgMode(int bgmode) {
        int color;
        this.setBackgroundColor(0);
        if(bgmode == 0) {
            color = UiConstants.textColorDark;
            titleScrollView.setBackgroundColor(getResources().getColor(R.color.answer_page_bg));
            questionView.setBackgroundColor(Color.WHITE);
            this.titleLayout.setBackgroundColor(Color.WHITE);
            explainLayout.setBackgroundColor(Color.WHITE);
        } else {
            color = UiConstants.textColorLight;
            titleScrollView.setBackgroundColor(Color.BLACK);
            questionView.setBackgroundColor(Color.DKGRAY);
            this.titleLayout.setBackgroundColor(Color.DKGRAY);
            explainLayout.setBackgroundColor(Color.DKGRAY);
        }
        questionView.setTextColor(color);
        smartTestView.setTextColor(color);
        answerAdapter.setTextColor(color);
		countView.setTextColor(color);
		answerAdapter.setTheme(bgmode);
	}

	/**
	 * size is taken in pixels, not scaled sp, e.g. 42 means 42 physical pixels. The number, count
	 * and type views are not resized here.
	 */
	public void setTextSize(float size) {
		questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		smartTestView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerFormView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        addNoteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerNoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        addNoteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerFormLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerExplainLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerExplainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		answerAdapter.setTextSize(size);
	}

    public void setNoteAddBtnClickedListener(NoteAddClickListener listener){
        this.noteAddClickListener = listener;
    }

    public interface NoteAddClickListener {
        public void onNoteAddClick();
    }
}
