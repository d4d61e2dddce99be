/*
 * Holds a mock exam paper and its timing. The JSON constructor passes every key straight through
 * to the positional constructor.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class SimuPaper {
    public int tid;
    public long startTime;
    public long endTime;
    public int limitTime;//考试时限
    public String year;
    public String locationId;
    public String subjectId;
    public String name;
    public String structJson;

    /**
     * limitTime comes before tid, which differs from the field order, so the JSON constructor's
     * argument list must follow this order.
     */
    public SimuPaper(int limitTime, int tid, long startTime, long endTime, String year, String locationId, String subjectId, String name, String structJson) {
        this.limitTime = limitTime;
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.locationId = locationId;
        this.subjectId = subjectId;
        this.name = name;
        this.structJson = structJson;
    }

    /**
     * year, locationId and subjectId are read as strings, and structJson is kept as raw text
     * rather than parsed. Missing times read as 0 through optLong.
     */
    public SimuPaper(JSONObject object) {
        this(
                object.optInt("limitTime"),
                object.optInt("tid"),
                object.optLong("startTime"),
                object.optLong("endTime"),
                object.optString("year"),
                object.optString("locationId"),
                object.optString("subjectId"),
                object.optString("name"),
                object.optString("structJson")

        );
    }
}
