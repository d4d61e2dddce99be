package com.dalvebex.teacher.model;

import org.json.JSONObject;

/**
 * One entry of the area dictionary (GET_AREA_DICT).
 */
public class AreaInfo {
    public int areaId;
    public String areaName;

    public AreaInfo(JSONObject object) {
        areaId = object.optInt("areaId");
        areaName = object.optString("areaName");
    }
}
