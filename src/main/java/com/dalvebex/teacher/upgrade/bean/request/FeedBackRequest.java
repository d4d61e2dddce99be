/*
 * Feedback body: a title and content plus contact fields (uname, phone, qq, email), each null
 * until assigned.
 */
package com.dalvebex.teacher.upgrade.bean.request;

/**
 * description: 反馈意见请求
 */
public class FeedBackRequest extends BaseRequest {
    public String title;
    public String content;
    public String uname;
    public String phone;
    public String qq;
    public String email;

}
