/*
 * Robolectric tests that sign a user into the backend stub, open a course's detail from the course
 * tab's first page, and check its sale line, description, lessons and teachers, then a teacher's
 * profile. Each test starts from a freshly reset server, so any change a test makes to the stub's
 * course data applies only to that test. openDetail builds on CourseTabTest's tab helpers and
 * waits until the detail reply has filled the purchase count. The text, fragment and list helpers
 * read views straight from the activity or from its support fragments.
 */
package com.dalvebex.teacher.ui.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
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

import java.util.List;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** The course detail (description, lessons, teachers) and the teacher profile. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    /**
     * The stub backend returned by App.reset; tests edit its JSON store before opening screens so
     * the app's requests see the change.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Reset comes before signIn so the sign-in lands on the new server and its seeded data.
        server = App.reset();
        App.signIn(server, "13900000001");
    }

    /** Taps the course in the course tab's "全部" page and waits for its detail. */
    static CourseInfoActivity openDetail(String name) {
        // Goes through the home screen's course tab, as a user would, rather than starting
        // CourseInfoActivity with a built intent.
        CourseFragment tab = CourseTabTest.openCourseTab(App.start(TeacherMainActivity.class));
        ListView all = CourseTabTest.page(tab, 0);
        Rows.tap(all, Rows.indexOf(all, name));
        final CourseInfoActivity detail = App.next(CourseInfoActivity.class);
        App.waitFor("the course detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The purchase count is the signal used to tell that the detail request has been
                // answered and bound.
                return text(detail, R.id.tv_buy_person_count).length() > 0;
            }
        });
        return detail;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the given type and fails the test with the type's
     * simple name if none is attached yet.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static ListView list(Fragment fragment) {
        // All three detail tabs are looked up through the shared lv_common_list id, so the
        // fragment passed in decides which list is returned.
        return (ListView) fragment.getView().findViewById(R.id.lv_common_list);
    }

    @Test
    public void detailShowsTheCourseItsSaleItsLessonsAndTeachers() {
        CourseInfoActivity detail = openDetail("教育知识与能力冲刺班");
        assertEquals("教育知识与能力冲刺班", text(detail, R.id.tv_course_name));
        assertTrue(text(detail, R.id.tv_content_text).endsWith("(共3课时)"));
        assertEquals("¥299.0 ", text(detail, R.id.tv_price_text));
        assertEquals("120/200人已购买", text(detail, R.id.tv_buy_person_count));
        assertEquals("立即购买", text(detail, R.id.bt_buy));
        // A second of simulated time passes before the sale countdown text is checked.
        App.advance(1000);
        assertTrue(text(detail, R.id.tv_end_sale_time), text(detail, R.id.tv_end_sale_time).startsWith("距停售"));

        WebView description = (WebView) fragment(detail, CourseInfoFragment.class).getView().findViewById(R.id.webView);
        // The description HTML is read from the WebView shadow's last loadDataWithBaseURL call,
        // because the WebView renders nothing under Robolectric.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("限额招生"));
        List<String> lessons = Rows.of(list(fragment(detail, CourseTableFragment.class)));
        assertEquals(3, lessons.size());
        assertTrue(lessons.toString(), lessons.get(0).contains("第一讲 教育学基础"));
        ListView teachers = list(fragment(detail, TeacherInfoFragment.class));
        assertEquals(1, Rows.of(teachers).size());
        assertTrue(Rows.of(teachers).toString(), Rows.of(teachers).get(0).contains("张华")
                && Rows.of(teachers).get(0).contains("好评率：98.0%"));

        Rows.tap(teachers, 0);
        // Tapping the single teacher row must open the profile with that teacher's id, 202, as a
        // long extra.
        assertEquals(202, App.next(TeacherIntroActivity.class).getIntent().getLongExtra("teacherId", 0));
    }

    @Test
    public void detailOfACourseWithoutSaleInformationShowsItStopped() throws Exception {
        // A course the server has no sale window for: its detail comes without expiredInfo.
        JSONArray courses = server.db.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONObject course = courses.getJSONObject(i);
            // Only course 303 loses its sale window; with both day fields gone the server sends
            // its detail without expiredInfo.
            if (course.getLong("id") == 303) {
                course.remove("opensInDays");
                course.remove("closesInDays");
            }
        }
        CourseInfoActivity detail = openDetail("历年真题解析录播课");
        // With no sale window the count shows no limit: "310人已购买" instead of the "sold/limit" form
        // seen for the course that has one.
        assertEquals("310人已购买", text(detail, R.id.tv_buy_person_count));
        assertEquals("已停售", text(detail, R.id.tv_end_sale_time));
        assertEquals("已停售", text(detail, R.id.bt_buy));
    }

    @Test
    public void teacherProfileShowsUpcomingLessonsAndPastOnesTenAPage() {
        CourseInfoActivity detail = openDetail("历年真题解析录播课");
        ListView teachers = list(fragment(detail, TeacherInfoFragment.class));
        Rows.tap(teachers, Rows.indexOf(teachers, "李明"));
        final TeacherIntroActivity teacher = App.next(TeacherIntroActivity.class);
        final ListView past = (ListView) teacher.findViewById(R.id.lv_history_course);
        App.waitFor("the teacher and ten past lessons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the header and the first page, ten rows, so the later paging
                // checks start from a full page.
                return text(teacher, R.id.tv_teacher_name).length() > 0 && past.getCount() == 10;
            }
        });
        assertEquals("李明", text(teacher, R.id.tv_teacher_name));
        assertEquals("高级讲师", text(teacher, R.id.tv_teacher_position));
        assertEquals("好评率:96.0%", text(teacher, R.id.tv_teacher_rate));
        List<String> coming = Rows.of((ListView) teacher.findViewById(R.id.lv_comming_course));
        assertEquals(2, coming.size());
        assertTrue(coming.toString(), coming.get(0).contains("第三讲 文化素养") && coming.get(1).contains("第五讲 写作专项"));

        // Both lists show every row inside the scrolling page.
        App.advance(100);
        // A child count of 10 means every past-lesson row was laid out, not just those on screen.
        assertEquals(10, past.getChildCount());
        ScrollView scroll = (ScrollView) teacher.findViewById(R.id.scrollView);
        // A drag at the top loads nothing; at the end it loads the next ten (three are left).
        Rows.drag(scroll, 300, 100);
        App.advance(500);
        // After a drag at the top and half a second, the count is still 10: no second page was
        // requested.
        assertEquals(10, past.getCount());
        // Scrolling by the content child's height reaches the bottom, where the same drag must
        // request page 2.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Rows.drag(scroll, 300, 100);
        App.waitFor("page 2 of the past lessons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return past.getCount() == 13;
            }
        });
        // Thirteen past lessons in all: ten on page 1 and three on page 2, so index 12 is the last
        // lesson of the second page.
        assertTrue(Rows.of(past).get(12).contains("真题解析 第一讲"));
    }
}
