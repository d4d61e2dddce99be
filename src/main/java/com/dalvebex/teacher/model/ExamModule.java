/*
 * One exam module. The JSON constructor reads the id, index, name and description. The exam id,
 * exam name and topic list come only through their setters, so they stay 0 or null until a caller
 * sets them.
 */
package com.dalvebex.teacher.model;

import java.util.List;

import org.json.JSONObject;

public class ExamModule {

    public int moduleId;
    public int moduleIndex;
    public String moduleName;
    public String moduleDescrp;
    public int examId;
    public String examName;

    public List<TestTopic> topics;

    public ExamModule(int moduleId, int moduleIndex, String moduleName, String moduleDescrp) {
        this.moduleId = moduleId;
        this.moduleIndex = moduleIndex;
        this.moduleName = moduleName;
        this.moduleDescrp = moduleDescrp;
    }

    /**
     * Absent keys give 0 for the numbers and a non-null default for the strings.
     */
    public ExamModule(JSONObject response){
        this(
                response.optInt("moduleId"),
                response.optInt("moduleIndex"),
                response.optString("moduleName"),
                response.optString("moduleDescrp"));
    }

    public void setTopics(List<TestTopic> topics) {
        this.topics = topics;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }


}
