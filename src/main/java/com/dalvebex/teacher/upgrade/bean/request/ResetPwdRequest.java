/*
 * Adds a phone number plus old and new password fields, all three preset.
 */
package com.dalvebex.teacher.upgrade.bean.request;

/**
 * description:修改密码功能界面请求参数类
 */
public class ResetPwdRequest extends BaseRequest {
    public String phone = "13800000000";
    public String old_passwd = "123456";
    public String new_passwd = "123456";
}
