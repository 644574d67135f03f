/*
 * Holds an ignition status and its reason, parsed from JSON text by resolveIgnitionStatusJ via
 * resolveIgnitionStatus. A missing key becomes an empty string, and a JSONException is printed
 * rather than thrown.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点火系统状态
 *
 */
public class IgnitionStatus implements Serializable {

    private String status;

    private String reason;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    private static IgnitionStatus resolveIgnitionStatus(JSONObject jsonObject) {
        IgnitionStatus ignitionStatus = new IgnitionStatus();
        try {
            ignitionStatus.setStatus(jsonObject.has("status")?jsonObject.getString("status"):"");
            ignitionStatus.setReason(jsonObject.has("reason")?jsonObject.getString("reason"):"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ignitionStatus;
    }

    /**
     * Malformed text returns the blank instance with both fields null. Valid JSON with neither key
     * gives two empty strings, so callers can tell the two cases apart by null.
     */
    public static IgnitionStatus resolveIgnitionStatusJ(String data){
        IgnitionStatus ignitionStatus = new IgnitionStatus();
        try {
            JSONObject jsonObject = new JSONObject(data);
            ignitionStatus = resolveIgnitionStatus(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ignitionStatus;
    }
}
