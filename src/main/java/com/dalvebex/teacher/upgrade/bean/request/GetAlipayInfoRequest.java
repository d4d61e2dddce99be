/*
 * Adds a long orderId to the inherited common request parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class GetAlipayInfoRequest extends BaseRequest {
    public long orderId;
}
