/*
 * Login result: data gives the user's uid and uname, current category and subject, token, location
 * and categoryDict, the subjects of the category. CategoryDictBean has the same fields as
 * GetSubjectsResp's SubjectsBean but is a separate type without a toString override, so it cannot
 * be passed where SubjectsBean is expected.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginResp extends BaseResp {


    /**
     * data : {"uid":1000105,"uname":"我","categoryId":3,"categoryName":"P0新学员套餐","subjectId":5,"subjectName":"人教版英语","token":"<token>","categoryDict":[{"subjectName":"人教版语文","subjectId":4,"default":0},{"subjectName":"人教版英语","subjectId":5,"default":0},{"subjectName":"人教版数学","subjectId":6,"default":0},{"subjectName":"人教版语文","subjectId":7,"default":0}],"locationId":9,"locationName":"北京市"}
     */

    public DataBean data;

    /**
     * uid is an int here, while RegisterResp and FetchPwdResp read uid as long and
     * BaseRequest.userId is long, so assigning it to userId widens without loss.
     */
    public static class DataBean implements Serializable {
        /**
         * uid : 1000105
         * uname : 我
         * categoryId : 3
         * categoryName : P0新学员套餐
         * subjectId : 5
         * subjectName : 人教版英语
         * token : <token>
         * categoryDict : [{"subjectName":"人教版语文","subjectId":4,"default":0},{"subjectName":"人教版英语","subjectId":5,"default":0},{"subjectName":"人教版数学","subjectId":6,"default":0},{"subjectName":"人教版语文","subjectId":7,"default":0}]
         * locationId : 9
         * locationName : 北京市
         */

        public int uid;
        public String uname;
        public int categoryId;
        public String categoryName;
        /**
         * In the sample, subjectId 5 also appears in categoryDict, as 人教版英语.
         */
        public int subjectId;
        public String subjectName;
        public String token;
        /**
         * Held as a String although the sample sends the number 9 and ExerciseRequest.locationId
         * is an int, so passing it on needs Integer.parseInt.
         */
        public String locationId;
        public String locationName;
        /**
         * Subject names repeat in the sample (人教版语文 at ids 4 and 7), so select entries by
         * subjectId.
         */
        public List<CategoryDictBean> categoryDict;

        public static class CategoryDictBean implements Serializable{
            /**
             * subjectName : 人教版语文
             * subjectId : 4
             * default : 0
             */

            public String subjectName;
            public int subjectId;
            @SerializedName("default")
            public int defaultX;
        }
    }
}
