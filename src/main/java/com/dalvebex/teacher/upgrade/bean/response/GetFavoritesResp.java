/*
 * Favorites grouped by knowledge point: data is a list of top-level nodes, each with kp_id,
 * prev_kp_id, kp_name, degree, question_num, children and qIds. ChildrenBean repeats these fields
 * with its own children list, so the tree can nest to any depth and must be walked recursively. In
 * the sample, 修辞方法1 has question_num 2 with two children of 1 each, but 修辞方法2 has 2 with one child
 * of 1, so parent counts need not equal the sum of their children.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class GetFavoritesResp extends BaseResp {
    public List<DataBean> data;

//    {"status":0,"seq_no":27891,"msg":"success","data":[
//    {
//        "kp_id":137001,
//        "prev_kp_id":13631,
//        "kp_name":"修辞方法1",
//        "degree":1,
//        "question_num":2,
//        "children":[
//        {
//            "kp_id":137001,
//                "prev_kp_id":13631,
//                "kp_name":"反问",
//                "degree":1,
//                "question_num":1
//        },
//        {
//            "kp_id":137002,
//                "prev_kp_id":1366,
//                "kp_name":"设问",
//                "degree":1,
//                "question_num":1
//        }
//        ]
//    },
//    {
//        "kp_id":137002,
//                "prev_kp_id":0,
//            "kp_name":"修辞方法2",
//            "degree":2,
//            "question_num":2,
//            "children":[
//        {
//            "kp_id":137001,
//                    "prev_kp_id":13631,
//                    "kp_name":"反问",
//                    "degree":1,
//                    "question_num":1
//        }
//        ]
//    }
//    ],

    public static class DataBean implements Serializable{

        /**
         * Not unique in the sample: 137001 is both a top-level node and its own child, so a map
         * keyed on kp_id alone loses entries.
         */
        public int kp_id;
        public int prev_kp_id;
        public String kp_name;
        public int degree;
        public int question_num;
        /**
         * Has no initializer and is null when a node carries no children, so check it before
         * recursing.
         */
        public List<ChildrenBean> children;
        /**
         * Question ids held as strings; the sample JSON omits this key, so it can be null.
         */
        public List<String> qIds;

        /**
         * Same shape as DataBean but a separate type, so code that handles both levels needs a
         * path for each; deeper levels are all ChildrenBean.
         */
        public static class ChildrenBean implements Serializable{

            public int kp_id;
            public int prev_kp_id;
            public String kp_name;
            public int degree;
            public int question_num;
            public List<ChildrenBean> children;
            public List<String> qIds;
        }
    }
}
