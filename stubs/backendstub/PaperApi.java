// Stand-in for the app's backend (see BackendServer): past papers and mock exams. Content is
// seed.json's
//   "papers"      past papers: pastPaperId, pastPaperName, subjectId, areaId (of "areas"), year,
//                 difficulty (0-1), "new", createTime (ms), modules [{moduleName, qIds}] of bank
//                 questions (PracticeApi's "questions")
//   "simulations" mock papers: tid, name, subjectId, areaId, year, startTime/endTime (ms), limitTime
//                 (minutes), modules as above
//   "essays"      the essay part of a past paper: paperId, materials [html], questions [{id, title,
//                 point, stem, answer_think, answer_comment}] (titles are numbered in a reply)
// Lists are of the request's subject (subjectId, else the user's). Practising a paper (exercises
// type 3) or a mock paper (type 4) opens an exam record in the user's "exams" as PracticeApi keeps
// them (examType 3/4, with paperId), so answers and the report are PracticeApi's.
package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PaperApi {

    private PaperApi() {
    }

    static void register(final BackendServer s) {
        s.get("/mv/paperlist/{userId}/list", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                JSONArray out = new JSONArray();
                JSONArray areas = s.db.getJSONArray("areas");
                for (int i = 0; i < areas.length(); i++) {
                    JSONObject area = areas.getJSONObject(i);
                    List<JSONObject> papers = papers(s, call, area.getInt("areaId"));
                    if (papers.isEmpty()) {
                        continue;
                    }
                    double difficulty = 0;
                    for (JSONObject paper : papers) {
                        difficulty += paper.getDouble("difficulty") / papers.size();
                    }
                    JSONObject row = new JSONObject();
                    row.put("area_id", area.getInt("areaId"));
                    row.put("area_name", area.getString("areaName"));
                    row.put("paper_count", papers.size());
                    row.put("difficulty_description", describe(difficulty));
                    out.put(row);
                }
                return out;
            }
        });

        s.get("/mv/paperlist/{userId}/{areaId}/listbyareaid", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                int areaId = Integer.parseInt(call.var("areaId"));
                if (areaId > 0 && area(s, areaId) == null) {
                    throw new BackendServer.ApiError(1, "地区不存在");
                }
                // An area's papers, newest first; no area (the app's default -9): all of them,
                // the new ones first.
                List<JSONObject> papers = papers(s, call, areaId);
                final boolean newFirst = areaId <= 0;
                Collections.sort(papers, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        if (newFirst && a.optBoolean("new") != b.optBoolean("new")) {
                            return a.optBoolean("new") ? -1 : 1;
                        }
                        return Long.compare(b.optLong("createTime"), a.optLong("createTime"));
                    }
                });
                JSONArray out = new JSONArray();
                for (JSONObject paper : papers) {
                    JSONObject row = new JSONObject();
                    row.put("pastPaperId", paper.getInt("pastPaperId"));
                    row.put("pastPaperName", paper.getString("pastPaperName"));
                    row.put("pastPaperLocationId", paper.getInt("areaId"));
                    row.put("pastPaperYear", paper.getInt("year"));
                    row.put("pastPaperCreateTime", paper.getLong("createTime"));
                    row.put("pastPaperSubjectId", paper.getInt("subjectId"));
                    row.put("subjectId", paper.getInt("subjectId"));
                    row.put("pastPaperAreaTotalCount", papers(s, call, paper.getInt("areaId")).size());
                    row.put("difficulty", paper.getDouble("difficulty"));
                    row.put("difficultyDescription", describe(paper.getDouble("difficulty")));
                    row.put("isNew", paper.optBoolean("new") ? 1 : 0);
                    out.put(row);
                }
                return out;
            }
        });

        s.get("/mv/paperlist/{userId}/{pageIndex}/{pageSize}/simulist", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                int page = Math.max(1, Integer.parseInt(call.var("pageIndex")));
                int size = Math.max(1, Integer.parseInt(call.var("pageSize")));
                List<JSONObject> papers = PracticeApi.ofSubject(s.db.getJSONArray("simulations"), PracticeApi.subject(call));
                JSONArray out = new JSONArray();
                for (int i = (page - 1) * size; i < papers.size() && i < page * size; i++) {
                    JSONObject paper = papers.get(i);
                    JSONObject row = new JSONObject();
                    row.put("tid", paper.getInt("tid"));
                    row.put("name", paper.getString("name"));
                    row.put("startTime", paper.getLong("startTime"));
                    row.put("endTime", paper.getLong("endTime"));
                    row.put("limitTime", paper.getInt("limitTime"));
                    row.put("year", String.valueOf(paper.getInt("year")));
                    row.put("locationId", String.valueOf(paper.getInt("areaId")));
                    row.put("subjectId", String.valueOf(paper.getInt("subjectId")));
                    out.put(row);
                }
                return out;
            }
        });

        s.get("/mv/essay/{userId}/exercises", true, new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws JSONException {
                return essay(s, call);
            }
        });
    }

    /**
     * Exercises of type 3 (a past paper) or 4 (a mock paper), by paperId: the paper's modules of
     * questions, a material's questions kept together as one topic; it opens an exam record.
     */
    static Object exercise(BackendServer s, BackendServer.Call call) throws JSONException {
        int type = call.intParam("type", 3);
        int paperId = call.intParam("paperId", 0);
        JSONObject paper = type == 3 ? find(s.db.getJSONArray("papers"), "pastPaperId", paperId)
                : find(s.db.getJSONArray("simulations"), "tid", paperId);
        if (paper == null) {
            throw new BackendServer.ApiError(1, "试卷不存在");
        }
        JSONArray qInfos = new JSONArray();
        JSONArray qIds = new JSONArray();
        JSONArray modules = paper.getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            JSONArray ids = modules.getJSONObject(i).getJSONArray("qIds");
            JSONArray items = new JSONArray();
            for (int j = 0; j < ids.length(); j++) {
                JSONObject question = PracticeApi.question(s, ids.getString(j));
                String group = question.optString("questionIdCompound");
                JSONObject last = items.length() == 0 ? null : items.getJSONObject(items.length() - 1);
                if (!group.isEmpty() && last != null && last.getString("qId").equals(group)) {
                    last.getJSONArray("qSubList").put(ids.getString(j));
                } else {
                    JSONObject item = new JSONObject();
                    item.put("qId", group.isEmpty() ? ids.getString(j) : group);
                    item.put("qIsCompound", group.isEmpty() ? 0 : 1);
                    item.put("qSubList", group.isEmpty() ? new JSONArray() : new JSONArray().put(ids.getString(j)));
                    items.put(item);
                }
                qIds.put(ids.getString(j));
            }
            JSONObject module = new JSONObject();
            module.put("moduleId", i + 1);
            module.put("moduleIndex", i);
            module.put("moduleName", modules.getJSONObject(i).getString("moduleName"));
            module.put("moduleDescrp", "共" + ids.length() + "题");
            module.put("itemsList", items);
            qInfos.put(module);
        }
        JSONObject exam = new JSONObject();
        exam.put("examName", paper.optString("pastPaperName", paper.optString("name")));
        exam.put("examType", type);
        exam.put("paperId", paperId);
        exam.put("subjectId", paper.getInt("subjectId"));
        exam.put("qInfos", qInfos);
        exam.put("qIds", qIds);
        return PracticeApi.openExam(s, call.user(), exam);
    }

    /**
     * The essay part of a paper (type 1, by paperId, which must be of the locationId's area), or
     * with no paper (type 2, smart) the essay parts of the area's papers together (the user's own
     * area when none is given): materials and questions with their answer notes.
     */
    private static JSONObject essay(BackendServer s, BackendServer.Call call) throws JSONException {
        int locationId = call.intParam("locationId", 0);
        List<JSONObject> parts = new ArrayList<>();
        List<JSONObject> ofPapers = new ArrayList<>();
        JSONArray essays = s.db.getJSONArray("essays");
        String examName;
        double difficulty = 0;
        if (call.intParam("type", 1) == 1) {
            JSONObject paper = find(s.db.getJSONArray("papers"), "pastPaperId", call.intParam("paperId", 0));
            if (paper == null) {
                throw new BackendServer.ApiError(1, "试卷不存在");
            }
            if (locationId > 0 && paper.getInt("areaId") != locationId) {
                throw new BackendServer.ApiError(1, "该地区没有这套试卷");
            }
            JSONObject part = find(essays, "paperId", paper.getInt("pastPaperId"));
            if (part != null) {
                parts.add(part);
                ofPapers.add(paper);
            }
            examName = paper.getString("pastPaperName");
            difficulty = paper.getDouble("difficulty");
        } else {
            int areaId = locationId > 0 ? locationId : call.user().optInt("areaId");
            for (JSONObject paper : papers(s, call, areaId)) {
                JSONObject part = find(essays, "paperId", paper.getInt("pastPaperId"));
                if (part != null) {
                    parts.add(part);
                    ofPapers.add(paper);
                    difficulty += paper.getDouble("difficulty");
                }
            }
            difficulty = parts.isEmpty() ? 0 : difficulty / parts.size();
            JSONObject area = area(s, areaId);
            examName = (area == null ? "" : area.getString("areaName")) + "智能练习";
        }
        JSONArray details = new JSONArray();
        JSONArray items = new JSONArray();
        JSONArray questions = new JSONArray();
        for (int p = 0; p < parts.size(); p++) {
            JSONArray materials = parts.get(p).getJSONArray("materials");
            for (int i = 0; i < materials.length(); i++) {
                details.put(new JSONObject().put("name", details.length()).put("content", materials.getString(i)));
            }
            JSONArray list = parts.get(p).getJSONArray("questions");
            for (int i = 0; i < list.length(); i++) {
                JSONObject q = list.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("qId", String.valueOf(q.getInt("id")));
                item.put("qIsCompound", "false");
                item.put("qSubList", new JSONArray());
                items.put(item);
                JSONObject question = new JSONObject();
                question.put("id", q.getInt("id"));
                // Numbered through the set: "一、材料分析题".
                question.put("question_title", "一二三四五六七八九十".charAt(questions.length() % 10) + "、" + q.getString("title"));
                question.put("stem", q.getString("stem"));
                question.put("point", q.getInt("point"));
                question.put("is_multi_part", 0);
                question.put("source_year", String.valueOf(ofPapers.get(p).getInt("year")));
                question.put("source", ofPapers.get(p).getString("pastPaperName"));
                question.put("source_area", ofPapers.get(p).getInt("areaId"));
                question.put("answer_think", q.getString("answer_think"));
                question.put("answer_comment", q.getString("answer_comment"));
                questions.put(question);
            }
        }
        JSONObject out = new JSONObject();
        out.put("examId", call.intParam("paperId", 0));
        out.put("examName", examName);
        out.put("difficulty", describe(difficulty));
        out.put("essayStuff", module("essayStuff", 0, "文章素材").put("moduleDetail", details));
        out.put("examRequire", module("examRequire", 1, "考试要求"));
        out.put("qInfos", module("qInfos", 2, "试题").put("itemsList", items));
        out.put("questions", questions);
        return out;
    }

    private static JSONObject module(String id, int index, String name) throws JSONException {
        JSONObject module = new JSONObject();
        module.put("moduleId", id);
        module.put("moduleIndex", String.valueOf(index));
        module.put("moduleName", name);
        module.put("moduleDescrp", "");
        module.put("itemsList", new JSONArray());
        return module;
    }

    /** The past papers of the request's subject in an area (all areas for an id of 0 or less). */
    private static List<JSONObject> papers(BackendServer s, BackendServer.Call call, int areaId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject paper : PracticeApi.ofSubject(s.db.getJSONArray("papers"), PracticeApi.subject(call))) {
            if (areaId <= 0 || paper.getInt("areaId") == areaId) {
                out.add(paper);
            }
        }
        return out;
    }

    private static JSONObject area(BackendServer s, int areaId) throws JSONException {
        return find(s.db.getJSONArray("areas"), "areaId", areaId);
    }

    private static JSONObject find(JSONArray array, String key, int value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optInt(key) == value) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static String describe(double difficulty) {
        return difficulty < 0.4 ? "容易" : difficulty < 0.7 ? "中等" : "较难";
    }
}
