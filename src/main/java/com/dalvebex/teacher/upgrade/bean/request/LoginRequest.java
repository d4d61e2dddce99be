/*
 * Adds preset phone and passwd credentials to the common parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class LoginRequest extends BaseRequest {
    public String phone = "13800000000";
    public String passwd = "123456";
}
