package com.dalvebex.teacher.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.upgrade.activites.TeacherSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The home as a saved session opens it, and a practice session driven from its dashboard as a user does. */
public final class Session {

    static final int QUICK = -1;

    private Session() {
    }

    /** The home as a saved session opens it, with the dashboard's replies in (the knowledge tree and statistics). */
    public static TeacherMainActivity home() {
        App.start(TeacherSplashActivity.class);
        App.advance(1000);
        final TeacherMainActivity home = App.next(TeacherMainActivity.class);
        App.waitFor("the knowledge tree and the statistics", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.texts(home).contains("职业理念")
                        && !PreferenceManager.getDefaultSharedPreferences(home).getString("userActiveCount", "").isEmpty();
            }
        });
        return home;
    }

    /**
     * Starts practice from the dashboard: QUICK ("快速智能练习") or the arrow of a top knowledge
     * point (0 职业理念, 1 教育法律法规, 2 文化素养, 3 基本能力), and opens the session with its
     * questions loaded.
     */
    static ActivityController<TestExerciseActivity> start(TeacherMainActivity home, int point) {
        View row = point == QUICK ? home.findViewById(R.id.ll_smart)
                : ((ExpandableListView) home.findViewById(R.id.lv_test_list)).getChildAt(point + 1).findViewById(R.id.iv_arrow);
        row.performClick();
        Intent intent = next("the practice set");
        ActivityController<TestExerciseActivity> controller = Robolectric.buildActivity(TestExerciseActivity.class, intent).setup();
        final TestExerciseActivity session = controller.get();
        App.waitFor("the questions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(session, 0) != null;
            }
        });
        return controller;
    }

    /** The intent of the next screen the app starts, once one is started. */
    public static Intent next(String what) {
        App.waitStarted(what);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.test_viewpager);
    }

    /** The view of the pager's page at this position, null while it is not built. */
    static View page(FragmentActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getArguments() != null
                    && fragment.getArguments().getInt("position") == position && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Taps option i (0 = A) of the shown question, and lets the page turn that follows run. */
    static void tap(TestExerciseActivity session, int option) {
        ListView options = (ListView) page(session, pager(session).getCurrentItem()).findViewById(R.id.lv_answer_list);
        options.performItemClick(options.getChildAt(option), option, option);
        App.advance(100);
    }

    /** Goes to the answer-card page after the questions and hands the answers in. */
    static void handIn(TestExerciseActivity session) {
        ViewPager pager = pager(session);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        App.idle();
        page(session, last).findViewById(R.id.tv_submit_result).performClick();
    }

    /** Answers the shown questions in turn (letters per question, "" to skip) and hands them in: the report. */
    static FinishTestActivity practise(TeacherMainActivity home, int point, String... answers) {
        TestExerciseActivity session = start(home, point).get();
        for (int i = 0; i < answers.length; i++) {
            pager(session).setCurrentItem(i, false);
            App.idle();
            for (char letter : answers[i].toCharArray()) {
                tap(session, letter - 'A');
            }
        }
        handIn(session);
        Intent report = next("the report");
        assertEquals(FinishTestActivity.class.getName(), report.getComponent().getClassName());
        return App.start(FinishTestActivity.class, report);
    }
}
