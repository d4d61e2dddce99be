/*
 * Tests the notification list screen, a notification's detail page and the red dot on the profile
 * tab, all run against the stub backend's "messages" array. Each test starts from a reset server
 * with one account signed in, then either opens the list from the profile tab or starts the list
 * screen directly. The red-dot checks rest on the locally saved highest message version, which
 * localMax reads and which opening the list is expected to raise to the server's newest.
 */
package com.dalvebex.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.teacher.upgrade.activites.NotifyActivity;
import com.dalvebex.teacher.upgrade.activites.NotifyDetailActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import backendstub.BackendServer;

/** The notifications: the list, a notification's page and the tab's red dot. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Shared with ProfileTest; it holds the home screen once open() has run, so tap() and back()
     * must come after it.
     */
    private final ProfileTab tabs = new ProfileTab();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.reset();
        App.signIn(server, "13900000001");
    }

    /**
     * Server times are in seconds, so multiplying by 1000L turns them into the milliseconds Date
     * takes, in long arithmetic. The result uses the test machine's default time zone, as the
     * screens are expected to.
     */
    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }

    /**
     * Reads 0 when nothing is saved yet, so a fresh install counts as having read no notification.
     */
    static int localMax() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("KEY_LOCAL_MAX_MESSAGE_VERSION_ID", 0);
    }

    @Test
    public void theListOpensANotificationsPage() throws Exception {
        JSONArray seeded = server.db.getJSONArray("messages");
        tabs.open();
        final NotifyActivity notify = tabs.tap(R.id.rl_notify, NotifyActivity.class);
        final ListView list = (ListView) notify.findViewById(R.id.lv_common_list);
        // Waits for the list to hold one row per seeded message; asserting straight after opening
        // would race the reply.
        App.waitFor("the notifications", () -> list.getAdapter().getCount() == seeded.length());
        assertEquals(View.GONE, notify.findViewById(R.id.empty_view).getVisibility());
        // The seeded messages top out at version 2, so reading the list records 2 as the newest
        // version seen.
        assertEquals(2, localMax());

        // Robolectric does not lay out the ListView by itself; without this there are no child
        // rows to read.
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        // The first row carries the second seeded entry, so the list does not keep the seed order.
        assertEquals(seeded.getJSONObject(1).getString("title"), ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(day(seeded.getJSONObject(1).getLong("create_time")), ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        shadowOf(list).performItemClick(0);
        NotifyDetailActivity page = App.next(NotifyDetailActivity.class);
        assertEquals(seeded.getJSONObject(1).getString("title"), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(day(seeded.getJSONObject(1).getLong("create_time")), ((TextView) page.findViewById(R.id.tv_time)).getText().toString());
        // The detail page hands its content to the WebView with loadDataWithBaseURL; the shadow
        // keeps the last data it was given.
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.endsWith(seeded.getJSONObject(1).getString("content")));
        // The content comes last, after markup that caps the width of its elements.
        assertTrue(html, html.contains("max-width"));
    }

    @Test
    public void noNotificationsShowTheEmptyView() throws Exception {
        // Replaced before the screen starts, so its first request gets an empty array.
        server.db.put("messages", new JSONArray());
        final NotifyActivity notify = App.start(NotifyActivity.class);
        App.waitFor("the empty reply", () -> notify.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) notify.findViewById(R.id.lv_common_list)).getAdapter().getCount());
    }

    @Test
    public void theRedDotShowsUntilTheNewestNotificationIsRead() throws Exception {
        tabs.open();
        final View dot = tabs.tab.getView().findViewById(R.id.iv_red_dot);
        // A fresh sign-in has saved nothing, so the server's newest version (2) is above the local
        // 0 and the dot shows.
        App.waitFor("the server's newest version", () -> dot.getVisibility() == View.VISIBLE);

        final NotifyActivity notify = tabs.tap(R.id.rl_notify, NotifyActivity.class);
        App.waitFor("the notifications read", () -> localMax() == 2);
        notify.finish();
        // Pausing and resuming the home screen makes the tab check again; with local and server
        // both at 2 the dot hides.
        tabs.back();
        assertEquals(View.GONE, dot.getVisibility());

        // A newer notification: the dot is back.
        server.db.getJSONArray("messages").put(new org.json.JSONObject().put("id", 3).put("version_id", 3)
                .put("title", "新通知").put("content", "<p>新</p>").put("create_time", 1712000000L));
        // The added entry has version 3, above the saved 2, so the next check shows the dot again.
        tabs.back();
        App.waitFor("the dot again", () -> dot.getVisibility() == View.VISIBLE);
    }
}
