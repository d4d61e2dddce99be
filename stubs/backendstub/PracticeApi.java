// Stand-in for the app's backend (see BackendServer): the practice area. Content is seed.json's
// "knowledge" (a three-level tree per subject: kp_id, kp_name, children; the counts are computed
// from the bank) and "questions" (the bank in the shape /mv/xingce/solutions answers, each tagged
// with a leaf "kp_id"; questions sharing a material carry "questionIdCompound" and "material").
// What a user does is kept on the user object:
//   "exams"     [{examId, examName, examType, kpId, subjectId, qInfos, qIds, createTime, beginTime,
//                 endTime, spendTime, answers{qId: letters}, finished}]
//   "mistakes"  {qId: the wrong answer given}   (a final submit records them)
//   "favorites" [qId, ...]
//   "notes"     {qId: text}
package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Registers the practice-area routes on the given server, and each handler reads the question bank
 * and knowledge tree from s.db and reads or changes the calling user's records in place. A
 * practice set is drawn from the knowledge point or the user's mistakes, placing unanswered
 * questions ahead of answered ones and keeping a material's questions together, and it is saved as
 * a new exam whose id is one above the largest examId across all users. The exercises route must
 * open an exam before submit_answers or the report can use it, because exam() throws for an id the
 * user does not hold. Reports, scores, star ratings and profile counts are recomputed from stored
 * answers on each request by scanning the bank linearly. Images are answered with a solid-colour
 * PNG sized from the bank's own image tag.
 */
public class PracticeApi {

    private PracticeApi() {
    }

