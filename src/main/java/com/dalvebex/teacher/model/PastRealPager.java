/*
 * Holds one past exam paper, built from a JSON object. Seven fields go through the positional
 * constructor, and two more are set afterwards.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

/**
 * 真题试卷信息类
 */
public class PastRealPager {
    public int pastPaperId;//真题ID
    public int pastPaperSubjectId;//科目ID
    public int pastPaperLocationId;//地区ID
    public int pastPaperYear;//年份
    public int pastPaperAreaTotalCount;
    public String pastPaperName;//试卷名称
    public String pastPaperTactics;//解题攻略
    public int isNew;
    public String difficultyDescription;//难度描述

    /**
     * The positional order differs from the field order: the area total count comes first and
     * pastPaperId fifth, so any change to the constructor must keep these two lists aligned.
     */
    public PastRealPager(JSONObject object) {
        this(
                object.optInt("pastPaperAreaTotalCount"),
                object.optInt("pastPaperSubjectId"),
                object.optInt("pastPaperLocationId"),
                object.optInt("pastPaperYear"),
                object.optInt("pastPaperId"),
                object.optString("pastPaperName"),
                object.optString("pastPaperTactics")
        );
        // These two keys are read after this(...) because the positional constructor has no
        // parameters for them. Papers built directly keep isNew at 0 and difficultyDescription at
        // null.
        this.isNew = object.optInt("isNew");
        this.difficultyDescription = object.optString("difficultyDescription");
    }

    /**
     * A missing JSON key arrives here as 0 for the integers, through optInt.
     */
    public PastRealPager(int pastPaperAreaTotalCount, int pastPaperSubjectId, int pastPaperLocationId, int pastPaperYear,
                         int pastPaperId, String pastPaperName, String pastPaperTactics) {
        this.pastPaperAreaTotalCount = pastPaperAreaTotalCount;
        this.pastPaperSubjectId = pastPaperSubjectId;
        this.pastPaperLocationId = pastPaperLocationId;
        this.pastPaperYear = pastPaperYear;
        this.pastPaperId=pastPaperId;
        this.pastPaperName = pastPaperName;
        this.pastPaperTactics = pastPaperTactics;
    }
}
