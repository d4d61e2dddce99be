/*
 * Builds a tree of knowledge points from nested JSON. The JSON constructor copies one node's own
 * fields through the field-by-field constructor, then calls setChildren, which walks the
 * "children" array and builds each child with that same JSON constructor. The recursion stops at
 * nodes whose array is missing or empty. Each node keeps its built children in subLessons and the
 * raw array length in childrenCount. A title-only constructor serves nodes made without JSON, and
 * missing numeric keys read as 0 through optInt.
 */
package com.dalvebex.teacher.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeTree implements Serializable {
    /**
     * Stays null for leaves, and for nodes built by the other two constructors, until
     * setSubLessons is called.
     */
    private List<KnowledgeTree> subLessons;
    private int id;
    private int prevId;//上一节知识点Id，若是本身是根节点，它就是prevId就是0
    private int degree;//知识树深度
    private String titleName;
    /**
     * finishCount comes from "answered_question_num" and totalCount from "total_question_num".
     */
    private int finishCount, totalCount;
    private int questionNum;
    /**
     * Length of the raw "children" array, taken before entries that are not objects are skipped,
     * so it can be larger than the size of subLessons.
     */
    private int childrenCount;
    private static final long serialVersionUID = -4382915422537471820L;


    public KnowledgeTree(JSONObject object) {
        this(
                object.optInt("kp_id"),
                object.optInt("prev_kp_id"),
                object.optInt("degree"),
                object.optString("kp_name"),
                object.optInt("answered_question_num"),
                object.optInt("total_question_num"),
                object.optInt("question_num"),
                object.optJSONArray("children")
        );

        // This runs after this(...) has set the node's own fields; parentNode is this node in this
        // call.
        setChildren(this, object);

    }

    /**
     * 设置所有子知识点
     *
     * @param parentNode 作为父知识点
     * @param object
     */
    private void setChildren(KnowledgeTree parentNode, JSONObject object) {
        JSONArray childrenNodeJsonArray = object.optJSONArray("children");
        if (childrenNodeJsonArray == null || childrenNodeJsonArray.length() == 0) {
            return;
        }
        // The list is attached before it is filled. With a "children" array of three entries where
        // the second is a number, optJSONObject returns null for it, so the list ends with two
        // trees while childrenCount is 3.
        List<KnowledgeTree> list = new ArrayList(childrenNodeJsonArray.length());
        parentNode.setSubLessons(list);

        for (int i = 0; i < childrenNodeJsonArray.length(); i++) {
            //递归调用
            JSONObject childrenNodeObject = childrenNodeJsonArray.optJSONObject(i);
            if (childrenNodeObject != null) {
                // Each child runs setChildren on its own object, so recursion depth matches the
                // JSON nesting depth.
                KnowledgeTree subKnowledgeTree = new KnowledgeTree(childrenNodeObject);
                list.add(subKnowledgeTree);
            }
        }

    }


    /**
     * id, prevId, degree, questionNum and childrenCount stay 0 here.
     */
    public KnowledgeTree(String titleName, int finishCount, int totalCount) {
        this.titleName = titleName;
        this.finishCount = finishCount;
        this.totalCount = totalCount;
    }

    /**
     * array is read only for its length; no child nodes are built from it here.
     */
    public KnowledgeTree(int id, int prevId, int degree, String titleName, int finishCount, int totalCount, int questionNum, JSONArray array) {
        this.id = id;
        this.prevId = prevId;
        this.degree = degree;
        this.titleName = titleName;
        this.finishCount = finishCount;
        this.totalCount = totalCount;
        this.questionNum = questionNum;
        // leaf nodes may have no "children" array
        this.childrenCount = array == null ? 0 : array.length();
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

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<KnowledgeTree> getSubLessons() {
        return subLessons;
    }

    public void setSubLessons(List<KnowledgeTree> subLessons) {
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

    public int getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    /**
     * Concatenating subLessons calls toString on every child, so the whole subtree is printed;
     * childrenCount is left out.
     */
    @Override
    public String toString() {
        return "KnowledgeTree{" +
                "id=" + id +
                ", prevId=" + prevId +
                ", degree=" + degree +
                ", titleName='" + titleName + '\'' +
                ", finishCount=" + finishCount +
                ", totalCount=" + totalCount +
                ", questionNum=" + questionNum +
                ", subLessons=" + subLessons +
                '}';
    }
}
