/*
 * Holds one user as the server returns it, as strings read through getters; only workspaceimg, msg
 * and token have setters, so those three are the only fields callers can change after parsing.
 * Several values come in two spellings, such as companyId and company_id or companyName and
 * company_name, and each field holds only its own key, so the other stays null when a reply uses
 * one spelling. A missing key leaves a field null.
 */
package com.evtetec.cars.entity;

/** A user (buyer, personal seller, dealer or salesman) as the /user/* calls return it in "res". */
public class AppUser {
	private String uid;
	private String user_id;
	private String userType;
	private String type;
	private String status;
	private String name;
	private String user_name;
	private String mobile;
	private String tel;
	private String mail;
	private String photo;
	private String province;
	private String city;
	private String address;
	private String detailedAddress;
	private String motto;
	private String desc;
	private String mainBrand;
	/**
	 * identityNo, positivePic and counterPic are plain strings; nothing here checks their form.
	 */
	private String identityNo;
	private String positivePic;
	private String counterPic;
	/**
	 * companyId is public while every other field is private, so code can read or write it
	 * directly as well as through getCompanyId.
	 */
	public String companyId;
	private String company_id;
	private String companyName;
	private String company_name;
	private String companyProvince;
	private String companyCity;
	private String business_licenece_code;
	private String licenseimg;
	private String workspaceimg;
	private String nopass_reason;
	private String reviewTime;
	private String concern;
	private String concernNum;
	/**
	 * concernNum, fansNum, storeNum and integral are counts kept as text and need parsing before
	 * arithmetic.
	 */
	private String fansNum;
	private String storeNum;
	private String integral;
	private String level;
	private String inviteCode;
	private String msg;
	private String token;

	public String getUid() {
		return uid;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUserType() {
		return userType;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTel() {
		return tel;
	}

	public String getMail() {
		return mail;
	}

	public String getPhoto() {
		return photo;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public String getMotto() {
		return motto;
	}

	public String getDesc() {
		return desc;
	}

	public String getMainBrand() {
		return mainBrand;
	}

	public String getIdentityNo() {
		return identityNo;
	}

	public String getPositivePic() {
		return positivePic;
	}

	public String getCounterPic() {
		return counterPic;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompany_id() {
		return company_id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getCompanyProvince() {
		return companyProvince;
	}

	public String getCompanyCity() {
		return companyCity;
	}

	public String getBusiness_licenece_code() {
		return business_licenece_code;
	}

	public String getLicenseimg() {
		return licenseimg;
	}

	public String getWorkspaceimg() {
		return workspaceimg;
	}

	/**
	 * workspaceimg, unlike the other image fields, can be replaced after parsing.
	 */
	public void setWorkspaceimg(String workspaceimg) {
		this.workspaceimg = workspaceimg;
	}

	public String getNopass_reason() {
		return nopass_reason;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	public String getConcern() {
		return concern;
	}

	public String getConcernNum() {
		return concernNum;
	}

	public String getFansNum() {
		return fansNum;
	}

	public String getStoreNum() {
		return storeNum;
	}

	public String getIntegral() {
		return integral;
	}

	public String getLevel() {
		return level;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getToken() {
		return token;
	}

	/**
	 * setToken changes the token held in this object only.
	 */
	public void setToken(String token) {
		this.token = token;
	}
}
