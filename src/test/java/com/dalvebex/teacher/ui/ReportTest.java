/*
 * Completes practices through Session.practise with one answer string per question, an empty
 * string meaning skipped, then checks the report screen, the solutions screen and the server's
 * figures. Report buttons and card cells are followed by reading the intent they send through
 * Session.next and, where needed, starting that screen from it. Percentages in these checks are
 * cut down rather than rounded: 2 of 3 shows 66% and 1 of 3 shows 33. Kqid 140 practices have
 * three questions, 3024 to 3026, and kqid 130 practices have four, starting at 3020.
 */
package com.dalvebex.teacher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.model.ExamReport;
import com.umeng.socialize.ShareAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** The practice report and the solutions after it, and the scoring rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ReportTest {

    /**
     * Kept for adding another user and for the base URL that image sources start with.
     */
    private BackendServer server;
    /**
     * The signed-in user's record, read after actions for the notes, favourites and mistakes the
     * server stored.
     */
    private JSONObject user;
    private TeacherMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = App.reset();
        user = App.signIn(server, "13900000001");
        home = Session.home();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The drawable resource a card cell's icon was created from: green for right, red for wrong,
     * grey for unanswered.
     */
    private static int cell(GridView grid, int i) {
        return shadowOf(grid.getChildAt(i).findViewById(R.id.tv_answer_icon).getBackground()).getCreatedFromResId();
    }

    /** The solutions opened from the report's button, their pages loaded. */
    private static TestSolutionActivity solutions(FinishTestActivity report, int button) {
        // Clicks the report button, starts the solutions screen from the intent it sent, and waits
        // for page 0 because the pages load after start.
        report.findViewById(button).performClick();
        final TestSolutionActivity solutions = App.start(TestSolutionActivity.class, Session.next("the solutions"));
        App.waitFor("the solution pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Session.page(solutions, 0) != null;
            }
        });
        return solutions;
    }

    @Test
    public void theReportShowsTheResultAndLeadsToSolutionsShareAndMorePractice() throws Exception {
        // Answers A, B and BA: A and BA are right and B is wrong, so 2 right out of 3 shows 66%,
        // with 66.7 cut to 66.
        FinishTestActivity report = Session.practise(home, 3, "A", "B", "BA");
        View root = report.getWindow().getDecorView();
        assertEquals("2", text(root, R.id.tv_predict_score));
        assertEquals("道/3道", text(root, R.id.tv_question_count));
        assertEquals("66%", text(root, R.id.tv_collect_persent));
        assertEquals("基本能力", text(root, R.id.tv_exam_type));
        String texts = App.texts(report);
        assertTrue(texts, texts.contains("基本能力 | 3道,答对2道，正确率66%"));
        assertTrue(texts, texts.contains("材料阅读"));

        GridView card = (GridView) ((ViewGroup) report.findViewById(R.id.ll_answer_parent)).getChildAt(0);
        assertEquals(R.drawable.ic_green_rect, cell(card, 0));
        assertEquals(R.drawable.ic_red_rect, cell(card, 1));
        assertEquals(R.drawable.ic_green_rect, cell(card, 2));
        // The wrong answer's cell, index 1, opens the solutions at that same index.
        card.performItemClick(card.getChildAt(1), 1, 1);
        Intent solution = Session.next("a solution");
        assertEquals(TestSolutionActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals(1, solution.getIntExtra("currentIndex", 0));

        report.findViewById(R.id.tv_error_explain).performClick();
        assertTrue(Session.next("the wrong solutions").getBooleanExtra("isWrong", false));
        report.findViewById(R.id.tv_all_explain).performClick();
        Intent all = Session.next("all solutions");
        assertFalse(all.getBooleanExtra("isWrong", true));
        assertEquals(140, all.getIntExtra("kqid", 0));

        ShareAction.lastShare = null;
        report.findViewById(R.id.ib_right_btn).performClick();
        GridView platforms = (GridView) report.findViewById(R.id.gv_shared_btns);
        // Platform 1 is used here, and the share text carries the exam name and 2/3.
        platforms.performItemClick(platforms.getChildAt(1), 1, 1);
        App.waitFor("the share", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShareAction.lastShare != null;
            }
        });
        assertEquals("我刚完成了「基本能力」，答对2/3道题", ShareAction.lastShare.getText());

        report.findViewById(R.id.tv_contine_practise_btn).performClick();
        Intent more = Session.next("more practice");
        assertEquals(TestExerciseActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(140, more.getIntExtra("kqid", 0));
        // More practice continues with the next exam, 10002, on the same kqid 140 and three
        // questions, and the report finishes.
        assertEquals(10002, more.getLongExtra("examId", 0));
        assertEquals(3, more.getStringArrayListExtra("qIds").size());
        assertTrue(report.isFinishing());
    }

    @Test
    public void solutionsShowAnswersAndTakeNotesFavouritesTheCardImagesAndMorePractice() throws Exception {
        // A kqid 130 practice of four questions: C right, A wrong, B answered and the last
        // question skipped.
        FinishTestActivity report = Session.practise(home, 2, "C", "A", "B", "");
        final TestSolutionActivity solutions = solutions(report, R.id.tv_all_explain);
        View page = Session.page(solutions, 0);
        assertEquals("正确答案是C，你的选择是C，回答正确。", text(page, R.id.tv_answer));
        assertTrue(text(page, R.id.tv_answer_explain).contains("秦统一六国"));
        assertEquals("教师资格考试练习题", text(page, R.id.tv_answer_form));

        page.findViewById(R.id.tv_add_note_btn).performClick();
        View editor = solutions.findViewById(R.id.addNoteView);
        assertEquals(View.VISIBLE, editor.getVisibility());
        ((EditText) editor.findViewById(R.id.et_code)).setText("秦朝：公元前221年");
        // Saving the note updates the page asynchronously, so the test waits until the shown note
        // matches.
        editor.findViewById(R.id.tv_add_note_btn).performClick();
        App.waitFor("the note", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View shown = Session.page(solutions, 0);
                return shown != null && text(shown, R.id.tv_answer_note).equals("秦朝：公元前221年");
            }
        });
        assertEquals("修改笔记", text(Session.page(solutions, 0), R.id.tv_add_note_btn));
        // The note is stored on the server under question 3020.
        assertEquals("秦朝：公元前221年", user.getJSONObject("notes").getString("3020"));

        // On the solutions screen the ib_answers button favourites the current question rather
        // than opening the card.
        solutions.findViewById(R.id.ib_answers).performClick();
        App.waitFor("the favourite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("[\"3020\"]", user.getJSONArray("favorites").toString());

        solutions.findViewById(R.id.ib_third_icon).performClick();
        ExamAnswerActivity card = App.start(ExamAnswerActivity.class, Session.next("the answer card"));
        // The card opened from the solutions is read-only, so its submit button is gone.
        assertEquals(View.GONE, card.findViewById(R.id.tv_submit_result).getVisibility());
        GridView grid = (GridView) ((ViewGroup) card.findViewById(R.id.ll_answer_parent)).getChildAt(0);
        assertEquals(R.drawable.ic_green_rect, cell(grid, 0));
        assertEquals(R.drawable.ic_red_rect, cell(grid, 1));

        solutions.findViewById(R.id.ib_menu).performClick();
        solutions.findViewById(R.id.tv_change_mode).performClick();
        App.idle();
        assertEquals(Color.DKGRAY, ((ColorDrawable) solutions.findViewById(R.id.rl_title_bg).getBackground()).getColor());

        Session.pager(solutions).setCurrentItem(2, false);
        App.idle();
        TextView stem = (TextView) Session.page(solutions, 2).findViewById(R.id.tv_test_question);
        Spanned html = (Spanned) stem.getText();
        ImageSpan image = html.getSpans(0, html.length(), ImageSpan.class)[0];
        // Stem images are resolved against the server's base URL, and the drawable's bounds keep
        // the width at twice the height.
        assertEquals(server.baseUrl() + "mv/image/tiku_field.png", image.getSource());
        Rect size = image.getDrawable().getBounds();
        assertEquals(size.width(), size.height() * 2);
        // The first clickable span in the stem opens the image pager at index 0, and the single
        // image shows as 1/1.
        html.getSpans(0, html.length(), ClickableSpan.class)[0].onClick(stem);
        Intent images = Session.next("the images");
        assertEquals(0, images.getIntExtra("image_index", -1));
        ImagePagerActivity pager = App.start(ImagePagerActivity.class, images);
        assertEquals("1/1", text(pager.getWindow().getDecorView(), R.id.tv_image_index));

        Session.pager(solutions).setCurrentItem(3, false);
        App.idle();
        // Only the last page, index 3, shows the continue-practice button.
        assertEquals(View.VISIBLE, solutions.findViewById(R.id.tv_contine_practise_btn).getVisibility());
        solutions.findViewById(R.id.tv_contine_practise_btn).performClick();
        Intent more = Session.next("more practice");
        assertEquals(TestExerciseActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(130, more.getIntExtra("kqid", 0));
        assertEquals(4, more.getIntExtra("count", 0));
    }

    /**
     * Rule: the score is the share answered right; the average is over every handed-in practice,
     * the rank the share of other users' practices scoring lower; a wrong answer (not a skipped
     * question) goes to the wrong-question record, and a point's stars follow its accuracy.
     */
    @Test
    public void theReportFiguresComeFromTheAnswers() throws Exception {
        // A second user with one finished practice that answered C on 3024, which earns no right
        // answer, gives the rank and the average something to compare against.
        JSONObject other = new JSONObject().put("uid", 1002).put("phone", "13900000002").put("exams", new JSONArray()
                .put(new JSONObject().put("examId", 9001).put("qIds", new JSONArray().put("3024"))
                        .put("answers", new JSONObject().put("3024", "C")).put("finished", true)));
        server.users().put(other);
        // Answers A right, B wrong and one skip: 1 right, 1 wrong, 1 undone, a score of 1/3 cut to
        // 33.
        FinishTestActivity report = Session.practise(home, 3, "A", "B", "");
        View root = report.getWindow().getDecorView();
        ExamReport figures = HtApplication.initApiService().getExamReport();
        assertEquals(33, figures.score);
        assertEquals(1, figures.rightCnt);
        assertEquals(1, figures.wrongCnt);
        assertEquals(1, figures.undoCnt);
        assertEquals("33%", text(root, R.id.tv_collect_persent));
        // 17 is the mean of this practice's 33 and the other user's 0, that is 16.5, shown as 17.
        assertEquals("17", text(root, R.id.tv_avg_point));
        // The only other practice scored lower, so this one beats 100.0% of them.
        assertEquals("100.0%", text(root, R.id.tv_beat_other));
        // Only the wrong answer B on 3025 is recorded; the skipped question is not.
        assertEquals("{\"3025\":\"B\"}", user.getJSONObject("mistakes").toString());
        assertEquals("材料阅读", figures.infoTrends.get(0).kpName);
        assertEquals(0, figures.infoTrends.get(0).kpAccuracys[0]);
        assertEquals(2, figures.infoTrends.get(0).kpAccuracys[1]);
    }

    /** Rule: the wrong-only solutions keep the questions answered wrong or not at all. */
    @Test
    public void wrongSolutionsKeepOnlyWrongAndSkippedQuestions() throws Exception {
        // Answers A right, a skip on 3025 and A wrong on 3026, so the wrong-only solutions keep
        // two pages in that order.
        FinishTestActivity report = Session.practise(home, 3, "A", "", "A");
        TestSolutionActivity solutions = solutions(report, R.id.tv_error_explain);
        assertEquals(2, Session.pager(solutions).getAdapter().getCount());
        assertEquals("正确答案是A，你没有做答", text(Session.page(solutions, 0), R.id.tv_answer));
        Session.pager(solutions).setCurrentItem(1, false);
        App.idle();
        assertEquals("正确答案是AB，你的选择是A，回答错误。", text(Session.page(solutions, 1), R.id.tv_answer));

        // Every answer in this kqid 130 practice is right, so the wrong-only view shows a toast
        // instead of pages.
        report = Session.practise(home, 2, "C", "D", "B", "B");
        report.findViewById(R.id.tv_error_explain).performClick();
        App.start(TestSolutionActivity.class, Session.next("the solutions"));
        assertEquals("没有错题", ShadowToast.getTextOfLatestToast());
    }
}
