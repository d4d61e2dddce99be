/*
 * Adds int categoryId and areaId to the inherited common parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class SetProfileRequest extends BaseRequest {
    public int categoryId;
    public int areaId;
}
