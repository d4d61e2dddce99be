/*
 * Subject catalogue: data.categories lists categories (cName, cId), each holding its subjects with
 * subjectName, subjectId and a default flag. In the sample, 初中 holds ids 1 to 3 and 高中 holds 4 to
 * 7, and names repeat (人教版数学 at ids 1, 3 and 6), so only subjectId tells subjects apart.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetSubjectsResp extends BaseResp {

    /**
     * data : {"categories":[{"cName":"初中","cId":1,"subjects":[{"subjectName":"人教版数学","subjectId":1,"default":0},{"subjectName":"人教版科学","subjectId":2,"default":0},{"subjectName":"人教版数学","subjectId":3,"default":0}]},{"cName":"高中","cId":2,"subjects":[{"subjectName":"人教版语文","subjectId":4,"default":0},{"subjectName":"人教版英语","subjectId":5,"default":0},{"subjectName":"人教版数学","subjectId":6,"default":0},{"subjectName":"人教版语文","subjectId":7,"default":0}]}]}
     */

    public DataBean data;

    public static class DataBean implements Serializable{
        public List<CategoriesBean> categories;

        public static class CategoriesBean implements Serializable{
            /**
             * cName : 初中
             * cId : 1
             * subjects : [{"subjectName":"人教版数学","subjectId":1,"default":0},{"subjectName":"人教版科学","subjectId":2,"default":0},{"subjectName":"人教版数学","subjectId":3,"default":0}]
             */

            public String cName;
            public int cId;
            public List<SubjectsBean> subjects;

            public static class SubjectsBean implements Serializable{
                /**
                 * subjectName : 人教版数学
                 * subjectId : 1
                 * default : 0
                 */

                public String subjectName;
                public int subjectId;
                /**
                 * The JSON key default is a Java keyword, so the field is named defaultX and the
                 * annotation maps it back to that key.
                 */
                @SerializedName("default")
                public int defaultX;

                /**
                 * Returns only the name, so an Android ArrayAdapter, which shows items through
                 * toString, displays subjectName, and duplicate names look identical in the list.
                 */
                @Override
                public String toString() {
                    return subjectName;
                }
            }
        }
    }
}
