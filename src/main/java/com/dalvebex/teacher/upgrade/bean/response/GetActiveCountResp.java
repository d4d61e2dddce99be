/*
 * Per-user activity counters: totals of exams, questions and wrong questions, plus favorite and
 * note question counts. Every counter is a plain int, so a counter the server omits reads as 0
 * rather than null.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;

public class GetActiveCountResp extends BaseResp {

    /**
     * data : {"total_exam_cnt":20,"total_question_cnt":100,"total_wrong_question_cnt":25,"fav_question_cnt":1,"note_question_cnt":2}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * total_exam_cnt : 20
         * total_question_cnt : 100
         * total_wrong_question_cnt : 25
         * fav_question_cnt : 1
         * note_question_cnt : 2
         */

        public int total_exam_cnt;
        public int total_question_cnt;
        public int total_wrong_question_cnt;
        public int fav_question_cnt;
        public int note_question_cnt;
        /**
         * This counter is absent from the documented sample, so it stays 0 unless the server sends
         * max_message_version_id.
         */
        public int max_message_version_id;

    }
}
