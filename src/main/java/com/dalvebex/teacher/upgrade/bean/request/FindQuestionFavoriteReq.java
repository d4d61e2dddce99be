/*
 * Carries a user id and a qIds string on top of the common parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class FindQuestionFavoriteReq extends BaseRequest {
    /**
     * This declaration hides BaseRequest.userId, so assigning userId through this type sets only
     * this field, not the inherited one.
     */
    public long userId;
    public String qIds;
}
