/*
 * Holds answer statistics for one knowledge point, set either directly or from JSON keys that
 * match the field names.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class KpInfo {
    public int kpId;
    public int kpTotal;
    public int kpRight;
    public String kpName;
    public double kpAccuracy;

    public KpInfo(int kpId, int kpTotal, int kpRight, String kpName, double kpAccuracy) {
        this.kpId = kpId;
        this.kpTotal = kpTotal;
        this.kpRight = kpRight;
        this.kpName = kpName;
        this.kpAccuracy = kpAccuracy;
    }

    /**
     * Missing integer keys become 0, and a missing "kpAccuracy" becomes NaN through optDouble.
     * Accuracy is read as given rather than worked out from kpRight and kpTotal.
     */
    public KpInfo(JSONObject object) {
        this(
                object.optInt("kpId"),
                object.optInt("kpTotal"),
                object.optInt("kpRight"),
                object.optString("kpName"),
                object.optDouble("kpAccuracy")
        );
    }
}
