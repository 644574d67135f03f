/*
 * Holds a car's flood or fire damage status, its reason, a proof image and a description, and
 * builds it from JSON text. resolveDamageStatusJ parses the text and passes the object to
 * resolveDamageStatus, which fills each field or uses an empty string when the key is missing.
 * Both methods print JSONException and swallow it.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆泡水火烧状况
 *
 */
public class DamageStatus implements Serializable {

    private String status; //车辆泡水状况
    private String reason; //车辆泡水原因
    private String image;//证明图片
    private String conf;//状况描述

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * If reading a key fails, fields before it keep their values and later ones stay null, because
     * the catch still returns the object.
     */
    private static DamageStatus resolveDamageStatus(JSONObject jsonObject) {
        DamageStatus damageStatus = new DamageStatus();
        try {
            damageStatus.setStatus(jsonObject.has("status")?jsonObject.getString("status"):"");
            damageStatus.setReason(jsonObject.has("reason")?jsonObject.getString("reason"):"");
            damageStatus.setImage(jsonObject.has("image")?jsonObject.getString("image"):"");
            damageStatus.setConf(jsonObject.has("conf")?jsonObject.getString("conf"):"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return damageStatus;
    }

    /**
     * A parse failure returns the blank instance built first, so every field is null. Valid JSON
     * that lacks all four keys gives four empty strings instead.
     */
    public static DamageStatus resolveDamageStatusJ(String data){
        DamageStatus damageStatus = new DamageStatus();
        try {
            JSONObject jsonObject = new JSONObject(data);
            damageStatus = resolveDamageStatus(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return damageStatus;
    }
}
