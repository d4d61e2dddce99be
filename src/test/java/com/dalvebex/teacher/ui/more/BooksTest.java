/*
 * Robolectric tests drive the question books, practice history, "more" menu, ability report and
 * search screens against a backend server that is reset and signed into before each test. Most
 * tests first build the user's past activity with HTTP requests shaped like the app's, through
 * `call`, `practise` and `practised`. They then open screens from the home activity and poll for
 * shown text, since replies come back asynchronously. Results are checked on screen and in the
 * server's per-user lists through `BackendServer.list` and `BackendServer.object`. The list
 * helpers count data rows without the header and footer, tap the "查看更多" footer and fake a
 * pull-down drag.
 */
package com.dalvebex.teacher.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.model.KnowledgeTree;
import com.dalvebex.teacher.model.PracticeHistory;
import com.dalvebex.teacher.model.TestQuestion;
import com.dalvebex.teacher.ui.FinishTestActivity;
import com.dalvebex.teacher.ui.PracticeReportActivity;
import com.dalvebex.teacher.ui.SearchActivity;
import com.dalvebex.teacher.ui.SearchMoreActivity;
import com.dalvebex.teacher.ui.Session;
import com.dalvebex.teacher.ui.TestExerciseActivity;
import com.dalvebex.teacher.ui.WrongQuestionActivity;
import com.umeng.socialize.ShareAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** The question books, history, the "more" menu, the ability report and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BooksTest {

    /**
     * Replaced in `setUp` before every test by the server that `App.reset` returns; `call` builds
     * its URLs from it.
     */
    private BackendServer server;
    /**
     * The signed-in user's JSON: its "uid" fills `{uid}` in request paths, and it is the key for
     * every `BackendServer.list`/`object` lookup here.
     */
    private JSONObject user;

    /**
     * Reset must come before sign-in because `signIn` takes the returned server; every helper that
     * reads `server` or `user` depends on this order.
     */
    @Before
    public void setUp() throws Exception {
        server = App.reset();
        user = App.signIn(server, "13900000001");
    }

    /** A request to the stand-in as the app makes it, with the saved session's token. */
    private JSONObject call(String method, String path, String... params) throws Exception {
        // Every request carries the saved token and subject 11 ahead of the caller's pairs.
        StringBuilder query = new StringBuilder("token=").append(token()).append("&subjectId=11");
        // `params` are read as name/value pairs, so an odd count throws
        // `ArrayIndexOutOfBoundsException` on `params[i + 1]`. Only values are URL-encoded, so
        // ("qId", "3005", "answer", "") becomes "&qId=3005&answer=".
        for (int i = 0; i < params.length; i += 2) {
            query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // `{uid}` is swapped for the user's numeric uid, so "mv/note/{uid}/note" targets this
        // user's notes.
        String url = server.baseUrl() + path.replace("{uid}", String.valueOf(user.getLong("uid")));
        // GET puts the query on the URL; for POST the URL stays bare and the query goes in the
        // body below.
        HttpURLConnection connection = (HttpURLConnection) new URL("GET".equals(method) ? url + "?" + query : url).openConnection();
        connection.setRequestMethod(method);
        if ("POST".equals(method)) {
            // `getOutputStream` throws a `ProtocolException` unless output is enabled first.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes("UTF-8"));
            }
        }
        // The `\A` delimiter makes `next()` return the whole body as one token. An HTTP error
        // status makes `getInputStream` throw instead.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            JSONObject reply = new JSONObject(in.useDelimiter("\\A").next());
            // Fails the test on any reply whose status is not 0, with the whole reply as the
            // message. A reply with no status throws `JSONException`.
            assertEquals(reply.toString(), 0, reply.getInt("status"));
            return reply;
        }
    }

    private static String token() {
        // Reads the token the app keeps in its default shared preferences under "KEY_USER_TOKEN",
        // so requests run as the same session as the UI.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("KEY_USER_TOKEN", "");
    }

    /** A practice set of a knowledge point, answered (handed in when final); returns its examId. */
    private long practise(int kpId, int count, JSONObject answers, boolean handIn) throws Exception {
        // Asks for a type-2 exercise set of `count` questions from point `kpId`; only the reply's
        // "data" object is kept, for its examId.
        JSONObject exam = call("GET", "mv/xingce/{uid}/exercises", "type", "2", "qReqNumber", String.valueOf(count),
                "qKpId", String.valueOf(kpId)).getJSONObject("data");
        // The times are fixed with spendTime 60, which the report test reads back as "1分0秒".
        // answerType "1" hands the set in and "0" only saves it.
        call("POST", "mv/xingce/{uid}/submit_answers", "examId", exam.getString("examId"), "beginTime", "1",
                "endTime", "61", "spendTime", "60", "answerType", handIn ? "1" : "0", "answers", answers.toString());
        return exam.getLong("examId");
    }

    /**
     * What the user did before: a handed-in practice of 素质教育的内涵 (3001 right, 3002 and 3003
     * wrong), one of 教育法 saved after its first answer, 3005 kept as a favourite, a note on 3001.
     */
    private void practised() throws Exception {
        // Handed in: one right and two wrong answers, so the wrong book gets 3002 and 3003 and the
        // report counts one practice of three questions.
        practise(110101, 3, new JSONObject().put("3001", "A").put("3002", "A").put("3003", "AB"), true);
        // Saved after one answer, so history lists it as "没做完" and resuming it lands on the second
        // question.
        practise(120101, 3, new JSONObject().put("3011", "B"), false);
        // Makes 3005 the only favourite, so the favourites list holds exactly one entry.
        call("POST", "mv/Favoriten/{uid}/addFavoriten", "qId", "3005", "answer", "");
        call("POST", "mv/note/{uid}/note", "qId", "3001", "content", "宗旨是提高国民素质");
    }

    /**
     * Polls until the activity's joined view texts contain `text`, because the screens fill in
     * only after their requests return.
     */
    private static void waitFor(final Activity activity, final String text) {
        App.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.texts(activity).contains(text);
            }
        });
    }

    @Test
    public void moreMenuShowsTheCountsAndOpensEachBook() throws Exception {
        practised();
        TeacherMainActivity home = Session.home();
        home.findViewById(R.id.iv_more).performClick();
        MainMenuActivity menu = App.next(MainMenuActivity.class);
        String texts = App.texts(menu);
        // The counts follow from `practised`: two wrong answers (3002, 3003) give 2 for both
        // wrong-question rows, two practices give 2 for history, and one favourite and one note
        // give 1 each.
        assertTrue(texts, texts.contains("错题强化 | 2 | › | 真题模考 | › | 练习历史 | 2 | › | 错题本 | 2 | › | 收藏题目 | 1 | › | 我的笔记 | 1"));
        // Listed in the order of `MainMenuActivity.menuTitles`; indexes 0 and 3 open the same
        // activity, told apart only by the "setting_item" extra.
        Class<?>[] screens = {WrongPracticeActivity.class, PastPagerActivity.class, PracticeHistoryActivity.class,
                WrongPracticeActivity.class, MyFavoritesActivity.class, MyNoteListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The first two items sit in the first group and the rest in the second, at `i - 2`:
            // for `i = 4` that is child 2 of the second group, the favourites.
            LinearLayout group = (LinearLayout) menu.findViewById(i < 2 ? R.id.ll_setting_parent_1 : R.id.ll_setting_parent_2);
            group.getChildAt(i < 2 ? i : i - 2).performClick();
            // Each click's intent is taken from the queue of started activities before the next
            // click, so intents are paired with items in order.
            Intent intent = started();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(MainMenuActivity.menuTitles[i], intent.getStringExtra("setting_item"));
        }
    }

    @Test
    public void wrongBookOpensTheWrongQuestionsOfAPoint() throws Exception {
        practised();
        Session.home().findViewById(R.id.ll_to_wrong_list).performClick();
        WrongPracticeActivity book = App.next(WrongPracticeActivity.class);
        // Only the point holding 3002 and 3003 is listed, with its count of two.
        waitFor(book, "职业理念 | 2道 | 查看");
        assertFalse(App.texts(book).contains("教育法律法规"));

        // `tv_arrow` on a book row opens the question browser, while `iv_arrow` starts a practice
        // set.
        arrow(book, R.id.tv_arrow).performClick();
        WrongQuestionActivity browser = App.next(WrongQuestionActivity.class);
        // "from" tells the browser where it was opened: 0 here, 3 from favourites, 2 from notes
        // and 4 from search.
        assertEquals(0, browser.getIntent().getIntExtra("from", -1));
        assertEquals(Arrays.asList("3002", "3003"), browser.getIntent().getStringArrayListExtra("qIds"));
        waitFor(browser, "素质教育是面向（ ）的教育。");
        assertTrue(App.texts(browser).contains("正确答案是B，你的选择是A，回答错误。"));
    }

    @Test
    public void wrongPracticeStartsAPracticeSetOfTheWrongQuestions() throws Exception {
        practised();
        Session.home().findViewById(R.id.iv_more).performClick();
        MainMenuActivity menu = App.next(MainMenuActivity.class);
        ((LinearLayout) menu.findViewById(R.id.ll_setting_parent_1)).getChildAt(0).performClick();
        WrongPracticeActivity strong = App.next(WrongPracticeActivity.class);
        waitFor(strong, "职业理念 | 2道");

        arrow(strong, R.id.iv_arrow).performClick();
        Intent intent = Session.next("the practice set");
        assertEquals(TestExerciseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("3002", "3003"), intent.getStringArrayListExtra("qIds"));
        assertEquals(2, intent.getIntExtra("count", 0));
        assertEquals("职业理念", intent.getStringExtra("examName"));
        // The third exam in the list is the new practice of wrong questions, made after the two
        // from `practised`; it must have examType 5.
        JSONObject exam = exams().getJSONObject(2);
        assertEquals(exam.getLong("examId"), intent.getLongExtra("examId", 0));
        assertEquals(5, exam.getInt("examType"));
    }

    @Test
    public void favouritesAndNotesOpenTheirQuestions() throws Exception {
        practised();
        TeacherMainActivity home = Session.home();
        home.findViewById(R.id.ll_to_favorites_list).performClick();
        MyFavoritesActivity favorites = App.next(MyFavoritesActivity.class);
        waitFor(favorites, "收藏题目 | 职业理念 | 1道");
        arrow(favorites, R.id.tv_arrow).performClick();
        WrongQuestionActivity favorite = App.next(WrongQuestionActivity.class);
        assertEquals(3, favorite.getIntent().getIntExtra("from", -1));
        waitFor(favorite, "教师布置分层作业");
        // The browser opened from favourites hides the `ll_second_icon` button.
        assertEquals(View.GONE, favorite.findViewById(R.id.ll_second_icon).getVisibility());

        home.findViewById(R.id.iv_more).performClick();
        MainMenuActivity menu = App.next(MainMenuActivity.class);
        ((LinearLayout) menu.findViewById(R.id.ll_setting_parent_2)).getChildAt(3).performClick();
        MyNoteListActivity notes = App.next(MyNoteListActivity.class);
        waitFor(notes, "我的笔记 | 职业理念 | 1道");
        arrow(notes, R.id.tv_arrow).performClick();
        WrongQuestionActivity noted = App.next(WrongQuestionActivity.class);
        assertEquals(2, noted.getIntent().getIntExtra("from", -1));
        waitFor(noted, "笔记 | 修改笔记 | 宗旨是提高国民素质");
        assertTrue(App.texts(noted).contains("素质教育的根本宗旨是："));
    }

    @Test
    public void questionBrowserJumpsFavouritesNotesSharesAndDeletes() throws Exception {
        practised();
        Session.home().findViewById(R.id.ll_to_wrong_list).performClick();
        WrongPracticeActivity book = App.next(WrongPracticeActivity.class);
        waitFor(book, "职业理念");
        arrow(book, R.id.tv_arrow).performClick();
        final WrongQuestionActivity browser = App.next(WrongQuestionActivity.class);
        waitFor(browser, "素质教育是面向");
        final ViewPager pager = (ViewPager) browser.findViewById(R.id.test_viewpager);

        // The slider jumps to the second question.
        browser.findViewById(R.id.ib_draft).performClick();
        // The draft button shows the slider used below to pick a question.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.custseekView).getVisibility());
        SeekBar seek = (SeekBar) browser.findViewById(R.id.seekbar);
        // The slider's listener is called by hand around `setProgress`, in the order a real drag
        // would call it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(1);
        drag.onStopTrackingTouch(seek);
        // Lets 300 ms of the clock pass before the pager's page is read.
        App.advance(300);
        assertEquals(1, pager.getCurrentItem());

        // Favourite it, and note it.
        browser.findViewById(R.id.ib_third_icon).performClick();
        // The new favourite lands at index 1, since 3005 from `practised` is already at index 0.
        waitToast("收藏成功");
        assertEquals("3003", BackendServer.list(user, "favorites").getString(1));
        // `page` finds the fragment for position 1, which is the current question 3003.
        page(browser, 1).findViewById(R.id.tv_add_note_btn).performClick();
        View noteView = browser.findViewById(R.id.addNoteView);
        assertEquals(View.VISIBLE, noteView.getVisibility());
        ((EditText) noteView.findViewById(R.id.et_code)).setText("考试不是素质教育的对立面");
        noteView.findViewById(R.id.tv_add_note_btn).performClick();
        waitToast("提交成功");
        // The server keeps notes in an object keyed by question id.
        assertEquals("考试不是素质教育的对立面", BackendServer.object(user, "notes").getString("3003"));

        // Share it.
        ShareAction.lastShare = null;
        browser.findViewById(R.id.ib_menu).performClick();
        browser.findViewById(R.id.ll_share_btn).performClick();
        GridView platforms = (GridView) browser.findViewById(R.id.gv_shared_btns);
        // Taps the first platform in the share grid, with item id 0.
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        App.waitFor("the share", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShareAction.lastShare != null;
            }
        });
        // The shared link ends with the current question's id.
        assertTrue(ShareAction.lastShare.getTargetUrl(), ShareAction.lastShare.getTargetUrl().endsWith("qId=3003"));

        // Delete it from the book, turning back to the first question before the reply.
        browser.findViewById(R.id.ib_answers).performClick();
        pager.setCurrentItem(0, false);
        App.waitFor("the removal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == 1;
            }
        });
        // After removing 3003 the app's cached question list starts with 3002.
        assertEquals("3002", ((TestQuestion) HtApplication.getInstance().getCachedList().get(0)).questionId);
        // The server's wrong-question total falls from 2 to 1.
        assertEquals(1, call("GET", "mv/xingce/{uid}/mistakes").getJSONObject("data").getInt("total"));
        assertFalse(BackendServer.object(user, "mistakes").has("3003"));
    }

    @Test
    public void historyResumesAnUnfinishedPracticeAndReportsAFinishedOne() throws Exception {
        practised();
        Session.home().findViewById(R.id.ll_to_history_list).performClick();
        PracticeHistoryActivity history = App.next(PracticeHistoryActivity.class);
        waitFor(history, "练习历史 | 教育法 | ");
        String texts = App.texts(history);
        // Newest first: the unfinished 教育法 practice with difficulty 1.0 leads, then the handed-in
        // one with difficulty 3.7 and one right answer. The date must be four-digit year,
        // two-digit month and day.
        assertTrue(texts, texts.matches(".*教育法 \\| \\d{4}年\\d\\d月\\d\\d日, 难度1\\.0, 没做完 \\| 素质教育的内涵 \\| .*, 难度3\\.7, 做对1道.*"));

        ListView list = (ListView) history.findViewById(R.id.lv_common_list);
        // Positions start at 1 because position 0 is the list's header row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestExerciseActivity session = App.nextAfterReply(TestExerciseActivity.class);
        // The resumed set holds the three questions of point 120101.
        assertEquals(Arrays.asList("3011", "3012", "3013"), session.getIntent().getStringArrayListExtra("qIds"));
        // Index 1 of the exams list is the second practice made in `practised`.
        assertEquals(exams().getJSONObject(1).getLong("examId"), session.getIntent().getLongExtra("examId", 0));
        // Resumes on page 1: 3011 was answered, so 3012 is the first unanswered question.
        resumedAt(session, 1, new JSONObject().put("3011", "B"));

        // The handed-in practice opens its report instead of a session.
        list.performItemClick(list.getChildAt(2), 2, 2);
        FinishTestActivity report = App.nextAfterReply(FinishTestActivity.class);
        assertEquals("素质教育的内涵", report.getIntent().getStringExtra("examName"));
        waitFor(report, "答对 | 1 | 道/3道");
    }

    @Test
    public void practiceReportShowsTheAbilityComputedFromTheAnswers() throws Exception {
        practised();
        Session.home().findViewById(R.id.rl_report).performClick();
        PracticeReportActivity report = App.next(PracticeReportActivity.class);
        waitFor(report, "正确率");
        String texts = App.texts(report);
        // One practice counts, since only the handed-in one is shown. Accuracy is 1 of 3, 33.3%,
        // shown as "33%". The time is spendTime 60 shown as "1分0秒".
        assertTrue(texts, texts.contains("练习次数：1\n做题数：3\n答对题数：1\n正确率：33%\n练习用时：1分0秒"));
        assertTrue(texts, texts.contains("知识点：职业理念\n        做题数：3"));
    }

    @Test
    public void searchShowsKnowledgePointsAndQuestionsAndPagesThem() throws Exception {
        Session.home().findViewById(R.id.iv_search).performClick();
        SearchActivity search = App.next(SearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.tv_search_text);
        field.setText("素质教育");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(search, "单选题");
        String texts = App.texts(search);
        // The knowledge point section comes first, then the single-choice section; the
        // multiple-choice section below it has a "查看更多多选题" link.
        assertTrue(texts, texts.contains("知识点练习 | 素质教育的内涵 | 练习 | 素质教育的实施 | 练习 | 单选题 | "));
        assertTrue(texts, texts.contains("(单选题) 素质教育的根本宗旨是："));
        assertTrue(texts, texts.contains("多选题 | (多选题) 下列关于素质教育的说法，正确的有："));
        assertTrue(texts, texts.contains("查看更多多选题"));

        // A question opens the browser.
        LinearLayout sections = (LinearLayout) search.findViewById(R.id.ll_section_parent);
        // Section child 1 is the single-choice list; child 0 holds the knowledge points.
        ListView singles = (ListView) sections.getChildAt(1).findViewById(R.id.lv_section_list);
        singles.performItemClick(singles.getChildAt(0), 0, 0);
        WrongQuestionActivity browser = App.next(WrongQuestionActivity.class);
        // Opened from search, so "from" is 4, with only the tapped question's id.
        assertEquals(4, browser.getIntent().getIntExtra("from", -1));
        assertEquals(Arrays.asList("3001"), browser.getIntent().getStringArrayListExtra("qIds"));
        waitFor(browser, "素质教育以提高国民素质为根本宗旨");

        // A knowledge point's arrow starts its practice.
        ListView points = (ListView) sections.getChildAt(0).findViewById(R.id.lv_section_list);
        // Point row 1 is 素质教育的实施, whose practice covers 3004 and 3005.
        points.getChildAt(1).findViewById(R.id.iv_arrow).performClick();
        Intent practice = Session.next("the practice set");
        assertEquals(TestExerciseActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("素质教育的实施", practice.getStringExtra("examName"));
        assertEquals(Arrays.asList("3004", "3005"), practice.getStringArrayListExtra("qIds"));

        // "more" pages the singles.
        sections.getChildAt(1).findViewById(R.id.tv_title_more).performClick();
        final SearchMoreActivity more = App.next(SearchMoreActivity.class);
        waitFor(more, "素质教育的根本宗旨是");
        // The "more" screen is told which section it pages through: 1 for single-choice.
        assertEquals(1, more.getIntent().getIntExtra("searchType", 0));
        final ListView rows = (ListView) more.findViewById(R.id.lv_search_list);
        // Four singles match, and the load below leaves it at four, so no second page is added.
        assertEquals(4, items(rows));
        loadMore(rows);
        assertEquals(4, items(rows));

        // A new query from the keyboard, fifteen to a page, then the next page.
        App.searchFor((EditText) more.findViewById(R.id.tv_search_text), "的");
        // Asks the server the same query as a page of 15 to learn the result total; over 15 means
        // a second page exists.
        final int total = call("GET", "search", "query", "的", "page_index", "1", "page_size", "15", "format", "json",
                "search_type", "1").getJSONArray("data").getJSONObject(0).getInt("result_total");
        assertTrue(total > 15);
        App.waitFor("the first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(rows) == 15;
            }
        });
        // After 500 ms more the list still holds 15, so a second page comes only from the footer.
        App.advance(500);
        assertEquals(15, items(rows));
        loadMore(rows);
        // One load brings the list to the full total, so the second page holds the rest.
        assertEquals(total, items(rows));

        // Pulling down starts again from the first page.
        pullDown(rows);
        App.waitFor("the first page again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(rows) == 15;
            }
        });
    }

    /** Rule: the typed text picks the cached tree's points holding it, parents before children. */
    @Test
    public void searchFiltersTheKnowledgeTreeByTheTypedText() throws Exception {
        Session.home().findViewById(R.id.iv_search).performClick();
        SearchActivity search = App.next(SearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.tv_search_text);
        LinearLayout sections = (LinearLayout) search.findViewById(R.id.ll_section_parent);

        field.setText("教育");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(search, "单选题");
        ListView points = (ListView) sections.getChildAt(0).findViewById(R.id.lv_section_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < points.getAdapter().getCount(); i++) {
            names.add(((KnowledgeTree) points.getAdapter().getItem(i)).getTitleName());
        }
        // Parents come before their children: 教育观 before its two 素质教育 points, and 教育法律法规 before
        // 教育法律 and 教育法.
        assertEquals(Arrays.asList("教育观", "素质教育的内涵", "素质教育的实施", "教育法律法规", "教育法律", "教育法"), names);
        // The points section has no "more" link.
        assertEquals(View.GONE, sections.getChildAt(0).findViewById(R.id.tv_title_more).getVisibility());

        // No point holds it: only the questions' sections.
        field.setText("九年制");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(search, "国家实行（ ）年制义务教育制度");
        assertFalse(App.texts(search).contains("知识点练习"));
        // With no matching point only the questions' section is left, one child.
        assertEquals(1, sections.getChildCount());

        // Nothing holds it.
        field.setText("微积分");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View empty = search.findViewById(R.id.empty_view);
        App.waitFor("the empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        // With no match the empty view shows and no section is left.
        assertEquals(0, sections.getChildCount());

        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Empty input gives a toast right away, checked with no wait.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    /** Rule: the history comes ten at a time, newest first, the next page after the last row. */
    @Test
    public void historyPagesTenAtATime() throws Exception {
        // Twelve one-question practices, none handed in, make two pages of ten.
        for (int i = 0; i < 12; i++) {
            practise(110101, 1, new JSONObject(), false);
        }
        Session.home().findViewById(R.id.ll_to_history_list).performClick();
        PracticeHistoryActivity history = App.next(PracticeHistoryActivity.class);
        final ListView rows = (ListView) history.findViewById(R.id.lv_common_list);
        App.waitFor("the first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(rows) == 10;
            }
        });
        // The last exam in the list, index 11, is the newest practice.
        long newest = exams().getJSONObject(11).getLong("examId");
        // Item 1 is the first data row after the header. Item 10 being `newest - 9` depends on
        // examIds rising by one per practice.
        assertEquals(newest, ((PracticeHistory) rows.getAdapter().getItem(1)).examId);
        assertEquals(newest - 9, ((PracticeHistory) rows.getAdapter().getItem(10)).examId);

        // The second page adds the last two, 12 in all; loading again adds nothing.
        loadMore(rows);
        assertEquals(12, items(rows));
        assertEquals(newest - 11, ((PracticeHistory) rows.getAdapter().getItem(12)).examId);
        loadMore(rows);
        assertEquals(12, items(rows));

        pullDown(rows);
        App.waitFor("the first page again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(rows) == 10;
            }
        });
        // The reload puts the newest practice back at the top.
        assertEquals(newest, ((PracticeHistory) rows.getAdapter().getItem(1)).examId);
    }

    /** Rule: a practice resumes at its first unanswered question, its answers kept. */
    @Test
    public void anUnfinishedPracticeResumesAtItsFirstUnansweredQuestion() throws Exception {
        practise(120101, 3, new JSONObject(), false);
        // Made second, so it is the newest and sits in row 1; with 3011 and 3012 answered it
        // resumes at page 2.
        practise(120101, 3, new JSONObject().put("3011", "B").put("3012", "A"), false);
        Session.home().findViewById(R.id.ll_to_history_list).performClick();
        PracticeHistoryActivity history = App.next(PracticeHistoryActivity.class);
        waitFor(history, "没做完 | 教育法");
        ListView list = (ListView) history.findViewById(R.id.lv_common_list);

        list.performItemClick(list.getChildAt(1), 1, 1);
        resumedAt(App.nextAfterReply(TestExerciseActivity.class), 2, new JSONObject().put("3011", "B").put("3012", "A"));

        list.performItemClick(list.getChildAt(2), 2, 2);
        // The older practice has no answers, so it resumes at page 0 with nothing saved.
        resumedAt(App.nextAfterReply(TestExerciseActivity.class), 0, new JSONObject());
    }

    private static int items(ListView list) {
        // Data rows only: the adapter's count includes one header and one footer row.
        return list.getAdapter().getCount() - 2;
    }

    /** Taps the list's "查看更多" footer and waits for the page's reply, which sets it back to "查看更多". */
    private static void loadMore(ListView list) {
        // The footer is the adapter's last position, and its first child is the "load more" text.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        final TextView more = (TextView) ((ViewGroup) footer).getChildAt(0);
        more.performClick();
        App.waitFor("the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the footer text reads "查看更多" again after the page's reply.
                return "查看更多".equals(more.getText().toString());
            }
        });
    }

    /** Drags the list down from its top. */
    private static void pullDown(ListView list) {
        // 100 dp turned into pixels, so the drag covers the same screen distance at any density.
        float step = 100 * list.getResources().getDisplayMetrics().density;
        // Down at y = 10, then move and up at 10 + step, with event times 0, 10 and 20.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + step, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + step, 0));
    }

    // ---- helpers ----

    /** The arrow of the book's first row. */
    private static View arrow(Activity book, int id) {
        // Row 0 of the book's expandable list is its first group, the first knowledge point.
        ExpandableListView tree = (ExpandableListView) book.findViewById(R.id.lv_test_list);
        View arrow = tree.getChildAt(0).findViewById(id);
        // Checked visible before returning, so a hidden arrow fails here and not as a silent
        // click.
        assertEquals(View.VISIBLE, arrow.getVisibility());
        return arrow;
    }

    /** The page of a question pager at this position. */
    private static View page(FragmentActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a "position" argument read as −1 and never match; the first match
            // is returned.
            if (fragment.getArguments() != null && fragment.getArguments().getInt("position", -1) == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private JSONArray exams() throws Exception {
        // Tests index this list in the order the practices were made.
        return BackendServer.list(user, "exams");
    }

    private static Intent started() {
        // Removes and returns the next queued started activity's intent, or null if none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void waitToast(final String text) {
        App.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a later toast would hide an earlier
                // matching one.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The resumed session shows this page and holds the answers saved before: leaving it saves
     * them again unchanged.
     */
    private void resumedAt(final TestExerciseActivity session, int index, JSONObject saved) throws Exception {
        // Waits for the pager to get its adapter, then checks the opening page before leaving the
        // session.
        final ViewPager pager = (ViewPager) session.findViewById(R.id.test_viewpager);
        App.waitFor("the questions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        assertEquals(index, pager.getCurrentItem());
        // The back button asks for confirmation; the dialog's positive button saves and exits, and
        // "提交成功" marks the saved reply.
        session.findViewById(R.id.ib_left_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitToast("提交成功");
        JSONObject exam = null;
        // Keeps the exam whose id matches the session's examId; if several match, the last one
        // wins.
        for (int i = 0; i < exams().length(); i++) {
            exam = exams().getJSONObject(i).getLong("examId") == session.getIntent().getLongExtra("examId", 0) ? exams().getJSONObject(i) : exam;
        }
        for (String qId : new String[]{"3011", "3012", "3013"}) {
            // Each of the three answers must equal what was saved before; `optString` gives "" for
            // an answer absent from either side.
            assertEquals(qId, saved.optString(qId), exam.getJSONObject("answers").optString(qId));
        }
    }
}
