/*
 * Tests the profile tab of the home screen and each screen it opens: account details, nickname,
 * address, feedback, about and update checks, logout, exam category and area. Every test starts
 * from a reset stub server with one account (id 1001) signed in, drives the screens through their
 * views, and checks three things: the toast shown, the saved preferences and what the server
 * stored. ProfileTab opens the home screen on its profile tab and refreshes it by pausing and
 * resuming. Preference reads go through ProfileTab.pref, which reports an absent key as the text
 * "null".
 */
package com.dalvebex.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.ui.lecture.CourseDownloadManageActivity;
import com.dalvebex.teacher.upgrade.activites.AboutUsActivity;
import com.dalvebex.teacher.upgrade.activites.AddressAddActivity;
import com.dalvebex.teacher.upgrade.activites.AddressMgrActivity;
import com.dalvebex.teacher.upgrade.activites.AdviceActivity;
import com.dalvebex.teacher.upgrade.activites.AlarmSetActivity;
import com.dalvebex.teacher.upgrade.activites.ErrorDisplayActivity;
import com.dalvebex.teacher.upgrade.activites.FindPwdActivity;
import com.dalvebex.teacher.upgrade.activites.HtMainActivity;
import com.dalvebex.teacher.upgrade.activites.LoginActivity;
import com.dalvebex.teacher.upgrade.activites.NickNameActivity;
import com.dalvebex.teacher.upgrade.activites.NotifyActivity;
import com.dalvebex.teacher.upgrade.activites.SelectExamTypeActivity;
import com.dalvebex.teacher.upgrade.activites.SelectLocalActivity;
import com.dalvebex.teacher.upgrade.activites.TeacherSplashActivity;
import com.dalvebex.teacher.upgrade.activites.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

