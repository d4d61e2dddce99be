/*
 * Checks where the splash screen leads, with and without a saved session, and that leaving it
 * early starts nothing. Each test resets the backend server first, and the session test signs a
 * user in before the splash starts. Advancing the clock by 1000 ms is enough here for the splash
 * to finish and start its next screen.
 */
package com.dalvebex.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dalvebex.teacher.upgrade.activites.LoginActivity;
import com.dalvebex.teacher.upgrade.activites.TeacherSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backendstub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Kept so the session test can sign a user in on the same server that setUp reset.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = App.reset();
    }

    @Test
    public void withoutSessionTheSplashOpensLogin() {
        TeacherSplashActivity splash = App.start(TeacherSplashActivity.class);
        App.advance(1000);
        assertTrue(splash.isFinishing());
        LoginActivity login = App.next(LoginActivity.class);

        EditText phone = (EditText) login.findViewById(R.id.et_phone);
        View clear = login.findViewById(R.id.iv_clear_phone);
        // Any non-empty phone text makes the clear icon visible; clicking it empties the field.
        phone.setText("139");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void withSavedSessionTheSplashOpensHome() throws Exception {
        App.signIn(server, "13900000001");
        TeacherSplashActivity splash = App.start(TeacherSplashActivity.class);
        App.advance(1000);
        assertTrue(splash.isFinishing());
        App.next(TeacherMainActivity.class);
    }

    @Test
    public void backOnTheSplashOpensNothingAfterIt() {
        ActivityController<TeacherSplashActivity> splash = Robolectric.buildActivity(TeacherSplashActivity.class).setup();
        // Back is pressed and the splash destroyed before its delay elapses, so advancing the
        // clock afterwards must not start any screen.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        App.advance(1000);
        assertNull(App.next());
    }
}
