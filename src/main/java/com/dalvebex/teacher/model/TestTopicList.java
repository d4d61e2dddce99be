/*
 * Records one exam session: timing fields, the starting question id, the ordered list of TestTopic
 * entries, and a map from question id to saved answer text. The JSON constructor builds both the
 * list and the map in a single pass over qIds.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestTopicList {
    public long examId;
    public String examName;
    public long startTime;
    public long spendTime;
    public long endTime;
    public String startqId;
    public List<TestTopic> list;//缓存顺序
    /**
     * Keys are both top-level ids and sub-question ids; the map is filled only when the JSON
     * carries an answers object.
     */
    public Map<String, String> answers = new HashMap<>();

    public TestTopicList(long examId, String examName) {
        this.examId = examId;
        this.examName = examName;
    }

    /**
     * Sets neither examId nor examName, so these keep their defaults 0 and null.
     */
    public TestTopicList(JSONObject jsonObject) {
        startTime = jsonObject.optLong("startTime");
        spendTime = jsonObject.optLong("spendTime");
        endTime = jsonObject.optLong("endTime");
        startqId = jsonObject.optString("startqId");

        JSONArray jsonArray = jsonObject.optJSONArray("qIds");
        if (jsonArray != null) {
            // list stays null when qIds is absent; otherwise its order follows qIds.
            list = new ArrayList<>();
            JSONObject answerObject = jsonObject.optJSONObject("answers");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                TestTopic testTopic = new TestTopic(item);
                list.add(testTopic);
                if (answerObject != null) {
                    String qId = item.optString("qId");
                    // An id missing from answers still gets an entry mapped to "", since optString
                    // returns an empty string for absent keys.
                    answers.put(qId, answerObject.optString(qId));
                    JSONArray subList = item.optJSONArray("qSubList");
                    if (subList != null) {
                        for (int j = 0; j < subList.length(); j++) {
                            String subId = subList.optString(j);
                            answers.put(subId, answerObject.optString(subId));
                        }
                    }
                }
            }
        }
    }

    public void setList(List<TestTopic> list) {
        this.list = list;
    }
}
