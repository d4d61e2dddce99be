/*
 * Adds an int versionId to the inherited common request parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class NotificationReq extends BaseRequest {
    public int versionId;
}
