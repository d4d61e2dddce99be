/*
 * Builds the test report screen: it reads the cached question list, module list and exam report
 * from the API service, draws answer-card grids grouped by module, fills score, accuracy and
 * ranking figures, and adds one star row per ability trend. Grid clicks and both explain buttons
 * open TestSolutionActivity, passing a question index and the exam name taken from the launching
 * intent. A share panel is attached over the root layout at startup and shown from the title's
 * right button; choosing a platform fetches share content and hands it to the share helper. A
 * static field holds the live instance between onCreate and onDestroy.
 */
package com.dalvebex.teacher.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.frame.UiConstants;
import com.dalvebex.teacher.model.AnswerInfo;
import com.dalvebex.teacher.model.ExamModelList;
import com.dalvebex.teacher.model.ExamModule;
import com.dalvebex.teacher.model.ExamReport;
import com.dalvebex.teacher.model.InfoTrend;
import com.dalvebex.teacher.model.ShareContent;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.view.AnswerGridAdapter;
import com.dalvebex.teacher.ui.view.MyGridView;
import com.dalvebex.teacher.ui.view.ShareView;
import com.dalvebex.teacher.ui.view.SubExpandableListView;
import com.dalvebex.teacher.utils.WeixinPayShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 测试报告
 */
public class FinishTestActivity extends BaseActivity implements View.OnClickListener {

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
    @ViewInject(R.id.ll_answer_parent)
    private LinearLayout answerParent;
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
    /**
     * abilityIntro2 and abilityIntro below are injected from the same view id, so theme, size and
     * tip text all land on one view.
     */
    @ViewInject(R.id.tv_answer_ablity_intro)
    private TextView abilityIntro2;
    @ViewInject(R.id.tv_answer_card_label)
    private TextView answerCardLabel;

    @ViewInject(R.id.rl_title_bg)
    private View titleBg;
    @ViewInject(R.id.rl_banner_bg)
    private View bannerBg;
    @ViewInject(R.id.tv_predict_score)
    private TextView predictScore;
    @ViewInject(R.id.tv_question_count)
    private TextView questionCount;
    @ViewInject(R.id.tv_exam_type)
    private TextView examType;
    @ViewInject(R.id.tv_finish_time)
    private TextView finishTime;
    @ViewInject(R.id.tv_avg_point)
    private TextView avgPointText;
    @ViewInject(R.id.tv_collect_persent)
    private TextView collectPercentText;
    @ViewInject(R.id.tv_beat_other)
    private TextView beatOtherText;
    @ViewInject(R.id.tv_answer_ablity_intro)
    private TextView abilityIntro;

    @ViewInject(R.id.ll_explain_btn_parent)
    private View explainButtonParent;
    /**
     * Shown only when the cached list is grouped by modules; fillAnswerGrids hides it for a plain
     * question list.
     */
    @ViewInject(R.id.ll_exam_analytics)
    private View analyticsContainer;

    private AnswerInfoAdapter reportAdapter;
    /**
     * Read from the launching intent in onCreate and forwarded with every TestSolutionActivity
     * launch.
     */
    private String examName;

    private WeixinPayShareHelper shareHelper;
    private ShareView shareView;
    /**
     * Holds the most recently created report screen; onDestroy clears it only while it still
     * points to the instance being destroyed.
     */
    private static FinishTestActivity instance;

