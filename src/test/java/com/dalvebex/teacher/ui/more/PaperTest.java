/*
 * Drives the older half's paper screens against a BackendServer that is reset and signed in before
 * each test: the past-paper list reached from the main menu, the area list shown in a bare
 * FragmentActivity, the mock-exam list, and the cached report with its solutions. Each test taps a
 * list row through open, which waits until the exercise pager has an adapter. It then reads page
 * texts through page, which finds a pager fragment by its "position" argument. Results are checked
 * on the signed-in user JSON, whose "exams" and "favorites" arrays show what the screens sent.
 * answerAndSubmit links the flows: it answers the first question and submits from the answer card
 * on the last page.
 */
package com.dalvebex.teacher.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.ui.ExamSolutionActivity;
import com.dalvebex.teacher.ui.FinishExamActivity;
import com.dalvebex.teacher.ui.FinishTestActivity;
import com.dalvebex.teacher.ui.TestExerciseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

/** Past papers and mock exams in the older half: lists, a paper's modules, the session, the reports. */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    /**
     * Fresh for each test from App.reset, so papers, exams and favourites never carry over between
     * tests.
     */
    private BackendServer server;
    /**
     * The signed-in user's JSON; later assertions read its "exams" and "favorites", so it has to
     * be the same object the server changes.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        // Reset comes first because signIn needs the new server to put the user in.
        server = App.reset();
        user = App.signIn(server, "13900000001");
    }

    @Test
    public void pastPapersFromTheMenuRunAPaperToItsReport() throws Exception {
        MainMenuActivity menu = App.start(MainMenuActivity.class);
        ((ViewGroup) menu.findViewById(R.id.ll_setting_parent_1)).getChildAt(1).performClick();
        PastPagerActivity papers = App.next(PastPagerActivity.class);
        ListView list = (ListView) papers.findViewById(R.id.lv_common_list);
        // The list fills after a reply arrives, so the test waits for all three rows before
        // reading them.
        App.waitFor("the papers", () -> list.getAdapter().getCount() == 3);
        // Every area's papers of the user's subject, the new ones first, with difficulty.
        assertEquals("2017年上海市教师资格考试《综合素质》真题 | 新 | 较难\n"
                + "2017年北京市教师资格考试《综合素质》真题 | 新 | 中等\n"
                + "2016年北京市教师资格考试《综合素质》真题 | 容易\n", rows(list));

        // Row 2 is the 2016 paper, the last of the three rows asserted above.
        TestExerciseActivity exercise = open(list, 2);
        ViewPager pager = (ViewPager) exercise.findViewById(R.id.test_viewpager);
        // Module pages, each before its questions, then the answer card.
        assertEquals("单项选择题", App.texts(page(exercise, 0)));
        assertTrue(App.texts(page(exercise, 1)).contains("1 | /11 | 素质教育的根本宗旨是："));
        // 14 pages are two module pages, 11 questions and the answer card: module one at 0,
        // questions 1 to 8 at 1–8, module two at 9, questions 9 to 11 at 10–12, and the card at
        // 13.
        assertEquals(14, pager.getAdapter().getCount());
        // The card page is moved to first so that its fragment has a view when page looks it up.
        pager.setCurrentItem(13);
        assertEquals("2016年北京市教师资格考试《综合素质》真题 | 单项选择题 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 多项选择题 | 9 | 10 | 11 | 提交",
                App.texts(page(exercise, 13)));

        FinishTestActivity report = answerAndSubmit(exercise);
        // The full report text is the failure message, so a mismatch shows what the screen held.
        assertTrue(App.texts(report), App.texts(report).contains("答对 | 1 | 道/11道"));
        // Index 0 is this session's exam, because setUp left the user with no exams.
        JSONObject exam = user.getJSONArray("exams").getJSONObject(0);
        // Past papers record examType 3; the mock-exam test below expects 4.
        assertEquals(3, exam.getInt("examType"));
        assertEquals(501, exam.getInt("paperId"));
        // Only the answered question, id 3001, is in the map, holding the option picked in
        // answerAndSubmit.
        assertEquals("{\"3001\":\"A\"}", exam.getJSONObject("answers").toString());
        assertTrue(exam.getBoolean("finished"));
    }

    @Test
    public void anAreaOfTheAreaListOpensThatAreasPapers() throws Exception {
        // Nothing in the app adds the area list; a plain host shows it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PagerListFragment()).commitNow();
        ListView areas = (ListView) host.findViewById(R.id.lv_common_list);
        App.waitFor("the areas", () -> areas.getAdapter().getCount() == 2);
        assertEquals("北京 | 2道\n上海 | 1道\n", rows(areas));

        // Position 1 is the second area row, so only that area's single paper should be listed.
        areas.performItemClick(null, 1, 1);
        PagerListActivity papers = App.next(PagerListActivity.class);
        ListView list = (ListView) papers.findViewById(R.id.lv_common_list);
        App.waitFor("the area's papers", () -> list.getAdapter().getCount() > 0);
        assertEquals("2017年上海市教师资格考试《综合素质》真题 | 新 | 较难\n", rows(list));
        open(list, 0);
        // The tapped paper's id reaches the backend as the new exam's paperId.
        assertEquals(503, user.getJSONArray("exams").getJSONObject(0).getInt("paperId"));
    }

    @Test
    public void mockExamsOpenAMockPapersModules() throws Exception {
        SimulatActivity simulat = App.start(SimulatActivity.class);
        ListView list = (ListView) simulat.findViewById(R.id.lv_common_list);
        App.waitFor("the mock papers", () -> list.getAdapter().getCount() == 2);
        // The back button's label is removed so that only the title and the two rows are compared.
        assertEquals("历年模考 | 教师资格《综合素质》全真模拟卷（一） | 2017年4月1日截止  限时120分钟 | "
                + "教师资格《综合素质》全真模拟卷（二） | 2017年5月1日截止  限时120分钟", App.texts(simulat).replace("返回 | ", ""));

        // Row 1 is the second mock paper, which is recorded as paperId 602.
        TestExerciseActivity exercise = open(list, 1);
        assertEquals("单项选择题", App.texts(page(exercise, 0)));
        JSONObject exam = user.getJSONArray("exams").getJSONObject(0);
        assertEquals(4, exam.getInt("examType"));
        assertEquals(602, exam.getInt("paperId"));
    }

    @Test
    public void theOldReportAndSolutionsShowTheCachedExam() throws Exception {
        PastPagerActivity papers = App.start(PastPagerActivity.class);
        ListView list = (ListView) papers.findViewById(R.id.lv_common_list);
        App.waitFor("the papers", () -> list.getAdapter().getCount() == 3);
        // This submitted session is what FinishExamActivity later reads from the cache.
        answerAndSubmit(open(list, 2));

        // Nothing in the app starts it: it shows the report and list the session left cached.
        FinishExamActivity report = App.start(FinishExamActivity.class);
        // Only the start is compared because the text goes on with the submit time.
        assertTrue(App.texts(report), App.texts(report).startsWith("返回 | 练习报告 | 答对 | 1 | 道 | "
                + "2016年北京市教师资格考试《综合素质》真题 | 交卷时间："));
        report.findViewById(R.id.tv_all_explain).performClick();
        // The intent is peeked before App.next takes the activity, so its "type" extra can still
        // be read.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("type", false));
        ExamSolutionActivity solutions = App.next(ExamSolutionActivity.class);
        assertEquals("单项选择题", App.texts(page(solutions, 0)));
        assertTrue(App.texts(page(solutions, 1)).contains("素质教育的根本宗旨是："));

        // The menu's favourite on a module page does nothing; on a question it keeps it.
        solutions.findViewById(R.id.ll_add_favorites).performClick();
        ViewPager pager = (ViewPager) solutions.findViewById(R.id.test_viewpager);
        // Page 1 is the first question, so the second tap has a question to favourite.
        pager.setCurrentItem(1);
        solutions.findViewById(R.id.ll_add_favorites).performClick();
        App.waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only question 3001 is kept; the earlier tap on the module page added nothing.
        assertEquals("[\"3001\"]", user.getJSONArray("favorites").toString());
    }

    /** Taps a paper row and opens the exercise screen it starts, with its pages built. */
    private static TestExerciseActivity open(ListView list, int row) {
        // The row index also serves as the item id, which the list's click handler receives.
        list.performItemClick(null, row, row);
        TestExerciseActivity exercise = App.nextAfterReply(TestExerciseActivity.class);
        ViewPager pager = (ViewPager) exercise.findViewById(R.id.test_viewpager);
        // The pager gets its adapter only once the questions have loaded.
        App.waitFor("the questions", () -> pager.getAdapter() != null);
        return exercise;
    }

    /** Answers the first question (A) and submits from the answer card on the last page. */
    private static FinishTestActivity answerAndSubmit(TestExerciseActivity exercise) {
        ViewPager pager = (ViewPager) exercise.findViewById(R.id.test_viewpager);
        pager.setCurrentItem(1);
        ListView options = (ListView) page(exercise, 1).findViewById(R.id.lv_answer_list);
        options.performItemClick(null, 0, 0);
        // Moves the clock 100 ms after the choice, before the pager leaves the page.
        App.advance(100);
        // For the 14-page paper this is 13, the answer card.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        page(exercise, last).findViewById(R.id.tv_submit_result).performClick();
        return App.nextAfterReply(FinishTestActivity.class);
    }

    /** The view of the pager page at this position. */
    private static View page(Activity activity, int position) {
        // Runs pending fragment work first, so pages the pager has just made are listed.
        App.idle();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Fragments with no arguments, or with no "position" (read as -1), are skipped.
            if (fragment.getArguments() != null && fragment.getArguments().getInt("position", -1) == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row fresh, so rows off screen are read
            // too; each row ends with a newline.
            out.append(App.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }
}
