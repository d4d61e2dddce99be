/*
 * Holds one entry in an exam's question order: a question id, its compound flag and, when present,
 * the ids of its sub-questions read from a JSON array.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestTopic {
    public String qId;
    public int qIsCompound;
    public List<String> qSubList;//缓存子qId列表

    /**
     * qSubList stays null when the array is absent or empty, so callers see null rather than an
     * empty list.
     */
    public TestTopic(JSONObject jsonObject) {
        this(jsonObject.optString("qId"), jsonObject.optInt("qIsCompound"), null);
        JSONArray jsonArray;
        if ((jsonArray = jsonObject.optJSONArray("qSubList")) != null) {
            if (jsonArray.length() != 0) {
                qSubList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    qSubList.add(jsonArray.optString(i));
                }
            }
        }
    }

    public TestTopic(String qId, int qIsCompound, List<String> qSubList) {
        this.qId = qId;
        this.qIsCompound = qIsCompound;
        this.qSubList = qSubList;
    }


}
