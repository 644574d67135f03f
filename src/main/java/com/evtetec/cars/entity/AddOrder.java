/*
 * Holds one order's dealer, store, vehicle, payment, document-image and invoice-status values as
 * plain String fields, each with one getter and one setter and no other logic. Nothing is
 * computed, checked or converted: every setter stores the reference it is given, and every getter
 * returns it. Any field that is never set stays null. There is no required call order, so callers
 * fill the fields they need in any sequence and read them back later.
 */
package com.evtetec.cars.entity;

//添加订单返回实体,在创建订单点击完成返回的商家信息
public class AddOrder {
	private String plateUid;//	车商Id
	private String plateUserName;//	车商名字
	private String plateId;//	店铺id
	private String plateCity;//	店铺城市


	/**
	 * The vehicle values are stored as text beside the dealer fields, and no link between the two
	 * groups is enforced here.
	 */
	private String auto;//	汽车型号
	private String autoNo;
	private String cardno;

	/**
	 * Kept as text in whatever format the caller supplies, so this class does no date parsing,
	 * formatting or ordering.
	 */
	private String createdTime;//	创建订单时间
	// 商家收款信息:
	private String address;//	地址
	private String addressCity;//	所属城市
	private String addressPhone;//	商家电话
	private String addressUser;//	商家负责人
	private String djqx;//	总有效期限制
	private String engineNo;

	/**
	 * The amount is text, so nothing is parsed or rounded here. A value of "100.00" comes back as
	 * "100.00", and comparing it by equals with "100" gives false, so callers must parse it before
	 * doing arithmetic.
	 */
	private String payAmount;//	需要支付金额
	private String payType;//	支付类型，选择什么支付就给个什么支付类型
	private String payPlate;//	商家收款银行
	private String payQx;
	private String qxNo;
	private String paySb;//	商家收款银行
	private String plateAid;//	机构ID
	/**
	 * Free text for which this class defines no allowed values, unlike ticketStatus, whose codes
	 * are listed in its own comment.
	 */
	private String status;//	状态
	/**
	 * Each image is an id field paired with a URL field, and the two are set independently.
	 * Nothing here keeps a pair consistent, so one may be null while the other holds a value.
	 */
	private String gdImgId;//过户证书图片id
	private String gdImgUrl;//过户证书照片地址
	private String mpImgId;//机动车登记证书
	private String mpImgUrl;//机动车登记证书
	private String cardAImgId;//身份证正面图片id
	private String cardAImgUrl;//身份证正面
	private String cardBImgId;//身份证反面图片id
	private String cardBImgUrl;//身份证反面
	/**
	 * The state is a String rather than a number, so a check must use equals on the digit text,
	 * such as "3". Any other text, or null before the setter runs, is stored without complaint.
	 */
	private String ticketStatus;//0:待提供发票订单，1:提交发票订单,2：申请开票 3：已开票
	/**
	 * This accessor, like every one below, only returns or replaces its field, with no copying,
	 * trimming or null check.
	 */
	public String getCardAImgId() {
		return cardAImgId;
	}

	public void setCardAImgId(String cardAImgId) {
		this.cardAImgId = cardAImgId;
	}

	public String getCardAImgUrl() {
		return cardAImgUrl;
	}

	public void setCardAImgUrl(String cardAImgUrl) {
		this.cardAImgUrl = cardAImgUrl;
	}

	public String getCardBImgId() {
		return cardBImgId;
	}

	public void setCardBImgId(String cardBImgId) {
		this.cardBImgId = cardBImgId;
	}

	public String getCardBImgUrl() {
		return cardBImgUrl;
	}

	public void setCardBImgUrl(String cardBImgUrl) {
		this.cardBImgUrl = cardBImgUrl;
	}

	public String getGdImgId() {
		return gdImgId;
	}

	public void setGdImgId(String gdImgId) {
		this.gdImgId = gdImgId;
	}

	public String getGdImgUrl() {
		return gdImgUrl;
	}

	public void setGdImgUrl(String gdImgUrl) {
		this.gdImgUrl = gdImgUrl;
	}

	public String getMpImgId() {
		return mpImgId;
	}

	public void setMpImgId(String mpImgId) {
		this.mpImgId = mpImgId;
	}

	public String getMpImgUrl() {
		return mpImgUrl;
	}

	public void setMpImgUrl(String mpImgUrl) {
		this.mpImgUrl = mpImgUrl;
	}

	public String getPaySb() {
		return paySb;
	}

	public void setPaySb(String paySb) {
		this.paySb = paySb;
	}

	public String getPayQx() {
		return payQx;
	}

	public void setPayQx(String payQx) {
		this.payQx = payQx;
	}



	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public String getAddressPhone() {
		return addressPhone;
	}

	public void setAddressPhone(String addressPhone) {
		this.addressPhone = addressPhone;
	}

	public String getAddressUser() {
		return addressUser;
	}

	public void setAddressUser(String addressUser) {
		this.addressUser = addressUser;
	}

	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public String getAutoNo() {
		return autoNo;
	}

	public void setAutoNo(String autoNo) {
		this.autoNo = autoNo;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getDjqx() {
		return djqx;
	}

	public void setDjqx(String djqx) {
		this.djqx = djqx;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}
	public String getTicketStatus() {
		return ticketStatus;
	}

	public void setTicketStatus(String ticketStatus) {
		this.ticketStatus = ticketStatus;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPayPlate() {
		return payPlate;
	}

	public void setPayPlate(String payPlate) {
		this.payPlate = payPlate;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPlateAid() {
		return plateAid;
	}

	public void setPlateAid(String plateAid) {
		this.plateAid = plateAid;
	}

	public String getPlateCity() {
		return plateCity;
	}

	public void setPlateCity(String plateCity) {
		this.plateCity = plateCity;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	public String getPlateUid() {
		return plateUid;
	}

	public void setPlateUid(String plateUid) {
		this.plateUid = plateUid;
	}

	public String getPlateUserName() {
		return plateUserName;
	}

	public void setPlateUserName(String plateUserName) {
		this.plateUserName = plateUserName;
	}

	public String getQxNo() {
		return qxNo;
	}

	public void setQxNo(String qxNo) {
		this.qxNo = qxNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
