package com.dalvebex.teacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.teacher.background.impl.URLCreater;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.model.CourseOrder;
import com.dalvebex.teacher.upgrade.common.network.api.callback.RetrofitClient;
import com.dalvebex.teacher.upgrade.utils.CommonValueSetter;
import com.dalvebex.teacher.utils.ImageTagUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backendstub.BackendServer;

/**
 * What the tests and the start share: the backend stand-in on 127.0.0.1 with both clients pointed
 * at it, starting screens as the app starts them, and waiting for replies.
 */
public final class App {

    private App() {
    }

    /**
     * Starts the stand-in once, points both clients at it, and clears what an earlier test left:
     * the server's data, the preferences and the app's in-memory session.
     */
    public static BackendServer reset() {
        BackendServer server = BackendServer.start();
        // Requests an earlier test left in flight are answered before its sessions go.
        long end = System.currentTimeMillis() + 5000;
        while (!server.quietFor(300) && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
        server.reset();
        URLCreater.baseUrl = server.baseUrl();
        RetrofitClient.baseUrl = server.baseUrl();
        ImageTagUtils.imageUrlPrefix = server.baseUrl() + "mv/image/tiku_";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        CommonValueSetter.token = null;
        CommonValueSetter.userId = 0;
        AppDataManager.getInstance().saveUser(null);
        // ButterKnife drops clicks until a task it posts after each click has run; a test that
        // ended right after a click left that task unrun, so clicks are let through again.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // LessonCache keeps the database of the Application it first saw; each test has its own.
        try {
            java.lang.reflect.Field cache = com.dalvebex.teacher.cache.LessonCache.class.getDeclaredField("instance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Saves a session for the seeded user with this phone, as a login leaves it. */
    public static JSONObject signIn(BackendServer server, String phone) throws Exception {
        JSONObject user = server.userByPhone(phone);
        String token = server.openSession(user);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("KEY_USER_ID", user.getLong("uid"))
                .putString("KEY_USER_TOKEN", token)
                .putString("KEY_USER_NAME", user.optString("nickname"))
                .putString("KEY_USER_PHONE", phone)
                .putInt("KEY_SUBJECT_ID", user.optInt("subjectId"))
                .putInt("KEY_CATEGORY_ID", user.optInt("categoryId"))
                .putString("KEY_CATEGORY_NAME", user.optString("categoryName"))
                .commit();
        return user;
    }

    /**
     * Buys the course behind the purchase check: the order is made as the pay page makes it, then
     * the test's own call pays it on the server.
     */
    public static void buyCourse(BackendServer server, long uid, long courseId) throws Exception {
        CourseOrder order = new CourseOrder();
        order.course_id = courseId;
        final boolean[] made = new boolean[1];
        AppDataManager.getInstance().getRequestService().createCourseOrder(uid, order, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object object) {
                made[0] = true;
            }

            @Override
            public void onFailure(int errCode, String strMsg) {
                fail("the order was refused: " + strMsg);
            }
        });
        waitFor("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return made[0];
            }
        });
        server.markOrderPaid(uid, courseId);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen the app started last, created and shown; null when none was started. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Like next(), but fails unless a screen of that type was started. */
    public static <T extends Activity> T next(Class<T> type) {
        Activity activity = next();
        assertNotNull("no screen was started, expected " + type.getSimpleName(), activity);
        if (!type.isInstance(activity)) {
            fail("started " + activity.getClass().getSimpleName() + ", expected " + type.getSimpleName());
        }
        return type.cast(activity);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: replies come from worker threads. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the delayed tasks of the next milliseconds run (e.g. the splash's one second). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The texts the screen shows, in order, separated by " | ". */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (out.length() > 0) {
                out.append(" | ");
            }
            out.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts a view (a row, a page, a dialog) shows, in order, separated by " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** Types the text in a search field and presses Enter, as a search from the keyboard does. */
    public static void searchFor(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits until the app has started a screen, as it does after a reply. */
    public static void waitStarted(String what) {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
    }

    /** Waits for the screen the app starts after a reply, and shows it. */
    public static <T extends Activity> T nextAfterReply(Class<T> type) {
        waitStarted(type.getSimpleName() + " to start");
        return next(type);
    }
}
