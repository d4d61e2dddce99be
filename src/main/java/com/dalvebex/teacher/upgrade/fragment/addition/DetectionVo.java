/*
 * One entry of the detection list. It pairs a category id and display text with either plain
 * content or a Detail holding title, think and answer. The constructor chosen decides the form,
 * and DetectionAdapter treats a null detail as the plain-content form.
 */
package com.dalvebex.teacher.upgrade.fragment.addition;

import java.io.Serializable;

public class DetectionVo implements Serializable {
    public int categoryId;
    public String category;
    public String content;
    public Detail detail;

    public DetectionVo(int categoryId, String categroy, String content) {
        this.categoryId = categoryId;
        this.category = categroy;
        this.content = content;
    }

    public DetectionVo(int categoryId, String category, Detail detail) {
        this.categoryId = categoryId;
        this.category = category;
        this.detail = detail;
    }

    /**
     * The think part may be left empty; the adapter then hides its section.
     */
    public static class Detail implements Serializable {
        public String think;
        public String answer;
        public String title;

        public Detail(String title, String think, String answer) {
            this.title = title;
            this.think = think;
            this.answer = answer;
        }
    }
}
