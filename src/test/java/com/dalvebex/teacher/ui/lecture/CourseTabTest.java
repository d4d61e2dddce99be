/*
 * Robolectric tests of the home screen's course tab, covering its two pages, the opening from an
 * alarm, the week calendar and the course search with its paging. openCourseTab clicks the tab,
 * finds the CourseFragment and waits until both pager pages have had a first reply; page and
 * loaded then read each page's course list through the pager adapter. Tests that need bought
 * lessons call App.buyCourse on the stub server before the home screen starts, so the first
 * requests already see the purchase. The search tests drive the EditText through App.searchFor and
 * wait on row counts with waitForRows.
 */
package com.dalvebex.teacher.ui.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.TeacherMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** The course tab of the home screen, its calendar and the course search. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test begins from a fresh stub server, so the course rows it seeds or edits do not
        // leak into other tests.
        server = App.reset();
        App.signIn(server, "13900000001");
    }

    /** The home screen with its course tab open, once both pages have their courses. */
    static CourseFragment openCourseTab(TeacherMainActivity home) {
        // The click only switches tabs; App.idle then lets the fragment be attached before
        // courseFragment looks for it.
        home.findViewById(R.id.tab_course).performClick();
        App.idle();
        final CourseFragment tab = courseFragment(home);
        App.waitFor("both course pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both pages are checked, because the "mine" page at position 1 loads on its own
                // request and can finish after "all".
                return loaded(page(tab, 0)) && loaded(page(tab, 1));
            }
        });
        return tab;
    }

    /** Whether the page has had its first reply: its empty view no longer says it is loading. */
    static boolean loaded(ListView list) {
        // A null list means the page's view is not built yet, which also counts as not loaded.
        return list != null && !"正在加载...".equals(((TextView) list.getEmptyView()).getText().toString());
    }

    static CourseFragment courseFragment(TeacherMainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseFragment) {
                return (CourseFragment) fragment;
            }
        }
        // Fails the test outright instead of returning null, so callers never need to check for a
        // missing tab.
        throw new AssertionError("the course tab is not shown");
    }

    static ListView page(CourseFragment tab, int position) {
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.viewpager);
        // The fragment comes from the adapter rather than the fragment manager, so the page is
        // found by pager position.
        Fragment page = ((CourseFragment.CoursePagerAdapter) pager.getAdapter()).getFragment(position);
        // Returns null while the page fragment has no view, which openCourseTab's wait treats as
        // not loaded.
        return page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.lv_course_list);
    }

    @Test
    public void courseTabShowsAllCoursesMineAndTodaysLessonCount() throws Exception {
        // Course 301 is bought before the home screen starts; it is the course later shown on the
        // "mine" page and counted for today.
        App.buyCourse(server, 1001, 301);
        TeacherMainActivity home = App.start(TeacherMainActivity.class);
        final CourseFragment tab = openCourseTab(home);
        final TextView count = (TextView) tab.getView().findViewById(R.id.tv_left_text);
        App.waitFor("today's lesson count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.getText().length() > 0;
            }
        });
        // The bought course has one lesson today: the one live now.
        assertEquals("1", count.getText().toString());

        List<String> all = Rows.of(page(tab, 0));
        assertEquals(3, all.size());
        assertTrue(all.get(0), all.get(0).contains("综合素质精讲班") && all.get(0).contains("李明"));
        // The second course has a sale window, so its row shows "sold/limit" and a countdown; the
        // third has none and shows stopped.
        assertTrue(all.get(1), all.get(1).contains("120/200人已购买") && all.get(1).contains("距停售"));
        assertTrue(all.get(2), all.get(2).contains("历年真题解析录播课") && all.get(2).contains("已停售"));

        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.viewpager);
        // The title text toggles the pager: one click goes to position 1, the second click back to
        // 0.
        tab.getView().findViewById(R.id.tv_title_text).performClick();
        assertEquals(1, pager.getCurrentItem());
        List<String> mine = Rows.of(page(tab, 1));
        assertEquals(1, mine.size());
        // Two of its five lessons are over.
        assertTrue(mine.get(0), mine.get(0).contains("综合素质精讲班") && mine.get(0).contains("40%"));
        tab.getView().findViewById(R.id.tv_title_text).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void openedFromAlarmTheCourseTabShowsMine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherMainActivity.class);
        // The fromAlarm extra alone must select the "mine" page, checked before openCourseTab has
        // waited for any data.
        intent.putExtra("fromAlarm", true);
        TeacherMainActivity home = App.start(TeacherMainActivity.class, intent);
        ViewPager pager = (ViewPager) courseFragment(home).getView().findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The seeded user has bought nothing.
        ListView mine = page(openCourseTab(home), 1);
        // No purchase was made in this test, so the mine page has no rows and its empty view shows
        // the tap-to-refresh text.
        assertEquals(0, Rows.of(mine).size());
        assertEquals("暂无课程，点击刷新", ((TextView) mine.getEmptyView()).getText().toString());
    }

    @Test
    public void calendarListsMyLessonsOfTheWeek() throws Exception {
        App.buyCourse(server, 1001, 301);
        TeacherMainActivity home = App.start(TeacherMainActivity.class);
        CourseFragment tab = openCourseTab(home);
        // The left title button opens the calendar activity, which is then checked for this week's
        // lessons only.
        tab.getView().findViewById(R.id.ib_left_btn).performClick();
        final CalenderActivity calendar = App.next(CalenderActivity.class);
        App.waitFor("the schedule", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any text containing "讲" means at least one lesson title has been bound, so the
                // schedule reply has arrived.
                return App.texts(calendar).contains("讲");
            }
        });
        String texts = App.texts(calendar);
        // The lesson in two days; the others are past or beyond the week, and lessons of courses
        // the user has not bought are left out.
        assertTrue(texts, texts.contains("第四讲 基本能力"));
        assertFalse(texts, texts.contains("第二讲 教育法律法规") || texts.contains("第五讲 写作专项")
                || texts.contains("心理学基础") || texts.contains("第三讲 教学设计"));
    }

    @Test
    public void searchFindsCoursesPagesAndOpensDetailOrLessons() throws Exception {
        App.buyCourse(server, 1001, 301);
        TeacherMainActivity home = App.start(TeacherMainActivity.class);
        CourseFragment tab = openCourseTab(home);
        tab.getView().findViewById(R.id.ib_right_btn).performClick();
        final SeachCourseActivty search = App.next(SeachCourseActivty.class);
        assertEquals("搜索课程", ((EditText) search.findViewById(R.id.tv_search_text)).getHint().toString());
        final ListView list = (ListView) search.findViewById(R.id.lv_search_list);

        // Searching "班" matches exactly two courses, which fit on one page, so the next page
        // request returns nothing.
        App.searchFor((EditText) search.findViewById(R.id.tv_search_text), "班");
        waitForRows(list, 2);
        App.advance(500);
        List<String> rows = Rows.of(list);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("综合素质精讲班") && rows.get(1).contains("教育知识与能力冲刺班"));

        // The next page is empty; a refresh brings page 1 back once.
        final TextView more = Rows.tapFooter(list);
        // Tapping the footer switches its text to the loading text at once, before the page 2
        // reply comes back.
        assertEquals("正在加载...", more.getText().toString());
        App.waitFor("page 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "查看更多".equals(more.getText().toString());
            }
        });
        // The empty page 2 adds no rows and returns the footer to "查看更多".
        assertEquals(2, Rows.of(list).size());
        // A downward drag from y 10 to y 400 pulls to refresh; the list must still hold two rows,
        // not page 1 twice.
        Rows.drag(list, 10, 400);
        waitForRows(list, 2);
        App.advance(500);
        assertEquals(2, Rows.of(list).size());

        // Not bought: the course detail; bought: its lessons, each with the course's fields.
        Rows.tap(list, 1);
        Intent detail = App.next(CourseInfoActivity.class).getIntent();
        // Course 302 is not bought, so its row opens the detail with its id and name as extras.
        assertEquals(302, detail.getLongExtra("courseId", 0));
        assertEquals("教育知识与能力冲刺班", detail.getStringExtra("courseName"));
        Rows.tap(list, 0);
        MineLessonActivity lessons = App.next(MineLessonActivity.class);
        assertEquals(301, lessons.getIntent().getLongExtra("courseId", 0));
        assertEquals("综合素质精讲班", ((TextView) lessons.findViewById(R.id.tv_course_name)).getText().toString());
        assertTrue(((TextView) lessons.findViewById(R.id.tv_content_text)).getText().toString().endsWith("(共5课时)"));
        // The content line must not start with 1970, which is what a date built from a zero
        // timestamp would show.
        assertFalse(((TextView) lessons.findViewById(R.id.tv_content_text)).getText().toString().startsWith("1970"));
    }

    @Test
    public void aNewSearchPagesFromItsFirstPage() throws Exception {
        // Eleven courses match "专题": ten on the first page, one on the second.
        JSONArray courses = server.db.getJSONArray("courses");
        for (int i = 0; i < 11; i++) {
            // Each copy clones the course at index 1 and gives it id 310 to 320 and name 专题课0 to
            // 专题课10, so eleven courses match "专题".
            courses.put(new JSONObject(courses.getJSONObject(1).toString()).put("id", 310 + i).put("name", "专题课" + i));
        }
        SeachCourseActivty search = App.start(SeachCourseActivty.class);
        final ListView list = (ListView) search.findViewById(R.id.lv_search_list);
        // Running the same search twice checks that the second search starts at page 1 again:
        // after each round the list holds ten rows, then eleven, and never twenty-two.
        for (int round = 0; round < 2; round++) {
            App.searchFor((EditText) search.findViewById(R.id.tv_search_text), "专题");
            waitForRows(list, 10);
            App.advance(500);
            Rows.tapFooter(list);
            waitForRows(list, 11);
        }
        assertEquals(11, Rows.of(list).size());
    }

    static void waitForRows(final ListView list, final int count) {
        App.waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses at least rather than exactly, so the wait ends as soon as enough rows exist
                // and the test's own assertions check the exact count.
                return Rows.of(list).size() >= count;
            }
        });
    }
}
