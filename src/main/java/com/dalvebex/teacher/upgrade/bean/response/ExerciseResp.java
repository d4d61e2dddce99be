/*
 * Holds the exercise payload on top of BaseResp's status, seq_no, msg and ext. data carries the
 * exam header (examId, examName, difficulty), three module descriptors (essayStuff, examRequire,
 * qInfos) and the questions list with each question's full record. qInfos.itemsList gives the
 * question order by a string qId, while questions holds records keyed by an int id; in the sample
 * both list 3308 to 3312 in the same order. Every nested class is static and Serializable, so the
 * tree can be Java-serialized only if the runtime values in its Object and List<?> fields are
 * serializable too.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Only data is specific to this response; the status envelope and the ext update block come from
 * BaseResp.
 */
public class ExerciseResp extends BaseResp {

    /**
     * data : {"examId":11,"examName":"测试_1","difficulty":"易","essayStuff":{"moduleId":"essayStuff","moduleIndex":"0","moduleName":"文章素材","moduleDescrp":"","itemsList":[],"moduleDetail":[{"name":0,"content":""}]},"examRequire":{"moduleId":"examRequire","moduleIndex":"1","moduleName":"考试要求","moduleDescrp":"","itemsList":[],"moduleDetail":null},"qInfos":{"moduleId":"qInfos","moduleIndex":"2","moduleName":"试题","moduleDescrp":"","itemsList":[{"qId":"3308","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3309","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3310","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3311","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3312","qIsCompound":"false","qSubList":[],"compoundStem":null}],"moduleDetail":null},"questions":[{"id":3308,"question_title":"","stem":"【积累应用】运用课文原句填空。\r\n回望过去十年的工程建设，重大成果不断涌现。科技攻关取得重大突破，港珠澳大桥、北京大兴国际机场；高精尖领域的科技创新成果接连落地，________，蛟龙探海，悟空探月，墨子传信，________；综合国力实现历史性跃升；脱贫攻坚取得丰硕成果，精准扶贫政策既“输血”又“造血”，________，________，________。以上事实都表明，________。","read_stuff":null,"point":17,"type_id":5,"is_ture_answer":2,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":2,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""},{"id":3309,"question_title":"","stem":"中华民族历来就有“天下兴亡，匹夫有责”的担当精神。战火纷飞的年代，人们为了国家、民族的命运，奔走相告，不断探索，不怕牺牲。某历史研究小组想在此基础上设想一部以“有担当精神的战士”为主题的六集纪录片，以下为该小组拟定的纪录片主角名单，请选出主角最合适的一项（  ）\r\n","read_stuff":null,"point":18,"type_id":7,"is_ture_answer":1,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":2,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""},{"id":3310,"question_title":"","stem":"在生活中，要把握当下，珍惜____，在努力____，抓住梦想。","read_stuff":null,"point":1,"type_id":5,"is_ture_answer":9,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":3,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""},{"id":3311,"question_title":"","stem":"为了培养学生的文学素养，提高积累能力，老师上了几堂阅读课。请你选出下面关于阅读课的相关表述正确的一项。/因为本题已作调整，此处不设定答案","read_stuff":null,"point":3,"type_id":7,"is_ture_answer":2,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":1,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""},{"id":3312,"question_title":"","stem":"共5题，实际答题为","read_stuff":null,"point":0,"type_id":1,"is_ture_answer":1,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":0,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""}]}
     */

    public DataBean data;

