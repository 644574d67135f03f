/*
 * Holds one buyer order as a flat, serializable set of text fields plus two ints, and builds it
 * from org.json data. The static resloveOrderDetail(JSONObject) is the one place that maps keys to
 * fields. resloveOrderDetail(String) walks a JSON array and resloveOrderDetailJ parses a single
 * object, and both hand each object to it. Each JSON key has the same spelling as the field it
 * fills, so adding a field means adding the field, its getter and setter, and one line in that
 * method. A missing key becomes "" or 0, while a read failure leaves the fields after it null.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetail implements Serializable {
	
	/**
	 * Filled with getInt, so a missing "id" key and a stored 0 both read back as 0.
	 */
	private int id;
	//订单号
	private String orderNo;
	//下单人id
	private String uid;
	//车辆id
	private String cid;
	//车辆名字
	private String cname;
	private String licence;
	//车款id
	private String aid;
	//年份
	private String year;
	//厂商
	private String bcnname;
	//车系
	private String scnname;
	//车款
	private String amcnname;
	//内饰颜色
	private String innercolor;
	//外饰颜色
	private String outcolor;
	//国别
	private String country;
	//车款图片
	private String autoImage;
	//配置信息json
	private String conf;
	/**
	 * Company and vehicle display fields, each copied from the JSON key of the same name,
	 * including the lowercase-first "cLocation", whose accessors are getcLocation and
	 * setcLocation.
	 */
	private String companyLocation;
	private String companyName;
	private String cLocation;
	private String cphoto;

	/**
	 * 专属顾问
	 */
	private String assistantName;
	/**
	 * Kept as text like the other assistant fields, so any numeric use needs its own parsing.
	 */
	private String assistantCount;
	private String assistantMobile;
	/**
	 * resloveOrderDetail reads "assistantId" after the price, wallet and message keys rather than
	 * with the other assistant keys, so a read failure among those earlier keys leaves it null.
	 */
	private String assistantId;
	private String assistantImg;

	/**
	 * 指导价
	 */
	private String guidePrice;
	
	public String getGuidePrice() {
		return guidePrice;
	}
	public void setGuidePrice(String guidePrice) {
		this.guidePrice = guidePrice;
	}

	/**
	 * Set second to last by resloveOrderDetail, so a read failure on almost any earlier key leaves
	 * it null rather than "".
	 */
	private String updateTime;

	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getPromotionIds() {
		return promotionIds;
	}
	public void setPromotionIds(String promotionIds) {
		this.promotionIds = promotionIds;
	}

	/**
	 * Declared below its accessors and held as one string exactly as read, not split into separate
	 * ids.
	 */
	private String promotionIds;
	public String getAutoImage() {
		return autoImage;
	}
	public void setAutoImage(String autoImage) {
		this.autoImage = autoImage;
	}
	//优惠信息
	private String discount;
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	//汇款单号
	private String remitNumber;


	
	public String getRemitNumber() {
		return remitNumber;
	}
	public void setRemitNumber(String remitNumber) {
		this.remitNumber = remitNumber;
	}
	
	private String backTime;
	
	
	public String getBackTime() {
		return backTime;
	}
	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}
	/**
	 * 后台关闭原因
	 */
	private String closeReason;
	public String getCloseReason() {
		return closeReason;
	}
	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}



	/**
	 * 后台取消原因
	 */
	private String backReason;
	/**
	 * 拒绝原因id
	 */
	private String backId;
	
	public String getBackReason() {
		return backReason;
	}
	public void setBackReason(String backReason) {
		this.backReason = backReason;
	}
	public String getBackId() {
		return backId;
	}
	public void setBackId(String backId) {
		this.backId = backId;
	}
	

	
	//线下提车协议时间
	private String closingTime;
	public String getClosingTime() {
		return closingTime;
	}
	public void setClosingTime(String closingTime) {
		this.closingTime = closingTime;
	}
	
	/**
	 * First field resloveOrderDetail fills, so it is already set when a later key fails to read;
	 * it is a string, not a boolean.
	 */
	private String isComment;
	//创建时间
	private String createdTime;
	/**
	 * Prices stay as text here; nothing in this class parses or compares them as numbers.
	 */
	private String wholesalePrice;
	private String price;
	//车辆数量
	private int amount;
	//保证金
	private String eposit;
	//积分
	private String integral;
	//零钱
	private String wallet;
	/**
	 * Stored as text rather than a boolean, so readers compare it as a string.
	 */
	private String isDelegate;
	private String message;
//	代办支付
	private String delegatePay;
