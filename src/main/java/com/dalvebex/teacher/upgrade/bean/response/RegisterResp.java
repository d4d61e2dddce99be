/*
 * Registration result: data returns the new uid as a long, uname (empty in the sample), token, and
 * a String locationId that the documented sample does not show.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;

public class RegisterResp extends BaseResp {


    /**
     * data : {"uid":2,"uname":"","token":"<token>"}
     */

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * uid : 2
         * uname :
         * token : <token>
         */

        public long uid;
        public String uname;
        public String token;
        public String locationId;
    }
}
