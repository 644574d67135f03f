/*
 * Mutable bean holding the data for one order's detail: recipient address, vehicle plate and
 * engine numbers, identity card number and images, fees and amounts, payment type, several plate
 * fields, statuses, a rejection reason and tracking fields. Every field is a String with a plain
 * getter and setter, nothing is computed or checked, and every value is null until set, so
 * formatting and arithmetic on amounts are the caller's job.
 */
package com.evtetec.cars.entity;

/**
 * Not Serializable, unlike OrderTicket, so it can't go through Java object serialization as is.
 */
public class OrderDetail {// 订单详情实体
	private String address;// 联系地址
	private String addressCity;// 收货人城市
	private String addressPhone;// 收货人电话
	private String addressUser;// 收货人名称
	private String auto;// 税费
	private String autoNo;// 车牌号
	/**
	 * Image fields cardaImg, cardbImg, gdImg and mpImg are strings; their form, whether path, link
	 * or encoded data, isn't fixed by this class.
	 */
	private String cardaImg;// 身份证正面
	private String cardbImg;// 身份证反面
	private String cardno;// 身份证号码
	private String createdTime;// 生成日期
	private String djqx;// 购置滞纳金信息
	private String engineNo;// 发动机号
	private String gdImg;// 过渡挂牌图片
	private String mpImg;// 新牌图片
	/**
	 * Amounts such as payAmount, payPlate, payQx and paySb are strings; parse them before summing,
	 * and expect null for any not yet set.
	 */
	private String payAmount;// 购置金额
	private String payPlate;// 上牌金额
	private String payType;// 支付方式
	private String plateAid;// 品牌
	/**
	 * plateCity, plateId, plateUid and plateUserName are four independent strings; none is derived
	 * from another, so keep them consistent when setting them.
	 */
	private String plateCity;
	private String plateId;
	private String plateUid;
	private String plateUserName;
	private String qxNo;
	/**
	 * status and ticketStatus are separate strings with no allowed values defined here, so any
	 * comparison against them is on raw text.
	 */
	private String status;
	private String ticketStatus;
	/**
	 * Nothing ties nopassReason to status; it keeps whatever was last set, even after status
	 * changes.
	 */
	private String nopassReason;//不通过理由
	
	/**
	 * gdNum is separate from deliveryNo; each has its own accessor and setting one leaves the
	 * other unchanged.
	 */
	private String gdNum;//快递单号
	private String paySb;
	private String payQx;// 保险金额
	/**
	 * transportCompany and deliveryNo are stored apart with no validation, so a number without a
	 * company, or the reverse, is accepted.
	 */
	private String transportCompany;
	private String deliveryNo;
	
	public String getTransportCompany() {
		return transportCompany;
	}


	public void setTransportCompany(String transportCompany) {
		this.transportCompany = transportCompany;
	}


	public String getDeliveryNo() {
		return deliveryNo;
	}


	public void setDeliveryNo(String deliveryNo) {
		this.deliveryNo = deliveryNo;
	}


	public String getGdNum() {
		return gdNum;
	}


	public void setGdNum(String gdNum) {
		this.gdNum = gdNum;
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


	public String getCardaImg() {
		return cardaImg;
	}


	public void setCardaImg(String cardaImg) {
		this.cardaImg = cardaImg;
	}


	public String getCardbImg() {
		return cardbImg;
	}


	public void setCardbImg(String cardbImg) {
		this.cardbImg = cardbImg;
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


	public String getGdImg() {
		return gdImg;
	}


	public void setGdImg(String gdImg) {
		this.gdImg = gdImg;
	}


	public String getMpImg() {
		return mpImg;
	}


	public void setMpImg(String mpImg) {
		this.mpImg = mpImg;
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


	public String getNopassReason() {
		return nopassReason;
	}


	public void setNopassReason(String nopassReason) {
		this.nopassReason = nopassReason;
	}

}
