/*
 * Runs practice sessions started from the home screen and checks what the user sees together with
 * what the backend server stored, read back from the signed-in user's JSON. Session helpers start
 * a session, turn pages and tap options by index, where index 0 stands for letter A. Later
 * assertions in a test often depend on earlier taps: which options are selected decides the answer
 * card's cell colours and the answers saved. Exam ids come from the server in the order practices
 * are started, so the first practice in a test is 10001 and the second 10002. The taller screen
 * qualifier and native graphics let whole pages lay out and be drawn into bitmaps.
 */
package com.dalvebex.teacher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.UiConstants;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backendstub.BackendServer;

/** A practice session from the dashboard's start practice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeTest {

    /**
     * The server is kept for its base URL, which shared links must start with.
     */
    private BackendServer server;
    /**
     * The signed-in user's record; tests change its favourites up front and read its exams,
     * favourites and mistakes after actions.
     */
    private JSONObject user;
    private TeacherMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = App.reset();
        user = App.signIn(server, "13900000001");
        home = Session.home();
    }

    /**
     * Finds the user's exam with the given id by a linear scan and fails the test if it is
     * missing.
     */
    private JSONObject exam(long examId) throws Exception {
        JSONArray exams = user.getJSONArray("exams");
        for (int i = 0; i < exams.length(); i++) {
            if (exams.getJSONObject(i).getLong("examId") == examId) {
                return exams.getJSONObject(i);
            }
        }
        throw new AssertionError("no exam " + examId);
    }

    /**
     * Reaches an option by its child position in the page's answer list, so the page must already
     * be laid out.
     */
    private static View option(View page, int i) {
        return ((ListView) page.findViewById(R.id.lv_answer_list)).getChildAt(i);
    }

    /**
     * The option icon's text colour shows its state: in the multi-choice checks white marks a
     * selected option.
     */
    private static int iconColor(View page, int i) {
        return ((TextView) option(page, i).findViewById(R.id.tv_answer_icon)).getCurrentTextColor();
    }

    /**
     * Polls through App.waitFor until the view's text differs from the given value, for changes
     * that arrive after asynchronous work.
     */
    private static void waitForText(final TextView view, final String not) {
        App.waitFor("the text to change from " + not, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !view.getText().toString().equals(not);
            }
        });
    }

    @Test
    public void answeringMarksOptionsTurnsPagesAndFillsTheAnswerCard() throws Exception {
        // Marking question 3025 as a favourite beforehand makes the menu on the second page show
        // the remove-favourite label.
        user.put("favorites", new JSONArray().put("3025"));
        TestExerciseActivity session = Session.start(home, 3).get();
        View first = Session.page(session, 0);
        TextView material = (TextView) first.findViewById(R.id.tv_test_question_material);
        assertEquals(View.VISIBLE, material.getVisibility());
        assertTrue(material.getText().toString().contains("读书月"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.handle).getVisibility());
        assertEquals("材料中的活动主要培养学生的：", ((TextView) first.findViewById(R.id.tv_test_question)).getText().toString().trim());

        ListView options = (ListView) first.findViewById(R.id.lv_answer_list);
        // A long press on option B greys its icon to 0xFF888888 without answering, so the page
        // does not turn.
        options.getOnItemLongClickListener().onItemLongClick(options, option(first, 1), 1, 1);
        App.idle();
        assertEquals(0xFF888888, iconColor(first, 1));
        // Tapping A answers the single-choice question, and the pager moves on to page 1 by
        // itself.
        Session.tap(session, 0);
        assertEquals(1, Session.pager(session).getCurrentItem());

        session.findViewById(R.id.ib_menu).performClick();
        assertEquals("取消收藏", ((TextView) session.findViewById(R.id.ll_add_favorites)).getText().toString());
        // The second click closes the menu again so the next tap reaches the page.
        session.findViewById(R.id.ib_menu).performClick();
        Session.tap(session, 1);
        assertEquals(2, Session.pager(session).getCurrentItem());

        View multi = Session.page(session, 2);
        int white = session.getResources().getColor(R.color.white);
        // On the multi-choice page, taps toggle options without turning the page. B then A selects
        // both, shown white; A then B again deselects both, leaving no answer on this question.
        Session.tap(session, 1);
        Session.tap(session, 0);
        assertEquals(2, Session.pager(session).getCurrentItem());
        assertEquals(white, iconColor(multi, 0));
        assertEquals(white, iconColor(multi, 1));
        Session.tap(session, 0);
        Session.tap(session, 1);
        assertNotEquals(white, iconColor(multi, 1));

        // Page 3, after the three questions, holds the answer card.
        Session.pager(session).setCurrentItem(3, false);
        App.idle();
        GridView card = findGrid(Session.page(session, 3));
        assertEquals(3, card.getCount());
        // Cell 1 is green because the second question was answered; cell 2 is grey because every
        // option on the multi-choice page ended deselected.
        assertEquals(R.drawable.ic_green_rect, shadowOf(card.getChildAt(1).findViewById(R.id.tv_answer_icon).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_gray_rect, shadowOf(card.getChildAt(2).findViewById(R.id.tv_answer_icon).getBackground()).getCreatedFromResId());
        card.performItemClick(card.getChildAt(1), 1, 1);
        App.idle();
        // Clicking a card cell jumps the pager back to that question.
        assertEquals(1, Session.pager(session).getCurrentItem());
    }

    /**
     * Depth-first search that returns the first GridView in child order, or null when the tree has
     * none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void theTimerRunsPausesForARestAndWhenLeft() throws Exception {
        // The quick session starts its countdown timer from 00:00.
        ActivityController<TestExerciseActivity> controller = Session.start(home, Session.QUICK);
        TextView timer = (TextView) controller.get().findViewById(R.id.tv_count_down);
        waitForText(timer, "00:00");
        // The timer has moved on but stayed under ten seconds, matching 00:01 to 00:09.
        assertTrue(timer.getText().toString().matches("00:0[1-9]"));

        timer.performClick();
        Dialog rest = ShadowDialog.getLatestDialog();
        assertTrue(rest.isShowing());
        String paused = timer.getText().toString();
        // Sleeping in real time for 1.3 s, more than a one-second tick, then idling would show any
        // tick that happened; an unchanged text proves the rest dialog paused the timer.
        Thread.sleep(1300);
        App.idle();
        assertEquals(paused, timer.getText().toString());
        rest.findViewById(R.id.btn_pos).performClick();
        waitForText(timer, paused);

        // Leaving the screen must also stop the timer, and start/resume must restart it.
        controller.pause().stop();
        String left = timer.getText().toString();
        Thread.sleep(1300);
        App.idle();
        assertEquals(left, timer.getText().toString());
        controller.start().resume();
        waitForText(timer, left);
    }

    /**
     * Counts pixels with alpha above 0x80, sampling every second column and row; a 100 × 100 view
     * checks 50 × 50 = 2,500 points, so 0 means nothing opaque was drawn.
     */
    private static int ink(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                dark += Color.alpha(bitmap.getPixel(x, y)) > 0x80 ? 1 : 0;
            }
        }
        return dark;
    }

    @Test
    public void theDraftPadDrawsUndoesRedoesAndClears() {
        TestExerciseActivity session = Session.start(home, Session.QUICK).get();
        session.findViewById(R.id.ib_draft).performClick();
        DraftActivity draft = App.next(DraftActivity.class);
        View pad = draft.findViewById(R.id.hw_draft);
        assertEquals(0, ink(pad));

        // A stroke from (20, 20) in ten moves of (+15, +10) reaches (170, 120), where the finger
        // lifts.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 20 + 15 * i, 20 + 10 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 170, 120, 0));
        int stroke = ink(pad);
        assertTrue(stroke > 0);

        draft.findViewById(R.id.tv_draft_undo).performClick();
        assertEquals(0, ink(pad));
        draft.findViewById(R.id.tv_draft_redo).performClick();
        // Redo restores the same stroke, so the same number of sampled pixels is inked.
        assertEquals(stroke, ink(pad));
        draft.findViewById(R.id.tv_draft_clear).performClick();
        assertEquals(0, ink(pad));
        draft.findViewById(R.id.tv_draft_close).performClick();
        assertTrue(draft.isFinishing());
    }

    @Test
    public void theAnswerCardScreenJumpsBackToAQuestionAndHandsIn() throws Exception {
        TestExerciseActivity session = Session.start(home, 3).get();
        Session.tap(session, 0);
        session.findViewById(R.id.ib_answers).performClick();
        Intent cardIntent = Session.next("the answer card");
        // The card is opened for exam 10001, the first exam started in this test.
        assertEquals(10001, cardIntent.getLongExtra("examId", 0));
        ExamAnswerActivity card = App.start(ExamAnswerActivity.class, cardIntent);
        GridView grid = findGrid(card.getWindow().getDecorView());
        // Only the first question was answered, so its cell is green and the next cell is grey.
        assertEquals(R.drawable.ic_green_rect, shadowOf(grid.getChildAt(0).findViewById(R.id.tv_answer_icon).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_gray_rect, shadowOf(grid.getChildAt(1).findViewById(R.id.tv_answer_icon).getBackground()).getCreatedFromResId());

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent back = Session.next("the session");
        assertEquals(TestExerciseActivity.class.getName(), back.getComponent().getClassName());
        // The intent the card sends back is delivered to the open session as a new intent, which
        // moves the pager to the clicked question, index 2.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(session, back);
        assertEquals(2, Session.pager(session).getCurrentItem());

        // A fresh card instance is started from the same intent to hand the practice in.
        card = App.start(ExamAnswerActivity.class, cardIntent);
        card.findViewById(R.id.tv_submit_result).performClick();
        Intent report = Session.next("the report");
        assertEquals(FinishTestActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(140, report.getIntExtra("kqid", 0));
        assertEquals(3, report.getIntExtra("count", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        // Feeding the card's OK result back to the session makes the session finish.
        shadowOf(session).receiveResult(cardIntent, Activity.RESULT_OK, null);
        assertTrue(session.isFinishing());
        assertTrue(exam(10001).getBoolean("finished"));
        // The server marks the exam finished and keeps the tapped A under question 3024.
        assertEquals("A", exam(10001).getJSONObject("answers").getString("3024"));
    }

    @Test
    public void theMenuFavouritesResizesSwitchesToNightAndShares() throws Exception {
        final TestExerciseActivity session = Session.start(home, Session.QUICK).get();
        View menuButton = session.findViewById(R.id.ib_menu);
        final TextView favourite = (TextView) session.findViewById(R.id.ll_add_favorites);
        menuButton.performClick();
        assertEquals("收藏本题", favourite.getText().toString());
        // The first tap adds question 3001 to the server's favourites, and the label changes once
        // the request returns.
        favourite.performClick();
        waitForText(favourite, "收藏本题");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"3001\"]", user.getJSONArray("favorites").toString());
        menuButton.performClick();
        favourite.performClick();
        // The second tap removes it again, leaving the server list empty.
        waitForText(favourite, "取消收藏");
        assertEquals(0, user.getJSONArray("favorites").length());

        menuButton.performClick();
        session.findViewById(R.id.tv_set_big).performClick();
        App.idle();
        // The large size is entry 2 of UiConstants.textSizes; it is saved to preferences and
        // applied to the question stem, compared within half a pixel.
        int big = UiConstants.textSizes[2];
        assertEquals(big, PreferenceManager.getDefaultSharedPreferences(session).getInt("global_text_size", 0));
        TextView stem = (TextView) Session.page(session, 0).findViewById(R.id.tv_test_question);
        assertEquals(big, stem.getTextSize(), 0.5f);

        menuButton.performClick();
        session.findViewById(R.id.tv_change_mode).performClick();
        App.idle();
        // Night mode saves state 1 and paints both the title bar and the stem Color.DKGRAY.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(session).getInt("global_mode_state", 0));
        assertEquals(Color.DKGRAY, ((ColorDrawable) session.findViewById(R.id.rl_title_bg).getBackground()).getColor());
        stem = (TextView) Session.page(session, 0).findViewById(R.id.tv_test_question);
        assertEquals(Color.DKGRAY, ((ColorDrawable) stem.getBackground()).getColor());

        // Cleared so the wait below only succeeds on a share made by this tap.
        ShareAction.lastShare = null;
        menuButton.performClick();
        session.findViewById(R.id.ll_share_btn).performClick();
        assertEquals(View.VISIBLE, session.findViewById(R.id.ll_shared_panel).getVisibility());
        GridView platforms = (GridView) session.findViewById(R.id.gv_shared_btns);
        // Platform 0 in the share grid is WEIXIN, and the shared link points at the server's base
        // URL.
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        App.waitFor("the share", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShareAction.lastShare != null;
            }
        });
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        assertTrue(ShareAction.lastShare.getText().contains("素质教育的根本宗旨"));
        assertTrue(ShareAction.lastShare.getTargetUrl().startsWith(server.baseUrl()));
    }

    @Test
    public void backSavesTheAnswersUnfinishedAndSubmitOpensTheReport() throws Exception {
        TestExerciseActivity session = Session.start(home, Session.QUICK).get();
        Session.tap(session, 1);
        // The back key is sent to onKeyUp, which asks for confirmation before leaving.
        session.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString().startsWith("确定要退出练习"));
        confirm.findViewById(R.id.btn_pos).performClick();
        final TestExerciseActivity quitting = session;
        // Saving happens before the session finishes, so the test waits for isFinishing rather
        // than checking straight away.
        App.waitFor("the save", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return quitting.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(exam(10001).getBoolean("finished"));
        // Quitting stores the answers but leaves the exam unfinished: option index 1 is saved as B
        // under question 3001.
        assertEquals("{\"3001\":\"B\"}", exam(10001).getJSONObject("answers").toString());

        // A second practice started in this test gets exam id 10002.
        session = Session.start(home, 3).get();
        Session.tap(session, 0);
        Session.handIn(session);
        Intent report = Session.next("the report");
        assertEquals(FinishTestActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(10002, report.getLongExtra("examId", 0));
        assertEquals(140, report.getIntExtra("kqid", 0));
        assertEquals(3, report.getIntExtra("count", 0));
        assertEquals("基本能力", report.getStringExtra("examName"));
        assertTrue(exam(10002).getBoolean("finished"));
        // The one A answered on the first question counts as the single right answer in the
        // server's report.
        assertEquals(1, HtApplication.initApiService().getExamReport().rightCnt);
    }

    /** Rule: a multi-choice answer is the set of letters tapped, in letter order, whatever the tap order. */
    @Test
    public void aMultiChoiceAnswerIsTheSortedSetOfLettersTapped() throws Exception {
        // Question 3026, the multi-choice one, sits on page 2.
        TestExerciseActivity session = Session.start(home, 3).get();
        Session.pager(session).setCurrentItem(2, false);
        App.idle();
        // Taps C, B, A, then C again: C toggles on and off, leaving A and B, stored as "AB" in
        // letter order.
        Session.tap(session, 2);
        Session.tap(session, 1);
        Session.tap(session, 0);
        Session.tap(session, 2);
        Session.handIn(session);
        Session.next("the report");
        assertEquals("{\"3026\":\"AB\"}", exam(10001).getJSONObject("answers").toString());
        // AB is the credited answer, so rightCnt is 1 and 3026 is not recorded as a mistake;
        // mistakes may be absent altogether.
        assertEquals(1, HtApplication.initApiService().getExamReport().rightCnt);
        assertFalse(user.optJSONObject("mistakes") != null && user.getJSONObject("mistakes").has("3026"));
    }
}
