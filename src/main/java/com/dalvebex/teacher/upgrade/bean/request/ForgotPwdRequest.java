/*
 * Adds phone, verification code and new password fields, all preset.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class ForgotPwdRequest extends BaseRequest {
    public String phone = "13800000000";
    public String verify_code = "123456";
    public String new_passwd = "123456";

}
