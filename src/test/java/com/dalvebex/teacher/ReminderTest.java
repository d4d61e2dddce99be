/*
 * Drives the reminder screen under Robolectric after signing a user in against a freshly reset
 * backend server. After each action it checks three things together: the rows the list shows, the
 * alarms held by the shadow AlarmManager, and the boolean "KEY_ALARM_ID" in the default shared
 * preferences. Rows are added through the title bar's right icon and a TimePickerDialog, and
 * switched through each row's iv_open_btn. Tapping a row retimes it and a long press deletes it.
 * Each alarm's broadcast action ends in the row's current list position, so removing a row changes
 * the action its neighbour gets when switched on again.
 */
package com.dalvebex.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.upgrade.activites.AlarmSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import backendstub.BackendServer;

/** The daily reminders: the screen, its LiteOrm rows, the alarms and the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Shared with the first test, which reaches the reminder screen from the profile tab instead
     * of opening it directly.
     */
    private final ProfileTab tabs = new ProfileTab();
    /**
     * Set by open() or by the test itself; row(), time() and the long-press test read this list,
     * so it must point at the screen under test before they run.
     */
    private ListView list;

    /**
     * Every test starts from a reset server and a signed-in user, so no reminder rows or alarms
     * carry over between tests.
     */
    @Before
    public void setUp() throws Exception {
        BackendServer server = App.reset();
        App.signIn(server, "13900000001");
    }

    /**
     * Reads the alarms currently scheduled in the application's AlarmManager through its
     * Robolectric shadow; a cancelled alarm no longer appears here.
     */
    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(manager).getScheduledAlarms();
    }

    /**
     * The action of the broadcast the alarm's PendingIntent would send, which is how the tests
     * tell one row's alarm from another's.
     */
    static String action(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }

    /**
     * Defaults to false, so a run that never writes the key reads as every reminder being off.
     */
    static boolean alarmOn() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("KEY_ALARM_ID", false);
    }

    /**
     * Starts the screen afresh; calling it after finish() shows what the screen reloads, not what
     * the old instance held in memory.
     */
    AlarmSetActivity open() {
        AlarmSetActivity screen = App.start(AlarmSetActivity.class);
        list = (ListView) screen.findViewById(R.id.lv_common_list);
        return screen;
    }

    /**
     * Assumes the most recent dialog is the time picker opened by the previous click; the cast
     * fails with a ClassCastException otherwise. App.idle is called after the positive click, so
     * callers check the list and alarms only after it.
     */
    void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    /**
     * Adding is a two-step flow: the right icon only opens the picker, and pickTime confirms it.
     */
    void add(AlarmSetActivity screen, int hour, int minute) {
        ProfileTab.titleBar(screen).getRightIcon().performClick();
        pickTime(hour, minute);
    }

    /**
     * ListView children are not laid out in Robolectric until the shadow populates them, so
     * getChildAt would return null without the populateItems call.
     */
    View row(int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    String time(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_times)).getText().toString();
    }

    @Test
    public void aReminderAddedFromTheTabRingsAndOpensTheHome() {
        tabs.open();
        AlarmSetActivity screen = tabs.tap(R.id.rl_alarm_remainder, AlarmSetActivity.class);
        list = (ListView) screen.findViewById(R.id.lv_common_list);
        add(screen, 7, 30);

        // A picked 7 and 30 shows zero-padded as "07:30".
        assertEquals("07:30", time(0));
        assertEquals("每日", ((TextView) row(0).findViewById(R.id.tv_times_day)).getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // The first row, at position 0, gets the action ending in 0.
        assertEquals("com.dalvebex.teacher.everyday0", broadcast.getAction());
        assertEquals("com.dalvebex.teacher", broadcast.getPackage());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Requiring a future trigger means a time already past today must be scheduled for a later
        // day.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The repeat interval is one day: 24 × 3600 × 1000 = 86,400,000 ms.
        assertEquals(24 * 3600 * 1000L, alarm.interval);

        tabs.back();
        // After returning to the tab, the tab's reminder label reflects that a reminder is now on.
        assertEquals("开启", tabs.text(R.id.tv_alarm_remainder));

        // The alarm goes off: the receiver posts the reminder, which opens the home screen.
        shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        // Lets the receiver run before the notification is looked up under id 1.
        App.idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("开始答题", shadowOf(posted).getContentText().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(TeacherMainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void theSwitchTurnsAReminderOffAndOnAndTheFlagFollows() {
        AlarmSetActivity screen = open();
        add(screen, 6, 0);
        add(screen, 21, 15);
        // One alarm per switched-on row: two rows, two alarms.
        assertEquals(2, alarms().size());

        // Row 0 off leaves only row 1's alarm, and the flag stays true because one reminder is
        // still on.
        row(0).findViewById(R.id.iv_open_btn).performClick();
        assertEquals(1, alarms().size());
        assertEquals("com.dalvebex.teacher.everyday1", action(alarms().get(0)));
        assertTrue(alarmOn());
        // With both rows off no alarm is left and the flag turns false.
        row(1).findViewById(R.id.iv_open_btn).performClick();
        assertTrue(alarms().isEmpty());
        assertFalse(alarmOn());

        // Switching row 0 back on schedules it again under its position-based action, everyday0.
        row(0).findViewById(R.id.iv_open_btn).performClick();
        assertEquals("com.dalvebex.teacher.everyday0", action(alarms().get(0)));
        assertTrue(alarmOn());

        // The rows and their states are kept: the screen opened again shows them.
        screen.finish();
        open();
        assertEquals("06:00", time(0));
        assertEquals("21:15", time(1));
        // Row 0 was switched back on and row 1 left off, so the reopened screen draws the open and
        // close icons in that order.
        assertEquals(R.drawable.ic_remainder_open, shadowOf(((android.widget.ImageView) row(0).findViewById(R.id.iv_open_btn)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_remainder_close, shadowOf(((android.widget.ImageView) row(1).findViewById(R.id.iv_open_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTappedRowChangesItsTimeUnderTheSameAlarm() {
        AlarmSetActivity screen = open();
        add(screen, 6, 0);
        add(screen, 21, 15);
        // Tapping row 1 reopens the time picker for that row rather than adding a new one.
        shadowOf(list).performItemClick(1);
        pickTime(8, 5);

        assertEquals("08:05", time(1));
        // Still two alarms: the retimed row replaces its alarm under the same action instead of
        // adding a third.
        assertEquals(2, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Only row 1's alarm, everyday1, is checked for the new 8:05; row 0 keeps 6:00.
            if (action(alarm).equals("com.dalvebex.teacher.everyday1")) {
                assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(5, at.get(Calendar.MINUTE));
            }
        }
        screen.finish();
        open();
        assertEquals("08:05", time(1));
    }

    @Test
    public void aLongPressDeletesTheRowAndItsAlarm() {
        AlarmSetActivity screen = open();
        add(screen, 6, 0);
        add(screen, 21, 15);
        // Switching row 1 off first leaves row 0's alarm, everyday0, as the only one scheduled.
        row(1).findViewById(R.id.iv_open_btn).performClick();

        // The long-press listener is invoked directly, and the dialog it opens lists the delete
        // entry first.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("删除", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        App.idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("21:15", time(0));
        // Deleting row 0 cancels its alarm, and since the remaining 21:15 row is off, nothing is
        // scheduled and the flag reads false.
        assertTrue(alarms().isEmpty());
        assertFalse(alarmOn());

        // The remaining row, now first, is switched by its new place.
        row(0).findViewById(R.id.iv_open_btn).performClick();
        // The former row 1, now at position 0, gets everyday0 instead of everyday1.
        assertEquals("com.dalvebex.teacher.everyday0", action(alarms().get(0)));
        screen.finish();
        open();
        // The deletion persists: a reopened screen loads one row.
        assertEquals(1, list.getAdapter().getCount());
    }
}
