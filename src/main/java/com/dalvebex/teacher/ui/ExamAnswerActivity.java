/*
 * Builds the answer card from the question list cached in the api service, which the calling
 * screen shares. Two extras set its mode: "from" picks the grid style and the screen a cell
 * returns to, and the presence of "startTime" marks a practice session. Submit runs submitAnswers
 * and, on success, queryExamReport. Only when both succeed is the report stored in the api service
 * and FinishTestActivity opened; any failure hides the progress and leaves the card open.
 */
package com.dalvebex.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.model.ExamReport;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.view.ExamAnswerGridView;
import com.dalvebex.teacher.ui.view.WrapAnswerView;
import com.dalvebex.teacher.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 答题卡 over the session's cached question list. A cell brings the calling screen back at that
 * question ("currentIndex", delivered to its onNewIntent). In a practice session (started for a
 * result with "examId", "examName", "startTime", "kqid" and "count") submit hands the answers in,
 * opens the report (kqid and count go on to its "继续练习") and returns RESULT_OK, which closes the
 * practice. From the solutions ("from" = 1) cells show
 * right and wrong and there is no submit.
 */
public class ExamAnswerActivity extends BaseActivity {

    /**
     * Elements are not typed as TestQuestion; submit reads only those that are.
     */
    private List<?> questions;
    private long examId;
    private String examName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exam_answer);
        final int from = getIntent().getIntExtra("from", 0);
        // The presence of startTime, not its value, marks a session, so a startTime of 0 still
        // counts.
        final boolean session = getIntent().hasExtra("startTime");
        examId = getIntent().getLongExtra("examId", 0);
        examName = getIntent().getStringExtra("examName");
        questions = HtApplication.initApiService().getCachedList();

        WrapAnswerView wrapAnswerView = (WrapAnswerView) findViewById(R.id.wrap_answer_view);
        findViewById(R.id.ib_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ExamAnswerGridView gridView = wrapAnswerView.getAnswerGridView();
        gridView.setTitle(examName);
        // from == 1 gives mode 1; any other value, including the missing default 0, gives mode 0.
        gridView.setAnswers(questions, from == 1 ? 1 : 0);
        gridView.setSubmitVisibility(session ? 0 : 1);
        gridView.setItemClickListener(new ExamAnswerGridView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Picks the screen that opened the card: TestExerciseActivity in a session,
                // otherwise TestSolutionActivity for from 1 and ExamSolutionActivity for anything
                // else.
                Class<?> caller = session ? TestExerciseActivity.class
                        : from == 1 ? TestSolutionActivity.class : ExamSolutionActivity.class;
                Intent intent = new Intent(ExamAnswerActivity.this, caller);
                intent.putExtra("currentIndex", position);
                // CLEAR_TOP with SINGLE_TOP brings the existing instance of that screen back to
                // the front, so it receives currentIndex in onNewIntent instead of a new copy
                // starting.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        gridView.setResultListener(new ExamAnswerGridView.OnSubmitListener() {
            @Override
            public void onSubmit() {
                submit();
            }
        });
    }

    /**
     * The final submit (flag 1) of TestExerciseActivity, made from here: answers by question id,
     * times in seconds.
     */
    private void submit() {
        showProgress();
        long startTime = getIntent().getLongExtra("startTime", 0);
        long endTime = System.currentTimeMillis();
        JSONObject answer = new JSONObject();
        try {
            // Each TestQuestion's userAnswer goes in under its questionId; a later question with
            // the same id overwrites the earlier one.
            for (Object object : questions) {
                if (object instanceof TestQuestion) {
                    TestQuestion question = (TestQuestion) object;
                    answer.put(question.questionId, question.userAnswer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Times are sent in whole seconds, each truncated on its own. For example, a start of
        // 1000500 ms and an end of 1061400 ms give start 1000, end 1061 and duration 60.
        AppDataManager.getInstance().getRequestService().submitAnswers(userId, examId, startTime / 1000, endTime / 1000, (endTime - startTime) / 1000, 1, answer, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object o) {
                // The progress indicator stays up across the second request; showReport hides it
                // in both outcomes.
                showReport();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                hideProgress();
                CommonUtils.showToast(getApplicationContext(), "提交失败");
            }
        });
    }

    private void showReport() {
        AppDataManager.getInstance().getRequestService().queryExamReport(userId, examId, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object o) {
                hideProgress();
                CommonUtils.showToast(getApplicationContext(), "提交成功");
                // The report goes into the shared api service rather than the intent, which
                // carries only the id, name, kqid and count.
                HtApplication.initApiService().setExamReport((ExamReport) o);
                Intent intent = new Intent(ExamAnswerActivity.this, FinishTestActivity.class);
                intent.putExtra("examId", examId);
                intent.putExtra("examName", examName);
                intent.putExtra("kqid", getIntent().getIntExtra("kqid", 0));
                // count defaults to 15 and kqid to 0 when the caller passed none.
                intent.putExtra("count", getIntent().getIntExtra("count", 15));
                startActivity(intent);
                // The result is set before finish so that it reaches the caller.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                hideProgress();
                CommonUtils.showToast(getApplicationContext(), "提交失败");
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The card came up from the bottom (botton_to_top_in) and goes back down.
        overridePendingTransition(0, R.anim.top_to_botton_out);
    }
}
