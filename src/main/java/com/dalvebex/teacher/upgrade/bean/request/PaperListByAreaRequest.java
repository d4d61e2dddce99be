/*
 * Adds an int areaId to the inherited common request parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class PaperListByAreaRequest extends BaseRequest {
    public int areaId;
}