//	支付详情
	private String payment;
//	支付方式
	private String paymentWay;
	/**
	 * Read from "tradeNo" together with the other payment keys, after paymentWay and payMoeny.
	 */
	private String  tradeNo;
//	账户姓名
	private String accountName;
//	银行卡类型
	private String accountBank;
//	银行账户
	private String account;

	/**
	 * 线下汇款
	 */
	//汇款人姓名
	private String remitName;
//	汇款账户
	private String remitAccount;
//	汇款金额
	private String remitMoney;
//	汇款时间
	private String remitTime;
//	汇款人手机
	private String remitMobile;
	//汇款凭证
	private String remitImage;

	/**
	 * 收货信息
	 */
	private String receiverName;
	private String receiverMobile;
	/**
	 * recevierLocation and recevierAddress keep this spelling in the field, the accessors and the
	 * JSON keys, so renaming only one of them breaks the key-to-field mapping in
	 * resloveOrderDetail.
	 */
	private String recevierLocation;
	private String recevierAddress;
	//补交了多少钱
	private String payMoeny;

//	支付时间
	private String payTime;
//	状态
	private String status;


	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getAssistantName() {
		return assistantName;
	}
	public String getAssistantImg() {
		return assistantImg;
	}
	public void setAssistantImg(String assistantImg) {
		this.assistantImg = assistantImg;
	}

	public String getCompanyLocation() {
		return companyLocation;
	}
	public void setCompanyLocation(String companyLocation) {
		this.companyLocation = companyLocation;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getcLocation() {
		return cLocation;
	}
	public void setcLocation(String cLocation) {
		this.cLocation = cLocation;
	}
	public String getCphoto() {
		return cphoto;
	}
	public void setCphoto(String cphoto) {
		this.cphoto = cphoto;
	}

	public void setAssistantName(String assistantName) {
		this.assistantName = assistantName;
	}
	
	public String getAssistantCount() {
		return assistantCount;
	}
	public void setAssistantCount(String assistantCount) {
		this.assistantCount = assistantCount;
	}
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	public String getPayMoeny() {
		return payMoeny;
	}
	public void setPayMoeny(String payMoeny) {
		this.payMoeny = payMoeny;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getAmcnname() {
		return amcnname;
	}
	public void setAmcnname(String amcnname) {
		this.amcnname = amcnname;
	}
	public String getDelegatePay() {
		return delegatePay;
	}

	public void setDelegatePay(String delegatePay) {
		this.delegatePay = delegatePay;
	}


	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}



	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getLicence() {
		return licence;
	}

	public void setLicence(String licence) {
		this.licence = licence;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getBcnname() {
		return bcnname;
	}

	public void setBcnname(String bcnname) {
		this.bcnname = bcnname;
	}

	public String getScnname() {
		return scnname;
	}

	public void setScnname(String scnname) {
		this.scnname = scnname;
	}

	public String getInnercolor() {
		return innercolor;
	}

	public void setInnercolor(String innercolor) {
		this.innercolor = innercolor;
	}

	public String getOutcolor() {
		return outcolor;
	}

	public void setOutcolor(String outcolor) {
		this.outcolor = outcolor;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * getAutoImag and getAutoImage read the same autoImage field, and the two setters both write
	 * it; resloveOrderDetail uses setAutoImag for the "autoImage" key.
	 */
	public String getAutoImag() {
		return autoImage;
	}

	public void setAutoImag(String autoImag) {
		this.autoImage = autoImag;
	}

	public String getConf() {
		return conf;
	}

	public void setConf(String conf) {
		this.conf = conf;
	}

	public String getWholesalePrice() {
		return wholesalePrice;
	}

	public void setWholesalePrice(String wholesalePrice) {
		this.wholesalePrice = wholesalePrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getEposit() {
		return eposit;
	}

	public void setEposit(String eposit) {
		this.eposit = eposit;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public String getIsDelegate() {
		return isDelegate;
	}

	public void setIsDelegate(String isDelegate) {
		this.isDelegate = isDelegate;
	}

	public String getAssistantId() {
		return assistantId;
	}

	public void setAssistantId(String assistantId) {
		this.assistantId = assistantId;
	}

	public String getAssistantMobile() {
		return assistantMobile;
	}

	public void setAssistantMobile(String assistantMobile) {
		this.assistantMobile = assistantMobile;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(String paymentWay) {
		this.paymentWay = paymentWay;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountBank() {
		return accountBank;
	}

	public void setAccountBank(String accountBank) {
		this.accountBank = accountBank;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRemitName() {
		return remitName;
	}

	public void setRemitName(String remitName) {
		this.remitName = remitName;
	}



	public String getRemitAccount() {
		return remitAccount;
	}

	public void setRemitAccount(String remitAccount) {
		this.remitAccount = remitAccount;
	}

	public String getRemitMoney() {
		return remitMoney;
	}

	public void setRemitMoney(String remitMoney) {
		this.remitMoney = remitMoney;
	}

	public String getRemitTime() {
		return remitTime;
	}

	public void setRemitTime(String remitTime) {
		this.remitTime = remitTime;
	}

	public String getRemitMobile() {
		return remitMobile;
	}

	public void setRemitMobile(String remitMobile) {
		this.remitMobile = remitMobile;
	}

	public String getRemitImage() {
		return remitImage;
	}

	public void setRemitImage(String remitImage) {
		this.remitImage = remitImage;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getRecevierLocation() {
		return recevierLocation;
	}

	public void setRecevierLocation(String recevierLocation) {
		this.recevierLocation = recevierLocation;
	}

	public String getRecevierAddress() {
		return recevierAddress;
	}

	public void setRecevierAddress(String recevierAddress) {
		this.recevierAddress = recevierAddress;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * <p>Description: 解析单个订单详情</p>
	 * @param json
	 * @return
	 */
	public static OrderDetail resloveOrderDetail(JSONObject json) {
		// Starts from a fresh object whose String fields are null and ints 0. Each key is then
		// read in a fixed order: a present key stores its value, and an absent key stores "" or 0.
		OrderDetail car = new OrderDetail();
		// One try covers every read, so the first getString or getInt that throws skips all later
		// keys, and the partly filled object is still returned. A null json throws on the first
		// has call and yields an object with every field at its default.
		try {
			car.setIsComment(json.has("isComment")?json.getString("isComment") : "");
			car.setCreatedTime(json.has("createdTime")?json.getString("createdTime") : "");
			car.setStatus(json.has("status")?json.getString("status") : "");
			// Example: if "id" holds a value getInt cannot turn into an int, isComment,
			// createdTime and status are already set, id stays 0, and every field from orderNo
			// through guidePrice stays null.
			car.setId(json.has("id")?json.getInt("id") : 0);
			car.setOrderNo(json.has("orderNo")?json.getString("orderNo") : "");
			car.setUid(json.has("uid")?json.getString("uid") : "");
			car.setCid(json.has("cid")?json.getString("cid") : "");
			car.setCname(json.has("cname")?json.getString("cname") : "");
			car.setLicence(json.has("licence")?json.getString("licence") : "");
			car.setAid(json.has("aid")?json.getString("aid") : "");
			car.setYear(json.has("year")?json.getString("year") : "");
			car.setBcnname(json.has("bcnname")?json.getString("bcnname") : "");
			car.setScnname(json.has("scnname")?json.getString("scnname") : "");
			car.setAmcnname(json.has("amcnname")?json.getString("amcnname") : "");
			car.setInnercolor(json.has("innercolor")?json.getString("innercolor") : "");
			car.setOutcolor(json.has("outcolor")?json.getString("outcolor") : "");
			car.setCountry(json.has("country")?json.getString("country") : "");
			// The "autoImage" key goes through setAutoImag, which writes the same field as
			// setAutoImage.
			car.setAutoImag(json.has("autoImage")?json.getString("autoImage") : "");
			// conf is copied as raw text; it is not parsed as JSON here.
			car.setConf(json.has("conf")?json.getString("conf") : "");

			car.setCompanyLocation(json.has("companyLocation")?json.getString("companyLocation") : "");
			car.setCompanyName(json.has("companyName")?json.getString("companyName") : "");
			car.setcLocation(json.has("cLocation")?json.getString("cLocation") : "");
			car.setCphoto(json.has("cphoto")?json.getString("cphoto") : "");

			car.setAssistantName(json.has("assistantName")?json.getString("assistantName") : "");
			car.setAssistantCount(json.has("assistantCount")?json.getString("assistantCount") : "");
			car.setAssistantMobile(json.has("assistantMobile")?json.getString("assistantMobile") : "");
			car.setAssistantImg(json.has("assistantImg")?json.getString("assistantImg") : "");

			car.setWholesalePrice(json.has("wholesalePrice")?json.getString("wholesalePrice") : "");
			car.setPrice(json.has("price")?json.getString("price") : "");
			// Read with getInt like id, so a missing "amount" key gives 0.
			car.setAmount(json.has("amount")?json.getInt("amount") : 0);
			car.setEposit(json.has("eposit")?json.getString("eposit") : "");
			car.setIntegral(json.has("integral")?json.getString("integral") : "");
			car.setWallet(json.has("wallet")?json.getString("wallet") : "");
			car.setMessage(json.has("message")?json.getString("message") : "");
			car.setIsDelegate(json.has("isDelegate")?json.getString("isDelegate") : "");
			car.setAssistantId(json.has("assistantId")?json.getString("assistantId") : "");
			car.setDelegatePay(json.has("delegatePay")?json.getString("delegatePay") : "");
			car.setPayment(json.has("payment")?json.getString("payment") : "");
			car.setPayTime(json.has("payTime")?json.getString("payTime") : "");
			car.setPaymentWay(json.has("paymentWay")?json.getString("paymentWay") : "");
			car.setPayMoeny(json.has("payMoeny")?json.getString("payMoeny") : "");
			car.setTradeNo(json.has("tradeNo")?json.getString("tradeNo") : "");
			car.setAccountName(json.has("accountName")?json.getString("accountName") : "");
			car.setAccountBank(json.has("accountBank")?json.getString("accountBank") : "");
			car.setAccount(json.has("account")?json.getString("account") : "");
			car.setRemitName(json.has("remitName")?json.getString("remitName") : "");
			car.setRemitAccount(json.has("remitAccount")?json.getString("remitAccount") : "");
			car.setRemitMoney(json.has("remitMoney")?json.getString("remitMoney") : "");
			car.setRemitTime(json.has("remitTime")?json.getString("remitTime") : "");
			car.setRemitNumber(json.has("remitNumber")?json.getString("remitNumber") : "");
			car.setRemitMobile(json.has("remitMobile")?json.getString("remitMobile") : "");
			car.setRemitImage(json.has("remitImage")?json.getString("remitImage") : "");
			car.setReceiverName(json.has("receiverName")?json.getString("receiverName") : "");
			car.setReceiverMobile(json.has("receiverMobile")?json.getString("receiverMobile") : "");
			car.setRecevierAddress(json.has("recevierAddress")?json.getString("recevierAddress") : "");
			car.setRecevierLocation(json.has("recevierLocation")?json.getString("recevierLocation") : "");
			car.setClosingTime(json.has("closingTime")?json.getString("closingTime") : "");
			car.setBackId(json.has("backId")?json.getString("backId") : "");
			car.setBackReason(json.has("backReason")?json.getString("backReason") : "");
			car.setCloseReason(json.has("closeReason")?json.getString("closeReason") : "");
			car.setBackTime(json.has("backTime")?json.getString("backTime") : "");
			car.setDiscount(json.has("discount")?json.getString("discount") : "");
			car.setPromotionIds(json.has("promotionIds")?json.getString("promotionIds") : "");
			car.setUpdateTime(json.has("updateTime")?json.getString("updateTime") : "");
			car.setGuidePrice(json.has("guidePrice")?json.getString("guidePrice") : "");
		} catch (Exception e) {
			// The error is only printed. Callers can tell a skipped field only by its null value,
			// because a missing key gives "" instead.
			e.printStackTrace();
		}
		return car;
	}

	/**
	 * <p>Description: 解析多个订单详情</p>
	 * @param data
	 * @return
	 */
	public static List<OrderDetail> resloveOrderDetail(String data) {
		// The list is created before parsing, so every path returns a list and never null.
		List<OrderDetail> list = new ArrayList<OrderDetail>();
		try {
			// Null or malformed text throws here and leaves the list empty; an input of [] also
			// gives an empty list.
			JSONArray jsonArr = new JSONArray(data);
			int len = jsonArr.length();
			for (int i = 0 ; i < len ; i++){
				// Each element must be a JSON object, and getJSONObject throws on the first one
				// that is not, which ends the loop. For example, for an array of two objects
				// followed by the number 5, the list holds two orders. Field read errors inside an
				// element do not end the loop, because the single-object parser catches them
				// itself.
				list.add(resloveOrderDetail(jsonArr.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * <p>Description: 解析单个订单详情</p>
	 * @param data
	 * @return
	 * @throws JSONException 
	 */
	public static OrderDetail resloveOrderDetailJ(String data) throws JSONException {
		// Unlike the list parser, malformed text is not caught: the JSONObject constructor throws
		// JSONException to the caller. Once the text is parsed, field read errors are still
		// absorbed by resloveOrderDetail and show up as null fields.
		return resloveOrderDetail(new JSONObject(data));
	}
}
