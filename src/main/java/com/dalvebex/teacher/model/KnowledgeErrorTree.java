/*
 * Knowledge-point tree parsed recursively from JSON. The JSON constructor maps kp_id, prev_kp_id,
 * degree, kp_name and question_num onto the five-argument constructor and copies the "qIds" array
 * into a string list. setChildren then builds each "children" object with the same constructor.
 * Nodes are linked downward only through subLessons; prevId keeps the prev_kp_id value but is not
 * used to link nodes.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeErrorTree {

    private int id;
    private int prevId;
    private int degree;
    private String titleName;
    private int questionNum;

    private List<KnowledgeErrorTree> subLessons;

    private ArrayList<String> qIds;

    /**
     * Leaves every field at its default, including null qIds and subLessons.
     */
    public KnowledgeErrorTree() {

    }

    public KnowledgeErrorTree(JSONObject jsonObject) {
        this(jsonObject.optInt("kp_id"), jsonObject.optInt("prev_kp_id"), jsonObject.optInt("degree"), jsonObject.optString("kp_name"), jsonObject.optInt("question_num"));
        JSONArray qids = jsonObject.optJSONArray("qIds");
        // qIds stays null for a missing or empty array. Elements are read with optString, so
        // numbers become their text form.
        if (qids != null && qids.length() > 0){
            qIds = new ArrayList<>();
            for (int i =0; i < qids.length();i++){
                qIds.add(qids.optString(i));

            }
        }
        // Recursion depth equals the nesting depth of the "children" arrays.
        setChildren(this, jsonObject);

    }

    private void setChildren(KnowledgeErrorTree catalog, JSONObject response) {
        JSONArray childs = response.optJSONArray("children");

        // subLessons stays null for a missing or empty "children" array, and elements that are not
        // objects are skipped.
        if (childs != null && childs.length() != 0) {
            List<KnowledgeErrorTree> mCatalogs = new ArrayList<>(childs.length());
            // The list is attached before it is filled; because it is the same reference, the node
            // sees every child added afterwards.
            catalog.setSubLessons(mCatalogs);

            for (int i = 0; i < childs.length(); i++) {
                JSONObject catalogJson = childs.optJSONObject(i);
                if (catalogJson != null) {
                    mCatalogs.add(new KnowledgeErrorTree(catalogJson));
                }
            }
        }
    }

    /**
     * prev_kp_id is stored in prevId, and titleName holds the kp_name value.
     */
    public KnowledgeErrorTree(int id, int prev_kp_id, int degree, String titleName, int questionNum) {

        this.id = id;
        this.prevId = prev_kp_id;
        this.degree = degree;
        this.titleName = titleName;
        this.questionNum = questionNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public List<KnowledgeErrorTree> getSubLessons() {
        return subLessons;
    }

    public void setSubLessons(List<KnowledgeErrorTree> subLessons) {
        this.subLessons = subLessons;
    }

    public int getPrevId() {
        return prevId;
    }

    public void setPrevId(int prevId) {
        this.prevId = prevId;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public ArrayList<String> getqIds() {
        return qIds;
    }

    public void setqIds(ArrayList<String> qIds) {
        this.qIds = qIds;
    }

    /**
     * qIds is left out of the text, while subLessons prints recursively through each child's
     * toString.
     */
    @Override
    public String toString() {
        return "KnowledgeErrorTree{" +
                "id=" + id +
                ", prevId=" + prevId +
                ", degree=" + degree +
                ", titleName='" + titleName + '\'' +
                ", questionNum=" + questionNum +
                ", subLessons=" + subLessons +
                '}';
    }
}
