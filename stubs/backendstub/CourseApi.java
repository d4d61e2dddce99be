// Stand-in for the app's backend (see BackendServer): the course area. Content is seed.json's
// "teachers", "courses" (sale window in days relative to the server's clock, "sold" = buyers outside
// this server, "buyers" = uids whose order is paid, none in the seed) and "lessons" (start in
// minutes relative to the server's clock and length in minutes, the live "uri", the "history_uri"
// replay shown once the lesson has ended, "play_passwd", and a handout file name in "attachment").
// The clock is taken on the first course request after a reset, so lesson times stay put while a
// test runs and a lesson is live, coming or recorded by the time of each request. Kept in db at
// first use:
//   "courseClock"     the server time (s) the relative times count from
//   "courseOrders"    [{id, course_id, user_id, status (0 unpaid, 1 paid), pay_money, order_price,
//                       contact_*, coupons, platform, pay_type, create_time, pay_time}]
//   "courseComments"  [{user_id, course_id, lesson_id, comment_level (1..3), comment, create_time}]
// Orders stay unpaid: no payment platform tells this server anything. Only a test's own call to
// BackendServer.markOrderPaid pays one; the course is then the buyer's.
package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CourseApi {

    static final String WECHAT_APP_ID = "wxteacherpay0001";
    static final String WECHAT_PARTNER_ID = "1230000001";
    static final String ALIPAY_PARTNER_ID = "2088000000000001";

    // The order_status codes of get_course_order_status.
    static final int CAN_BUY = 0;
    static final int BOUGHT = 1;
    static final int UNPAID_ORDER = 2;
    static final int NOT_ON_SALE = 3;

    private CourseApi() {
    }

    static void register(final BackendServer s) {
        s.get("/mv/course/items", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                long uid = call.uid();
                boolean mine = call.intParam("ownType", 0) == 1;
                String query = call.param("query", "").trim();
                List<String> categories = Arrays.asList(call.param("categoryIds", "").split(","));
                List<JSONObject> found = new ArrayList<>();
                JSONArray courses = s.db.getJSONArray("courses");
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject course = courses.getJSONObject(i);
                    if ((!mine || bought(course, uid)) && course.optString("name").contains(query)
                            && (categories.get(0).isEmpty() || categories.contains(course.optString("category_id")))) {
                        found.add(course);
                    }
                }
                int page = Math.max(1, call.intParam("pageIndex", 1));
                int size = Math.max(1, call.intParam("pageSize", 10));
                JSONArray out = new JSONArray();
                for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                    out.put(listItem(s, found.get(i), uid));
                }
                return out;
            }
        });

        s.get("/mv/course/get_course/{userId}/{courseId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject course = course(s, Long.parseLong(call.var("courseId")));
                long uid = call.uid();
                JSONObject data = new JSONObject();
                data.put("courseInfo", courseJson(s, course, uid));
                // Only a course with a sale window has sale information.
                if (course.has("opensInDays")) {
                    data.put("expiredInfo", expiredInfo(s, course));
                }
                JSONArray lessons = new JSONArray();
                for (JSONObject lesson : lessonsOf(s, course.getLong("id"))) {
                    lessons.put(lessonInfo(s, lesson, uid));
                }
                data.put("lessons", lessons);
                JSONArray teachers = new JSONArray();
                JSONArray ids = course.getJSONArray("teacher_ids");
                for (int i = 0; i < ids.length(); i++) {
                    teachers.put(teacher(s, ids.getLong(i)));
                }
                data.put("teachers", teachers);
                return data;
            }
        });

        s.get("/mv/lesson/get_all_lessons_by_course_id/{userId}/{courseId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject course = course(s, Long.parseLong(call.var("courseId")));
                if (!bought(course, call.uid())) {
                    throw new BackendServer.ApiError(1, "您还没有购买该课程");
                }
                JSONArray out = new JSONArray();
                for (JSONObject lesson : lessonsOf(s, course.getLong("id"))) {
                    JSONObject item = new JSONObject();
                    item.put("lessonInfo", lessonInfo(s, lesson, call.uid()));
                    item.put("teacherInfo", teacher(s, lesson.getLong("teacher_id")));
                    out.put(item);
                }
                return out;
            }
        });

        s.get("/mv/lesson/get_today_lesson_count/{userId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(now() * 1000);
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                long dayStart = day.getTimeInMillis() / 1000;
                day.add(Calendar.DATE, 1);
                long dayEnd = day.getTimeInMillis() / 1000;
                int count = 0;
                for (JSONObject lesson : myLessons(s, call.uid())) {
                    if (startTime(s, lesson) < dayEnd && endTime(s, lesson) > dayStart) {
                        count++;
                    }
                }
                return count;
            }
        });

        s.get("/mv/lesson/get_lesson_sche/{userId}/{beginTime}/{endTime}/{isOnlyMyLesson}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                long begin = Long.parseLong(call.var("beginTime"));
                long end = Long.parseLong(call.var("endTime"));
                List<JSONObject> lessons = Boolean.parseBoolean(call.var("isOnlyMyLesson"))
                        ? myLessons(s, call.uid()) : lessonsOf(s, 0);
                JSONArray out = new JSONArray();
                for (JSONObject lesson : lessons) {
                    if (startTime(s, lesson) >= begin && startTime(s, lesson) < end) {
                        out.put(lessonInfo(s, lesson, call.uid()));
                    }
                }
                return out;
            }
        });

        s.get("/mv/lesson/by_teacher_id", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject teacher = teacher(s, call.longParam("teacherId", 0));
                JSONArray coming = new JSONArray();
                for (JSONObject lesson : lessonsOf(s, 0)) {
                    if (lesson.getLong("teacher_id") == teacher.getLong("id") && endTime(s, lesson) > now()) {
                        coming.put(lessonInfo(s, lesson, call.uid()));
                    }
                }
                JSONObject data = new JSONObject();
                data.put("teacher", teacher);
                data.put("commingLessons", coming);
                return data;
            }
        });

        s.get("/mv/lesson/by_teacher_history", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject teacher = teacher(s, call.longParam("teacherId", 0));
                List<JSONObject> past = new ArrayList<>();
                for (JSONObject lesson : lessonsOf(s, 0)) {
                    if (lesson.getLong("teacher_id") == teacher.getLong("id") && endTime(s, lesson) <= now()) {
                        past.add(lesson);
                    }
                }
                Collections.reverse(past); // the latest first
                int page = Math.max(1, call.intParam("pageIndex", 1));
                int size = Math.max(1, call.intParam("pageSize", 10));
                JSONArray history = new JSONArray();
                for (int i = (page - 1) * size; i < past.size() && i < page * size; i++) {
                    history.put(lessonInfo(s, past.get(i), call.uid()));
                }
                JSONObject data = new JSONObject();
                data.put("teacher", teacher);
                data.put("historyLessons", history);
                return data;
            }
        });

        s.get("/mv/course_comment/get_user_course_comment/{userId}/{courseId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                long courseId = Long.parseLong(call.var("courseId"));
                JSONArray out = new JSONArray();
                JSONArray comments = BackendServer.list(s.db, "courseComments");
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i);
                    if (comment.getLong("user_id") == call.uid() && comment.getLong("course_id") == courseId) {
                        out.put(comment);
                    }
                }
                return out;
            }
        });

        s.post("/mv/course_comment/add_course_comment/{userId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject course = course(s, call.longParam("courseId", 0));
                JSONObject lesson = lesson(s, call.longParam("lessonId", 0));
                int level = call.intParam("commentLevel", -1);
                if (lesson.getLong("course_id") != course.getLong("id")) {
                    throw new BackendServer.ApiError(1, "课程不存在");
                }
                if (!bought(course, call.uid())) {
                    throw new BackendServer.ApiError(1, "您还没有购买该课程");
                }
                if (level < 0 || level > 3) {
                    throw new BackendServer.ApiError(1, "评价等级错误");
                }
                JSONArray comments = BackendServer.list(s.db, "courseComments");
                for (int i = comments.length() - 1; i >= 0; i--) {
                    JSONObject old = comments.getJSONObject(i);
                    if (old.getLong("user_id") == call.uid() && old.getLong("lesson_id") == lesson.getLong("id")) {
                        comments.remove(i);
                    }
                }
                if (level == 0) {
                    return null; // no level: the lesson is unrated again
                }
                JSONObject comment = new JSONObject();
                comment.put("user_id", call.uid());
                comment.put("course_id", course.getLong("id"));
                comment.put("lesson_id", lesson.getLong("id"));
                comment.put("comment_level", level);
                comment.put("comment", call.param("comment", ""));
                comment.put("create_time", now());
                comments.put(comment);
                return comment;
            }
        });

        s.get("/mv/course_order/get_course_order_status/{userId}/{courseId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject course = course(s, Long.parseLong(call.var("courseId")));
                JSONObject order = openOrder(s, call.uid(), course.getLong("id"));
                JSONObject data = new JSONObject();
                if (bought(course, call.uid())) {
                    data.put("code", BOUGHT);
                } else if (order != null) {
                    data.put("code", UNPAID_ORDER);
                    data.put("orderId", order.getLong("id"));
                } else {
                    data.put("code", saleStatus(s, course) == 2 ? CAN_BUY : NOT_ON_SALE);
                }
                return data;
            }
        });

        s.post("/mv/course_order/add_course_order/{userId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject course = course(s, call.longParam("courseId", 0));
                if (bought(course, call.uid())) {
                    // The order it was bought with (the payment may have come in meanwhile).
                    JSONObject paid = paidOrder(s, call.uid(), course.getLong("id"));
                    if (paid == null) {
                        throw new BackendServer.ApiError(1, "您已购买该课程");
                    }
                    return paid;
                }
                JSONObject order = openOrder(s, call.uid(), course.getLong("id"));
                if (order == null) {
                    if (saleStatus(s, course) != 2) {
                        throw new BackendServer.ApiError(1, "课程不在售卖期内");
                    }
                    JSONArray orders = BackendServer.list(s.db, "courseOrders");
                    order = new JSONObject();
                    order.put("id", 5001 + orders.length());
                    order.put("course_id", course.getLong("id"));
                    order.put("user_id", call.uid());
                    order.put("status", 0);
                    order.put("pay_type", 0);
                    order.put("order_price", course.getDouble("price"));
                    order.put("pay_money", course.getDouble("promotion_price"));
                    order.put("create_time", now());
                    order.put("pay_time", 0);
                    orders.put(order);
                }
                order.put("contact_name", call.param("contactName", ""));
                order.put("contact_phone", call.param("contactPhone", ""));
                order.put("contact_address", call.param("contactAddress", ""));
                order.put("coupons", call.param("coupons", ""));
                order.put("platform", call.intParam("platform", 0));
                return order;
            }
        });

        s.get("/mv/course_order/course_order_pay_status/{userId}/{orderId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject order = order(s, call.uid(), Long.parseLong(call.var("orderId")));
                JSONObject course = course(s, order.getLong("course_id"));
                JSONObject full = courseJson(s, course, call.uid());
                JSONObject info = new JSONObject();
                for (String key : new String[]{"id", "name", "start_time", "end_time", "close_buy_time", "periods", "price"}) {
                    info.put(key, full.get(key));
                }
                JSONObject data = new JSONObject();
                data.put("orderId", order.getLong("id"));
                data.put("isPayFinished", order.getInt("status") == 1);
                data.put("courseBaseInfo", info);
                return data;
            }
        });

        s.get("/mv/pay/wxpay_xml/{userId}/{tradeNo}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject order = unpaidOrder(s, call.uid(), Long.parseLong(call.var("tradeNo")));
                // In real WeChat Pay app payments, the prepayid comes back from WeChat's unified
                // order call. This stub never contacts WeChat and builds it from the order's
                // create time and id.
                String[][] fields = {
                        {"appid", WECHAT_APP_ID},
                        {"noncestr", Long.toHexString(Double.doubleToLongBits(Math.random()))},
                        {"package", "Sign=WXPay"},
                        {"partnerid", WECHAT_PARTNER_ID},
                        {"prepayid", "wx" + order.getLong("create_time") + order.getLong("id")},
                        {"timestamp", String.valueOf(now())}};
                StringBuilder signed = new StringBuilder();
                StringBuilder xml = new StringBuilder("<xml>");
                for (String[] field : fields) {
                    signed.append(field[0]).append('=').append(field[1]).append('&');
                    xml.append('<').append(field[0]).append('>').append(field[1]).append("</").append(field[0]).append('>');
                }
                // Real WeChat Pay signs these fields with the merchant's API key, set on its
                // merchant platform. This stub uses the partner id as that key.
                signed.append("key=").append(WECHAT_PARTNER_ID);
                xml.append("<sign>").append(md5(signed.toString())).append("</sign></xml>");
                return xml.toString();
            }
        });

        s.get("/mv/pay/alipay/{userId}/{orderId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject order = unpaidOrder(s, call.uid(), Long.parseLong(call.var("orderId")));
                JSONObject course = course(s, order.getLong("course_id"));
                String info = "partner=\"" + ALIPAY_PARTNER_ID + "\"&out_trade_no=\"" + order.getLong("id")
                        + "\"&subject=\"" + course.getString("name") + "\"&total_fee=\""
                        + String.format("%.2f", order.getDouble("pay_money")) + "\"&service=\"mobile.securitypay.pay\"";
                return info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"";
            }
        });

        s.get("/mv/course/handout/{name}", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONArray lessons = s.db.getJSONArray("lessons");
                for (int i = 0; i < lessons.length(); i++) {
                    JSONObject lesson = lessons.getJSONObject(i);
                    if (!lesson.optString("attachment").isEmpty() && lesson.optString("attachment").equals(call.var("name"))) {
                        return new BackendServer.Raw(handoutPdf(lesson), "application/pdf");
                    }
                }
                throw new BackendServer.NotFound();
            }
        });
    }

    /** For tests only: the payment of the user's open order for the course arrives; it is bought. */
    static long markPaid(BackendServer s, long uid, long courseId) throws JSONException {
        JSONObject order = openOrder(s, uid, courseId);
        if (order == null) {
            throw new IllegalStateException("user " + uid + " has no unpaid order for course " + courseId);
        }
        order.put("status", 1);
        order.put("pay_time", now());
        course(s, courseId).getJSONArray("buyers").put(uid);
        return order.getLong("id");
    }

    // ---- courses ----

    private static JSONObject listItem(BackendServer s, JSONObject course, long uid) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("course", courseJson(s, course, uid));
        item.put("expiredInfo", expiredInfo(s, course));
        JSONObject tags = course.optJSONObject("tags");
        JSONObject tagInfo = new JSONObject();
        for (String flag : new String[]{"limitFlag", "recommFlag", "newFlag", "hotFlag", "recordFlag"}) {
            tagInfo.put(flag, tags == null ? 0 : tags.optInt(flag));
        }
        item.put("tagInfo", tagInfo);
        int ended = 0;
        List<JSONObject> lessons = lessonsOf(s, course.getLong("id"));
        for (JSONObject lesson : lessons) {
            if (endTime(s, lesson) <= now()) {
                ended++;
            }
        }
        double progress = lessons.isEmpty() ? 0 : ended * 100.0 / lessons.size();
        JSONObject progressDes = new JSONObject();
        progressDes.put("statusName", now() < courseStart(s, course) ? "未开课" : now() >= courseEnd(s, course) ? "已结课" : "已开课");
        progressDes.put("progressValue", progress);
        item.put("courseProgressDes", progressDes);
        item.put("courseProgress", (int) progress);
        JSONObject status = new JSONObject();
        status.put("purchases_flag", bought(course, uid) ? 1 : 0);
        item.put("courseStatus", status);
        JSONArray teachers = new JSONArray();
        JSONArray ids = course.getJSONArray("teacher_ids");
        for (int i = 0; i < ids.length(); i++) {
            teachers.put(teacher(s, ids.getLong(i)));
        }
        item.put("teachersInfo", teachers);
        return item;
    }

    private static JSONObject courseJson(BackendServer s, JSONObject course, long uid) throws JSONException {
        long clock = clock(s);
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "name", "description", "price", "promotion_price", "people_limit"}) {
            out.put(key, course.get(key));
        }
        out.put("_promotion_price", course.getDouble("promotion_price") < course.getDouble("price"));
        out.put("periods", lessonsOf(s, course.getLong("id")).size());
        out.put("purchases_count", purchases(course));
        out.put("start_time", courseStart(s, course));
        out.put("end_time", courseEnd(s, course));
        out.put("open_buy_time", course.has("opensInDays") ? clock + course.getLong("opensInDays") * 86400 : 0);
        out.put("close_buy_time", course.has("closesInDays") ? clock + course.getLong("closesInDays") * 86400 : 0);
        out.put("create_time", out.getLong("open_buy_time"));
        out.put("update_time", out.getLong("open_buy_time"));
        out.put("type", 0);
        out.put("status", 0);
        out.put("sale_type", 0);
        out.put("tag", 0);
        String description;
        int sale = saleStatus(s, course);
        if (bought(course, uid)) {
            description = "已购买";
        } else if (openOrder(s, uid, course.getLong("id")) != null) {
            description = "去支付";
        } else if (sale == 2) {
            description = "立即购买";
        } else if (sale == 1) {
            description = "即将开售";
        } else if (sale == 5) {
            description = "已售罄";
        } else {
            description = "已停售";
        }
        out.put("purchase_status_description", description);
        return out;
    }

    private static JSONObject expiredInfo(BackendServer s, JSONObject course) throws JSONException {
        long open = clock(s) + course.optLong("opensInDays") * 86400;
        long close = clock(s) + course.optLong("closesInDays") * 86400;
        JSONObject info = new JSONObject();
        info.put("limitFlag", course.getInt("people_limit") > 0 ? 1 : 0);
        info.put("coursePurchaseStatus", saleStatus(s, course));
        info.put("remainingSeconds", Math.max(0, close - now()));
        info.put("commingSeconds", Math.max(0, open - now()));
        return info;
    }

    /** 1 = not on sale yet, 2 = on sale, 5 = sold out, 3 = the sale is over (or there is none). */
    private static int saleStatus(BackendServer s, JSONObject course) throws JSONException {
        if (!course.has("opensInDays")) {
            return 3;
        }
        long now = now();
        if (now < clock(s) + course.getLong("opensInDays") * 86400) {
            return 1;
        }
        if (course.getInt("people_limit") > 0 && purchases(course) >= course.getInt("people_limit")) {
            return 5;
        }
        return now < clock(s) + course.getLong("closesInDays") * 86400 ? 2 : 3;
    }

    private static int purchases(JSONObject course) throws JSONException {
        return course.getInt("sold") + course.getJSONArray("buyers").length();
    }

    private static boolean bought(JSONObject course, long uid) throws JSONException {
        JSONArray buyers = course.getJSONArray("buyers");
        for (int i = 0; i < buyers.length(); i++) {
            if (buyers.getLong(i) == uid) {
                return true;
            }
        }
        return false;
    }

    private static long courseStart(BackendServer s, JSONObject course) throws JSONException {
        long start = Long.MAX_VALUE;
        for (JSONObject lesson : lessonsOf(s, course.getLong("id"))) {
            start = Math.min(start, startTime(s, lesson));
        }
        return start == Long.MAX_VALUE ? 0 : start;
    }

    private static long courseEnd(BackendServer s, JSONObject course) throws JSONException {
        long end = 0;
        for (JSONObject lesson : lessonsOf(s, course.getLong("id"))) {
            end = Math.max(end, endTime(s, lesson));
        }
        return end;
    }

    private static JSONObject course(BackendServer s, long id) throws JSONException {
        JSONArray courses = s.db.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getLong("id") == id) {
                return courses.getJSONObject(i);
            }
        }
        throw new BackendServer.ApiError(1, "课程不存在");
    }

    private static JSONObject teacher(BackendServer s, long id) throws JSONException {
        JSONArray teachers = s.db.getJSONArray("teachers");
        for (int i = 0; i < teachers.length(); i++) {
            if (teachers.getJSONObject(i).getLong("id") == id) {
                return teachers.getJSONObject(i);
            }
        }
        throw new BackendServer.ApiError(1, "老师不存在");
    }

    // ---- lessons ----

    /** The lessons of a course (0 = of every course), earliest first. */
    private static List<JSONObject> lessonsOf(final BackendServer s, long courseId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray lessons = s.db.getJSONArray("lessons");
        for (int i = 0; i < lessons.length(); i++) {
            if (courseId == 0 || lessons.getJSONObject(i).getLong("course_id") == courseId) {
                out.add(lessons.getJSONObject(i));
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("startsInMinutes"), b.optLong("startsInMinutes"));
            }
        });
        return out;
    }

    private static List<JSONObject> myLessons(BackendServer s, long uid) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject lesson : lessonsOf(s, 0)) {
            if (bought(course(s, lesson.getLong("course_id")), uid)) {
                out.add(lesson);
            }
        }
        return out;
    }

    private static JSONObject lesson(BackendServer s, long id) throws JSONException {
        for (JSONObject lesson : lessonsOf(s, 0)) {
            if (lesson.getLong("id") == id) {
                return lesson;
            }
        }
        throw new BackendServer.ApiError(1, "课时不存在");
    }

    private static long startTime(BackendServer s, JSONObject lesson) throws JSONException {
        return clock(s) + lesson.getLong("startsInMinutes") * 60;
    }

    private static long endTime(BackendServer s, JSONObject lesson) throws JSONException {
        return startTime(s, lesson) + lesson.getLong("minutes") * 60;
    }

    /**
     * A lesson as the app reads it. The ways to watch it (live uri, replay once it has ended,
     * password, handout) go only to a user who bought its course.
     */
    private static JSONObject lessonInfo(BackendServer s, JSONObject lesson, long uid) throws JSONException {
        long start = startTime(s, lesson);
        long end = endTime(s, lesson);
        long now = now();
        boolean owner = bought(course(s, lesson.getLong("course_id")), uid);
        List<JSONObject> siblings = lessonsOf(s, lesson.getLong("course_id"));
        JSONObject out = new JSONObject();
        out.put("id", lesson.getLong("id"));
        out.put("course_id", lesson.getLong("course_id"));
        out.put("teacher_id", lesson.getLong("teacher_id"));
        out.put("title", lesson.getString("title"));
        out.put("description", lesson.optString("description"));
        out.put("start_time", start);
        out.put("end_time", end);
        out.put("create_time", start);
        out.put("periods", siblings.indexOf(lesson) + 1);
        out.put("type", 2);
        out.put("play_mode", 0);
        out.put("status", now < start ? 0 : now < end ? 1 : 2);
        out.put("status_description", now < start ? "待直播列表" : now < end ? "正在直播" : "回放列表");
        out.put("purchase_status", owner ? 1 : 0);
        out.put("uri", owner ? lesson.getString("uri") : "");
        out.put("history_uri", owner && now >= end ? lesson.getString("history_uri") : "");
        out.put("play_passwd", owner ? lesson.getString("play_passwd") : "");
        out.put("attachment_uri", owner && !lesson.optString("attachment").isEmpty()
                ? s.baseUrl() + "mv/course/handout/" + lesson.getString("attachment") : "");
        return out;
    }

    /** A handout: a one-page PDF naming its lesson. */
    private static byte[] handoutPdf(JSONObject lesson) throws JSONException {
        String text = "BT /F1 18 Tf 72 720 Td (Handout of lesson " + lesson.getLong("id") + ", course "
                + lesson.getLong("course_id") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefAt = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(xrefAt).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- orders ----

    private static JSONObject openOrder(BackendServer s, long uid, long courseId) throws JSONException {
        JSONArray orders = BackendServer.list(s.db, "courseOrders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getLong("user_id") == uid && order.getLong("course_id") == courseId && order.getInt("status") == 0) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject paidOrder(BackendServer s, long uid, long courseId) throws JSONException {
        JSONObject paid = null;
        JSONArray orders = BackendServer.list(s.db, "courseOrders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getLong("user_id") == uid && order.getLong("course_id") == courseId && order.getInt("status") == 1) {
                paid = order;
            }
        }
        return paid;
    }

    private static JSONObject order(BackendServer s, long uid, long orderId) throws JSONException {
        JSONArray orders = BackendServer.list(s.db, "courseOrders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getLong("id") == orderId && order.getLong("user_id") == uid) {
                return order;
            }
        }
        throw new BackendServer.ApiError(1, "订单不存在");
    }

    private static JSONObject unpaidOrder(BackendServer s, long uid, long orderId) throws JSONException {
        JSONObject order = order(s, uid, orderId);
        if (order.getInt("status") != 0) {
            throw new BackendServer.ApiError(1, "订单已支付");
        }
        return order;
    }

    // ---- clock ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The server time the seed's relative times count from: taken at the first use after a reset. */
    private static long clock(BackendServer s) throws JSONException {
        if (!s.db.has("courseClock")) {
            s.db.put("courseClock", now());
        }
        return s.db.getLong("courseClock");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
