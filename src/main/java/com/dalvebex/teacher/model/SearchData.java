/*
 * Parses one question record from JSON into flat fields named like its keys. It then turns the
 * numbered choice keys into TestQuestion.AnswerItem entries in questionChoices.
 */
package com.dalvebex.teacher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchData {

    public String ori_text;
    public int point;
    public int pukey;
    public String stand_answer;
    public int type_id;
    public String source;
    public String info_from;
    public String answer_expand;
    public String answer_explain;
    public String stem;
    public String question_id;
    public String comment_author;
    public String answer_comment;
    public String recovery_error;
    public String snippet;
    public String answer_skill;
    public int source_year;
    public int multi_id;
    public int cosine;
    public int is_multi_part;
    /**
     * Filled only by the JSON constructor; the empty constructor leaves it null.
     */
    public List<TestQuestion.AnswerItem> questionChoices;
    public int totalCount;
    public int currentIndex;

    /**
     * Leaves every field at its default, with questionChoices null.
     */
    public SearchData() {
    }

    public SearchData(JSONObject object) {
        this.point = object.optInt("point");
        // This key is upper-case, unlike the other keys read here.
        this.pukey = object.optInt("PUKEY");
        this.type_id = object.optInt("type_id");
        this.source_year = object.optInt("source_year");
        this.is_multi_part = object.optInt("is_multi_part");
        this.multi_id = object.optInt("multi_id");
        // Read as an int, so a fractional number is truncated by optInt; for example, 0.87 becomes
        // 0.
        this.cosine = object.optInt("cosine");
        this.ori_text = object.optString("ori_text");
        this.snippet = object.optString("snippet");
        this.question_id = object.optString("question_id");
        this.recovery_error = object.optString("recovery_error");
        this.answer_comment = object.optString("answer_comment");
        this.answer_skill = object.optString("answer_skill");
        this.info_from = object.optString("info_from");
        this.source = object.optString("source");
        this.answer_expand = object.optString("answer_expand");
        this.answer_explain = object.optString("answer_explain");
        this.comment_author = object.optString("comment_author");
        this.stem = object.optString("stem");
        this.stand_answer = object.optString("stand_answer");
        questionChoices = new ArrayList<TestQuestion.AnswerItem>();
        // choices are keyed choice_1 .. choice_10; "{%NULL%}" marks an absent choice
        for (int i = 1; i < 11; i++) {
            // Only the literal marker is skipped. A missing key yields optString's default, which
            // does not match the marker, so an item is still added for it.
            String choice = object.optString("choice_" + i);
            if (!choice.equals("{%NULL%}")) {
                // i is the 1-based choice number, so kept choices keep their numbers. If choice_3
                // holds the marker, the list has items 1, 2, 4 and onward. Every item gets the
                // same stand_answer.
                TestQuestion.AnswerItem mAnswerItem = new TestQuestion.AnswerItem(i, choice, stand_answer, null, 0);
                questionChoices.add(mAnswerItem);
            }
        }
    }
}
