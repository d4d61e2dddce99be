/*
 * Checks the lesson screen of a bought course: how its lessons split over three tabs, the refusal
 * for a course not bought, rating a replay lesson, and downloading and opening its handout. setUp
 * resets the backend, signs in and buys course 301. openMyLessons walks from the main activity's
 * course tab into the lesson screen, and lessonList and row find a tab's list and draw a lesson's
 * row. These static helpers are also used from LessonVideoTest. Some tests read or change the
 * backend's db JSON directly, either to check what the server kept or to make a download fail.
 */
package com.dalvebex.teacher.ui.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.TeacherMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** My lessons of a bought course: the lesson tabs, rating a lesson and the handout. */
@RunWith(RobolectricTestRunner.class)
public class MyLessonsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.reset();
        App.signIn(server, "13900000001");
        App.buyCourse(server, 1001, 301);
    }

    /** Taps the bought course in the course tab's "我的" page and waits for its lesson tabs. */
    static MineLessonActivity openMyLessons() {
        CourseFragment tab = CourseTabTest.openCourseTab(App.start(TeacherMainActivity.class));
        // Row 0 of page 1 is the bought course, since setUp bought only course 301.
        Rows.tap(CourseTabTest.page(tab, 1), 0);
        final MineLessonActivity lessons = App.next(MineLessonActivity.class);
        App.waitFor("the lesson tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lessonList returns null until the replay tab's fragment has a view, so the null
                // check comes before counting rows. The wait ends once that tab has at least one
                // row.
                return lessonList(lessons, "回放列表") != null && Rows.of(lessonList(lessons, "回放列表")).size() > 0;
            }
        });
        return lessons;
    }

    /** The lesson list of the tab with that title. */
    static ListView lessonList(MineLessonActivity lessons, String tab) {
        // Fragments whose view is not yet created are skipped, and the first VideoLessonFragment
        // whose labelId argument equals the tab title wins. Null means no such tab is shown.
        for (Fragment fragment : lessons.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoLessonFragment && tab.equals(fragment.getArguments().getString("labelId"))
                    && fragment.getView() != null) {
                return (ListView) fragment.getView().findViewById(R.id.lv_common_list);
            }
        }
        return null;
    }

    /** The row of the lesson as the list draws it. */
    static View row(ListView list, String lesson) {
        // A ListView adapter with headers puts them before the data rows, so the header count is
        // added to the index Rows.indexOf gives. getView with a null convertView builds a new row,
        // so a row must be drawn again to see any later change.
        int position = Rows.indexOf(list, lesson) + list.getHeaderViewsCount();
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myLessonsAreSplitIntoLiveComingAndReplayTabs() {
        MineLessonActivity lessons = openMyLessons();
        assertEquals("综合素质精讲班", CourseDetailTest.text(lessons, R.id.tv_course_name));
        String tabs = Rows.texts(lessons.findViewById(R.id.knowledge_top_tabs));
        // The tabs are read as one joined string, in the order they are shown.
        assertEquals("正在直播 | 待直播列表 | 回放列表", tabs);
        List<String> live = Rows.of(lessonList(lessons, "正在直播"));
        List<String> coming = Rows.of(lessonList(lessons, "待直播列表"));
        List<String> replay = Rows.of(lessonList(lessons, "回放列表"));
        assertEquals(1, live.size());
        assertTrue(live.get(0), live.get(0).contains("第三讲 文化素养") && live.get(0).contains("李明"));
        assertEquals(2, coming.size());
        assertTrue(coming.toString(), coming.get(0).contains("第四讲 基本能力") && coming.get(1).contains("第五讲 写作专项"));
        assertEquals(2, replay.size());
        assertTrue(replay.toString(), replay.get(0).contains("第一讲 职业理念") && replay.get(0).contains("未评价"));

        // The title bar's right icon opens the download page for the same course, 301.
        lessons.getTitleBarHelper().getTitleBar().getRightIcon().performClick();
        Intent download = App.next(CourseDownloadActivity.class).getIntent();
        assertEquals(301, download.getLongExtra("KEY_COURSE_ID", 0));
    }

    @Test
    public void lessonsOfACourseNotBoughtAreRefused() {
        // Course 302 was not bought in setUp, so the screen is started directly with it instead of
        // through the course tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineLessonActivity.class);
        intent.putExtra("courseId", 302L);
        final MineLessonActivity lessons = App.start(MineLessonActivity.class, intent);
        App.waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您还没有购买该课程".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal no replay tab has a view, so lessonList returns null.
        assertEquals(null, lessonList(lessons, "回放列表"));
    }

    @Test
    public void ratingALessonChangesItsFaceAndIsKept() {
        MineLessonActivity lessons = openMyLessons();
        ListView replay = lessonList(lessons, "回放列表");

        // Good, then OK: the row shows it and the server keeps it.
        row(replay, "第一讲").findViewById(R.id.ll_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Rows.texts(dialog.getWindow().getDecorView()).contains("总体评价"));
        dialog.findViewById(R.id.rate_good).performClick();
        assertTrue(Rows.of(replay).get(0).contains("好评"));
        dialog.findViewById(R.id.btn_pos).performClick();

        // Mid, then cancel: the row goes back to unrated and nothing is sent.
        row(replay, "第二讲").findViewById(R.id.ll_rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_mid).performClick();
        assertTrue(Rows.of(replay).get(1).contains("中评"));
        // Cancelling a first rating puts the row back to unrated.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertTrue(Rows.of(replay).get(1).contains("未评价"));

        // A rated lesson, mid, then cancel: it keeps its rating.
        row(replay, "第一讲").findViewById(R.id.ll_rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_mid).performClick();
        // Cancelling on a lesson that is already rated restores its earlier face, not unrated.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertTrue(Rows.of(replay).get(0).contains("好评"));

        App.waitFor("the rating to be kept", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Exactly one comment on the server shows that only the confirmed rating was sent;
                // the two cancelled choices added none.
                return server.db.has("courseComments") && server.db.getJSONArray("courseComments").length() == 1;
            }
        });
        // Reopening reads the ratings back from the server, so lesson one keeps its good rating
        // and lesson two stays unrated.
        MineLessonActivity again = openMyLessons();
        List<String> rows = Rows.of(lessonList(again, "回放列表"));
        assertTrue(rows.toString(), rows.get(0).contains("好评") && rows.get(1).contains("未评价"));
    }

    @Test
    public void handoutIsDownloadedAndOfferedToAPdfViewer() throws Exception {
        MineLessonActivity lessons = openMyLessons();
        ListView replay = lessonList(lessons, "回放列表");

        // Lesson two has no handout: its label says so, and tapping it only shows a toast.
        View none = row(replay, "第二讲");
        assertEquals("讲义未上传", ((TextView) none.findViewById(R.id.tv_view_lecture)).getText().toString());
        none.findViewById(R.id.rl_lecture).performClick();
        assertEquals("讲义未上传", ShadowToast.getTextOfLatestToast());

        View first = row(replay, "第一讲");
        final TextView label = (TextView) first.findViewById(R.id.tv_view_lecture);
        assertEquals("下载讲义", label.getText().toString());

        // The server has lost the file: the download fails and nothing is kept.
        JSONObject lesson = server.db.getJSONArray("lessons").getJSONObject(0);
        String attachment = lesson.getString("attachment");
        lesson.put("attachment", "");
        first.findViewById(R.id.rl_lecture).performClick();
        App.waitFor("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载讲义", label.getText().toString());
        // A failed download leaves the download label as it was and writes no file to the external
        // cache dir.
        assertFalse(new File(lessons.getExternalCacheDir(), "handout-401.pdf").exists());

        lesson.put("attachment", attachment);
        first.findViewById(R.id.rl_lecture).performClick();
        App.waitFor("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The row is drawn again, because the row built before the download still shows the old
        // label.
        first = row(replay, "第一讲");
        assertEquals("查看讲义", ((TextView) first.findViewById(R.id.tv_view_lecture)).getText().toString());
        File handout = new File(lessons.getExternalCacheDir(), "handout-401.pdf");
        String pdf = new String(Files.readAllBytes(handout.toPath()), StandardCharsets.US_ASCII);
        // The cached file's bytes are read as ASCII; a PDF file begins with %PDF.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Handout of lesson 401"));

        // Without a PDF viewer it says so; with one, a chooser offers it the file.
        first.findViewById(R.id.rl_lecture).performClick();
        assertEquals("打开pdf失败，请安装pdf查看器后在进行查看！", ShadowToast.getTextOfLatestToast());
        ComponentName viewer = new ComponentName("com.reader.pdf", "com.reader.pdf.ViewerActivity");
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addDataScheme("content");
        pdfs.addDataType("application/pdf");
        // Registers a viewer activity with a filter for content URIs of type application/pdf, so
        // the view intent now resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        first.findViewById(R.id.rl_lecture).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The view intent comes wrapped in a chooser. The wrapped intent is tied to the viewer's
        // package, points at the file through the app's file provider and grants read access to
        // that URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.reader.pdf", offered.getPackage());
        assertEquals("content://com.dalvebex.teacher.fileprovider/handouts/handout-401.pdf", offered.getData().toString());
        assertTrue((offered.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
