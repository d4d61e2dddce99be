// Stand-in for the app's backend server (see BackendServer): the account endpoints. Users log in
// with phone and password, register with an SMS code (the code "sent" is kept per phone, logged,
// and readable through BackendServer.lastSmsCode), recover or change their password (which ends
// their other sessions), and choose their exam category and area from the seed's categories and
// areas.
package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(final BackendServer s) {
        s.post("/mv/user/login", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject user = s.userByPhone(call.param("phone", ""));
                if (user == null) {
                    throw new BackendServer.ApiError(1, "该手机号未注册");
                }
                if (!user.getString("password").equals(call.param("passwd"))) {
                    throw new BackendServer.ApiError(1, "密码错误");
                }
                JSONObject data = new JSONObject();
                data.put("uid", user.getLong("uid"));
                data.put("uname", user.optString("nickname"));
                data.put("token", s.openSession(user));
                data.put("categoryId", user.optInt("categoryId"));
                data.put("categoryName", user.optString("categoryName"));
                data.put("subjectId", user.optInt("subjectId"));
                data.put("subjectName", user.optString("subjectName"));
                data.put("locationId", String.valueOf(user.optInt("areaId")));
                data.put("locationName", user.optString("areaName"));
                JSONObject category = find(s.db.getJSONArray("categories"), "cId", user.optInt("categoryId"));
                data.put("categoryDict", category == null ? new JSONArray() : category.getJSONArray("subjects"));
                return data;
            }
        });

        s.get("/mv/user/get_verifycode", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                String phone = call.param("phone", "");
                if (phone.isEmpty()) {
                    throw new BackendServer.ApiError(1, "手机号不能为空");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                s.db.getJSONObject("smsCodes").put(phone, code);
                System.out.println("[backendstub] SMS to " + phone + ": 验证码 " + code);
                return null;
            }
        });

        s.post("/mv/user/register", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                String phone = call.param("phone", "");
                checkCode(s, phone, call.param("verify_code"));
                if (s.userByPhone(phone) != null) {
                    throw new BackendServer.ApiError(1, "该手机号已注册");
                }
                if (call.param("passwd", "").isEmpty()) {
                    throw new BackendServer.ApiError(1, "密码不能为空");
                }
                long uid = 0;
                JSONArray users = s.users();
                for (int i = 0; i < users.length(); i++) {
                    uid = Math.max(uid, users.getJSONObject(i).getLong("uid"));
                }
                JSONObject user = new JSONObject();
                user.put("uid", uid + 1);
                user.put("phone", phone);
                user.put("password", call.param("passwd"));
                user.put("nickname", "");
                user.put("categoryId", 0);
                user.put("categoryName", "");
                user.put("subjectId", 0);
                user.put("subjectName", "");
                user.put("areaId", 0);
                user.put("areaName", "");
                users.put(user);
                s.db.getJSONObject("smsCodes").remove(phone);
                JSONObject data = new JSONObject();
                data.put("uid", uid + 1);
                data.put("uname", "");
                data.put("token", s.openSession(user));
                data.put("locationId", "0");
                return data;
            }
        });

        s.post("/mv/user/check_verifycode", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject user = registered(s, call.param("phone", ""));
                checkCode(s, call.param("phone"), call.param("verify_code"));
                return new JSONObject().put("uid", user.getLong("uid"));
            }
        });

        s.post("/mv/user/forget_passwd", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                String phone = call.param("phone", "");
                JSONObject user = registered(s, phone);
                checkCode(s, phone, call.param("verify_code"));
                setPassword(user, call.param("new_passwd", ""));
                s.db.getJSONObject("smsCodes").remove(phone);
                s.closeSessions(user.getLong("uid"));
                return null;
            }
        });

        s.post("/mv/user/reset_passwd", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject user = call.user();
                if (!user.getString("password").equals(call.param("old_passwd"))) {
                    throw new BackendServer.ApiError(1, "原密码错误");
                }
                setPassword(user, call.param("new_passwd", ""));
                // The user's other sessions end; the one that changed it goes on.
                s.closeSessions(user.getLong("uid"));
                s.db.getJSONObject("sessions").put(call.param("token"), String.valueOf(user.getLong("uid")));
                return null;
            }
        });

        s.get("/mv/xingce/subjects", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                return new JSONObject().put("categories", s.db.getJSONArray("categories"));
            }
        });

        s.post("/mv/userprofile/{userId}/setprofile", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject user = call.user();
                // The callers send -9 or 0 for the half they leave unchanged.
                int categoryId = call.intParam("categoryId", 0);
                if (categoryId > 0) {
                    JSONObject category = find(s.db.getJSONArray("categories"), "cId", categoryId);
                    if (category == null) {
                        throw new BackendServer.ApiError(1, "考试类型不存在");
                    }
                    JSONObject subject = find(category.getJSONArray("subjects"), "default", 1);
                    user.put("categoryId", categoryId);
                    user.put("categoryName", category.getString("cName"));
                    user.put("subjectId", subject == null ? 0 : subject.getInt("subjectId"));
                    user.put("subjectName", subject == null ? "" : subject.getString("subjectName"));
                }
                int areaId = call.intParam("areaId", 0);
                if (areaId > 0) {
                    JSONObject area = find(s.db.getJSONArray("areas"), "areaId", areaId);
                    if (area == null) {
                        throw new BackendServer.ApiError(1, "地区不存在");
                    }
                    user.put("areaId", areaId);
                    user.put("areaName", area.getString("areaName"));
                }
                return null;
            }
        });

        s.get("/mv/userprofile/{userId}/areadict", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                return s.db.getJSONArray("areas");
            }
        });
    }

    private static JSONObject registered(BackendServer s, String phone) throws JSONException {
        JSONObject user = s.userByPhone(phone);
        if (user == null) {
            throw new BackendServer.ApiError(1, "该手机号未注册");
        }
        return user;
    }

    private static void checkCode(BackendServer s, String phone, String code) throws JSONException {
        String sent = s.db.getJSONObject("smsCodes").optString(phone, null);
        if (sent == null || !sent.equals(code)) {
            throw new BackendServer.ApiError(1, "验证码错误");
        }
    }

    private static void setPassword(JSONObject user, String password) throws JSONException {
        if (password.isEmpty()) {
            throw new BackendServer.ApiError(1, "密码不能为空");
        }
        user.put("password", password);
    }

    private static JSONObject find(JSONArray items, String key, int value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optInt(key, Integer.MIN_VALUE) == value) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }
}
