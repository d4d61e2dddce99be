/*
 * Builds the practice report screen from the exam report that the API service holds: it fills the
 * score, exam name and finish time, hands the answer list to an expandable list adapter, and adds
 * one star row per ability trend. Views are injected by xUtils before any of them is touched, and
 * the stored day/night mode and text size from UiConstants are applied once during creation. The
 * two explain buttons share one click handler that opens ExamSolutionActivity, while the continue
 * button starts TestExerciseActivity and closes this screen.
 */
package com.dalvebex.teacher.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.AnswerInfo;
import com.dalvebex.teacher.model.ExamReport;
import com.dalvebex.teacher.model.InfoTrend;
import com.dalvebex.teacher.ui.view.SubExpandableListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FinishExamActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ib_left_btn)
    private View backButton;
    @ViewInject(R.id.tv_error_explain)
    private View errorExplainButton;
    @ViewInject(R.id.tv_all_explain)
    private View allExplainButton;
    @ViewInject(R.id.ib_right_btn)
    private ImageView rightButton;
    @ViewInject(R.id.tv_title_text)
    private TextView titleText;
    @ViewInject(R.id.lv_test_list)
    private SubExpandableListView testListView;
    @ViewInject(R.id.ll_rate_parent)
    private LinearLayout rateParent;
    @ViewInject(R.id.tv_contine_practise_btn)
    private View continueButton;

    @ViewInject(R.id.ll_explain_parent)
    private View explainParent;

    @ViewInject(R.id.tv_answer_ablity_label)
    private TextView abilityLabel;
    @ViewInject(R.id.tv_answer_info_label)
    private TextView answerInfoLabel;
    @ViewInject(R.id.tv_answer_ablity_intro)
    private TextView abilityIntro;
    @ViewInject(R.id.tv_answer_card_label)
    private TextView answerCardLabel;

    @ViewInject(R.id.rl_title_bg)
    private View titleBg;
    @ViewInject(R.id.rl_banner_bg)
    private View bannerBg;
    @ViewInject(R.id.tv_predict_score)
    private TextView predictScore;
    @ViewInject(R.id.tv_exam_type)
    private TextView examType;
    @ViewInject(R.id.tv_finish_time)
    private TextView finishTime;


    /**
     * Created with no data in onCreate and given the report's answer list afterwards; it backs the
     * expandable list of answers.
     */
    private AnswerInfoAdapter reportAdapter;


    /**
     * Runs all setup in one pass; every view field is null until ViewUtils.inject binds it, so
     * injection must come right after setContentView and before any listener or text is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exam_report);
        ViewUtils.inject(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("练习报告");
        rightButton.setImageResource(R.drawable.ic_menu_more_selector);
        rightButton.setVisibility(View.VISIBLE);
        errorExplainButton.setOnClickListener(this);
        allExplainButton.setOnClickListener(this);
        HtApplication.initApiService().getCachedList();
        // Theme and size are applied here, so the trend rows built later in this method read the
        // same UiConstants values themselves to match.
        applyTextMode(UiConstants.defaultTextMode);
        setTextSizeAll(UiConstants.defaultTextSize);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(FinishExamActivity.this, TestExerciseActivity.class);
                startActivity(nextIntent);
                // Finishing after starting the exercise screen removes this report from the back
                // stack, so going back from the exercise does not return here.
                FinishExamActivity.this.finish();
            }
        });
        // Starts with no data; the list is filled by setAnswers once the report has been read
        // below.
        reportAdapter = new AnswerInfoAdapter(this, null);
        testListView.setAdapter(reportAdapter);
        testListView.setAdapter(reportAdapter);
        testListView.setDividerHeight(0);
        testListView.setGroupIndicator(null);
        // The report must already be held by the service; its fields are read without a null
        // check.
        ExamReport report = HtApplication.initApiService().getExamReport();
        // The large score field shows the count of right answers, not a computed score.
        predictScore.setText(String.valueOf(report.rightCnt));
        examType.setText(report.examName);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm");
        // The time shown is the device clock when this screen is created, formatted as an
        // eight-digit date followed by hours and minutes.
        finishTime.setText("交卷时间：" + formatter.format(new Date()));
        List<AnswerInfo> answerLists = report.answerInfos;
        reportAdapter.setAnswers(answerLists);
        List<InfoTrend> infoTrends = report.infoTrends;
        // Without trends no rows are added and the rate area stays as the layout defines it.
        if (infoTrends != null && infoTrends.size() != 0) {
            // Mode 0 is the day palette and gets dark text; every other mode gets light text,
            // matching applyTextMode.
            int textColor = UiConstants.defaultTextMode == 0 ?
                    UiConstants.textColorDark : UiConstants.textColorLight;
            int textSize = UiConstants.defaultTextSize;
            for (int i = 0; i < infoTrends.size(); i++) {
                InfoTrend trend = infoTrends.get(i);
                // Each trend inflates its own row with no parent, so it takes its layout params
                // from addView at the end of the loop.
                View rateView = LayoutInflater.from(this).inflate(R.layout.rate_change_view, null);
                TextView label = (TextView) rateView.findViewById(R.id.tv_ablity_label);
                label.setTextColor(textColor);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                label.setText(trend.kpName);
                View beforeStar = rateView.findViewById(R.id.iv_upset_or_raise);
                View lineView = rateView.findViewById(R.id.line_view);
                // Only the last row hides its separator line, so the list ends without a trailing
                // divider.
                if (i == (infoTrends.size() - 1)) {
                    lineView.setVisibility(View.GONE);
                }
                int beforeRate = 0;
                int afterRate = 0;
                // kpAccuracys holds the before value at index 0 and the after value at index 1;
                // with no array both stay 0 and the row shows two all-gray star sets.
                if (trend.kpAccuracys != null) {
                    beforeRate = trend.kpAccuracys[0];
                    afterRate = trend.kpAccuracys[1];
                    // Turning the arrow image half a turn marks a drop, for example before 4 and
                    // after 2; equal or rising values leave it unrotated.
                    if (beforeRate > afterRate) {
                        beforeStar.setRotation(180);
                    }
                }
                // Values above 5 are capped because each set has exactly five stars; values of 0
                // or below need no clamp since they already draw all gray.
                if (beforeRate > 5) beforeRate = 5;
                LinearLayout beforeRateParent = (LinearLayout) rateView.findViewById(R.id.ll_before_rates);
                fillRateStars(beforeRate, beforeRateParent);
                if (afterRate > 5) afterRate = 5;
                LinearLayout afterRateParent = (LinearLayout) rateView.findViewById(R.id.ll_after_rates);
                fillRateStars(afterRate, afterRateParent);
                rateParent.addView(rateView);
            }
        }
    }

    /**
     * 设置能力柱的星星个数
     */
    private void fillRateStars(int rate, LinearLayout rateParent) {
        // Always adds five stars with zero width and weight 1 so they split the row evenly; the
        // first rate of them are yellow and the rest gray.
        for (int j = 0; j < 5; j++) {
            ImageView yellowStar = new ImageView(this);
            yellowStar
                    .setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // For rate 3, j = 0 to 2 fail j > 2 and get yellow while j = 3 and 4 get gray; a rate
            // of 0 makes every star gray.
            if (j > (rate - 1)) {
                yellowStar.setImageResource(R.drawable.ic_rate_gray);
            } else {
                yellowStar.setImageResource(R.drawable.ic_rate_yellow);
            }
            rateParent.addView(yellowStar);
        }
    }

    @Override
    public void onClick(View v) {
        // Both explain buttons route here; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_error_explain:
                openSolution(false);
                break;
            case R.id.tv_all_explain:
                openSolution(true);
                break;
        }
    }

    /**
     * The "type" extra is true for the all-explain button and false for the error-explain button,
     * so ExamSolutionActivity receives which answers were asked for.
     */
    private void openSolution(boolean isAll) {
        Intent solution = new Intent(this, ExamSolutionActivity.class);
        solution.putExtra("type", isAll);
        startActivity(solution);
    }

    /**
     * Mode 0 sets the themed day backgrounds; any other value is treated as night with dark gray
     * and black backgrounds. Only the listed labels are recolored, and trend rows keep the color
     * they were built with.
     */
    public void applyTextMode(int mode) {
        int textColor = 0;
        if (mode == 0) {
            explainParent.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
            titleBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
            bannerBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
            textColor = UiConstants.textColorDark;
        } else {
            titleBg.setBackgroundColor(Color.DKGRAY);
            bannerBg.setBackgroundColor(getResources().getColor(R.color.main_theme_night));
            explainParent.setBackgroundColor(Color.BLACK);
            textColor = UiConstants.textColorLight;
        }
        finishTime.setTextColor(textColor);
        examType.setTextColor(textColor);
        abilityLabel.setTextColor(textColor);
        answerInfoLabel.setTextColor(textColor);
        abilityIntro.setTextColor(textColor);
        answerCardLabel.setTextColor(textColor);

    }

    /**
     * Sizes are in raw pixels, so the value is applied without density scaling.
     */
    public void setTextSizeAll(float textSize) {
        finishTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        examType.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        abilityLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        answerInfoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        abilityIntro.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        answerCardLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
