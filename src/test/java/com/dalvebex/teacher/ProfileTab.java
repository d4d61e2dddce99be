package com.dalvebex.teacher;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalvebex.teacher.upgrade.common.view.TitleBar;
import com.dalvebex.teacher.upgrade.fragment.MineFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;



/** What the profile-area tests share: the home screen on its profile tab, and small readers. */
final class ProfileTab {

    private ActivityController<TeacherMainActivity> home;
    MineFragment tab;

    /** The home screen with its profile tab chosen. */
    MineFragment open() {
        home = Robolectric.buildActivity(TeacherMainActivity.class).setup();
        App.idle();
        home.get().findViewById(R.id.tab_mine).performClick();
        App.idle();
        tab = (MineFragment) home.get().fragments[2];
        return tab;
    }

    TeacherMainActivity home() {
        return home.get();
    }

    /** Back on the home screen from a screen it opened. */
    void back() {
        home.pause().resume();
        App.idle();
    }

    String text(int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    /** Taps a row of the tab and returns the screen it opened. */
    <T extends Activity> T tap(int id, Class<T> screen) {
        tab.getView().findViewById(id).performClick();
        return App.next(screen);
    }

    static TitleBar titleBar(Activity activity) {
        return (TitleBar) activity.findViewById(R.id.titleBar);
    }

    /** A saved preference as text ("null" when absent). */
    static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().get(key) + "";
    }
}
