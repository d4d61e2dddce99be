/*
 * Per-knowledge-point trend: the id, the name and the "kpAccuracy" array copied into an int array.
 */
package com.dalvebex.teacher.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoTrend {



    public InfoTrend(int kpId,String kpName){
        this.kpId = kpId;
        this.kpName = kpName;


    }

    public InfoTrend(JSONObject jsonObject) {
        this(jsonObject.optInt("kpId"), jsonObject.optString("kpName"));

        JSONArray kpAccuracysArray = jsonObject.optJSONArray("kpAccuracy");
        // kpAccuracys stays null for a missing or empty array. Non-numeric elements become 0
        // through optInt, so [80, "x", 90] gives {80, 0, 90}.
        if (kpAccuracysArray != null && kpAccuracysArray.length() > 0){
            kpAccuracys = new int[kpAccuracysArray.length()];
            for (int i = 0 ; i < kpAccuracysArray.length();i++){
                kpAccuracys[i] = kpAccuracysArray.optInt(i);
            }

        }
    }

    public int kpId;
    public String kpName;

    public int[] kpAccuracys;
}
