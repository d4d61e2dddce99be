/*
 * Adds a long courseId to the inherited common request parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class GetCourseInfoRequest extends BaseRequest {
    public long courseId;
}
