/*
 * Drives the My lessons screen into the live and replay players under Robolectric and checks what
 * each one shows. Each test starts from setUp's fresh backend with a signed-in user who owns
 * course 301. It reaches the lesson tabs through MyLessonsTest.openMyLessons and reads started
 * activities from the application shadow's queue. The live test reaches the player's SDK listener
 * fields by reflection and calls them directly to play the server's side. The replay test moves
 * the clock with App.advance and reads the time labels, seek bar and chat list.
 */
package com.dalvebex.teacher.ui.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.ui.video.VideoLivePlayActivity;
import com.dalvebex.teacher.ui.video.VideoRecordActivity;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** Opening a lesson of My lessons: the live class and the replay. */
@RunWith(RobolectricTestRunner.class)
public class LessonVideoTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The order matters: the reset gives a fresh backend, and the sign-in and purchase are
        // recorded on it, so every test starts with course 301 bought.
        server = App.reset();
        App.signIn(server, "13900000001");
        App.buyCourse(server, 1001, 301);
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView, and a
     * missing id gives a NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The player's chat/lesson list as it shows. */
    static ListView panel(Activity player) {
        // The live test reads this same id again after switching to the lesson tab and expects the
        // course's lessons in it, so callers fetch the list afresh each time.
        return (ListView) player.findViewById(R.id.chat_context_listview);
    }

    /** A field of the live player that the Gensee SDK reports to (the server's own events). */
    @SuppressWarnings("unchecked")
    static <T> T listener(VideoLivePlayActivity player, String name) throws Exception {
        // getDeclaredField finds only fields declared on this exact class, not inherited ones, and
        // throws NoSuchFieldException for an absent name; setAccessible lifts the private check.
        // The unchecked cast to T is checked only where the caller assigns the result, so a wrong
        // listener type fails there with ClassCastException.
        java.lang.reflect.Field field = VideoLivePlayActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(player);
    }

    @Test
    public void aLessonOpensLiveAsAReplayOrIsNotUpYet() {
        MineLessonActivity lessons = MyLessonsTest.openMyLessons();

        Rows.tap(MyLessonsTest.lessonList(lessons, "正在直播"), 0);
        // getNextStartedActivity removes the oldest started intent from the queue, so reading it
        // after each tap leaves the queue empty for the next check.
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoLivePlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("100403", live.getStringExtra("JoinCode"));
        assertEquals("webcast.example", live.getStringExtra("domainName"));
        assertEquals("191357", live.getStringExtra("JoinPassword"));
        // The default of 0 makes a missing course id read as 0 and fail against 301.
        assertEquals(301, live.getLongExtra("courseId", 0));
        assertEquals("第三讲 文化素养", live.getStringExtra("courseTitle"));
        assertEquals("李明", live.getStringExtra("teacher"));

        // Row 1 of the replay tab is the second lecture, so its join code and title differ from
        // those the live tap gave.
        Rows.tap(MyLessonsTest.lessonList(lessons, "回放列表"), 1);
        Intent replay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("200402", replay.getStringExtra("JoinCode"));
        assertEquals("183438", replay.getStringExtra("JoinPassword"));
        assertEquals("第二讲 教育法律法规", replay.getStringExtra("courseTitle"));

        // A coming lesson has neither a live window nor a recording yet.
        Rows.tap(MyLessonsTest.lessonList(lessons, "待直播列表"), 0);
        // Null means this tap started nothing, because both earlier intents were already taken off
        // the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("课程未上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveClassJoinsChatsTurnsAndOpensAnotherLesson() throws Exception {
        MineLessonActivity lessons = MyLessonsTest.openMyLessons();
        Rows.tap(MyLessonsTest.lessonList(lessons, "正在直播"), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start, post-create, resume and visible, so the player begins
        // joining as it would on a device.
        ActivityController<VideoLivePlayActivity> controller = Robolectric.buildActivity(VideoLivePlayActivity.class, intent).setup();
        final VideoLivePlayActivity live = controller.get();
        // The send panel's visibility is the sign that the class has been joined; the video and
        // document checks come after it.
        App.waitFor("the class to be joined", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return live.findViewById(R.id.chat_send_panel).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, live.findViewById(R.id.gsvideoview).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.palydoc).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.default_view).getVisibility());
        assertEquals("第三讲 文化素养", text(live, R.id.tv_course_title));

        // A line of text and an emoji from the grid.
        EditText box = (EditText) live.findViewById(R.id.edittalking);
        box.setText("大家好");
        // Moves the cursor to the end, so the tag that the emoji grid inserts lands after the
        // words and gives the text asserted below.
        box.setSelection(box.length());
        live.findViewById(R.id.expressionbuttton).performClick();
        GridView emoji = (GridView) live.findViewById(R.id.chat_grid_view);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        // Clicks the first emoji cell as the adapter draws it; that emoji adds its bracketed tag
        // to the box.
        emoji.getAdapter().getView(0, null, emoji).performClick();
        assertEquals("大家好[微笑]", text(live, R.id.edittalking));
        live.findViewById(R.id.sendbutton).performClick();
        // After idling, the sent message has emptied the box and is the only chat row.
        App.idle();
        assertEquals("", text(live, R.id.edittalking));
        assertEquals(1, panel(live).getAdapter().getCount());
        String line = Rows.texts(panel(live).getAdapter().getView(0, null, panel(live)));
        // The row starts with the sender and the words, but the literal bracket tag is absent from
        // the row's text.
        assertTrue(line, line.startsWith("王老师:大家好") && !line.contains("[微笑]"));
        // The box is empty now, so a second send is refused with a toast and adds no row.
        live.findViewById(R.id.sendbutton).performClick();
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());

        // The host mutes the class, the stream buffers.
        OnChatListener chat = listener(live, "chatListener");
        // Calling onMute(true) plays the host muting the class: the send that follows is refused,
        // and the row count stays at 1.
        chat.onMute(true);
        box.setText("还在吗");
        live.findViewById(R.id.sendbutton).performClick();
        App.idle();
        assertEquals("您已被禁聊，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertEquals(1, panel(live).getAdapter().getCount());
        chat.onMute(false);
        assertEquals("禁言已解除", ShadowToast.getTextOfLatestToast());
        OnPlayListener play = listener(live, "playListener");
        // onCaching(true) brings back the default view with a buffering label over the video, and
        // onCaching(false) hides it again.
        play.onCaching(true);
        App.idle();
        assertEquals(View.VISIBLE, live.findViewById(R.id.default_view).getVisibility());
        assertEquals("正在缓冲...", text(live, R.id.info_view));
        play.onCaching(false);
        App.idle();
        assertEquals(View.GONE, live.findViewById(R.id.default_view).getVisibility());

        // Full screen and back.
        live.findViewById(R.id.video_change).performClick();
        // The click only requests landscape. Robolectric does not rotate by itself, so the test
        // switches the qualifiers and calls configurationChange to deliver the new configuration.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, live.findViewById(R.id.ll_chat_panel_parent).getVisibility());
        // In landscape the chat panel is gone, and the video container takes the app's full screen
        // height.
        assertEquals(HtApplication.getInstance().getScreenHeight(),
                live.findViewById(R.id.fragement_update).getLayoutParams().height);
        // Back in full screen requests portrait instead of closing the player; the same two steps
        // then apply the portrait configuration.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_chat_panel_parent).getVisibility());

        // The lesson tab lists the course's lessons and opens another one.
        live.findViewById(R.id.ll_lesson_indicator).performClick();
        // It is final so the anonymous Callable can read it. The count of 5 is the course's full
        // lesson list, which loads after the indicator click.
        final ListView lessonTab = panel(live);
        App.waitFor("the course's lessons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lessonTab.getAdapter().getCount() == 5;
            }
        });
        int first = Rows.indexOf(lessonTab, "第一讲 职业理念");
        // performItemClick takes the row view, a position and an id; the same index serves as both
        // position and id.
        lessonTab.performItemClick(lessonTab.getAdapter().getView(first, null, lessonTab), first, first);
        VideoRecordActivity replay = App.next(VideoRecordActivity.class);
        // The lesson tab opens lesson one's replay, with its own join code and not the live
        // lesson's.
        assertEquals("200401", replay.getIntent().getStringExtra("JoinCode"));
        assertEquals("第一讲 职业理念", text(replay, R.id.tv_course_title));

        // Put out of the room: the kicked dialog, whose confirm closes the class.
        play.onLeave(1);
        App.idle();
        AlertDialog kicked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你已经被踢出", shadowOf(kicked).getMessage());
        kicked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(live.isFinishing());
    }

    @Test
    public void replayPlaysPausesSeeksAndReplaysTheChat() {
        MineLessonActivity lessons = MyLessonsTest.openMyLessons();
        Rows.tap(MyLessonsTest.lessonList(lessons, "回放列表"), 0);
        final VideoRecordActivity replay = App.next(VideoRecordActivity.class);
        App.waitFor("the recording to open", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A total-time label of 00:30:00 shows that the recording's length is known. The
                // seek bar max is the same length in milliseconds: 30 × 60 × 1000 = 1,800,000.
                return "00:30:00".equals(text(replay, R.id.palyalltime));
            }
        });
        SeekBar bar = (SeekBar) replay.findViewById(R.id.seekbarpalyviedo);
        assertEquals(30 * 60 * 1000, bar.getMax());
        // Moving the clock 2000 ms takes the label to 00:00:02 and the progress to 2000. By then
        // one chat line, the teacher's opening, is due.
        App.advance(2000);
        assertEquals("00:00:02", text(replay, R.id.palynowtime));
        assertEquals(2000, bar.getProgress());
        assertEquals(1, panel(replay).getAdapter().getCount());
        assertEquals("主讲老师:同学们好，我们开始上课", Rows.texts(panel(replay).getAdapter().getView(0, null, panel(replay))));

        // Only the teacher's lines, also those that come later.
        replay.findViewById(R.id.ll_watch_teacher).performClick();
        // With the teacher filter on, 4000 ms more (6 s in all) brings a second teacher line.
        // Turning the filter off shows all three lines due so far, with the student's greeting
        // between the two teacher lines.
        App.advance(4000);
        assertEquals(2, panel(replay).getAdapter().getCount());
        assertTrue(Rows.texts(panel(replay).getAdapter().getView(1, null, panel(replay))).contains("请大家打开讲义第一页"));
        replay.findViewById(R.id.ll_watch_teacher).performClick();
        assertEquals(3, panel(replay).getAdapter().getCount());
        assertTrue(Rows.texts(panel(replay).getAdapter().getView(1, null, panel(replay))).contains("学员小王:老师好"));

        // Pause holds the time, play goes on.
        replay.findViewById(R.id.pauseresumeplay).performClick();
        // While paused, 3000 ms leave the label at 00:00:06. After resuming, 1000 ms bring it to
        // 00:00:07.
        App.advance(3000);
        assertEquals("00:00:06", text(replay, R.id.palynowtime));
        replay.findViewById(R.id.pauseresumeplay).performClick();
        App.advance(1000);
        assertEquals("00:00:07", text(replay, R.id.palynowtime));

        // Dragging the bar to 10 minutes.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(10 * 60 * 1000);
        drag.onStopTrackingTouch(bar);
        App.idle();
        assertEquals("00:10:00", text(replay, R.id.palynowtime));
        // Play goes on from the new point: 600,000 + 1000 = 601,000 ms, shown as 00:10:01.
        App.advance(1000);
        assertEquals("00:10:01", text(replay, R.id.palynowtime));
        assertEquals(10 * 60 * 1000 + 1000, bar.getProgress());
    }
}
