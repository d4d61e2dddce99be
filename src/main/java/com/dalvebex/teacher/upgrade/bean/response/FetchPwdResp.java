/*
 * Password retrieval response whose data wraps a single long uid, which is 8 in the sample.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;

public class FetchPwdResp extends BaseResp {


    /**
     * data : {"uid":8}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * uid : 8
         */

        public long uid;
    }
}
