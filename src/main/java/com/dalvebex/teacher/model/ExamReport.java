/*
 * Exam result report parsed from JSON. The JSON constructor passes the scalar totals and the raw
 * "answers" object to the long constructor, then reads avgScore and userRank. It then turns three
 * arrays into lists: "kpAnswerInfo" into AnswerInfo trees, "kpInfoTrend" into InfoTrend entries
 * and "kpInfo" into KpInfo entries. Each list stays null when its array is missing or empty.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamReport {



    public long uid;
    public int total;
    public List<AnswerInfo> answerInfos;
    public List<InfoTrend> infoTrends;

    public long beginTime;
    public long endTime;
    public long examId;
    public long usedTime;
    public int score;
    public int undoCnt;
    public int wrongCnt;
    public int rightCnt;
    public int doCnt;

    public String examName;

    public List<KpInfo> kpInfos;
    /**
     * Kept as the raw JSONObject from the response, or null when "answers" is absent or not an
     * object.
     */
    public JSONObject answers;
    public int avgScore;
    public double userRank;

    /**
     * The parameter spelled sroce is stored in score. The order is uid, the four long times, then
     * total and the counters, matching the JSON constructor's argument order.
     */
    public ExamReport(long uid, long beginTime, long endTime, long examId, long usedTime, int total, int sroce, int undoCnt, int wrongCnt, int rightCnt, int doCnt, String examName,JSONObject answers) {
        this.uid = uid;
        this.total = total;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.examId = examId;
        this.usedTime = usedTime;
        this.score = sroce;
        this.undoCnt = undoCnt;
        this.wrongCnt = wrongCnt;
        this.rightCnt = rightCnt;
        this.doCnt = doCnt;
        this.examName = examName;
        this.answers = answers;
    }

    public ExamReport(JSONObject response) {
        this(response.optLong("uid"), response.optLong("beginTime"),
                response.optLong("endTime"), response.optLong("examId"),
                response.optLong("usedTime"), response.optInt("total"),
                response.optInt("score"), response.optInt("undoCnt"),
                response.optInt("wrongCnt"), response.optInt("rightCnt"),
                response.optInt("doCnt"), response.optString("examName"),
                response.optJSONObject("answers"));

        avgScore = response.optInt("avgScore");
        // userRank is NaN when absent, since optDouble does not default to 0.
        userRank = response.optDouble("userRank");
        JSONArray kappInfoArray = response.optJSONArray("kpAnswerInfo");
        // Because of the length check, an empty array leaves answerInfos null rather than an empty
        // list, the same as a missing one.
        if (kappInfoArray != null && kappInfoArray.length() > 0) {

            answerInfos = new ArrayList<>(kappInfoArray.length());
            for (int i = 0; i < kappInfoArray.length(); i++) {
                // Each AnswerInfo builds its own children recursively, so one element can expand
                // into a whole subtree.
                AnswerInfo answerInfo = new AnswerInfo(kappInfoArray.optJSONObject(i));
                answerInfos.add(answerInfo);
            }
        }

        // Same pattern for the trend array; each InfoTrend copies its accuracy numbers into an int
        // array.
        JSONArray kpInfoArray = response.optJSONArray("kpInfoTrend");
        if (kpInfoArray != null && kpInfoArray.length() > 0) {

            infoTrends = new ArrayList<>(kpInfoArray.length());
            for (int i = 0; i < kpInfoArray.length(); i++) {
                InfoTrend answerInfo = new InfoTrend(kpInfoArray.optJSONObject(i));
                infoTrends.add(answerInfo);
            }
        }

        JSONArray kptotalArray = response.optJSONArray("kpInfo");
        if (kptotalArray != null && kptotalArray.length() > 0) {

            kpInfos = new ArrayList<>(kptotalArray.length());
            for (int i = 0; i < kptotalArray.length(); i++) {
                KpInfo answerInfo = new KpInfo(kptotalArray.optJSONObject(i));
                kpInfos.add(answerInfo);
            }
        }

    }

    /**
     * The text covers the three lists but not avgScore or userRank.
     */
    @Override
    public String toString() {
        return "ExamReport{" +
                "uid=" + uid +
                ", total=" + total +
                ", answerInfos=" + answerInfos +
                ", infoTrends=" + infoTrends +
                ", kpInfos=" + kpInfos +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", examId=" + examId +
                ", usedTime=" + usedTime +
                ", score=" + score +
                ", undoCnt=" + undoCnt +
                ", wrongCnt=" + wrongCnt +
                ", rightCnt=" + rightCnt +
                ", doCnt=" + doCnt +
                ", examName='" + examName + '\'' +
                ", answers=" + answers +
                '}';
    }
}
