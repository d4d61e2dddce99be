/*
 * Holds one practice or exam record. The JSON constructor fills six fields positionally and then
 * reads examType separately.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class PracticeHistory {

    /**
     * Read with optLong, so a missing key gives 0; the unit is not set here.
     */
    public long createTime;
    public long examId;
    public int finished;
    public String difficulty;
    public int rightCnt;
    public String examName;
    public int examType;

    /**
     * examType is not a parameter, so records built here keep it at 0.
     */
    public PracticeHistory(long createTime, long examId, int finished, String difficulty, int rightCnt, String examName) {
        this.createTime = createTime;
        this.examId = examId;
        this.finished = finished;
        this.difficulty = difficulty;
        this.rightCnt = rightCnt;
        this.examName = examName;
    }
    public PracticeHistory(JSONObject object) {
        this(
                object.optLong("createTime"),
                object.optLong("examId"),
                object.optInt("finished"),
                object.optString("difficulty"),
                object.optInt("rightCnt"),
                object.optString("examName")

        );
        // Set after this(...) because the positional constructor does not take it.
        this.examType = object.optInt("examType");

    }

    /**
     * examType is not included in the printed text.
     */
    @Override
    public String toString() {
        return "PracticeHistory{" +
                "createTime=" + createTime +
                ", examId=" + examId +
                ", finished=" + finished +
                ", difficulty=" + difficulty +
                ", rightCnt=" + rightCnt +
                ", examName='" + examName + '\'' +
                '}';
    }
}
