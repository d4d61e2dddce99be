/*
 * Adds paperId, type and locationId, each holding a preset value until reassigned.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class ExerciseRequest extends BaseRequest {
    public String paperId = "1721";
    public String type = "1";
    public int locationId = 9;

}
