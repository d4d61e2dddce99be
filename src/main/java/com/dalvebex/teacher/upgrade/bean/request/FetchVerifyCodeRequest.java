/*
 * Adds only a preset phone number to the inherited common parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class FetchVerifyCodeRequest extends BaseRequest {
    public String phone = "13800000000";
}
