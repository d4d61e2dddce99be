// Part of the backend stand-in (see BackendServer): the profile area's endpoints. The nickname and
// the receipt addresses are kept on the user, feedback under the user's "feedback" list; the
// notifications are the seed's "messages", each with its version_id.
package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileApi {

    public static void register(final BackendServer s) {
        // The nickname of the signed-in user whose phone the request names.
        s.post("/mv/user/reset_nick", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject user = call.user();
                String nick = call.param("nick", "").trim();
                if (!user.optString("phone").equals(call.param("phone"))) {
                    throw new BackendServer.ApiError(1, "手机号与账号不符");
                }
                if (nick.isEmpty()) {
                    throw new BackendServer.ApiError(1, "昵称不能为空");
                }
                user.put("nickname", nick);
                return new JSONObject().put("uid", user.optLong("uid")).put("nick", nick);
            }
        });

        s.post("/mv/user/{userId}/receipt_addr", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                String addr = call.param("addr", "").trim();
                if (addr.isEmpty()) {
                    throw new BackendServer.ApiError(1, "请填写收货地址");
                }
                BackendServer.list(call.user(), "addresses").put(addr);
                return BackendServer.list(call.user(), "addresses");
            }
        });

        s.post("/mv/feedback/{userId}/submit", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                String content = call.param("content", "").trim();
                if (content.isEmpty()) {
                    throw new BackendServer.ApiError(1, "请填写反馈内容");
                }
                JSONObject feedback = new JSONObject();
                for (String key : new String[]{"title", "content", "uname", "phone", "qq", "email"}) {
                    feedback.put(key, call.param(key, ""));
                }
                BackendServer.list(call.user(), "feedback").put(feedback);
                return feedback;
            }
        });

        // Every notification, newest first, with the highest version: the app keeps no copy of
        // them and shows the reply as it is.
        s.get("/mv/app_message/list", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONArray messages = s.db.getJSONArray("messages");
                JSONArray newestFirst = new JSONArray();
                for (int i = messages.length() - 1; i >= 0; i--) {
                    newestFirst.put(messages.getJSONObject(i));
                }
                return new JSONObject().put("maxVersionId", maxMessageVersion(s.db)).put("appMessages", newestFirst);
            }
        });
    }

    /** The highest version_id of the notifications (getActiveCount's max_message_version_id). */
    public static int maxMessageVersion(JSONObject db) throws JSONException {
        JSONArray messages = db.getJSONArray("messages");
        int max = 0;
        for (int i = 0; i < messages.length(); i++) {
            max = Math.max(max, messages.getJSONObject(i).optInt("version_id"));
        }
        return max;
    }
}
