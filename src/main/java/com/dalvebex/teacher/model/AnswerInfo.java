/*
 * Turns a JSON node into a tree of per-knowledge-point answer statistics. The JSON constructor
 * reads the four counters and kpName. setChildren then walks the "children" array and builds each
 * entry with the same constructor, so nested levels are parsed recursively until a node has no
 * children.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerInfo {


    public int totalQuestionCnt;
    public int rightQuestionCnt;
    public int kpId;
    public int accuracy;

    public List<AnswerInfo> subAnswers;
    public String kpName;


    public AnswerInfo(int totalQuestionCnt, int rightQuestionCnt, int kpId, int accuracy, String kpName) {
        this.totalQuestionCnt = totalQuestionCnt;
        this.rightQuestionCnt = rightQuestionCnt;
        this.kpId = kpId;
        this.accuracy = accuracy;
        this.kpName = kpName;
    }

    /**
     * Absent keys fall back to org.json defaults, 0 for the counts and a non-null string for
     * kpName, so a partial object still yields a node.
     */
    public AnswerInfo(JSONObject jsonObject){
        this(jsonObject.optInt("totalQuestionCnt"), jsonObject.optInt("rightQuestionCnt"), jsonObject.optInt("kpId"),jsonObject.optInt("accuracy"),jsonObject.optString("kpName"));
        setChildren(this,jsonObject);
    }

    private void setChildren(AnswerInfo answerInfo,  JSONObject response) {
        JSONArray childs = response.optJSONArray("children");

        // subAnswers stays null, not an empty list, when "children" is missing, not an array, or
        // has length 0. Callers of getSubAnswers must check for null.
        if (childs != null && childs.length() != 0) {
            List<AnswerInfo> mSubAnswers = new ArrayList<>(childs.length());
            answerInfo.setSubAnswers(mSubAnswers);

            for (int i = 0; i <childs.length();i++){
                JSONObject answerObj =  childs.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array: three entries with one plain number give two children.
                if (answerObj!=null){
                    mSubAnswers.add(new AnswerInfo(answerObj));
                }

            }
        }
    }

    public List<AnswerInfo> getSubAnswers() {
        return subAnswers;
    }

    public void setSubAnswers(List<AnswerInfo> subAnswers) {
        this.subAnswers = subAnswers;
    }

    @Override
    public String toString() {
        return "AnswerInfo{" +
                "totalQuestionCnt=" + totalQuestionCnt +
                ", rightQuestionCnt=" + rightQuestionCnt +
                ", kpId=" + kpId +
                ", accuracy=" + accuracy +
                ", subAnswers=" + subAnswers +
                ", kpName='" + kpName + '\'' +
                '}';
    }

}