    static void register(final BackendServer s) {
        s.get("/mv/xingce/knowledge_list/{userId}/{degree}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                Set<String> answered = answered(call.user());
                JSONArray out = new JSONArray();
                int degree = Integer.parseInt(call.var("degree"));
                for (JSONObject root : ofSubject(s.db.getJSONArray("knowledge"), subject(call))) {
                    out.put(treeNode(s, root, 0, 1, degree, answered));
                }
                return out;
            }
        });

        s.get("/mv/xingce/{userId}/exercises", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                // A past paper (type 3) or a mock paper (type 4) is PaperApi's.
                int type = call.intParam("type", 1);
                return type == 3 || type == 4 ? PaperApi.exercise(s, call) : newExercise(s, call);
            }
        });

        s.get("/mv/xingce/solutions", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONArray out = new JSONArray();
                for (String id : ids(call)) {
                    List<JSONObject> group = compound(s, id);
                    JSONObject question = question(s, id);
                    if (!group.isEmpty()) {
                        JSONObject item = new JSONObject();
                        item.put("material", group.get(0).optString("material"));
                        item.put("qSubList", new JSONArray(group));
                        out.put(item);
                    } else if (question != null && question.has("questionIdCompound")) {
                        // Consecutive questions of one material travel as one group.
                        JSONObject last = out.length() == 0 ? null : out.getJSONObject(out.length() - 1);
                        JSONArray subs = last == null ? null : last.optJSONArray("qSubList");
                        if (subs == null || subs.getJSONObject(0).optInt("questionIdCompound") != question.optInt("questionIdCompound")) {
                            last = new JSONObject();
                            last.put("material", question.optString("material"));
                            last.put("qSubList", subs = new JSONArray());
                            out.put(last);
                        }
                        subs.put(question);
                    } else if (question != null) {
                        out.put(question);
                    }
                }
                return out;
            }
        });

        s.get("/mv/userprofile/{userId}/getActiveCount", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject user = call.user();
                int right = 0;
                int done = 0;
                JSONArray exams = BackendServer.list(user, "exams");
                for (int i = 0; i < exams.length(); i++) {
                    JSONObject exam = exams.getJSONObject(i);
                    if (!exam.optBoolean("finished")) {
                        continue;
                    }
                    done += exam.getJSONArray("qIds").length();
                    right += rightCount(s, exam);
                }
                JSONObject out = new JSONObject();
                out.put("total_question_cnt", answered(user).size());
                out.put("total_wrong_question_cnt", BackendServer.object(user, "mistakes").length());
                out.put("fav_question_cnt", BackendServer.list(user, "favorites").length());
                out.put("note_question_cnt", filled(BackendServer.object(user, "notes")).size());
                out.put("total_exam_cnt", exams.length());
                out.put("estimate_score", done == 0 ? 0 : Math.round(right * 100f / done));
                out.put("max_message_version_id", ProfileApi.maxMessageVersion(s.db));
                return out;
            }
        });

        s.post("/mv/xingce/{userId}/submit_answers", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject exam = exam(call.user(), call.longParam("examId", 0));
                JSONObject answers = new JSONObject(call.param("answers", "{}"));
                boolean last = call.intParam("answerType", 0) == 1;
                exam.put("answers", answers);
                exam.put("beginTime", call.longParam("beginTime", 0));
                exam.put("endTime", call.longParam("endTime", 0));
                exam.put("spendTime", call.longParam("spendTime", 0));
                exam.put("finished", exam.optBoolean("finished") || last);
                if (last) {
                    JSONObject mistakes = BackendServer.object(call.user(), "mistakes");
                    JSONArray qIds = exam.getJSONArray("qIds");
                    for (int i = 0; i < qIds.length(); i++) {
                        String answer = answers.optString(qIds.getString(i));
                        if (!answer.isEmpty() && !isRight(question(s, qIds.getString(i)), answer)) {
                            mistakes.put(qIds.getString(i), answer);
                        }
                    }
                }
                JSONObject out = new JSONObject();
                out.put("examId", exam.getLong("examId"));
                out.put("finished", exam.getBoolean("finished"));
                return out;
            }
        });

        s.get("/mv/report/{userId}/exam/{examId}", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                return report(s, call.user(), exam(call.user(), Long.parseLong(call.var("examId"))));
            }
        });

        s.post("/mv/Favoriten/{userId}/addFavoriten", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                String qId = call.param("qId", "");
                if (question(s, qId) == null) {
                    throw new BackendServer.ApiError(1, "题目不存在");
                }
                JSONArray favorites = BackendServer.list(call.user(), "favorites");
                if (indexOf(favorites, qId) < 0) {
                    favorites.put(qId);
                }
                return null;
            }
        });

        s.post("/mv/Favoriten/{userId}/deleteFavoriten", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONArray favorites = BackendServer.list(call.user(), "favorites");
                int index = indexOf(favorites, call.param("qId", ""));
                if (index >= 0) {
                    favorites.remove(index);
                }
                return null;
            }
        });

        s.get("/mv/Favoriten/{userId}/find_question_favorite", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONArray favorites = BackendServer.list(call.user(), "favorites");
                JSONObject out = new JSONObject();
                for (String id : ids(call)) {
                    out.put(id, new JSONObject().put(id, indexOf(favorites, id) < 0 ? 0 : 1));
                }
                return out;
            }
        });

        s.post("/mv/note/{userId}/note", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                String qId = call.param("qId", "");
                if (question(s, qId) == null) {
                    throw new BackendServer.ApiError(1, "题目不存在");
                }
                BackendServer.object(call.user(), "notes").put(qId, call.param("content", ""));
                return null;
            }
        });

        s.get("/mv/xingce/{userId}/questions_ext", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONObject user = call.user();
                JSONArray exams = BackendServer.list(user, "exams");
                JSONObject out = new JSONObject();
                for (String id : ids(call)) {
                    String answer = "";
                    for (int i = 0; i < exams.length(); i++) {
                        String given = exams.getJSONObject(i).getJSONObject("answers").optString(id);
                        answer = given.isEmpty() ? answer : given;
                    }
                    JSONObject ext = new JSONObject();
                    ext.put("note", BackendServer.object(user, "notes").optString(id));
                    ext.put("fav", indexOf(BackendServer.list(user, "favorites"), id) < 0 ? 0 : 1);
                    ext.put("answer", answer);
                    out.put(id, ext);
                }
                return out;
            }
        });

        s.get("/mv/share/exam", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                String tip;
                String url;
                if (call.intParam("type", 1) == 1) {
                    JSONObject question = question(s, call.param("qId", ""));
                    if (question == null) {
                        throw new BackendServer.ApiError(1, "题目不存在");
                    }
                    String stem = question.optString("questionStem").replaceAll("<[^>]*>", "");
                    tip = "这道题你会做吗？" + (stem.length() > 40 ? stem.substring(0, 40) + "…" : stem);
                    url = s.baseUrl() + "mv/share/question?qId=" + question.optString("questionId");
                } else {
                    JSONArray exams = BackendServer.list(call.user(), "exams");
                    JSONObject exam = null;
                    for (int i = 0; i < exams.length(); i++) {
                        exam = exams.getJSONObject(i).optBoolean("finished") ? exams.getJSONObject(i) : exam;
                    }
                    if (exam == null) {
                        throw new BackendServer.ApiError(1, "还没有完成的练习");
                    }
                    JSONObject report = report(s, call.user(), exam);
                    tip = String.format("我刚完成了「%s」，答对%d/%d道题", exam.optString("examName"),
                            report.getInt("rightCnt"), report.getInt("total"));
                    url = s.baseUrl() + "mv/share/report?examId=" + exam.getLong("examId");
                }
                JSONObject out = new JSONObject();
                out.put("imgUrl", "");
                out.put("tipText", tip);
                out.put("url", url);
                out.put("weiboTipText", tip + " " + url);
                out.put("weiboUrl", url);
                return out;
            }
        });

        s.get("/mv/image/{name}", false, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                // The size comes from the bank's own image tag: <!--[img size=WxH]name-->.
                Matcher m = Pattern.compile("\\[img size=(\\d+)x(\\d+)\\]([\\w.]+)").matcher(s.db.getJSONArray("questions").toString());
                while (m.find()) {
                    if (("tiku_" + m.group(3)).equals(call.var("name"))) {
                        return png(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
                    }
                }
                throw new BackendServer.ApiError(404, "no such image");
            }
        });
    }

    // ---- the bank ----

    static JSONObject question(BackendServer s, String id) throws JSONException {
        JSONArray questions = s.db.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            if (questions.getJSONObject(i).optString("questionId").equals(id)) {
                return questions.getJSONObject(i);
            }
        }
        return null;
    }

    /** The questions sharing the material whose compound id this is (empty for any other id). */
    static List<JSONObject> compound(BackendServer s, String id) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray questions = s.db.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            if (questions.getJSONObject(i).optString("questionIdCompound").equals(id)) {
                out.add(questions.getJSONObject(i));
            }
        }
        return out;
    }

    /** The knowledge nodes from the subject's root down to this kp_id; empty when there is none. */
    static List<JSONObject> path(BackendServer s, int kpId) throws JSONException {
        List<JSONObject> path = new ArrayList<>();
        JSONArray roots = s.db.getJSONArray("knowledge");
        for (int i = 0; i < roots.length() && path.isEmpty(); i++) {
            find(roots.getJSONObject(i), kpId, path);
        }
        return path;
    }

    private static boolean find(JSONObject node, int kpId, List<JSONObject> path) throws JSONException {
        path.add(node);
        if (node.optInt("kp_id") == kpId) {
            return true;
        }
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            if (find(children.getJSONObject(i), kpId, path)) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    /** The bank's questions under a knowledge node, or of the whole subject for kpId 0. */
    static List<JSONObject> questionsOf(BackendServer s, int subjectId, int kpId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray questions = s.db.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            if (kpId == 0 ? question.optInt("questionSubject") == subjectId : under(s, question, kpId)) {
                out.add(question);
            }
        }
        return out;
    }

    /** The items (knowledge roots, papers...) of a subject. */
    static List<JSONObject> ofSubject(JSONArray items, int subjectId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optInt("subjectId") == subjectId) {
                out.add(items.getJSONObject(i));
            }
        }
        return out;
    }

    static boolean under(BackendServer s, JSONObject question, int kpId) throws JSONException {
        for (JSONObject node : path(s, question.optInt("kp_id"))) {
            if (node.optInt("kp_id") == kpId) {
                return true;
            }
        }
        return false;
    }

    /** Right when the letters match in any order (a multi-choice answer "CA" is "AC"). */
    static boolean isRight(JSONObject question, String answer) {
        return question != null && !answer.isEmpty() && sorted(answer).equals(sorted(question.optString("questionAnswer")));
    }

    private static String sorted(String letters) {
        char[] chars = letters.trim().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    // ---- what the user did ----

    /** The ids of every question the user has given an answer to, saved or handed in. */
    static Set<String> answered(JSONObject user) throws JSONException {
        Set<String> out = new HashSet<>();
        JSONArray exams = BackendServer.list(user, "exams");
        for (int i = 0; i < exams.length(); i++) {
            out.addAll(filled(exams.getJSONObject(i).getJSONObject("answers")));
        }
        return out;
    }

    /** The keys of a map (answers, notes) whose text is not empty, in its order. */
    static Set<String> filled(JSONObject map) throws JSONException {
        Set<String> out = new LinkedHashSet<>();
        JSONArray names = map.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            if (!map.optString(names.getString(i)).isEmpty()) {
                out.add(names.getString(i));
            }
        }
        return out;
    }

    static JSONObject exam(JSONObject user, long examId) throws JSONException {
        JSONArray exams = BackendServer.list(user, "exams");
        for (int i = 0; i < exams.length(); i++) {
            if (exams.getJSONObject(i).getLong("examId") == examId) {
                return exams.getJSONObject(i);
            }
        }
        throw new BackendServer.ApiError(1, "练习不存在");
    }

    /** The subject of a request: its subjectId, else the user's own. */
    static int subject(BackendServer.Call call) {
        int subjectId = call.intParam("subjectId", -1);
        return subjectId > 0 ? subjectId : call.user().optInt("subjectId");
    }

    static List<String> ids(BackendServer.Call call) {
        List<String> ids = new ArrayList<>();
        for (String id : call.param("qIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject treeNode(BackendServer s, JSONObject node, int parentId, int depth, int degree, Set<String> answered) throws JSONException {
        List<JSONObject> questions = questionsOf(s, 0, node.optInt("kp_id"));
        int done = 0;
        for (JSONObject question : questions) {
            done += answered.contains(question.optString("questionId")) ? 1 : 0;
        }
        JSONObject out = new JSONObject();
        out.put("kp_id", node.optInt("kp_id"));
        out.put("prev_kp_id", parentId);
        out.put("degree", depth);
        out.put("kp_name", node.optString("kp_name"));
        out.put("answered_question_num", done);
        out.put("total_question_num", questions.size());
        out.put("question_num", questions.size());
        JSONArray children = node.optJSONArray("children");
        if (children != null && depth < degree) {
            JSONArray outChildren = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                outChildren.put(treeNode(s, children.getJSONObject(i), node.optInt("kp_id"), depth + 1, degree, answered));
            }
            out.put("children", outChildren);
        }
        return out;
    }

    /**
     * A new practice set (types 1 quick, 2 knowledge point, 5 wrong questions of a point): up to
     * qReqNumber questions, those the user has not answered yet first, a material's questions
     * kept together; it opens an exam record.
     */
    private static JSONObject newExercise(BackendServer s, BackendServer.Call call) throws JSONException {
        JSONObject user = call.user();
        int type = call.intParam("type", 1);
        int count = call.intParam("qReqNumber", 15);
        int kpId = call.intParam("qKpId", 0);
        List<JSONObject> candidates = new ArrayList<>();
        if (type == 5) {
            JSONObject mistakes = BackendServer.object(user, "mistakes");
            for (JSONObject question : questionsOf(s, subject(call), 0)) {
                if (mistakes.has(question.optString("questionId")) && (kpId == 0 || under(s, question, kpId))) {
                    candidates.add(question);
                }
            }
        } else {
            candidates = questionsOf(s, subject(call), kpId);
        }
        Set<String> answered = answered(user);
        List<JSONObject> ordered = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (JSONObject question : candidates) {
                if (answered.contains(question.optString("questionId")) == (pass == 1)) {
                    ordered.add(question);
                }
            }
        }
        // Topics: a lone question, or one material with the chosen questions under it.
        Map<String, List<String>> topics = new LinkedHashMap<>();
        int chosen = 0;
        for (JSONObject question : ordered) {
            String id = question.optString("questionId");
            if (!question.has("questionIdCompound")) {
                if (chosen < count) {
                    topics.put(id, null);
                    chosen++;
                }
                continue;
            }
            String group = question.optString("questionIdCompound");
            if (topics.containsKey(group)) {
                continue;
            }
            List<String> subs = new ArrayList<>();
            for (JSONObject member : ordered) {
                if (group.equals(member.optString("questionIdCompound"))) {
                    subs.add(member.optString("questionId"));
                }
            }
            if (chosen + subs.size() <= count) {
                topics.put(group, subs);
                chosen += subs.size();
            }
        }
        if (topics.isEmpty()) {
            throw new BackendServer.ApiError(1, "没有可以练习的题目");
        }
        JSONArray qInfos = new JSONArray();
        JSONArray qIds = new JSONArray();
        for (Map.Entry<String, List<String>> topic : topics.entrySet()) {
            JSONObject info = new JSONObject();
            info.put("qId", topic.getKey());
            info.put("qIsCompound", topic.getValue() == null ? 0 : 1);
            JSONArray subs = new JSONArray();
            if (topic.getValue() == null) {
                qIds.put(topic.getKey());
            } else {
                for (String sub : topic.getValue()) {
                    subs.put(sub);
                    qIds.put(sub);
                }
            }
            info.put("qSubList", subs);
            qInfos.put(info);
        }
        List<JSONObject> path = path(s, kpId);
        JSONObject exam = new JSONObject();
        exam.put("examName", path.isEmpty() ? "快速智能练习" : path.get(path.size() - 1).optString("kp_name"));
        exam.put("examType", type);
        exam.put("kpId", kpId);
        exam.put("subjectId", subject(call));
        exam.put("qInfos", qInfos);
        exam.put("qIds", qIds);
        return openExam(s, user, exam);
    }

    /**
     * Keeps a new exam (examName, examType, what it was drawn from, subjectId, qInfos, qIds) as
     * the user's, unanswered, under the next free examId; the reply {examId, examName, qInfos}.
     */
    static JSONObject openExam(BackendServer s, JSONObject user, JSONObject exam) throws JSONException {
        long examId = 10001;
        JSONArray users = s.users();
        for (int i = 0; i < users.length(); i++) {
            JSONArray exams = BackendServer.list(users.getJSONObject(i), "exams");
            for (int j = 0; j < exams.length(); j++) {
                examId = Math.max(examId, exams.getJSONObject(j).getLong("examId") + 1);
            }
        }
        exam.put("examId", examId);
        exam.put("createTime", System.currentTimeMillis() / 1000);
        exam.put("answers", new JSONObject());
        exam.put("finished", false);
        BackendServer.list(user, "exams").put(exam);
        JSONObject out = new JSONObject();
        out.put("examId", examId);
        out.put("examName", exam.getString("examName"));
        out.put("qInfos", exam.getJSONArray("qInfos"));
        return out;
    }

    /**
     * An exam's report, computed from its answers: counts, score (percent right), the average of
     * every handed-in exam, the share of other users' handed-in exams scoring lower, accuracy per
     * knowledge point (tree and leaves) and the leaves whose star rating (0-5) the exam changed.
     */
    static JSONObject report(BackendServer s, JSONObject user, JSONObject exam) throws JSONException {
        JSONArray qIds = exam.getJSONArray("qIds");
        JSONObject answers = exam.getJSONObject("answers");
        int right = 0;
        int undone = 0;
        // Per knowledge point: [total, right].
        Map<Integer, int[]> perKp = new LinkedHashMap<>();
        for (int i = 0; i < qIds.length(); i++) {
            JSONObject question = question(s, qIds.getString(i));
            String answer = answers.optString(qIds.getString(i));
            boolean ok = isRight(question, answer);
            right += ok ? 1 : 0;
            undone += answer.isEmpty() ? 1 : 0;
            for (JSONObject node : path(s, question == null ? 0 : question.optInt("kp_id"))) {
                int[] counts = perKp.get(node.optInt("kp_id"));
                if (counts == null) {
                    perKp.put(node.optInt("kp_id"), counts = new int[2]);
                }
                counts[0]++;
                counts[1] += ok ? 1 : 0;
            }
        }
        int total = qIds.length();
        int score = score(s, exam);
        int sum = 0;
        int handedIn = 0;
        int others = 0;
        int lower = 0;
        JSONArray users = s.users();
        for (int i = 0; i < users.length(); i++) {
            JSONArray exams = BackendServer.list(users.getJSONObject(i), "exams");
            for (int j = 0; j < exams.length(); j++) {
                if (exams.getJSONObject(j).optBoolean("finished")) {
                    int other = score(s, exams.getJSONObject(j));
                    sum += other;
                    handedIn++;
                    if (users.getJSONObject(i) != user) {
                        others++;
                        lower += other < score ? 1 : 0;
                    }
                }
            }
        }
        JSONObject out = new JSONObject();
        out.put("uid", user.optLong("uid"));
        out.put("examId", exam.getLong("examId"));
        out.put("examName", exam.optString("examName"));
        out.put("beginTime", exam.optLong("beginTime"));
        out.put("endTime", exam.optLong("endTime"));
        out.put("usedTime", exam.optLong("spendTime"));
        out.put("total", total);
        out.put("score", score);
        out.put("rightCnt", right);
        out.put("wrongCnt", total - right - undone);
        out.put("undoCnt", undone);
        out.put("doCnt", total - undone);
        out.put("answers", answers);
        out.put("avgScore", handedIn == 0 ? 0 : Math.round((float) sum / handedIn));
        out.put("userRank", others == 0 ? 0 : (double) lower / others);
        JSONArray tree = new JSONArray();
        JSONArray roots = s.db.getJSONArray("knowledge");
        for (int i = 0; i < roots.length(); i++) {
            JSONObject node = accuracyNode(roots.getJSONObject(i), perKp);
            if (node != null) {
                tree.put(node);
            }
        }
        out.put("kpAnswerInfo", tree);
        JSONArray kpInfo = new JSONArray();
        JSONArray trend = new JSONArray();
        for (Map.Entry<Integer, int[]> kp : perKp.entrySet()) {
            List<JSONObject> path = path(s, kp.getKey());
            JSONObject node = path.get(path.size() - 1);
            if (node.has("children")) {
                continue;
            }
            JSONObject info = new JSONObject();
            info.put("kpId", kp.getKey());
            info.put("kpName", node.optString("kp_name"));
            info.put("kpTotal", kp.getValue()[0]);
            info.put("kpRight", kp.getValue()[1]);
            info.put("kpAccuracy", kp.getValue()[1] * 100 / kp.getValue()[0]);
            kpInfo.put(info);
            int before = stars(s, user, kp.getKey(), exam.getLong("examId"), false);
            int after = stars(s, user, kp.getKey(), exam.getLong("examId"), true);
            if (exam.optBoolean("finished") && before != after) {
                JSONObject change = new JSONObject();
                change.put("kpId", kp.getKey());
                change.put("kpName", node.optString("kp_name"));
                change.put("kpAccuracy", new JSONArray().put(before).put(after));
                trend.put(change);
            }
        }
        out.put("kpInfo", kpInfo);
        out.put("kpInfoTrend", trend);
        return out;
    }

    private static int score(BackendServer s, JSONObject exam) throws JSONException {
        int total = exam.getJSONArray("qIds").length();
        return total == 0 ? 0 : Math.round(rightCount(s, exam) * 100f / total);
    }

    /** How many of the exam's questions its answers got right. */
    static int rightCount(BackendServer s, JSONObject exam) throws JSONException {
        JSONArray qIds = exam.getJSONArray("qIds");
        int right = 0;
        for (int i = 0; i < qIds.length(); i++) {
            right += isRight(question(s, qIds.getString(i)), exam.getJSONObject("answers").optString(qIds.getString(i))) ? 1 : 0;
        }
        return right;
    }

    private static JSONObject accuracyNode(JSONObject node, Map<Integer, int[]> perKp) throws JSONException {
        int[] counts = perKp.get(node.optInt("kp_id"));
        if (counts == null) {
            return null;
        }
        JSONObject out = new JSONObject();
        out.put("kpId", node.optInt("kp_id"));
        out.put("kpName", node.optString("kp_name"));
        out.put("totalQuestionCnt", counts[0]);
        out.put("rightQuestionCnt", counts[1]);
        out.put("accuracy", counts[1] * 100 / counts[0]);
        JSONArray children = node.optJSONArray("children");
        JSONArray outChildren = new JSONArray();
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = accuracyNode(children.getJSONObject(i), perKp);
            if (child != null) {
                outChildren.put(child);
            }
        }
        if (outChildren.length() > 0) {
            out.put("children", outChildren);
        }
        return out;
    }

    /** The user's rating of a point, 0-5 stars by accuracy, over the handed-in exams up to one. */
    private static int stars(BackendServer s, JSONObject user, int kpId, long examId, boolean including) throws JSONException {
        int total = 0;
        int right = 0;
        JSONArray exams = BackendServer.list(user, "exams");
        for (int i = 0; i < exams.length(); i++) {
            JSONObject exam = exams.getJSONObject(i);
            long id = exam.getLong("examId");
            if (!exam.optBoolean("finished") || id > examId || (id == examId && !including)) {
                continue;
            }
            JSONArray qIds = exam.getJSONArray("qIds");
            for (int j = 0; j < qIds.length(); j++) {
                JSONObject question = question(s, qIds.getString(j));
                if (question != null && question.optInt("kp_id") == kpId) {
                    total++;
                    right += isRight(question, exam.getJSONObject("answers").optString(qIds.getString(j))) ? 1 : 0;
                }
            }
        }
        return total == 0 ? 0 : Math.round(right * 5f / total);
    }

    private static BackendServer.Raw png(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, 0x4a90d9);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new BackendServer.Raw(out.toByteArray(), "image/png");
    }
}
