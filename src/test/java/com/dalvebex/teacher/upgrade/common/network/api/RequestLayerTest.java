package com.dalvebex.teacher.upgrade.common.network.api;

import static org.junit.Assert.assertEquals;

import com.dalvebex.teacher.App;
import com.dalvebex.teacher.upgrade.bean.request.FeedBackRequest;
import com.dalvebex.teacher.upgrade.bean.request.FindQuestionFavoriteReq;
import com.dalvebex.teacher.upgrade.common.network.api.params.RequestEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import backendstub.BackendServer;

/** The rules of RequestEncoder that the account jobs rest on and no job test reaches. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = App.reset();
    }

    @Test
    public void requestEncoderLeavesOutNullsAndSendsARedeclaredField() throws Exception {
        App.signIn(server, "13900000001");
        // Nulls are left out.
        FeedBackRequest feedback = new FeedBackRequest();
        feedback.content = "好";
        assertEquals(Arrays.asList("content"), new ArrayList<>(RequestEncoder.toFieldMap(feedback).keySet()));

        // A request that declares userId again sends its own value in the query.
        FindQuestionFavoriteReq favorite = new FindQuestionFavoriteReq();
        favorite.userId = 77;
        favorite.qIds = "1,2";
        assertEquals("1001", RequestEncoder.toBaseQueryMap(favorite).get("userId"));
        Map<String, String> all = RequestEncoder.toQueryMap(favorite);
        assertEquals("77", all.get("userId"));
        assertEquals("1,2", all.get("qIds"));
        assertEquals("android", all.get("platform"));
    }
}
