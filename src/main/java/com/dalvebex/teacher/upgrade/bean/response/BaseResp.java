package com.dalvebex.teacher.upgrade.bean.response;

import java.io.Serializable;

/**
 * 请求返回体的基类
 * <p/>
 */
public class BaseResp implements Serializable {
    /**
     * status : 0
     * seq_no : 15432924
     * msg : success
     * ext : {"currentVersion":"2.9.1","forceUpdate":false,"updateMessage":"修复bug","appstoreUrl":"https://xxx"}
     */
    public int status;
    public int seq_no;
    public String msg;
    /**
     * Stays null when the response carries no ext block.
     */
    public ExtBean ext;

    public static class ExtBean implements Serializable {
        /**
         * currentVersion : 2.9.1
         * forceUpdate : false
         * updateMessage : 修复bug
         * appstoreUrl : https://xxx
         */

        public String currentVersion;
        /**
         * Stays false when the server omits it, so absence means no forced update.
         */
        public boolean forceUpdate;
        public String updateMessage;
        public String appstoreUrl;
    }
}
