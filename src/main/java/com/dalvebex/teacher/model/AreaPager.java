/*
 * Holds one area's id, name and paper count, read from a JSON object whose missing keys default to
 * 0 or to a non-null string.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class AreaPager {

    public int area_id;
    public int paper_count;
    public String area_name;

    public AreaPager(int area_id, int paper_count, String area_name) {
        this.area_id = area_id;
        this.paper_count = paper_count;
        this.area_name = area_name;
    }
    public AreaPager(JSONObject response)
    {
        this(response.optInt("area_id"),response.optInt("paper_count"),response.optString("area_name"));
    }



}
