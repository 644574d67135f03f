/*
 * Carries another user's profile data as strings: personal contact and address fields, company
 * name and location, main brand, status, user type, license image and photo. resloveUserInfoJ
 * turns a JSON string into a JSONObject and passes it to resloveUSerInfo. That method fills each
 * field from the key of the same name, or "" when the key is absent. The two methods differ in how
 * they fail: the inner one lets JSONException out, and the outer one catches everything.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人个人中心资料
 */
public class UserInfo implements Serializable {

    private String name;
    private String mobile;
    private String province;
    private String city;
    private String address;

    private String companyName;
    private String companyCity;
    private String companyProvince;
    private String mainBrand;
    private String status;
    private String userType;
    /**
     * Filled from the all-lowercase key "licenseimg".
     */
    private String licenseimg;
    private String photo;

    /**
     * Filled from the "detailedAddress" key, separately from address, which reads the "address"
     * key.
     */
    private String detailedAddress;

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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
     * Copies fourteen keys, each spelled like its field. If a present key holds a value that
     * getString rejects, the JSONException leaves this method, so callers get no partial object.
     */
    public static UserInfo resloveUSerInfo(JSONObject json) throws JSONException{
        UserInfo userInfo=new UserInfo();
        userInfo.setCompanyName(json.has("companyName")?json.getString("companyName"):"");
        userInfo.setCompanyCity(json.has("companyCity")?json.getString("companyCity"):"");
        userInfo.setCompanyProvince(json.has("companyProvince")?json.getString("companyProvince"):"");
        userInfo.setMainBrand(json.has("mainBrand")?json.getString("mainBrand"):"");
        userInfo.setStatus(json.has("status")?json.getString("status"):"");
        userInfo.setName(json.has("name")?json.getString("name"):"");
        userInfo.setMobile(json.has("mobile")?json.getString("mobile"):"");
        userInfo.setProvince(json.has("province")?json.getString("province"):"");
        userInfo.setAddress(json.has("address")?json.getString("address"):"");
        userInfo.setCity(json.has("city")?json.getString("city"):"");
        userInfo.setUserType(json.has("userType")?json.getString("userType"):"");
        userInfo.setLicenseimg(json.has("licenseimg")?json.getString("licenseimg"):"");
        userInfo.setPhoto(json.has("photo")?json.getString("photo"):"");
        userInfo.setDetailedAddress(json.has("detailedAddress")?json.getString("detailedAddress"):"");

        return userInfo;
    }

    public static UserInfo resloveUserInfoJ(String data){
        // The assignment below only happens on success, so any parse or field failure leaves this
        // empty instance with every field null. For example, data {"name":"A"} gives name "A" and
        // "" everywhere else, while data abc gives all nulls.
        UserInfo userInfo=new UserInfo();
        try {
            JSONObject jsonObject=new JSONObject(data);
            userInfo=resloveUSerInfo(jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }

        return userInfo;
    }


}