/** The profile tab of the home screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Replaced in each setUp; tests change its fields and data before the screen that requests
     * them opens.
     */
    private BackendServer server;
    private final ProfileTab tabs = new ProfileTab();

    @Before
    public void setUp() throws Exception {
        server = App.reset();
        // Every test runs as this signed-in account; the nickname, address and feedback checks
        // read user 1001 back from the server.
        App.signIn(server, "13900000001");
    }

    @Test
    public void theTabShowsTheAccountAndOpensEachScreen() {
        tabs.open();
        // These are the values shown for the seeded account before anything is changed, including
        // the alarm row's off state.
        assertEquals("我", tabs.text(R.id.tv_title));
        assertEquals("王老师", tabs.text(R.id.tv_user_info));
        assertEquals("教师资格", tabs.text(R.id.tv_select_type));
        assertEquals("未开启", tabs.text(R.id.tv_alarm_remainder));

        // The two arrays are parallel: the row at index i is expected to open the screen at index
        // i.
        int[] rows = {R.id.rl_user_info, R.id.rl_alarm_remainder, R.id.rl_notify, R.id.rl_select_type,
                R.id.tv_advices, R.id.tv_about_us, R.id.rl_cache_course};
        Class<?>[] screens = {UserInfoActivity.class, AlarmSetActivity.class, NotifyActivity.class,
                SelectExamTypeActivity.class, AdviceActivity.class, AboutUsActivity.class,
                CourseDownloadManageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The click is posted to the main looper; App.idle runs it so the start request is
            // recorded before it is read.
            tabs.tab.getView().findViewById(rows[i]).performClick();
            App.idle();
            // Each call takes the next recorded start, so every pass reads the screen its own
            // click opened. A row that started nothing gives null here and the pass fails.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void theTabNamesTheUserByNicknameElsePhone() {
        // With no nickname saved, the tab falls back to the phone number.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("KEY_USER_NAME").commit();
        tabs.open();
        assertEquals("13900000001", tabs.text(R.id.tv_user_info));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("KEY_USER_PHONE").commit();
        // Once the phone is gone too, the resumed tab shows the not-set placeholder.
        tabs.back();
        assertEquals("未设置", tabs.text(R.id.tv_user_info));
    }

    @Test
    public void aNewNicknameIsSavedAndShownOnTheTab() throws Exception {
        tabs.open();
        UserInfoActivity info = tabs.tap(R.id.rl_user_info, UserInfoActivity.class);
        assertEquals("王老师", ((TextView) info.findViewById(R.id.tv_modify_nickname)).getText().toString());

        info.findViewById(R.id.rl_modify_nickname).performClick();
        final NickNameActivity nick = App.next(NickNameActivity.class);
        EditText field = (EditText) nick.findViewById(R.id.et_modify_nickname);
        assertEquals("王老师", field.getText().toString());
        field.setText("李老师_2");
        // The title bar's first right-hand text is the save action.
        ProfileTab.titleBar(nick).getRightTextView(0).performClick();
        // The screen finishes only after the server has replied, so waiting for it also waits for
        // the request.
        App.waitFor("the nickname saved", () -> nick.isFinishing());

        assertEquals("设置昵称成功", ShadowToast.getTextOfLatestToast());
        // The server stored the new nickname, not only the screen.
        assertEquals("李老师_2", server.userById(1001).getString("nickname"));
        tabs.back();
        // The tab re-reads the saved nickname when it resumes.
        assertEquals("李老师_2", tabs.text(R.id.tv_user_info));
    }

    @Test
    public void theNicknameRuleRefusesBeforeAnyRequest() throws Exception {
        NickNameActivity nick = App.start(NickNameActivity.class);
        ((EditText) nick.findViewById(R.id.et_modify_nickname)).setText("王老师!");
        // The '!' falls outside the allowed characters, so the check refuses before any request is
        // made.
        ProfileTab.titleBar(nick).getRightTextView(0).performClick();
        App.idle();
        assertEquals("昵称只支持中英文、数字和下划线，长度为2-11字符", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        // The server still has the old nickname, which shows no request reached it.
        assertEquals("王老师", server.userById(1001).getString("nickname"));
    }

    @Test
    public void anAddressIsSentAsCityAndStreet() throws Exception {
        tabs.open();
        UserInfoActivity info = tabs.tap(R.id.rl_user_info, UserInfoActivity.class);
        info.findViewById(R.id.ll_modify_address).performClick();
        AddressMgrActivity manage = App.next(AddressMgrActivity.class);
        // The management screen reuses the same row id for its add action.
        manage.findViewById(R.id.ll_modify_address).performClick();
        final AddressAddActivity add = App.next(AddressAddActivity.class);

        ((EditText) add.findViewById(R.id.et_nickname)).setText("王老师");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000001");
        ((TextView) add.findViewById(R.id.et_city)).setText("北京");
        ((EditText) add.findViewById(R.id.et_street)).setText("海淀区学院路1号");
        add.findViewById(R.id.bt_save).performClick();
        App.waitFor("the address saved", () -> add.isFinishing());

        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
        // City and street are stored together as one entry, joined by a single space.
        assertEquals("北京 海淀区学院路1号", server.userById(1001).getJSONArray("addresses").getString(0));

        // The password row opens the password screen in its reset mode (no extras).
        info.findViewById(R.id.ll_modify_pwd).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), started.getComponent().getClassName());
        // With no extras at all, the screen cannot be carrying a mode flag.
        assertNull(started.getExtras());
    }

    @Test
    public void anEmptyAddressIsRefusedAndTheFormStays() throws Exception {
        final AddressAddActivity add = App.start(AddressAddActivity.class);
        add.findViewById(R.id.bt_save).performClick();
        App.waitFor("the refusal", () -> "请填写收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The account never gets an "addresses" key, so nothing was stored.
        assertFalse(server.userById(1001).has("addresses"));
    }

    @Test
    public void feedbackIsSentFromTheTab() throws Exception {
        tabs.open();
        final AdviceActivity advice = tabs.tap(R.id.tv_advices, AdviceActivity.class);
        ((EditText) advice.findViewById(R.id.et_advice_content)).setText("希望增加更多真题");
        ((EditText) advice.findViewById(R.id.et_street)).setText("wang@example.org");
        advice.findViewById(R.id.bt_submit).performClick();
        App.waitFor("the feedback sent", () -> advice.isFinishing());

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JSONObject kept = server.userById(1001).getJSONArray("feedback").getJSONObject(0);
        assertEquals("希望增加更多真题", kept.getString("content"));
        assertEquals("wang@example.org", kept.getString("email"));
        // The name and phone come from the signed-in account; the form gives only the content and
        // the email.
        assertEquals("王老师", kept.getString("uname"));
        assertEquals("13900000001", kept.getString("phone"));
    }

    @Test
    public void emptyFeedbackIsRefusedAndAnAddressWithoutAtIsNotSent() throws Exception {
        final AdviceActivity advice = App.start(AdviceActivity.class);
        advice.findViewById(R.id.bt_submit).performClick();
        // With the content empty, the screen refuses with a toast and stays open.
        App.waitFor("the refusal", () -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(advice.isFinishing());

        ((EditText) advice.findViewById(R.id.et_advice_content)).setText("题目有错字");
        ((EditText) advice.findViewById(R.id.et_street)).setText("wang");
        advice.findViewById(R.id.bt_submit).performClick();
        App.waitFor("the feedback sent", () -> advice.isFinishing());
        // The feedback is still sent, but an email without '@' is stored as an empty string.
        assertEquals("", server.userById(1001).getJSONArray("feedback").getJSONObject(0).getString("email"));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
        tabs.open();
        // The update check compares against what the tab's reply saved, so the test waits for that
        // save before opening About.
        App.waitFor("a reply's update block", () -> !"null".equals(ProfileTab.pref("KEY_UPDATE_VERSION")));
        AboutUsActivity about = tabs.tap(R.id.tv_about_us, AboutUsActivity.class);
        assertEquals("教师题库 V1.0", ((TextView) about.findViewById(R.id.tv_app_version_hint)).getText().toString());

        about.findViewById(R.id.tv_check_update).performClick();
        App.idle();
        // The server's version matches the installed one, so the check offers nothing.
        assertEquals("您的应用已经是最新版本", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.tv_advices).performClick();
        App.next(AdviceActivity.class);
    }

    /** The server offers version 1.1, and the profile tab's reply has saved it. */
    private void offerVersion11() {
        // Set before the tab opens, because the tab's request is what fetches the version and
        // link.
        server.currentVersion = "1.1";
        server.updateUrl = "http://127.0.0.1/teacher-1.1.apk";
        tabs.open();
        App.waitFor("a reply's update block", () -> "1.1".equals(ProfileTab.pref("KEY_UPDATE_VERSION")));
    }

    @Test
    public void aNewerVersionOffersTheStoreAndAForcedOneCannotBeDeclined() throws Exception {
        offerVersion11();
        AboutUsActivity about = App.start(AboutUsActivity.class);
        about.findViewById(R.id.tv_check_update).performClick();
        App.idle();
        AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本1.1", shadowOf(dialog).getMessage().toString());
        // A visible negative button means the user can decline.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The positive button opens the store page for the app's package, not the download link.
        assertEquals("market://details?id=com.dalvebex.teacher", store.getDataString());

        // Forced: the dialog cannot be declined.
        server.forceUpdate = true;
        // The resumed tab asks again, and this reply saves the forced flag.
        tabs.back();
        App.waitFor("a reply's update block", () -> "true".equals(ProfileTab.pref("KEY_UPDATE_FORCE")));
        about = App.start(AboutUsActivity.class);
        about.findViewById(R.id.tv_check_update).performClick();
        App.idle();
        dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        // A forced update has no decline button and cannot be dismissed with back.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void theHomesOwnCheckRunsOnceADayHoweverOftenItIsOpened() throws Exception {
        offerVersion11();
        // 86400000 ms is one day, so the last check is saved 1.5 s short of a day ago and the
        // first opening falls inside the window.
        final long lastCheck = System.currentTimeMillis() - 86400000L + 1500;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("updateCheckDateTimeMillis", lastCheck).commit();
        App.start(HtMainActivity.class);
        // Inside the window the home screen skips its own check, even though 1.1 is on offer.
        assertFalse(updateOffered());

        // A day after the last check that ran, the next opening checks again.
        App.waitFor("a day since the last check", () -> System.currentTimeMillis() >= lastCheck + 86400000L);
        App.start(HtMainActivity.class);
        assertTrue(updateOffered());
    }

    private static boolean updateOffered() {
        // Every dialog shown so far counts, so a dialog from the first opening would also match.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Adding "" turns a null title into the text "null" rather than throwing.
            if (dialog instanceof AlertDialog && "更新提示".equals(shadowOf((AlertDialog) dialog).getTitle() + "")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logoutClearsTheSessionAndTheNextStartOpensLogin() {
        tabs.open();
        tabs.tab.getView().findViewById(R.id.tv_logout).performClick();
        App.next(LoginActivity.class);
        assertTrue(tabs.home().isFinishing());
        // Both the session token and the name are removed from preferences.
        assertEquals("null", ProfileTab.pref("KEY_USER_TOKEN"));
        assertEquals("null", ProfileTab.pref("KEY_USER_NAME"));

        App.start(TeacherSplashActivity.class);
        // Advancing the clock 1000 ms lets the splash screen move on; with no token it routes to
        // login.
        App.advance(1000);
        App.next(LoginActivity.class);
    }

    @Test
    public void theCategoryChosenFromTheTabShowsThere() throws Exception {
        tabs.open();
        final SelectExamTypeActivity select = tabs.tap(R.id.rl_select_type, SelectExamTypeActivity.class);
        final ListView list = (ListView) select.findViewById(R.id.lv_common_list);
        // More than one category is needed so that one can differ from the current choice.
        App.waitFor("the categories", () -> list.getAdapter().getCount() > 1);
        shadowOf(list).populateItems();
        View other = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // A hidden state marker means the row is not the current choice; the last such row is
            // the one used.
            if (list.getChildAt(i).findViewById(R.id.tv_state).getVisibility() != View.VISIBLE) {
                other = list.getChildAt(i);
            }
        }
        String name = ((TextView) other.findViewById(R.id.tv_item_name)).getText().toString();
        other.performClick();
        App.waitFor("the category saved", () -> select.isFinishing());
        // The tab re-reads the saved category when it resumes.
        tabs.back();
        assertEquals(name, tabs.text(R.id.tv_select_type));
    }

    @Test
    public void anAreaChosenIsSavedWithTheProfile() throws Exception {
        final SelectLocalActivity select = App.start(SelectLocalActivity.class);
        final ListView list = (ListView) select.findViewById(R.id.lv_common_list);
        App.waitFor("the areas", () -> list.getAdapter().getCount() > 1);
        shadowOf(list).populateItems();
        // The second row is used, so the choice is not simply the first entry.
        View row = list.getChildAt(1);
        String name = ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString();
        row.performClick();
        App.waitFor("the area saved", () -> select.isFinishing());

        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(name, ProfileTab.pref("KEY_AREA_NAME_ID"));
        // The area id saved locally is the one the server stored on the account.
        assertEquals(ProfileTab.pref("KEY_AREA_LOCAL_ID"), String.valueOf(server.userById(1001).getInt("areaId")));
    }

    @Test
    public void theErrorScreenShowsTheMessageItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorDisplayActivity.class);
        intent.putExtra("KEY_ERROR_MESSAGE", "java.lang.IllegalStateException: 出错了");
        ErrorDisplayActivity error = App.start(ErrorDisplayActivity.class, intent);
        // The screen shows the message extra exactly as it was given.
        assertEquals("java.lang.IllegalStateException: 出错了", ((TextView) error.findViewById(R.id.tv)).getText().toString());
    }
}
