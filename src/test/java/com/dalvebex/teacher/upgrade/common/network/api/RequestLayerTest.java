package com.dalvebex.teacher.upgrade.common.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.upgrade.activites.LoginActivity;
import com.dalvebex.teacher.upgrade.bean.request.FeedBackRequest;
import com.dalvebex.teacher.upgrade.bean.request.FindQuestionFavoriteReq;
import com.dalvebex.teacher.upgrade.bean.request.LoginRequest;
import com.dalvebex.teacher.upgrade.bean.request.SetProfileRequest;
import com.dalvebex.teacher.upgrade.bean.response.LoginResp;
import com.dalvebex.teacher.upgrade.bean.response.SetProfileResp;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.common.network.api.params.RequestEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backendstub.BackendServer;

/** The request layer the account jobs rest on: how beans are sent, and how replies come back. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = App.reset();
    }

    @Test
    public void requestEncoderSplitsCommonAndOwnFields() throws Exception {
        App.signIn(server, "13900000001");
        LoginRequest login = new LoginRequest();
        login.phone = "13700000000";
        Map<String, String> query = RequestEncoder.toBaseQueryMap(login);
        assertEquals("android", query.get("platform"));
        assertEquals("1001", query.get("userId"));
        assertEquals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("KEY_USER_TOKEN", ""), query.get("token"));
        assertFalse(query.containsKey("phone"));
        // the form holds the request's own fields and no common ones
        assertEquals(Arrays.asList("phone", "passwd"), new ArrayList<>(RequestEncoder.toFieldMap(login).keySet()));

        // nulls are left out
        FeedBackRequest feedback = new FeedBackRequest();
        feedback.content = "好";
        assertEquals(Arrays.asList("content"), new ArrayList<>(RequestEncoder.toFieldMap(feedback).keySet()));

        // a request that declares userId again sends its own value in the query
        FindQuestionFavoriteReq favorite = new FindQuestionFavoriteReq();
        favorite.userId = 77;
        favorite.qIds = "1,2";
        assertEquals("1001", RequestEncoder.toBaseQueryMap(favorite).get("userId"));
        Map<String, String> all = RequestEncoder.toQueryMap(favorite);
        assertEquals("77", all.get("userId"));
        assertEquals("1,2", all.get("qIds"));
        assertEquals("android", all.get("platform"));
    }

    @Test
    public void progressSubscriberOnSuccessFailureAnd401() throws Exception {
        server.currentVersion = "2.0";
        server.forceUpdate = true;
        LoginActivity screen = App.start(LoginActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        final List<LoginResp> replies = new ArrayList<>();

        // success and a failure status both reach onSuccess; the dialog closes; ext is kept
        for (String password : new String[]{"teach123", "wrong"}) {
            LoginRequest request = new LoginRequest();
            request.phone = "13900000001";
            request.passwd = password;
            screen.requestInteractor.login2(request, new ProgressSubscriber<LoginResp>(screen) {
                @Override
                public void onSuccess(LoginResp resp) {
                    replies.add(resp);
                }
            });
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            App.waitFor("reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(0, replies.get(0).status);
        assertEquals(1001, replies.get(0).data.uid);
        assertEquals(1, replies.get(1).status);
        assertEquals("密码错误", replies.get(1).msg);
        assertEquals("2.0", prefs.getString("KEY_UPDATE_VERSION", ""));
        assertTrue(prefs.getBoolean("KEY_UPDATE_FORCE", false));
        assertFalse(screen.isFinishing());

        // 401: no onSuccess, the toast, and logout to the login screen
        App.signIn(server, "13900000001");
        server.closeSessions(1001);
        final List<SetProfileResp> profileReplies = new ArrayList<>();
        screen.requestInteractor.setUserProfile2(new SetProfileRequest(), new ProgressSubscriber<SetProfileResp>(screen) {
            @Override
            public void onSuccess(SetProfileResp resp) {
                profileReplies.add(resp);
            }
        });
        App.waitFor("logout", () -> screen.isFinishing());
        assertTrue(profileReplies.isEmpty());
        assertEquals("为了您的账号安全,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("KEY_USER_TOKEN"));
        App.next(LoginActivity.class);
    }
}
