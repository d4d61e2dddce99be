/*
 * Robolectric tests of downloading a bought course's recorded lessons, the download manager's
 * "downloading" and "downloaded" pages, deleting downloads, and offline playback. Each test resets
 * the stub, signs in and buys course 301, then reaches CourseDownloadActivity through My lessons
 * with openDownloads. Progress is driven by simulated time: App.advance moves the clock and the
 * assertions trace the percentages and megabytes that follow from it. LessonCache.getInstance is
 * the shared state checked for which lessons are downloading or done, and file gives each
 * download's expected path under the app's external movies directory.
 */
package com.dalvebex.teacher.ui.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.cache.LessonCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** Downloading lessons of My lessons, the download manager and playing a download offline. */
@RunWith(RobolectricTestRunner.class)
public class LessonDownloadTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.reset();
        App.signIn(server, "13900000001");
        // Buying course 301 before any screen opens gives My lessons recorded lessons to download.
        App.buyCourse(server, 1001, 301);
    }

    /** From My lessons' download icon, once the course's recorded lessons are listed. */
    static CourseDownloadActivity openDownloads(MineLessonActivity lessons) {
        // The download screen opens from the right icon of My lessons' title bar.
        lessons.getTitleBarHelper().getTitleBar().getRightIcon().performClick();
        final CourseDownloadActivity downloads = App.next(CourseDownloadActivity.class);
        App.waitFor("the recorded lessons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the RecyclerView has laid out at least one row, which means the
                // recorded-lesson reply was bound.
                return rows(downloads).size() > 0;
            }
        });
        return downloads;
    }

    static RecyclerView list(CourseDownloadActivity downloads) {
        ViewGroup pull = (ViewGroup) downloads.findViewById(R.id.recyclerView);
        // The recyclerView id names a pull-to-refresh wrapper; the RecyclerView is the first child
        // of its first child.
        return (RecyclerView) ((ViewGroup) pull.getChildAt(0)).getChildAt(0);
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, not every adapter item.
     */
    static List<String> rows(CourseDownloadActivity downloads) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(downloads);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Rows.texts(list.getChildAt(i)));
        }
        return rows;
    }

    static View row(CourseDownloadActivity downloads, String lesson) {
        RecyclerView list = list(downloads);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Rows.texts(list.getChildAt(i)).contains(lesson)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every row shown, so a missing lesson can be told from a changed label.
        throw new AssertionError("no row shows " + lesson + " in " + rows(downloads));
    }

    static File file(String vodId) {
        // Downloads are expected at fileDL/<vodId>.vod under the app's external DIRECTORY_MOVIES
        // folder, e.g. vodId 200401 gives fileDL/200401.vod.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "fileDL/" + vodId + ".vod");
    }

    /** Taps the lessons' rows and lets the downloader run until all of them are done. */
    static void download(CourseDownloadActivity downloads, String... lessons) {
        for (String lesson : lessons) {
            row(downloads, lesson).performClick();
        }
        App.idle();
        // Advances at most 20 times 500 ms, ten simulated seconds, and stops early once
        // LessonCache reports nothing downloading.
        for (int i = 0; i < 20 && LessonCache.getInstance().getDownloadingLessons().size() > 0; i++) {
            App.advance(500);
        }
        for (String lesson : lessons) {
            assertTrue(rows(downloads).toString(), Rows.texts(row(downloads, lesson)).contains("下载完成"));
        }
    }

    /** The rows a list shows (these adapters keep no items to hand out). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so rows scrolled off screen are
            // still read.
            rows.add(Rows.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static ListView page(CourseDownloadManageActivity manager, int position) {
        // Reads the manager's fragments field directly: position 0 is the downloading page and 1
        // the downloaded page.
        return (ListView) manager.fragments.get(position).getView().findViewById(R.id.listView);
    }

    @Test
    public void choosingALessonDownloadsItWithProgressAndShowsTheStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 8000000 blocks with 2500000 free and available, so the storage line is derived
        // from 4096-byte blocks below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8000000, 2500000, 2500000);
        CourseDownloadActivity downloads = openDownloads(MyLessonsTest.openMyLessons());
        // The live lesson has no recording yet, the coming ones neither.
        assertEquals("[李明 | 第一讲 职业理念 | 未下载, 张华 | 第二讲 教育法律法规 | 未下载]", rows(downloads).toString());
        // Used is (8000000 - 2500000) blocks × 4096 bytes, free is 2500000 × 4096, both formatted
        // the way the app formats sizes.
        String used = Formatter.formatFileSize(downloads, 5500000L * 4096);
        String free = Formatter.formatFileSize(downloads, 2500000L * 4096);
        assertEquals("已用 " + used + "，剩余 " + free, LessonVideoTest.text(downloads, R.id.tv_sd_info));

        row(downloads, "第一讲").performClick();
        assertTrue(Rows.texts(row(downloads, "第一讲")).contains("等待下载"));
        App.idle();
        App.advance(500);
        // Progress runs at 20% per 500 ms: 20% after 0.5 s, 60% after 1.5 s, complete after 2.5 s.
        assertTrue(rows(downloads).toString(), Rows.texts(row(downloads, "第一讲")).contains("20%"));
        App.advance(1000);
        assertTrue(rows(downloads).toString(), Rows.texts(row(downloads, "第一讲")).contains("60%"));
        // At 60% the lesson is not yet marked downloaded; the cache marks it only when the
        // download completes.
        assertFalse(LessonCache.getInstance().isLessonDownloaded(401));
        App.advance(1000);
        assertTrue(rows(downloads).toString(), Rows.texts(row(downloads, "第一讲")).contains("下载完成"));
        assertTrue(LessonCache.getInstance().isLessonDownloaded(401));
        assertEquals(file("200401").getAbsolutePath(), LessonCache.getInstance().getStorePath(401));
        // A complete download is exactly 2 MiB, 2 × 1024 × 1024 bytes.
        assertEquals(2 * 1024 * 1024, file("200401").length());
        assertTrue(Rows.texts(row(downloads, "第二讲")).contains("未下载"));

        downloads.findViewById(R.id.ll_sd_info).performClick();
        App.next(CourseDownloadManageActivity.class);
    }

    @Test
    public void downloadingRowsShowProgressAndATapPausesOrResumes() {
        CourseDownloadActivity downloads = openDownloads(MyLessonsTest.openMyLessons());
        row(downloads, "第一讲").performClick();
        row(downloads, "第二讲").performClick();
        App.idle();
        App.advance(500);
        downloads.findViewById(R.id.ll_sd_info).performClick();
        CourseDownloadManageActivity manager = App.next(CourseDownloadManageActivity.class);
        // The tab layout's texts join as "下载中 | 已下载", its two tabs in order.
        assertEquals("下载中 | 已下载", Rows.texts(manager.findViewById(R.id.tabsLayout)));
        // A dialog over it pauses it without stopping it; its pages listen again on its return.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(manager);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(manager);
        App.idle();
        ListView downloading = page(manager, 0);
        // After 500 ms the first lesson is at 0.40M of 2.00M, 20%, while the second is still at
        // 0.00M, so only one lesson downloads at a time.
        assertEquals("[第一讲 职业理念 | 0.40M/2.00M, 第二讲 教育法律法规 | 0.00M/2.00M]", rows(downloading).toString());

        // Pausing the first lets the second run to the end; the paused one stays, as it was.
        downloading.getAdapter().getView(0, null, downloading).performClick();
        App.idle();
        App.advance(3000);
        assertEquals("[第一讲 职业理念 | 0.40M/2.00M]", rows(downloading).toString());
        assertTrue(LessonCache.getInstance().isLessonDownloaded(402));
        assertFalse(LessonCache.getInstance().isLessonDownloaded(401));

        // Resuming goes on from there.
        downloading.getAdapter().getView(0, null, downloading).performClick();
        App.idle();
        App.advance(1000);
        // Resuming from 0.40M and running 1000 ms at 0.8M per second reaches 1.20M; one more
        // second completes it and empties the page.
        assertEquals("[第一讲 职业理念 | 1.20M/2.00M]", rows(downloading).toString());
        App.advance(1000);
        assertEquals(0, downloading.getAdapter().getCount());
        assertTrue(LessonCache.getInstance().isLessonDownloaded(401));
        assertEquals(2 * 1024 * 1024, file("200401").length());
    }

    @Test
    public void downloadedCoursesListTheirLessonsAndEditModeDeletesOnlyWhenAsked() {
        CourseDownloadActivity downloads = openDownloads(MyLessonsTest.openMyLessons());
        download(downloads, "第一讲", "第二讲");
        downloads.findViewById(R.id.ll_sd_info).performClick();
        CourseDownloadManageActivity manager = App.next(CourseDownloadManageActivity.class);
        ((ViewPager) manager.findViewById(R.id.viewPager)).setCurrentItem(1);
        App.idle();
        ListView courses = page(manager, 1);
        // The downloaded page groups by course: one row for course 301 with its arrow.
        assertEquals("[综合素质精讲班 | >]", rows(courses).toString());

        // "编辑", tick the course, "取消": nothing is deleted.
        manager.getTitleBarHelper().getTitleBar().getRightTextView(0).performClick();
        // Edit mode swaps the right text to "删除" and the left one to "取消".
        assertEquals("删除", manager.getTitleBarHelper().getTitleBar().getRightTextView(0).getText().toString());
        assertEquals("取消", manager.getTitleBarHelper().getTitleBar().getLeftTextView().getText().toString());
        View course = courses.getAdapter().getView(0, null, courses);
        ((CheckBox) course.findViewById(R.id.checkbox)).setChecked(true);
        // Cancelling leaves edit mode without deleting the ticked course, which the unchanged row
        // and files confirm.
        manager.getTitleBarHelper().getTitleBar().getLeftTextView().performClick();
        assertEquals("编辑", manager.getTitleBarHelper().getTitleBar().getRightTextView(0).getText().toString());
        assertEquals("[综合素质精讲班 | >]", rows(courses).toString());
        assertTrue(file("200401").exists() && file("200402").exists());

        // The course's lessons with their sizes; one is deleted there.
        Rows.tap(courses, 0);
        CourseDownloadLessonListActivity lessonList = App.next(CourseDownloadLessonListActivity.class);
        ListView lessons = (ListView) lessonList.findViewById(R.id.listView);
        // The course's lesson list shows each download at 2.00M; ticking the second and tapping
        // "删除" removes its file and cache entry.
        assertEquals("[第一讲 职业理念 | 2.00M, 第二讲 教育法律法规 | 2.00M]", rows(lessons).toString());
        lessonList.getTitleBarHelper().getTitleBar().getRightTextView(0).performClick();
        ((CheckBox) lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.checkbox)).setChecked(true);
        lessonList.getTitleBarHelper().getTitleBar().getRightTextView(0).performClick();
        App.idle();
        assertEquals("[第一讲 职业理念 | 2.00M]", rows(lessons).toString());
        assertFalse(file("200402").exists());
        assertFalse(LessonCache.getInstance().isLessonDownloaded(402));
        // Tapping the remaining downloaded lesson opens offline play with its lesson id, 401.
        lessons.getAdapter().getView(0, null, lessons).performClick();
        OfflinePlayActivity offline = App.next(OfflinePlayActivity.class);
        assertEquals(401, offline.getIntent().getLongExtra("lesson_id", 0));

        // "编辑", tick the course, "删除": the course and its files go.
        manager.getTitleBarHelper().getTitleBar().getRightTextView(0).performClick();
        ((CheckBox) courses.getAdapter().getView(0, null, courses).findViewById(R.id.checkbox)).setChecked(true);
        // This time the course itself is deleted, which takes both its row and lesson 401's file,
        // leaving no downloaded lessons in the cache.
        manager.getTitleBarHelper().getTitleBar().getRightTextView(0).performClick();
        App.idle();
        assertEquals(0, courses.getAdapter().getCount());
        assertFalse(file("200401").exists());
        assertEquals(0, LessonCache.getInstance().getDownloadedLessons().size());
    }

    @Test
    public void aDownloadedLessonPlaysOfflineFromMyLessons() {
        MineLessonActivity lessons = MyLessonsTest.openMyLessons();
        download(openDownloads(lessons), "第一讲");
        // The first row of My lessons' "回放列表" list is the downloaded lesson, so it opens
        // OfflinePlayActivity for course 301.
        Rows.tap(MyLessonsTest.lessonList(lessons, "回放列表"), 0);
        final OfflinePlayActivity offline = App.next(OfflinePlayActivity.class);
        assertEquals(301, offline.getIntent().getLongExtra("courseId", 0));
        App.idle();
        // The recorded lesson lasts 30 minutes; two simulated seconds of playback show 00:00:02.
        assertEquals("00:30:00", LessonVideoTest.text(offline, R.id.palyalltime));
        App.advance(2000);
        assertEquals("00:00:02", LessonVideoTest.text(offline, R.id.palynowtime));
        ListView chat = LessonVideoTest.panel(offline);
        assertEquals("主讲老师:同学们好，我们开始上课", Rows.texts(chat.getAdapter().getView(0, null, chat)));

        offline.findViewById(R.id.pauseresumeplay).performClick();
        App.idle();
        App.advance(2000);
        // While paused, two more seconds leave the position at 00:00:02.
        assertEquals("00:00:02", LessonVideoTest.text(offline, R.id.palynowtime));
        offline.findViewById(R.id.pauseresumeplay).performClick();
        SeekBar bar = (SeekBar) offline.findViewById(R.id.seekbarpalyviedo);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The seek is wrapped in start and stop tracking calls, as a user's drag would be, around
        // a progress of 20 × 60 × 1000 ms.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(20 * 60 * 1000);
        drag.onStopTrackingTouch(bar);
        App.idle();
        App.advance(1000);
        // Twenty minutes plus one second of playback after the seek reads 00:20:01.
        assertEquals("00:20:01", LessonVideoTest.text(offline, R.id.palynowtime));
    }
}