    /**
     * Payload of one exam. The reference fields have no initializers, so each stays null unless
     * the response supplies it; check essayStuff, examRequire, qInfos and questions before
     * dereferencing them.
     */
    public static class DataBean implements Serializable {
        /**
         * examId : 11
         * examName : 测试_1
         * difficulty : 易
         * essayStuff : {"moduleId":"essayStuff","moduleIndex":"0","moduleName":"文章素材","moduleDescrp":"","itemsList":[],"moduleDetail":[{"name":0,"content":""}]}
         * examRequire : {"moduleId":"examRequire","moduleIndex":"1","moduleName":"考试要求","moduleDescrp":"","itemsList":[],"moduleDetail":null}
         * qInfos : {"moduleId":"qInfos","moduleIndex":"2","moduleName":"试题","moduleDescrp":"","itemsList":[{"qId":"3308","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3309","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3310","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3311","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3312","qIsCompound":"false","qSubList":[],"compoundStem":null}],"moduleDetail":null}
         * questions : [{"id":3308,"question_title":"","stem":"【积累应用】运用课文原句填空。\r\n回望过去十年的工程建设，重大成果不断涌现。科技攻关取得重大突破，港珠澳大桥、北京大兴国际机场；高精尖领域的科技创新成果接连落地，________，蛟龙探海，悟空探月，墨子传信，________；综合国力实现历史性跃升；脱贫攻坚取得丰硕成果，精准扶贫政策既“输血”又“造血”，________，________，________。以上事实都表明，________。","read_stuff":null,"point":17,"type_id":5,"is_ture_answer":2,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":2,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""},{"id":3309,"question_title":"","stem":"中华民族历来就有“天下兴亡，匹夫有责”的担当精神。战火纷飞的年代，人们为了国家、民族的命运，奔走相告，不断探索，不怕牺牲。某历史研究小组想在此基础上设想一部以“有担当精神的战士”为主题的六集纪录片，以下为该小组拟定的纪录片主角名单，请选出主角最合适的一项（  ）\r\n","read_stuff":null,"point":18,"type_id":7,"is_ture_answer":1,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":2,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""},{"id":3310,"question_title":"","stem":"在生活中，要把握当下，珍惜____，在努力____，抓住梦想。","read_stuff":null,"point":1,"type_id":5,"is_ture_answer":9,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":3,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""},{"id":3311,"question_title":"","stem":"为了培养学生的文学素养，提高积累能力，老师上了几堂阅读课。请你选出下面关于阅读课的相关表述正确的一项。/因为本题已作调整，此处不设定答案","read_stuff":null,"point":3,"type_id":7,"is_ture_answer":2,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":1,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""},{"id":3312,"question_title":"","stem":"共5题，实际答题为","read_stuff":null,"point":0,"type_id":1,"is_ture_answer":1,"multi_id":14219,"is_multi_part":1,"guess_grade":2,"discrim_grade":0,"difficult_grade":4.5,"bl_exam":0,"bl_chapter":0,"bl_ep_part":0,"source_year":"2019","source":"聊城二模","source_area":11,"knowpoint_num":1,"seq_in_pastpaper":1,"is_write_question":0,"input_word_num":0,"analyze_question":null,"bestow_point_explain":null,"answer_comment":"","answer_think":""}]
         */

        public int examId;
        /**
         * Exam name as text; the sample gives 测试_1.
         */
        public String examName;
        /**
         * Difficulty arrives as text (易 in the sample), unlike the numeric
         * QuestionsBean.difficult_grade.
         */
        public String difficulty;
        /**
         * Module whose moduleIndex is "0" in the sample; it is the only module whose moduleDetail
         * is a typed list.
         */
        public EssayStuffBean essayStuff;
        /**
         * Module whose moduleIndex is "1"; the sample sends its moduleDetail as null.
         */
        public ExamRequireBean examRequire;
        /**
         * Module whose moduleIndex is "2"; its itemsList orders the questions by qId.
         */
        public QInfosBean qInfos;
        /**
         * Full question records; the sample has five, ids 3308 to 3312, matching qInfos.itemsList
         * one for one.
         */
        public List<QuestionsBean> questions;

        /**
         * The three module classes repeat moduleId, moduleIndex, moduleName and moduleDescrp but
         * share no supertype, so code that handles all three needs a separate path for each.
         */
        public static class EssayStuffBean implements Serializable {
            /**
             * moduleId : essayStuff
             * moduleIndex : 0
             * moduleName : 文章素材
             * moduleDescrp :
             * itemsList : []
             * moduleDetail : [{"name":0,"content":""}]
             */

            public String moduleId;
            /**
             * moduleIndex is a String, so sort modules with Integer.parseInt: compared as text,
             * "10" comes before "2".
             */
            public String moduleIndex;
            /**
             * Module title text; the sample gives 文章素材 here.
             */
            public String moduleName;
            /**
             * Can be an empty string rather than null, as in the sample.
             */
            public String moduleDescrp;
            /**
             * The element type is unknown and the sample sends an empty array, so elements must be
             * inspected at runtime before any cast.
             */
            public List<?> itemsList;
            /**
             * Each entry pairs an int name with a content string; the sample has one entry with
             * name 0 and empty content.
             */
            public List<ModuleDetailBean> moduleDetail;

            /**
             * One detail entry of the essay material module.
             */
            public static class ModuleDetailBean implements Serializable {
                /**
                 * name : 0
                 * content :
                 */

                public int name;
                /**
                 * May be an empty string, as in the sample entry.
                 */
                public String content;
            }
        }

        /**
         * Same module header as EssayStuffBean, but moduleDetail is typed Object, and the sample
         * only ever shows it as null.
         */
        public static class ExamRequireBean implements Serializable {
            /**
             * moduleId : examRequire
             * moduleIndex : 1
             * moduleName : 考试要求
             * moduleDescrp :
             * itemsList : []
             * moduleDetail : null
             */

            public String moduleId;
            public String moduleIndex;
            public String moduleName;
            public String moduleDescrp;
            /**
             * Typed Object, so any non-null value must be checked with instanceof before casting.
             */
            public Object moduleDetail;
            /**
             * Untyped list; it is empty in the sample.
             */
            public List<?> itemsList;
        }

        /**
         * Question index module; its itemsList is the only module list with a concrete element
         * type.
         */
        public static class QInfosBean implements Serializable {
            /**
             * moduleId : qInfos
             * moduleIndex : 2
             * moduleName : 试题
             * moduleDescrp :
             * itemsList : [{"qId":"3308","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3309","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3310","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3311","qIsCompound":"false","qSubList":[],"compoundStem":null},{"qId":"3312","qIsCompound":"false","qSubList":[],"compoundStem":null}]
             * moduleDetail : null
             */