    /**
     * Order matters here: views are injected before any is used, and the share panel is attached
     * and hidden before the right button can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exam_pract_report);
        ViewUtils.inject(this);
        instance = this;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("练习报告");

        shareHelper = new WeixinPayShareHelper(this);
        shareView = new ShareView(this);
        shareView.setOnPlatFormSelectedListener(new ShareView.OnPlatformSelectedListener() {
            @Override
            public void onPlatformSelected(int index, final SHARE_MEDIA platform) {
                // Each platform choice requests content anew with type 2 and no second argument;
                // on failure nothing is shared.
                AppDataManager.getInstance().getRequestService().getShareContent(2, null, new BackgroundApi.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        ShareContent content = (ShareContent) result;
                        // platform is final so this callback can still use it after the request
                        // returns.
                        shareHelper.share2(platform, content);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        });
        // The panel covers the whole root layout and starts hidden; the right button makes it
        // visible and calls show.
        RelativeLayout container = (RelativeLayout) findViewById(R.id.rl_rootView);
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(shareView, lp);
        shareView.setVisibility(View.GONE);
        rightButton.setImageResource(R.drawable.ic_test_share_selector);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.VISIBLE);
                shareView.show();
            }
        });
        errorExplainButton.setOnClickListener(this);
        allExplainButton.setOnClickListener(this);
        // The cached list may mix module headers with questions; fillAnswerGrids splits it using
        // the separate module list.
        final List<?> modelLists = HtApplication.initApiService().getCachedList();
        final List<ExamModule> modules = HtApplication.initApiService().getExamModules();
        fillAnswerGrids(modules, modelLists);
        applyTextMode(UiConstants.defaultTextMode);
        setTextSizeAll(UiConstants.defaultTextSize);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTestTopics();
            }
        });
        reportAdapter = new AnswerInfoAdapter(this, null);
        testListView.setAdapter(reportAdapter);
        testListView.setDividerHeight(0);
        testListView.setGroupIndicator(null);
        // Defaults to 0 when the intent carries no examId; the value is only logged.
        long examId = getIntent().getLongExtra("examId", 0);
        examName = getIntent().getStringExtra("examName");
        Logger.log("examId" + examId + ",examName=" + examName);
        // The report must already be loaded; its fields are read without a null check.
        ExamReport report = HtApplication.initApiService().getExamReport();
        avgPointText.setText(report.avgScore + "");
        // userRank is a fraction shown as a percent with one decimal: 0.8567 × 1000 = 856.7,
        // rounded to 857, divided by 10 gives 85.7.
        double otherPersent = Math.round(report.userRank * 1000.0) / 10.0;
        beatOtherText.setText(otherPersent + "%");
        // Accuracy is truncated, not rounded: 7 right of 15 gives 700 / 15 = 46.67, shown as 46%.
        // A total of 0 yields float infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        int persentCollect = (int) ((float) (report.rightCnt * 100) / report.total);
        collectPercentText.setText(persentCollect + "%");
        predictScore.setText(String.valueOf(report.rightCnt));
        // The text follows predictScore, which shows the right count; the total is the report's.
        questionCount.setText(String.format("道/%d道", report.total));
        examType.setText(examName);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm");
        // Uses the device clock at screen creation, not a time from the report.
        finishTime.setText(String.format("交卷时间：%s", formatter.format(new Date())));
        List<AnswerInfo> answerLists = report.answerInfos;
        reportAdapter.setAnswers(answerLists);
        List<InfoTrend> infoTrends = report.infoTrends;
        // With no trends the intro shows noChangeTip instead and no rows are added.
        if (infoTrends != null && infoTrends.size() != 0) {
            String tip = "通过本次练习，发现你的如下考点能力评估发生了变化（星星越多）对考点的掌握程序越好）";
            abilityIntro.setText(tip);
            // Mode 0 gets dark text and any other mode light text, mirroring applyTextMode,
            // because these rows are built after it ran.
            int textColor = UiConstants.defaultTextMode == 0 ?
                    UiConstants.textColorDark : UiConstants.textColorLight;
            int textSize = UiConstants.defaultTextSize;
            for (int i = 0; i < infoTrends.size(); i++) {
                InfoTrend trend = infoTrends.get(i);
                View rateView = LayoutInflater.from(this).inflate(R.layout.rate_change_view, null);
                TextView label = (TextView) rateView.findViewById(R.id.tv_ablity_label);
                label.setTextColor(textColor);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                label.setText(trend.kpName);
                View beforeStar = rateView.findViewById(R.id.iv_upset_or_raise);
                View lineView = rateView.findViewById(R.id.line_view);
                // Only the last row hides its separator line.
                if (i == (infoTrends.size() - 1)) {
                    lineView.setVisibility(View.GONE);
                }
                int beforeRate = 0;
                int afterRate = 0;
                // Index 0 is the before value and index 1 the after value; without the array both
                // stay 0 and the row shows two gray sets with an unrotated arrow.
                if (trend.kpAccuracys != null) {
                    beforeRate = trend.kpAccuracys[0];
                    afterRate = trend.kpAccuracys[1];
                    // A drop, such as 4 to 2, turns the arrow half a turn; equal or rising values
                    // leave it as drawn.
                    if (beforeRate > afterRate) {
                        beforeStar.setRotation(180);
                    }
                }
                // Capped at 5 to match the five stars per set; values of 0 or below already draw
                // all gray.
                if (beforeRate > 5) beforeRate = 5;
                LinearLayout beforeRateParent = (LinearLayout) rateView.findViewById(R.id.ll_before_rates);
                fillRateStars(beforeRate, beforeRateParent);
                if (afterRate > 5) afterRate = 5;
                LinearLayout afterRateParent = (LinearLayout) rateView.findViewById(R.id.ll_after_rates);
                fillRateStars(afterRate, afterRateParent);
                rateParent.addView(rateView);
            }
        } else {
            abilityIntro.setText(noChangeTip);
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer screen's reference intact when an older instance is
        // destroyed after it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Built once when the class is loaded, with the app name from the application's resources put
     * in place of %s, so HtApplication must already have an instance at that time.
     */
    private static final String noChangeTip =
            String.format("通过本次练习，%s并未发现您的能力变化（星星越多，对考点的掌握程度越好）",
                    HtApplication.getInstance().getResources().getString(R.string.app_name));


