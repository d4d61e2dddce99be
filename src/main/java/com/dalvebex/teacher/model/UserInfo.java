/*
 * Copies four fields out of a profile JSON object once, in the constructor.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

/**
 * The user's profile (GET_USER_PROFILE).
 */
public class UserInfo {
    public long uid;
    public String uname;
    public String locationId;
    public String locationName;

    /**
     * The opt getters never throw: a missing uid reads as 0 and a missing string reads as an empty
     * string.
     */
    public UserInfo(JSONObject object) {
        uid = object.optLong("uid");
        uname = object.optString("uname");
        locationId = object.optString("locationId");
        locationName = object.optString("locationName");
    }
}