            public String moduleId;
            public String moduleIndex;
            public String moduleName;
            public String moduleDescrp;
            /**
             * Typed Object like ExamRequireBean.moduleDetail and null in the sample.
             */
            public Object moduleDetail;
            /**
             * Ordered question references; to find the record, compare Integer.parseInt(qId) with
             * QuestionsBean.id, e.g. "3308" matches id 3308.
             */
            public List<ItemsListBean> itemsList;

            /**
             * One index entry; in the sample every entry has qIsCompound "false", an empty
             * qSubList and a null compoundStem.
             */
            public static class ItemsListBean implements Serializable {
                /**
                 * qId : 3308
                 * qIsCompound : false
                 * qSubList : []
                 * compoundStem : null
                 */

                public String qId;
                /**
                 * A String, not a boolean, so test it with Boolean.parseBoolean or
                 * "true".equals(qIsCompound); a plain if on the field will not compile.
                 */
                public String qIsCompound;
                /**
                 * Typed Object; null throughout the sample.
                 */
                public Object compoundStem;
                /**
                 * Untyped list, empty in every sample entry.
                 */
                public List<?> qSubList;
            }
        }

        /**
         * Field names mirror the snake_case keys of the JSON sample; renaming one without mapping
         * its key would leave it unfilled.
         */
        public static class QuestionsBean implements Serializable {
            /**
             * id : 3308
             * question_title :
             * stem : 【积累应用】运用课文原句填空。
             回望过去十年的工程建设，重大成果不断涌现。科技攻关取得重大突破，港珠澳大桥、北京大兴国际机场；高精尖领域的科技创新成果接连落地，________，蛟龙探海，悟空探月，墨子传信，________；综合国力实现历史性跃升；脱贫攻坚取得丰硕成果，精准扶贫政策既“输血”又“造血”，________，________，________。以上事实都表明，________。
             * read_stuff : null
             * point : 17
             * type_id : 5
             * is_ture_answer : 2
             * multi_id : 14219
             * is_multi_part : 1
             * guess_grade : 2.0
             * discrim_grade : 0.0
             * difficult_grade : 4.5
             * bl_exam : 0.0
             * bl_chapter : 2.0
             * bl_ep_part : 0.0
             * source_year : 2019
             * source : 聊城二模
             * source_area : 11
             * knowpoint_num : 1
             * seq_in_pastpaper : 1
             * is_write_question : 0
             * input_word_num : 0
             * analyze_question : null
             * bestow_point_explain : null
             * answer_comment :
             * answer_think :
             */

            public int  id;
            /**
             * Empty in every sample question; the question text itself is in stem.
             */
            public String question_title;
            /**
             * Can contain \r\n line breaks and runs of underscores marking blanks, as in the first
             * sample question.
             */
            public String stem;
            /**
             * Typed Object and null in the sample, so check the runtime type before casting.
             */
            public Object read_stuff;
            /**
             * An int; the sample values are 17, 18, 1, 3 and 0.
             */
            public int point;
            /**
             * Integer type code; the sample uses 5, 7 and 1.
             */
            public int type_id;
            /**
             * An int whose sample values are 2, 1, 9, 2 and 1, so it is not a 0/1 flag.
             */
            public int is_ture_answer;
            /**
             * All five sample questions share multi_id 14219.
             */
            public int  multi_id;
            /**
             * An int rather than a boolean; it is 1 in every sample question.
             */
            public int is_multi_part;
            /**
             * A double, while discrim_grade below is an int, although the sample text prints both
             * as decimals (2.0 and 0.0).
             */
            public double guess_grade;
            public int discrim_grade;
            /**
             * A double; 4.5 in every sample question.
             */
            public double difficult_grade;
            /**
             * bl_exam, bl_chapter and bl_ep_part are ints; only bl_chapter varies in the sample
             * (2, 2, 3, 1, 0).
             */
            public int bl_exam;
            public int bl_chapter;
            public int bl_ep_part;
            /**
             * The year is held as a String ("2019"), so year arithmetic needs parsing first.
             */
            public String source_year;
            /**
             * Source name as text; the neighbouring source_area is an int (11 in the sample).
             */
            public String source;
            public int source_area;
            public int knowpoint_num;
            public int seq_in_pastpaper;
            /**
             * An int; 0 in every sample question, as is input_word_num.
             */
            public int is_write_question;
            public int input_word_num;
            /**
             * analyze_question and bestow_point_explain are typed Object and null in the sample,
             * so cast them only after checking the runtime type.
             */
            public Object analyze_question;
            public Object bestow_point_explain;
            /**
             * answer_comment and answer_think arrive as empty strings in the sample, so test for
             * empty as well as null.
             */
            public String answer_comment;
            public String answer_think;
        }
    }

}