    /**
     * 设置能力柱的星星个数
     */
    private void fillRateStars(int rate, LinearLayout rateParent) {
        // Five stars with zero width and weight 1 share the row evenly and the first rate of them
        // are yellow; for rate 2, j = 0 and 1 are yellow and j = 2 to 4 gray.
        for (int j = 0; j < 5; j++) {
            ImageView yellowStar = new ImageView(this);
            yellowStar
                    .setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            if (j > (rate - 1)) {
                yellowStar.setImageResource(R.drawable.ic_rate_gray);
            } else {
                yellowStar.setImageResource(R.drawable.ic_rate_yellow);
            }

            rateParent.addView(yellowStar);
        }
    }

    /**
     * The cached list is either a flat list of questions or a flat sequence where each ExamModule
     * entry heads the questions that follow it; the type of the first element decides which layout
     * is built. A null or empty list adds no grid.
     */
    public void fillAnswerGrids(List<ExamModule> modules, List<?> modelLists) {
        if (modelLists == null || modelLists.size() == 0) {
            Logger.log("modelLists is null");
            return;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int paddingValue = getResources().getDimensionPixelSize(R.dimen.fifteen_dip);
        int gridMargin = getResources().getDimensionPixelSize(R.dimen.three_dip);
        // Grouped branch: one title and one five-column grid per module, with the analytics area
        // shown.
        if (modelLists.get(0) instanceof ExamModule) {
            analyticsContainer.setVisibility(View.VISIBLE);
            int textColor = UiConstants.defaultTextMode == 0 ?
                    UiConstants.textColorDark : UiConstants.textColorLight;
            int textSize = UiConstants.defaultTextSize;
            // Returns after the analytics area was made visible, so this case ends with that area
            // shown and no grids.
            if (modules == null || modules.size() == 0) {
                Logger.log("ExamModule list is null");
                return;
            }
            // One bucket per entry in modules, in order; the flat list must not hold more module
            // headers than modules has entries, or insertIndex runs past the buckets.
            List<ExamModelList> modelsLists = new ArrayList<ExamModelList>();
            for (ExamModule model : modules) {
                ExamModelList list = new ExamModelList();
                list.model = model;
                list.questionList = new ArrayList<TestQuestion>();
                modelsLists.add(list);
            }
            // 把题目归入它前面的模块
            int insertIndex = 0;
            // The first header keeps insertIndex at 0, each later header moves to the next bucket,
            // and every other entry is cast to TestQuestion and added to the current bucket.
            for (int idx = 0; idx < modelLists.size(); idx++) {
                Object obj = modelLists.get(idx);
                if (obj instanceof ExamModule) {
                    if (idx != 0) {
                        insertIndex++;
                    }
                } else {
                    modelsLists.get(insertIndex).questionList.add((TestQuestion) obj);
                }
            }
            // totalCount is the flat-list index of each bucket's first question: it starts at 1 to
            // skip the first header, and each later bucket adds the previous bucket's size plus 1
            // for its own header. With A holding 3 questions and B holding 2, the list is
            // A,q,q,q,B,q,q, so A's grid starts at 1 and B's at 1 + 3 + 1 = 5.
            int totalCount = 1;
            for (int idx = 0; idx < modelsLists.size(); idx++) {
                ExamModelList modeList = modelsLists.get(idx);
                List<TestQuestion> questions = modeList.questionList;
                if (idx > 0) {
                    int lastCount = modelsLists.get(idx - 1).questionList.size();
                    totalCount = totalCount + lastCount + 1;
                }
                MyGridView gridView = new MyGridView(this);
                gridView.setNumColumns(5);
                gridView.setDrawSelectorOnTop(false);
                gridView.setPadding(gridMargin, paddingValue, gridMargin, paddingValue);
                AnswerGridAdapter adapter = new AnswerGridAdapter(this, questions, 1);
                gridView.setAdapter(adapter);
                // The listener adds the tapped cell's position to this offset, so the solution
                // screen gets the question's index in the flat cached list.
                gridView.setOnItemClickListener(new AnswerGridClickListener(totalCount));
                TextView tv = new TextView(this);
                tv.setTextColor(textColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tv.setText(modeList.model.moduleName);
                // Each module's title is added above its grid, both at full width.
                answerParent.addView(tv, lp);
                answerParent.addView(gridView, lp);
            }
        } else {
            // Plain branch: the whole list forms one grid with offset 0, so a cell's position is
            // already its index in the list.
            analyticsContainer.setVisibility(View.GONE);
            MyGridView gridView = new MyGridView(this);
            gridView.setNumColumns(5);
            gridView.setDrawSelectorOnTop(false);
            gridView.setPadding(gridMargin, paddingValue, gridMargin, paddingValue);
            AnswerGridAdapter adapter = new AnswerGridAdapter(this, (List<TestQuestion>) modelLists, 1);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AnswerGridClickListener(0));
            answerParent.addView(gridView, lp);
        }

    }


    /**
     * Holds the offset of its grid's first question in the cached list.
     */
    private class AnswerGridClickListener implements AdapterView.OnItemClickListener {
        private int position;

        public AnswerGridClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
            Intent intent = new Intent(FinishTestActivity.this, TestSolutionActivity.class);
            // If a TestSolutionActivity is already in this task, CLEAR_TOP closes the activities
            // above it so the solution screen is not stacked twice.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("currentIndex", position + i);
            intent.putExtra("examName", examName);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The error button opens the solutions with isWrong true and the all button with false;
        // both start at index 0.
        switch (v.getId()) {
            case R.id.tv_error_explain:
                openSolution(true, 0);
                break;
            case R.id.tv_all_explain:
                openSolution(false, 0);
                break;
        }
    }

    /**
     * kqid and count are copied from this screen's own launching intent, defaulting to 0 and 15
     * when absent, so the solution screen sees the same values this report was opened with.
     */
    private void openSolution(boolean isOpenError, int currentIndex) {
        Intent solution = new Intent(FinishTestActivity.this, TestSolutionActivity.class);
        solution.putExtra("isWrong", isOpenError);
        int kqId = getIntent().getIntExtra("kqid", 0);
        int count = getIntent().getIntExtra("count", 15);
        solution.putExtra("kqid", kqId);
        solution.putExtra("count", count);
        solution.putExtra("currentIndex", currentIndex);
        solution.putExtra("examName", examName);
        startActivity(solution);
    }

    /**
     * Besides the labels, this screen also colors the explain button bar and the answer card area;
     * mode 0 is day and any other value night.
     */
    public void applyTextMode(int mode) {
        int textColor = 0;
        if (mode == 0) {
            explainParent.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
            titleBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
            bannerBg.setBackgroundColor(getResources().getColor(R.color.main_theme));
            explainButtonParent.setBackgroundColor(getResources().getColor(R.color.main_list_divide));
            answerParent.setBackgroundColor(Color.WHITE);
            textColor = UiConstants.textColorDark;
        } else {
            titleBg.setBackgroundColor(Color.DKGRAY);
            bannerBg.setBackgroundColor(getResources().getColor(R.color.main_theme_night));
            explainParent.setBackgroundColor(Color.BLACK);
            explainButtonParent.setBackgroundColor(Color.BLACK);
            answerParent.setBackgroundColor(Color.BLACK);
            textColor = UiConstants.textColorLight;
        }
        finishTime.setTextColor(textColor);
        examType.setTextColor(textColor);
        abilityLabel.setTextColor(textColor);
        answerInfoLabel.setTextColor(textColor);
        abilityIntro2.setTextColor(textColor);
        answerCardLabel.setTextColor(textColor);

    }

    /**
     * Sizes are in raw pixels; module titles and trend rows get their size when built, not here.
     */
    public void setTextSizeAll(float textSize) {
        finishTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        examType.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        abilityLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        answerInfoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        abilityIntro2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        answerCardLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

}
