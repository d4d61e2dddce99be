/*
 * Notification list: data holds maxVersionId and appMessages, each message with create_time,
 * content, title, id, version_id and status. In the sample, all eight messages carry version_id 1
 * and maxVersionId is 1.
 */
package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;
import java.util.List;

public class NotificationResp extends BaseResp{

    public DataBean data;

    public static class DataBean implements Serializable {

        /**
         * appMessages : [{"create_time":1539772375,"content":"不吃好吃1222","title":"标题","id":1,"version_id":1,"status":1},{"create_time":1539773698,"content":"hahaeq212","title":"haah1231","id":2,"version_id":1,"status":1},{"create_time":1539773418,"content":null,"title":"a","id":3,"version_id":1,"status":1},{"create_time":1539773421,"content":null,"title":"","id":4,"version_id":1,"status":1},{"create_time":1539773437,"content":null,"title":"r","id":5,"version_id":1,"status":2},{"create_time":1539773487,"content":null,"title":"t","id":6,"version_id":1,"status":2},{"create_time":1539773494,"content":null,"title":"y","id":7,"version_id":1,"status":1},{"create_time":1539775593,"content":"u","title":"i","id":8,"version_id":1,"status":1}]
         * maxVersionId : 1
         */

        public int maxVersionId;
        /**
         * Ids ascend but create_time does not: id 2 has 1539773698, later than id 3's 1539773418,
         * so sort by create_time explicitly when time order matters.
         */
        public List<AppMessagesBean> appMessages;

        public static class AppMessagesBean implements Serializable {

            /**
             * create_time : 1539772375
             * content : 不吃好吃1222
             * title : 标题
             * id : 1
             * version_id : 1
             * status : 1
             */

            public long create_time;
            /**
             * Can be null (ids 3 to 7 in the sample) and title can be an empty string (id 4), so
             * guard both before display.
             */
            public String content;
            public String title;
            public int id;
            public int version_id;
            /**
             * An int; the sample mixes 1 and 2, with 2 on ids 5 and 6.
             */
            public int status;
        }
    }
}
