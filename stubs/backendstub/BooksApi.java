// Stand-in for the app's backend server (see BackendServer): the question books. It builds on the
// practice area's data model (PracticeApi: the bank, the knowledge tree, and per user "exams",
// "mistakes", "favorites", "notes") and serves the wrong-question, favourite and note trees (the
// knowledge tree cut down to the points holding the user's questions), the wrong questions with
// the answers given and their removal, the practice history (newest first, a cursor on examId),
// an unfinished exam to continue (its questions, the saved answers and the first question left
// unanswered), the user's ability report computed from the handed-in answers, and search over
// the bank's stems, materials and explanations, one section per question type, paged.
package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class BooksApi {

    /** Search types (search_type / search_para) and their section titles; 0 asks for every type. */
    private static final String[] TYPE_TITLES = {"", "单选题", "多选题", "材料题"};

    private BooksApi() {
    }

    static void register(final BackendServer s) {
        s.get("/mv/xingce/{userId}/mistakes", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                return book(s, call, keys(BackendServer.object(call.user(), "mistakes")));
            }
        });

        s.get("/mv/note/{userId}/notes", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                return book(s, call, PracticeApi.filled(BackendServer.object(call.user(), "notes")));
            }
        });

        s.get("/mv/Favoriten/{userId}/favorites", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONArray favorites = BackendServer.list(call.user(), "favorites");
                Set<String> ids = new LinkedHashSet<>();
                for (int i = 0; i < favorites.length(); i++) {
                    ids.add(favorites.getString(i));
                }
                return tree(s, PracticeApi.subject(call), ids);
            }
        });

        s.get("/mv/xingce/{userId}/mistakes/questions", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject mistakes = BackendServer.object(call.user(), "mistakes");
                JSONArray out = new JSONArray();
                for (String id : PracticeApi.ids(call)) {
                    JSONObject question = PracticeApi.question(s, id);
                    if (question == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("question", question);
                    item.put("userAnswer", mistakes.optString(id));
                    if (question.has("material")) {
                        item.put("material", question.optString("material"));
                    }
                    out.put(item);
                }
                return out;
            }
        });

        s.post("/mv/xingce/{userId}/mistakes/del", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject mistakes = BackendServer.object(call.user(), "mistakes");
                for (String id : PracticeApi.ids(call)) {
                    mistakes.remove(id);
                }
                return null;
            }
        });

        s.get("/mv/xingce/{userId}/history", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                long startId = call.longParam("startId", 0);
                int size = call.intParam("offset", 10);
                List<JSONObject> exams = new ArrayList<>();
                JSONArray all = BackendServer.list(call.user(), "exams");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject exam = all.getJSONObject(i);
                    if (startId <= 0 || exam.getLong("examId") < startId) {
                        int at = 0;
                        while (at < exams.size() && exams.get(at).getLong("examId") > exam.getLong("examId")) {
                            at++;
                        }
                        exams.add(at, exam);
                    }
                }
                JSONArray out = new JSONArray();
                for (int i = 0; i < exams.size() && i < size; i++) {
                    JSONObject exam = exams.get(i);
                    JSONObject row = new JSONObject();
                    row.put("examId", exam.getLong("examId"));
                    row.put("examName", exam.optString("examName"));
                    row.put("examType", exam.optInt("examType"));
                    row.put("createTime", exam.optLong("createTime"));
                    row.put("finished", exam.optBoolean("finished") ? 1 : 0);
                    row.put("rightCnt", PracticeApi.rightCount(s, exam));
                    row.put("difficulty", difficulty(s, exam));
                    out.put(row);
                }
                return out;
            }
        });

        s.get("/mv/xingce/{userId}/continue/{examId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject exam = PracticeApi.exam(call.user(), Long.parseLong(call.var("examId")));
                JSONObject answers = exam.getJSONObject("answers");
                JSONArray qIds = exam.getJSONArray("qIds");
                // Where the user left off: the first question with no answer yet.
                String startqId = qIds.length() == 0 ? "" : qIds.getString(qIds.length() - 1);
                for (int i = 0; i < qIds.length(); i++) {
                    if (answers.optString(qIds.getString(i)).isEmpty()) {
                        startqId = qIds.getString(i);
                        break;
                    }
                }
                JSONObject out = new JSONObject();
                out.put("examId", exam.getLong("examId"));
                out.put("examName", exam.optString("examName"));
                out.put("qIds", exam.getJSONArray("qInfos"));
                out.put("startqId", startqId);
                out.put("answers", answers);
                out.put("startTime", exam.optLong("beginTime"));
                out.put("endTime", exam.optLong("endTime"));
                out.put("spendTime", exam.optLong("spendTime"));
                return out;
            }
        });

        s.get("/mv/report/{userId}/ability_report", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                return abilityReport(s, call);
            }
        });

        s.get("/search", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                return search(s, call);
            }
        });
    }

    // ---- trees ----

    /** The mistakes and notes shape: {total, kps[tree]}. */
    private static JSONObject book(BackendServer s, BackendServer.Call call, Set<String> ids) throws JSONException {
        JSONArray kps = tree(s, PracticeApi.subject(call), ids);
        int total = 0;
        for (int i = 0; i < kps.length(); i++) {
            total += kps.getJSONObject(i).getInt("question_num");
        }
        JSONObject out = new JSONObject();
        out.put("total", total);
        out.put("kps", kps);
        return out;
    }

    /** The subject's knowledge tree, kept only where it holds some of these questions. */
    private static JSONArray tree(BackendServer s, int subjectId, Set<String> ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject root : PracticeApi.ofSubject(s.db.getJSONArray("knowledge"), subjectId)) {
            JSONObject node = node(s, root, 0, 1, ids);
            if (node != null) {
                out.put(node);
            }
        }
        return out;
    }

    private static JSONObject node(BackendServer s, JSONObject kp, int parentId, int degree, Set<String> ids) throws JSONException {
        JSONArray qIds = new JSONArray();
        for (JSONObject question : PracticeApi.questionsOf(s, 0, kp.optInt("kp_id"))) {
            if (ids.contains(question.optString("questionId"))) {
                qIds.put(question.optString("questionId"));
            }
        }
        if (qIds.length() == 0) {
            return null;
        }
        JSONObject out = new JSONObject();
        out.put("kp_id", kp.optInt("kp_id"));
        out.put("prev_kp_id", parentId);
        out.put("degree", degree);
        out.put("kp_name", kp.optString("kp_name"));
        out.put("question_num", qIds.length());
        out.put("qIds", qIds);
        JSONArray children = kp.optJSONArray("children");
        JSONArray outChildren = new JSONArray();
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = node(s, children.getJSONObject(i), kp.optInt("kp_id"), degree + 1, ids);
            if (child != null) {
                outChildren.put(child);
            }
        }
        if (outChildren.length() > 0) {
            out.put("children", outChildren);
        }
        return out;
    }

    // ---- history and report ----

    /**
     * 1.0 (easy) to 5.0 (hard): the share of wrong answers every user handed in for the exam's
     * questions; 1.0 while nobody has answered them.
     */
    private static String difficulty(BackendServer s, JSONObject exam) throws JSONException {
        Set<String> ids = new LinkedHashSet<>();
        JSONArray qIds = exam.getJSONArray("qIds");
        for (int i = 0; i < qIds.length(); i++) {
            ids.add(qIds.getString(i));
        }
        int given = 0;
        int wrong = 0;
        JSONArray users = s.users();
        for (int u = 0; u < users.length(); u++) {
            JSONArray exams = BackendServer.list(users.getJSONObject(u), "exams");
            for (int i = 0; i < exams.length(); i++) {
                if (!exams.getJSONObject(i).optBoolean("finished")) {
                    continue;
                }
                JSONObject answers = exams.getJSONObject(i).getJSONObject("answers");
                for (String id : ids) {
                    if (!answers.optString(id).isEmpty()) {
                        given++;
                        wrong += PracticeApi.isRight(PracticeApi.question(s, id), answers.optString(id)) ? 0 : 1;
                    }
                }
            }
        }
        return String.format(java.util.Locale.ROOT, "%.1f", given == 0 ? 1f : 1 + 4f * wrong / given);
    }

    /**
     * Over the user's handed-in exams: how many practices and answers, how many right, the
     * accuracy, the time spent, and the same per first-level knowledge point of the subject. Its
     * only reader shows each key and value as a line, so the keys are the labels a user reads.
     */
    private static JSONObject abilityReport(BackendServer s, BackendServer.Call call) throws JSONException {
        List<JSONObject> points = PracticeApi.ofSubject(s.db.getJSONArray("knowledge"), PracticeApi.subject(call));
        int[][] perPoint = new int[points.size()][2];
        int practices = 0;
        int done = 0;
        int right = 0;
        long seconds = 0;
        JSONArray exams = BackendServer.list(call.user(), "exams");
        for (int i = 0; i < exams.length(); i++) {
            JSONObject exam = exams.getJSONObject(i);
            if (!exam.optBoolean("finished")) {
                continue;
            }
            practices++;
            seconds += exam.optLong("spendTime");
            JSONArray qIds = exam.getJSONArray("qIds");
            for (int j = 0; j < qIds.length(); j++) {
                String answer = exam.getJSONObject("answers").optString(qIds.getString(j));
                JSONObject question = PracticeApi.question(s, qIds.getString(j));
                if (answer.isEmpty() || question == null) {
                    continue;
                }
                boolean ok = PracticeApi.isRight(question, answer);
                done++;
                right += ok ? 1 : 0;
                for (int p = 0; p < points.size(); p++) {
                    if (PracticeApi.under(s, question, points.get(p).optInt("kp_id"))) {
                        perPoint[p][0]++;
                        perPoint[p][1] += ok ? 1 : 0;
                    }
                }
            }
        }
        JSONObject out = new JSONObject();
        out.put("练习次数", practices);
        out.put("做题数", done);
        out.put("答对题数", right);
        out.put("正确率", percent(right, done));
        out.put("练习用时", seconds / 60 + "分" + seconds % 60 + "秒");
        JSONArray byPoint = new JSONArray();
        for (int p = 0; p < points.size(); p++) {
            if (perPoint[p][0] > 0) {
                JSONObject point = new JSONObject();
                point.put("知识点", points.get(p).optString("kp_name"));
                point.put("做题数", perPoint[p][0]);
                point.put("答对题数", perPoint[p][1]);
                point.put("正确率", percent(perPoint[p][1], perPoint[p][0]));
                byPoint.put(point);
            }
        }
        out.put("各知识点", byPoint);
        return out;
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(part * 100f / whole)) + "%";
    }

    // ---- search ----

    /**
     * The bank's questions whose stem, material or explanation holds the query, as one section
     * per type (single choice, multiple choice, one material with its questions), each holding
     * the requested page; search_type 0 gives every type that has a match, any other type its
     * own section even when empty (so a page past the end comes back empty).
     */
    private static JSONArray search(BackendServer s, BackendServer.Call call) throws JSONException {
        long began = System.nanoTime();
        String query = call.param("query", "").trim();
        int page = Math.max(1, call.intParam("page_index", 1));
        int size = Math.max(1, call.intParam("page_size", 15));
        int type = call.intParam("search_type", 0);
        int subjectId = call.intParam("subjectId", 0);
        List<List<JSONObject>> found = new ArrayList<>();
        for (int t = 0; t < TYPE_TITLES.length; t++) {
            found.add(new ArrayList<JSONObject>());
        }
        Set<String> groups = new LinkedHashSet<>();
        JSONArray questions = s.db.getJSONArray("questions");
        for (int i = 0; i < questions.length() && !query.isEmpty(); i++) {
            JSONObject question = questions.getJSONObject(i);
            if (subjectId > 0 && question.optInt("questionSubject") != subjectId) {
                continue;
            }
            if (question.has("questionIdCompound")) {
                String group = question.optString("questionIdCompound");
                if (groups.add(group)) {
                    JSONObject item = materialItem(s, group, query);
                    if (item != null) {
                        found.get(3).add(item);
                    }
                }
            } else if (matches(question, query)) {
                boolean multi = question.optInt("questionTypeId") == 100;
                JSONObject item = new JSONObject();
                item.put("is_multi_part", 0);
                item.put("question_id", question.optString("questionId"));
                item.put("type_id", multi ? 100 : 99);
                item.put("snippet", snippet(question, plain(question.optString("questionStem")), query));
                item.put("source", question.optString("questionInfoFrom"));
                found.get(multi ? 2 : 1).add(item);
            }
        }
        JSONArray out = new JSONArray();
        for (int t = 1; t < TYPE_TITLES.length; t++) {
            if (type == 0 ? found.get(t).isEmpty() : type != t) {
                continue;
            }
            List<JSONObject> items = found.get(t);
            JSONArray pageItems = new JSONArray();
            for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
                pageItems.put(items.get(i));
            }
            JSONObject section = new JSONObject();
            section.put("data_type", t);
            section.put("section_title", TYPE_TITLES[t]);
            section.put("search_para", t);
            section.put("result_total", items.size());
            section.put("current_page_index", page);
            section.put("time_cost", (System.nanoTime() - began) / 1000000 + "ms");
            section.put("search_items", pageItems);
            out.put(section);
        }
        return out;
    }

    /** A material and its questions as one item, when the material or any of them matches. */
    private static JSONObject materialItem(BackendServer s, String group, String query) throws JSONException {
        List<JSONObject> members = PracticeApi.compound(s, group);
        String material = plain(members.get(0).optString("material"));
        boolean hit = material.contains(query);
        JSONArray subIds = new JSONArray();
        for (JSONObject member : members) {
            hit |= matches(member, query);
            subIds.put(member.optString("questionId"));
        }
        if (!hit) {
            return null;
        }
        JSONObject item = new JSONObject();
        item.put("is_multi_part", 1);
        item.put("question_id", group);
        item.put("sub_question_ids", subIds);
        item.put("type_id", 0);
        item.put("source", members.get(0).optString("questionInfoFrom"));
        String snippet = null;
        for (JSONObject member : members) {
            snippet = snippet == null && matches(member, query) ? snippet(member, material, query) : snippet;
        }
        item.put("snippet", snippet == null ? highlight(material, query) : snippet);
        return item;
    }

    private static boolean matches(JSONObject question, String query) {
        return plain(question.optString("questionStem")).contains(query)
                || plain(question.optString("questionReference")).contains(query);
    }

    /** The text with the query marked; when only the explanation holds it, that part too. */
    private static String snippet(JSONObject question, String text, String query) {
        String reference = plain(question.optString("questionReference"));
        if (text.contains(query) || !reference.contains(query)) {
            return highlight(text, query);
        }
        return highlight(text, query) + " 解析：" + highlight(reference, query);
    }

    private static String highlight(String text, String query) {
        return text.replace(query, "<font color='#ff0000'>" + query + "</font>");
    }

    /** Text without tags or image comments. */
    private static String plain(String html) {
        return html.replaceAll("<!--.*?-->", "").replaceAll("<[^>]*>", "").trim();
    }

    // ---- helpers ----

    private static Set<String> keys(JSONObject object) throws JSONException {
        Set<String> out = new LinkedHashSet<>();
        JSONArray names = object.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            out.add(names.getString(i));
        }
        return out;
    }
}
