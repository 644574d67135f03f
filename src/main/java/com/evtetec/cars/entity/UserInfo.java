/*
 * Holds a user's profile as thirteen String fields and builds it from JSON. resloveUserInfoJ
 * parses a text payload and passes the JSONObject to resloveUSerInfo. That method copies each
 * known key into the matching field and uses "" for any key that is absent. resloveUserInfoJ
 * swallows parse failures, so a caller always gets an instance back. A failed parse can only be
 * told apart by its fields being null rather than empty.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    private String name; // 姓名
    private String mobile; // 手机号
    private String province; // 省
    private String city; // 市
    private String address; // 详细地址
    private String userType; // 用户类型
    private String companyName; // 公司名称
    private String companyProvince; // 公司省
    private String companyCity; // 公司所在市
    private String mainBrand; // 经营品牌
    private String status; // 状态
    private String licenseimg; // 营业执照
    private String detailedAddress; // 公司详细地址

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getLicenseimg() {
        return licenseimg;
    }

    public void setLicenseimg(String licenseimg) {
        this.licenseimg = licenseimg;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getCompanyProvince() {
        return companyProvince;
    }

    public void setCompanyProvince(String companyProvince) {
        this.companyProvince = companyProvince;
    }

    public String getMainBrand() {
        return mainBrand;
    }

    public void setMainBrand(String mainBrand) {
        this.mainBrand = mainBrand;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Reads thirteen keys by exact, case-sensitive name (licenseimg is lowercase, detailedAddress
     * is camelCase) and ignores any other keys. A missing key yields "", so no field is left null
     * because a key is absent. If getString fails on a key that is present, the JSONException
     * propagates and no instance is returned. Example: {"name":"A","city":"B"} gives name "A",
     * city "B" and "" for the other eleven fields.
     */
    public static UserInfo resloveUSerInfo(JSONObject json) throws JSONException {
        UserInfo userInfo = new UserInfo();
        userInfo.setCompanyName(json.has("companyName") ? json.getString("companyName") : "");
        userInfo.setCompanyCity(json.has("companyCity") ? json.getString("companyCity") : "");
        userInfo.setCompanyProvince(json.has("companyProvince") ? json.getString("companyProvince") : "");
        userInfo.setMainBrand(json.has("mainBrand") ? json.getString("mainBrand") : "");
        userInfo.setStatus(json.has("status") ? json.getString("status") : "");
        userInfo.setName(json.has("name") ? json.getString("name") : "");
        userInfo.setMobile(json.has("mobile") ? json.getString("mobile") : "");
        userInfo.setProvince(json.has("province") ? json.getString("province") : "");
        userInfo.setAddress(json.has("address") ? json.getString("address") : "");
        userInfo.setCity(json.has("city") ? json.getString("city") : "");
        userInfo.setUserType(json.has("userType") ? json.getString("userType") : "");
        userInfo.setLicenseimg(json.has("licenseimg") ? json.getString("licenseimg") : "");
        userInfo.setDetailedAddress(json.has("detailedAddress") ? json.getString("detailedAddress") : "");
        return userInfo;
    }

    /**
     * 解析返回的用户信息
     */
    public static UserInfo resloveUserInfoJ(String data) {
        // If parsing fails, the caller gets this fresh instance. All its fields are null, not "",
        // because the assignment below only runs after resloveUSerInfo returns.
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // If resloveUSerInfo throws partway, its partly filled object is discarded and
            // userInfo stays the empty one created above.
            userInfo = resloveUSerInfo(jsonObject);
        } catch (Exception e) {
            // Any exception, including malformed JSON, is only printed to standard error and
            // nothing is rethrown. For example, passing "not json" returns an instance whose
            // thirteen getters all return null.
            e.printStackTrace();
        }
        return userInfo;
    }
}
