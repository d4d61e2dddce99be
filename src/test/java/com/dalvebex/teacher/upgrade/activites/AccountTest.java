/*
 * Runs the account jobs the way a user does: login, registration with an SMS code and its resend
 * countdown, choosing a category, password reset and change, and logout when the session has
 * expired, each against a fresh BackendServer. Helpers type into fields, click by id or by shown
 * text, and wait for toasts. Assertions then read the saved session from the default
 * SharedPreferences, the token from CommonValueSetter and the server's db. useForCountdown puts a
 * TestScheduler in place of the RxJava computation scheduler so the countdown can be stepped by
 * hand, and tearDown removes that hook again.
 */
package com.dalvebex.teacher.upgrade.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.upgrade.utils.CommonValueSetter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backendstub.BackendServer;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The account jobs, run from the screens as a user runs them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The user that App.signIn and the login screens use; the tests expect its password to be
     * "teach123" and its id to be 1001.
     */
    private static final String PHONE = "13900000001";

    private BackendServer server;
    /**
     * Default preferences, where login keeps the session under the KEY_* names checked below.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = App.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Passing null removes the hook from useForCountdown, so later tests get the normal
        // computation scheduler.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    @Test
    public void loginWithWrongThenRightPassword() throws Exception {
        LoginActivity login = App.start(LoginActivity.class);
        logIn(login, PHONE, "wrong");
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        // A failed login starts no other screen.
        assertNull(App.next());

        logIn(login, PHONE, "teach123");
        App.waitFor("login", () -> login.isFinishing());
        App.next(TeacherMainActivity.class);

        // The session as login saves it.
        String token = prefs.getString("KEY_USER_TOKEN", "");
        // 1001 is the seeded user's id, checked against the server's session map as well.
        assertEquals(1001L, prefs.getLong("KEY_USER_ID", 0));
        // The server's "sessions" object maps each token to a user id as a string.
        assertEquals("1001", server.db.getJSONObject("sessions").optString(token));
        assertEquals(token, CommonValueSetter.getToken());
        assertEquals("王老师", prefs.getString("KEY_USER_NAME", ""));
        assertEquals(PHONE, prefs.getString("KEY_USER_PHONE", ""));
        assertEquals(11, prefs.getInt("KEY_SUBJECT_ID", 0));
        assertEquals("综合素质", prefs.getString("KEY_SUBJECT_NAME", ""));
        assertEquals(1, prefs.getInt("KEY_CATEGORY_ID", 0));
        assertEquals("教师资格", prefs.getString("KEY_CATEGORY_NAME", ""));
        assertEquals("北京", prefs.getString("KEY_LOCATION_NAME", ""));
    }

    @Test
    public void registerWithSmsCodeThenChooseCategory() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Installed before any screen starts, so the countdown subscribes on this clock.
        useForCountdown(clock);
        LoginActivity login = App.start(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = App.next(RegisterActivity.class);
        // Tapping next with both fields empty gives only the empty-field toast.
        clickText(register, "下一步");
        waitToast("手机号或密码不能为空");
        type(register, R.id.et_phone, "13712345678");
        type(register, R.id.et_pwd, "abc123");
        // The eye shows the password, and a second tap hides it again.
        EditText pwd = (EditText) register.findViewById(R.id.et_pwd);
        register.findViewById(R.id.iv_clear_pwd).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Lets the first toggle's work finish before the second tap.
        App.idle();
        register.findViewById(R.id.iv_clear_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        clickText(register, "下一步");
        // The register screen closes once it hands off to ReceiveCodeActivity.
        assertTrue(register.isFinishing());

        ReceiveCodeActivity receive = App.next(ReceiveCodeActivity.class);
        waitToast("验证码已发送到你手机");
        assertTrue(App.texts(receive).contains("13712345678"));
        Button resend = (Button) receive.findViewById(R.id.bt_refetch_code);
        // Runs the actions due at time zero, which show 59; after 58 single-second ticks the
        // button reads 1, and one more tick brings back the resend text and makes it clickable.
        clock.triggerActions();
        App.idle();
        assertEquals("59", resend.getText().toString());
        assertFalse(resend.isClickable());
        tick(clock, 58);
        assertEquals("1", resend.getText().toString());
        tick(clock, 1);
        assertEquals(receive.getString(R.string.re_sent_text), resend.getText().toString());
        assertTrue(resend.isClickable());

        // The code comes from the server's record of the SMS it sent to this number.
        type(receive, R.id.et_code, server.lastSmsCode("13712345678"));
        clickText(receive, "下一步");
        App.waitFor("register", () -> receive.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.userByPhone("13712345678");
        // The password typed on the register screen is stored on the new user.
        assertEquals("abc123", user.getString("password"));

        // The session as login saves it.
        String token = prefs.getString("KEY_USER_TOKEN", "");
        assertEquals(user.getLong("uid"), prefs.getLong("KEY_USER_ID", 0));
        assertEquals(String.valueOf(user.getLong("uid")), server.db.getJSONObject("sessions").optString(token));
        assertEquals(token, CommonValueSetter.getToken());
        assertEquals("13712345678", prefs.getString("KEY_USER_PHONE", ""));

        SelectExamTypeActivity select = App.next(SelectExamTypeActivity.class);
        // "login" marks the screen as reached after registering; choosing a category then leads
        // home, as the next steps check.
        assertEquals("login", select.getIntent().getStringExtra("from"));
        chooseCategory(select, "教师招聘");
        App.next(TeacherMainActivity.class);
        // Choosing the second category sets categoryId 2 on the server and subject 22 in the
        // preferences.
        assertEquals(2, user.getInt("categoryId"));
        assertEquals(22, prefs.getInt("KEY_SUBJECT_ID", 0));
    }

    @Test
    public void chooseExamCategoryFromProfile() throws Exception {
        App.signIn(server, PHONE);
        TeacherMainActivity home = App.start(TeacherMainActivity.class);
        home.findViewById(R.id.tab_mine).performClick();
        App.idle();
        home.findViewById(R.id.rl_select_type).performClick();
        SelectExamTypeActivity select = App.next(SelectExamTypeActivity.class);
        ListView list = (ListView) select.findViewById(R.id.lv_common_list);
        // The test waits until both category rows are laid out, because row only looks at visible
        // children.
        App.waitFor("categories", () -> list.getChildCount() == 2);
        // The state label shows only on the user's current category, 1.
        assertEquals(View.VISIBLE, row(list, "教师资格").findViewById(R.id.tv_state).getVisibility());
        assertEquals(View.GONE, row(list, "教师招聘").findViewById(R.id.tv_state).getVisibility());

        chooseCategory(select, "教师招聘");
        // Reached from the profile, saving returns to the caller without starting any screen.
        assertNull(App.next());
        assertEquals(2, prefs.getInt("KEY_CATEGORY_ID", 0));
        assertEquals("教师招聘", prefs.getString("KEY_CATEGORY_NAME", ""));
        assertEquals(22, prefs.getInt("KEY_SUBJECT_ID", 0));
        assertEquals("教育心理学", prefs.getString("KEY_SUBJECT_NAME", ""));
        JSONObject user = server.userByPhone(PHONE);
        assertEquals(22, user.getInt("subjectId"));
        // Changing the category leaves the user's area as it was.
        assertEquals("北京", user.getString("areaName"));

        // Reached after registering (from=login), back leads to the home screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectExamTypeActivity.class);
        // Started with from=login, as after registering, so back goes to the home screen and not
        // to the previous screen.
        SelectExamTypeActivity afterRegister = App.start(SelectExamTypeActivity.class, intent.putExtra("from", "login"));
        afterRegister.onBackPressed();
        App.next(TeacherMainActivity.class);
    }

    @Test
    public void forgotPasswordWithSmsCode() throws Exception {
        LoginActivity login = App.start(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = App.next(ForgetPwdActivity.class);
        assertEquals(PHONE, ((EditText) forget.findViewById(R.id.et_phone)).getText().toString());
        clickText(forget, "下一步");

        ReceiveCodeActivity receive = App.next(ReceiveCodeActivity.class);
        waitToast("验证码已发送到你手机");
        String code = server.lastSmsCode(PHONE);
        // Changes the first digit so the code is always wrong: a 9 becomes 1, any other digit
        // becomes 9 (for example "4321" becomes "9321").
        type(receive, R.id.et_code, code.charAt(0) == '9' ? "1" + code.substring(1) : "9" + code.substring(1));
        clickText(receive, "下一步");
        waitToast("验证码错误");
        type(receive, R.id.et_code, code);
        clickText(receive, "下一步");
        App.waitFor("code check", () -> receive.isFinishing());

        FindPwdActivity find = App.next(FindPwdActivity.class);
        // The old-password row is hidden in the reset flow; in the change flow it is visible (see
        // changePasswordEndsOtherSessions).
        assertEquals(View.GONE, find.findViewById(R.id.ll_old_pwd).getVisibility());
        type(find, R.id.et_pwd1, "newpass1");
        type(find, R.id.et_pwd2, "newpass1");
        find.findViewById(R.id.bt_submit_login).performClick();
        App.waitFor("new password", () -> find.isFinishing());
        assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());

        // The login screen from the start of the test is still open; the old password now fails
        // and the new one works.
        logIn(login, PHONE, "teach123");
        waitToast("密码错误");
        logIn(login, PHONE, "newpass1");
        App.waitFor("login", () -> login.isFinishing());
    }

    @Test
    public void changePasswordEndsOtherSessions() throws Exception {
        JSONObject user = App.signIn(server, PHONE);
        // A second token for the same user, which should not survive the password change.
        String otherSession = server.openSession(user);
        UserInfoActivity info = App.start(UserInfoActivity.class);
        info.findViewById(R.id.ll_modify_pwd).performClick();
        FindPwdActivity find = App.next(FindPwdActivity.class);
        assertEquals(View.VISIBLE, find.findViewById(R.id.ll_old_pwd).getVisibility());

        type(find, R.id.et_old_pwd, "nope");
        type(find, R.id.et_pwd1, "newpass1");
        type(find, R.id.et_pwd2, "newpass1");
        find.findViewById(R.id.bt_submit_login).performClick();
        waitToast("原密码错误");
        assertFalse(find.isFinishing());

        type(find, R.id.et_old_pwd, "teach123");
        find.findViewById(R.id.bt_submit_login).performClick();
        App.waitFor("password change", () -> find.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", user.getString("password"));
        JSONObject sessions = server.db.getJSONObject("sessions");
        // The change removes every other token and keeps the one this app holds.
        assertFalse(sessions.has(otherSession));
        assertTrue(sessions.has(prefs.getString("KEY_USER_TOKEN", "")));
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        // Retrofit calls go through ProgressSubscriber.
        App.signIn(server, PHONE);
        // The server drops the user's sessions while the preferences still hold the token, so the
        // next call is refused.
        server.closeSessions(1001);
        SelectExamTypeActivity select = App.start(SelectExamTypeActivity.class);
        ListView list = (ListView) select.findViewById(R.id.lv_common_list);
        App.waitFor("categories", () -> list.getChildCount() == 2);
        // Tapping a category sends a request, and its refusal takes the logout path.
        row(list, "教师招聘").performClick();
        App.waitFor("logout", () -> select.isFinishing());
        assertEquals("为了您的账号安全,请重新登录", ShadowToast.getTextOfLatestToast());
        App.next(LoginActivity.class);
        // This path removes the session keys entirely.
        assertFalse(prefs.contains("KEY_USER_TOKEN"));
        assertFalse(prefs.contains("KEY_USER_ID"));
        // The refused request left the category at 1.
        assertEquals(1, server.userByPhone(PHONE).getInt("categoryId"));

        // xUtils calls go through ApiErrorHandler, as the dashboard that the splash opens asks for
        // its figures.
        App.signIn(server, PHONE);
        server.closeSessions(1001);
        App.start(TeacherSplashActivity.class);
        // Moves past the splash delay so it opens TeacherMainActivity.
        App.advance(1000);
        App.next(TeacherMainActivity.class);
        App.waitFor("401", () -> "你的帐号异常，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        App.next(LoginActivity.class);
        // This path keeps the keys but writes empty values: the default null is not returned, and
        // the id reads 0, not -1.
        assertEquals("", prefs.getString("KEY_USER_TOKEN", null));
        assertEquals(0L, prefs.getLong("KEY_USER_ID", -1));
    }

    // ---- what a user does ----

    private void logIn(LoginActivity login, String phone, String password) {
        // Overwrites both fields, so one login screen can be used again with new details.
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.bt_submit_login).performClick();
    }

    private void chooseCategory(final SelectExamTypeActivity select, String name) {
        final ListView list = (ListView) select.findViewById(R.id.lv_common_list);
        // Waits only until some rows exist, then looks for the named one.
        App.waitFor("categories", () -> list.getChildCount() > 0);
        row(list, name).performClick();
        // Saving is finished when the screen closes, and the success toast follows it.
        App.waitFor("category saved", () -> select.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Looks only at children that are laid out, so the row must be on screen; it matches on the
     * exact text of tv_item_name.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Sets the text directly, with no key events, so it replaces any text already there.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the shown view with this text (e.g. the title bar's "下一步"). */
    private static void clickText(Activity activity, String text) {
        // Searches from the decor view, so the title bar's buttons are found along with the
        // content.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
        // Runs the work the click posted before the caller checks the result.
        App.idle();
    }

    private static View find(View view, String text) {
        // Views that are not VISIBLE are skipped along with their children, so hidden views with
        // the same text never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches depth first, in child order, and the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitToast(final String text) {
        // Compares with the latest toast only, so a later toast hides an earlier one.
        App.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the countdown's clock run on, one second at a time, as the screen sees it. */
    private static void tick(TestScheduler clock, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // One second per step with idle after each, so the screen shows every count, as the
            // asserted 59, 1 and resend texts need.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            App.idle();
        }
    }

    /** The resend countdown ticks on this clock instead of the computation threads. */
    private static void useForCountdown(final TestScheduler clock) {
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                // Gives the test clock for every computation scheduler request and ignores the
                // default scheduler passed in.
                return clock;
            }
        });
    }
}
