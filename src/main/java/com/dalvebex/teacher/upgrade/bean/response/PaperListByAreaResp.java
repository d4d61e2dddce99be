package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class PaperListByAreaResp extends BaseResp {

//    {
//        "seq_no": 28875,
//            "status": 0,
//            "msg": "success",
//            "data": [
//        {
//            "pastPaperName": "综合接口测试pastPaperName",
//                "pastPaperId": 3463,
//                "pastPaperLocationId": 12,
//                "pastPaperYear": "2019",
//                "pastPaperCreateTime": 1549894059000,
//                "subjectId": 4,
//                "difficulty": 0.5,
//                "difficultyDescription": "容易"
//        }
//    ]
//    }


    /**
     * pastPaperName : 综合接口测试pastPaperName
     * pastPaperId : 3463
     * pastPaperLocationId : 12
     * pastPaperYear : 2019
     * pastPaperCreateTime : 1549894059000
     * subjectId : 4
     * difficulty : 0.5
     * difficultyDescription : 容易
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String pastPaperName;
        /**
         * Ids and year are Strings although the server sends numbers (3463, 12); Gson reads each
         * number as text.
         */
        public String pastPaperId;
        public String pastPaperLocationId;
        public String pastPaperYear;
        /**
         * Milliseconds, not seconds (1549894059000), held in a double, which represents such
         * values exactly.
         */
        public double pastPaperCreateTime;
        public int subjectId;
        public double difficulty;
        public String difficultyDescription;
        /**
         * isNew is absent from the sample and stays 0 when omitted.
         */
        public int isNew;
    }
}
