/*
 * Runs Robolectric checks of the home dashboard against the local backend stub. setUp resets the
 * stub and the app's state, then saves a session for a seeded user. Some tests edit that user's
 * JSON or the cached preferences before calling Session.home, and they then read the screen
 * through App.texts and view ids. Later assertions assume the stub serves the same user object
 * that answered() changed. Intents started by taps are taken from the application's queue, so each
 * check reads the screen the last action started.
 */
package com.dalvebex.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalvebex.teacher.background.impl.URLCreater;
import com.dalvebex.teacher.ui.PracticeReportActivity;
import com.dalvebex.teacher.ui.SearchActivity;
import com.dalvebex.teacher.ui.Session;
import com.dalvebex.teacher.ui.TeacherMainFragment;
import com.dalvebex.teacher.ui.TestExerciseActivity;
import com.dalvebex.teacher.ui.lecture.CourseFragment;
import com.dalvebex.teacher.ui.more.MainMenuActivity;
import com.dalvebex.teacher.ui.more.MyFavoritesActivity;
import com.dalvebex.teacher.ui.more.PracticeHistoryActivity;
import com.dalvebex.teacher.ui.more.WrongPracticeActivity;
import com.dalvebex.teacher.upgrade.fragment.MineFragment;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** The home screen with its tabs, and the practice dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTest {

    private BackendServer server;
    private JSONObject user;

    /**
     * Each test gets a fresh stub state and the same signed-in user, with phone 13900000001.
     */
    @Before
    public void setUp() throws Exception {
        server = App.reset();
        user = App.signIn(server, "13900000001");
    }

    /** A handed-in practice of the user: 3001 answered right (A), 3002 wrong (A). */
    private void answered() throws Exception {
        // This single exam gives the header's 2 answered and 1 wrong, and the three favorites give
        // the count of 3 that headerShowsTheUsersCounts checks.
        JSONObject exam = new JSONObject().put("examId", 10001).put("examName", "快速智能练习")
                .put("qIds", new JSONArray().put("3001").put("3002"))
                .put("answers", new JSONObject().put("3001", "A").put("3002", "A")).put("finished", true);
        user.put("exams", new JSONArray().put(exam));
        user.put("mistakes", new JSONObject().put("3002", "A"));
        user.put("favorites", new JSONArray().put("3001").put("3005").put("3009"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one started
     * screen; at the start of headerButtonsOpenTheirScreensAndTheBannerCloses it clears what
     * opening home started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fragments are listed in the order their tabs were first opened, and switching tabs only
     * hides them. Returning to the first tab must therefore reuse the same instance and leave
     * exactly three fragments.
     */
    @Test
    public void tabsSwitchAndEachFragmentIsAddedOnce() {
        TeacherMainActivity home = Session.home();
        Fragment practice = home.getSupportFragmentManager().getFragments().get(0);
        assertTrue(practice instanceof TeacherMainFragment);
        int selected = home.getResources().getColor(R.color.main_theme);

        home.findViewById(R.id.tab_course).performClick();
        App.idle();
        Fragment course = home.getSupportFragmentManager().getFragments().get(1);
        assertTrue(course instanceof CourseFragment);
        assertTrue(practice.isHidden());
        assertEquals(selected, ((TextView) home.findViewById(R.id.tv_tab_course)).getCurrentTextColor());

        home.findViewById(R.id.tab_mine).performClick();
        App.idle();
        Fragment mine = home.getSupportFragmentManager().getFragments().get(2);
        assertTrue(mine instanceof MineFragment);
        assertTrue(course.isHidden());

        home.findViewById(R.id.tab_main).performClick();
        App.idle();
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        assertEquals(3, fragments.size());
        assertSame(practice, fragments.get(0));
        assertFalse(practice.isHidden());
        assertTrue(mine.isHidden());
        assertEquals(selected, ((TextView) home.findViewById(R.id.tv_tab_main)).getCurrentTextColor());
        // The unselected tab's label must differ from the theme color.
        assertFalse(selected == ((TextView) home.findViewById(R.id.tv_tab_mine)).getCurrentTextColor());
    }

    @Test
    public void pickingASubjectSavesItAndReloadsTheDashboard() throws Exception {
        // The subject list is seeded in preferences under SUBJECTS_JSON, in the shape the app
        // caches: one category with subjects 11 and 12.
        JSONObject subjects = new JSONObject().put("data", new JSONObject().put("categories", new JSONArray()
                .put(new JSONObject().put("cId", 1).put("cName", "教师资格").put("subjects", new JSONArray()
                        .put(new JSONObject().put("subjectId", 11).put("subjectName", "综合素质").put("default", 0))
                        .put(new JSONObject().put("subjectId", 12).put("subjectName", "教育知识与能力").put("default", 1))))));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SUBJECTS_JSON", subjects.toString()).commit();
        final TeacherMainActivity home = Session.home();
        MaterialSpinner spinner = (MaterialSpinner) home.findViewById(R.id.spinner);
        assertEquals("综合素质", spinner.getText().toString());
        assertEquals(2, spinner.getItems().size());

        spinner.expand();
        // Dropdown position 0 is expected to be 教育知识与能力, the subject not shown before the click.
        spinner.getListView().performItemClick(null, 0, 0);
        // The tree reloads through a request answered on a worker thread, so the test polls the
        // looper until the new subject's node appears; the old subject's node must then be gone.
        App.waitFor("the other subject's tree", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.texts(home).contains("教育基础知识");
            }
        });
        assertFalse(App.texts(home).contains("职业理念"));
        assertEquals("教育知识与能力", spinner.getText().toString());
        assertEquals(12, PreferenceManager.getDefaultSharedPreferences(home).getInt("KEY_SUBJECT_ID", 0));
        assertEquals("教育知识与能力", PreferenceManager.getDefaultSharedPreferences(home).getString("KEY_SUBJECT_NAME", ""));
    }

    @Test
    public void headerShowsTheUsersCounts() throws Exception {
        answered();
        TeacherMainActivity home = Session.home();
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.tv_count_label_value));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.tv_wrong_count_value));
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.tv_favorites_count_value));
        assertEquals("50", text(home.getWindow().getDecorView(), R.id.tv_score));
        // The statistics reply is cached as JSON under userActiveCount, the key the offline test
        // seeds.
        String cached = PreferenceManager.getDefaultSharedPreferences(home).getString("userActiveCount", "");
        assertEquals(3, new JSONObject(cached).getInt("fav_question_cnt"));
    }

    @Test
    public void knowledgeTreeShowsCountsAndExpandsAndCollapses() throws Exception {
        answered();
        TeacherMainActivity home = Session.home();
        String texts = App.texts(home);
        // Texts are joined with " | " in view order, so a node name followed by "2/10" means that
        // row shows 2 answered of 10.
        assertTrue(texts, texts.contains("职业理念 | 2/10"));
        assertTrue(texts, texts.contains("教育法律法规 | 0/9"));
        assertFalse(texts.contains("教育观"));

        ExpandableListView tree = (ExpandableListView) home.findViewById(R.id.lv_test_list);
        // With every group collapsed, flat position 1 is the second group row; a second click on
        // it collapses the group again.
        tree.performItemClick(null, 1, 0);
        App.idle();
        texts = App.texts(home);
        assertTrue(texts, texts.contains("教育观 | 2/5"));
        assertTrue(texts, texts.contains("学生观 | 0/3"));

        tree.performItemClick(null, 1, 0);
        App.idle();
        assertFalse(App.texts(home).contains("教育观"));
        // The tree reply is cached as a JSON array under knowledgeList, with 职业理念 first.
        String cached = PreferenceManager.getDefaultSharedPreferences(home).getString("knowledgeList", "");
        assertEquals("职业理念", new JSONArray(cached).getJSONObject(0).getString("kp_name"));
    }

    @Test
    public void quickPracticeAndATreeNodeStartAPracticeSet() throws Exception {
        TeacherMainActivity home = Session.home();
        home.findViewById(R.id.ll_smart).performClick();
        Intent quick = Session.next("the practice set");
        assertEquals(TestExerciseActivity.class.getName(), quick.getComponent().getClassName());
        // The quick set has 15 questions, no knowledge node (kqid 0) and exam id 10001.
        assertEquals(15, quick.getStringArrayListExtra("qIds").size());
        assertEquals(0, quick.getIntExtra("kqid", -1));
        assertEquals(15, quick.getIntExtra("count", 0));
        assertEquals("快速智能练习", quick.getStringExtra("examName"));
        assertEquals(10001, quick.getLongExtra("examId", 0));

        ExpandableListView tree = (ExpandableListView) home.findViewById(R.id.lv_test_list);
        // getChildAt only reaches rows that are laid out; index 2 is the third group, 教育法律法规,
        // whose arrow starts a set for that node.
        tree.getChildAt(2).findViewById(R.id.iv_arrow).performClick();
        Intent node = Session.next("the practice set");
        assertEquals("教育法律法规", node.getStringExtra("examName"));
        assertEquals(120, node.getIntExtra("kqid", 0));
        assertEquals(9, node.getIntExtra("count", 0));
        assertEquals(9, node.getStringArrayListExtra("qIds").size());
        // The node's set gets exam id 10002, after the quick set's 10001 earlier in this test.
        assertEquals(10002, node.getLongExtra("examId", 0));
    }

    @Test
    public void headerButtonsOpenTheirScreensAndTheBannerCloses() {
        TeacherMainActivity home = Session.home();
        started();
        // Each row holds a view id, the screen it must start and the expected setting_item extra;
        // null means the intent carries none.
        Object[][] buttons = {
                {R.id.iv_search, SearchActivity.class, null},
                {R.id.iv_more, MainMenuActivity.class, null},
                {R.id.rl_report, PracticeReportActivity.class, null},
                {R.id.ll_to_wrong_list, WrongPracticeActivity.class, "错题本"},
                {R.id.ll_to_favorites_list, MyFavoritesActivity.class, "收藏题目"},
                {R.id.ll_to_history_list, PracticeHistoryActivity.class, "练习历史"},
        };
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            Intent intent = started();
            assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
            assertEquals(button[2], intent.getStringExtra("setting_item"));
        }
        home.findViewById(R.id.iv_close_banner).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.rl_banner).getVisibility());
    }

    /** Rule: with the backend out of reach the header and tree show what the last replies cached. */
    @Test
    public void withoutTheBackendTheDashboardShowsTheCachedStatisticsAndTree() throws Exception {
        // Seeds both caches the dashboard falls back on: the statistics and a one-node tree with 4
        // of 10 answered.
        String tree = "[{\"kp_id\":110,\"kp_name\":\"职业理念\",\"answered_question_num\":4,\"total_question_num\":10}]";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userActiveCount", "{\"total_question_cnt\":12,\"total_wrong_question_cnt\":5,"
                        + "\"fav_question_cnt\":2,\"estimate_score\":58}")
                .putString("knowledgeList", tree).commit();
        // The port was free a moment ago and is now closed, so connections to it are refused. Only
        // URLCreater is pointed there; RetrofitClient keeps the stub's address.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        URLCreater.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";

        final TeacherMainActivity home = Session.home();
        // 12 is the cached total_question_cnt, so the wait ends only once the cached statistics
        // are on screen; the other header values are then read from the same cache.
        App.waitFor("the cached statistics", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "12".equals(text(home.getWindow().getDecorView(), R.id.tv_count_label_value));
            }
        });
        assertEquals("5", text(home.getWindow().getDecorView(), R.id.tv_wrong_count_value));
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.tv_favorites_count_value));
        assertEquals("58", text(home.getWindow().getDecorView(), R.id.tv_score));
        assertTrue(App.texts(home).contains("职业理念 | 4/10"));
    }
}
