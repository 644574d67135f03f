/*
 * Holds a vehicle return record and builds it from JSON text. resolveBackDetailJ parses the text
 * into a JSONObject and hands it to resolveBackDetail, which copies each known key into the
 * matching field through its setter. A key absent from the JSON becomes an empty string rather
 * than null, so a null field means that parsing or reading failed. Both methods print
 * JSONException and swallow it, so neither lets one reach its caller.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退车详情实体类
 *
 */
public class BackDetail implements Serializable {

    private String backDesc;//退车描述
    private String backId;//退车id
    private String backImage;//退车凭证
    private String backMoney;//退车金额
    private String backReason;//退车原因
    private String createdTime;//创建时间
    private String status;//退车状态
    private String orderNo;//订单编号
    private String cdesc;
    private String coption;
    private String platformDesc;

    public String getPlatformDesc() {
        return platformDesc;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    public String getCdesc() {
        return cdesc;
    }

    public void setCdesc(String cdesc) {
        this.cdesc = cdesc;
    }

    public String getCoption() {
        return coption;
    }

    public void setCoption(String coption) {
        this.coption = coption;
    }

    public String getBackDesc() {
        return backDesc;
    }

    public void setBackDesc(String backDesc) {
        this.backDesc = backDesc;
    }

    public String getBackId() {
        return backId;
    }

    public void setBackId(String backId) {
        this.backId = backId;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(String backMoney) {
        this.backMoney = backMoney;
    }

    public String getBackReason() {
        return backReason;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


    /**
     * Keys are read in the order listed. If getString throws partway, the catch still returns the
     * object, so fields set before the failure keep their values and the rest stay null. For
     * example, if reading "backMoney" fails, backDesc, backId and backImage are filled, and
     * backMoney through platformDesc are null.
     */
    private static BackDetail resolveBackDetail(JSONObject jsonObject) {

        BackDetail backDetail = new BackDetail();
        try {
            backDetail.setBackDesc(jsonObject.has("backDesc")?jsonObject.getString("backDesc"):"");
            backDetail.setBackId(jsonObject.has("backId")?jsonObject.getString("backId"):"");
            backDetail.setBackImage(jsonObject.has("backImage")?jsonObject.getString("backImage"):"");
            backDetail.setBackMoney(jsonObject.has("backMoney")?jsonObject.getString("backMoney"):"");
            backDetail.setBackReason(jsonObject.has("backReason")?jsonObject.getString("backReason"):"");
            backDetail.setCreatedTime(jsonObject.has("createdTime")?jsonObject.getString("createdTime"):"");
            backDetail.setStatus(jsonObject.has("status")?jsonObject.getString("status"):"");
            backDetail.setOrderNo(jsonObject.has("orderNo")?jsonObject.getString("orderNo"):"");
            backDetail.setCdesc(jsonObject.has("cdesc")?jsonObject.getString("cdesc"):"");
            backDetail.setCoption(jsonObject.has("coption")?jsonObject.getString("coption"):"");
            backDetail.setPlatformDesc(jsonObject.has("platformDesc")?jsonObject.getString("platformDesc"):"");
        } catch (JSONException e) {
            // Printing is the only trace of the failure, and the partly filled object is still
            // returned below.
            e.printStackTrace();
        }
        return backDetail;
    }

    /**
     * Starting from a blank instance means a parse error returns an object whose every field is
     * null. Valid JSON that lacks all the keys returns every field as an empty string instead, so
     * null and empty string tell the two cases apart.
     */
    public static BackDetail resolveBackDetailJ(String data){
        BackDetail backDetail = new BackDetail();
        try {
            JSONObject jsonObject = new JSONObject(data);
            backDetail = resolveBackDetail(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return backDetail;
    }
}
