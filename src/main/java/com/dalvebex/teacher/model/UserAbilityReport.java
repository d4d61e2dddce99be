package com.dalvebex.teacher.model;

import org.json.JSONObject;

/**
 * The user's ability report (ABILITY_REPORT), kept as the reply's JSON.
 */
public class UserAbilityReport {
    public JSONObject report;

    public UserAbilityReport(JSONObject object) {
        report = object;
    }
}
