/*
 * Checks the newer half's paper screens for the seeded user signed in on a fresh BackendServer:
 * from the splash to the home area list, then an area's papers, then a paper's detail with pages
 * for questions and materials. The second test opens the detail with no paper from the home
 * screen. It checks that the segmented control and the ViewPager follow each other, and that the
 * questions list's section sidebar shows on a tap, scrolls the list on a touch and then hides. tap
 * sends a down and an up at a row's centre and then moves the clock on, so taps in a row stay
 * separate.
 */
package com.dalvebex.teacher.upgrade.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backendstub.BackendServer;

/** The newer half's paper overview: areas, an area's papers, a paper's questions and materials. */
@RunWith(RobolectricTestRunner.class)
public class PaperOverviewTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Reset comes before sign-in so the user lands in this test's server.
        server = App.reset();
        App.signIn(server, "13900000001");
    }

    @Test
    public void areasLeadToAnAreasPapersAndAPapersDetail() {
        App.start(SplashActivity.class);
        // Moves past the splash delay so it opens HtMainActivity.
        App.advance(1000);
        HtMainActivity home = App.next(HtMainActivity.class);
        RecyclerView areas = (RecyclerView) home.findViewById(R.id.recyclerView);
        App.waitFor("the areas", () -> areas.getAdapter().getItemCount() == 2);
        // Gives the rows time to bind before their text is read.
        App.advance(100);
        assertTrue(App.texts(home), App.texts(home).contains("北京 | 共2套 | 上海 | 共1套"));

        // 上海 is not the user's own area: the chosen area reaches both requests.
        areas.getChildAt(1).performClick();
        // Child 1 is the second area, whose single paper is listed next.
        ProvinceDetailListActivity province = App.next(ProvinceDetailListActivity.class);
        RecyclerView papers = (RecyclerView) province.findViewById(R.id.recyclerView);
        App.waitFor("the papers", () -> papers.getAdapter().getItemCount() > 0);
        App.advance(100);
        // Only the section header and the one paper remain, so the area's filter reached the
        // request.
        assertEquals("申论真题 | 2017年上海市教师资格考试《综合素质》真题", App.texts(province));

        papers.getChildAt(0).performClick();
        ExamDetailActivity detail = App.next(ExamDetailActivity.class);
        // Waits until both the questions page and the materials page have text, as they may load
        // apart.
        App.waitFor("the paper's questions and material", () -> App.texts(detail).contains("请结合材料")
                && App.texts(detail).contains("学生小林"));
        assertTrue(App.texts(detail), App.texts(detail).startsWith("返回 | 题目 | 材料 | 请结合材料，分析张老师的做法"));
        assertTrue(App.texts(detail).contains("在一次数学课上，学生小林提出了与课本不同的解题方法。"));
    }

    @Test
    public void smartExamDetailKeepsSegmentsAndPagerInStepWithASectionSidebar() {
        HtMainActivity home = App.start(HtMainActivity.class);
        home.findViewById(R.id.ll_smart).performClick();
        ExamDetailActivity detail = App.next(ExamDetailActivity.class);
        // No paper: the essays of the user's area together, 3 questions and 4 materials.
        View questionsPage = ((ViewPager) detail.findViewById(R.id.viewPager)).getChildAt(0);
        // Pager child 1 holds the materials list, which should hold 4 items.
        View materialsPage = ((ViewPager) detail.findViewById(R.id.viewPager)).getChildAt(1);
        RecyclerView questions = (RecyclerView) questionsPage.findViewById(R.id.recycler_view);
        // Waits for both counts together because each list fills on its own.
        App.waitFor("the area's essays", () -> questions.getAdapter().getItemCount() == 3
                && ((RecyclerView) materialsPage.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        App.advance(100);
        assertEquals(3, questions.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) materialsPage.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        ViewGroup segments = (ViewGroup) detail.findViewById(R.id.segmented2);
        // A tap on the second segment moves the pager to page 1; setting page 0 then selects only
        // the first segment.
        segments.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(segments.getChildAt(0).isSelected());
        assertFalse(segments.getChildAt(1).isSelected());

        // A tap on a row shows the section index; touching its last section scrolls there.
        View sidebar = questionsPage.findViewById(R.id.sidebar);
        // Tapping a row brings up the sidebar.
        tap(questions, questions.getChildAt(0));
        assertEquals(View.VISIBLE, sidebar.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A point 90% down the sidebar falls on its last section.
        float y = sidebar.getHeight() * 0.9f;
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        App.advance(100);
        // The floating header shows the section that was touched, so the list scrolled to it.
        assertEquals("三、材料分析题(14分)", ((TextView) questionsPage.findViewById(R.id.floating_tv)).getText().toString());
        // A first visible position above 0 shows that the list moved.
        assertTrue(((LinearLayoutManager) questions.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // The scroll hid it; the next tap shows it, the one after hides it.
        tap(questions, questions.getChildAt(0));
        assertEquals(View.VISIBLE, sidebar.getVisibility());
        tap(questions, questions.getChildAt(0));
        assertEquals(View.GONE, sidebar.getVisibility());
    }

    private static void tap(View list, View row) {
        long now = SystemClock.uptimeMillis();
        // The centre of the row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, which makes the pair a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Separate taps, not a double tap.
        App.advance(500);
    }
}
