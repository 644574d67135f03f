/*
 * Holds one buyer's car order as a set of string fields and turns a JSON array text into a list of
 * such orders. The public entry point resloveOrderJ parses the array and passes each element to
 * resolveOrder. resolveOrder copies the known keys into a new Order through its setters. Parsing
 * never throws to the caller: failures are printed, and whatever was built before the failure is
 * kept.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain mutable bean: every field starts null and is set only through the setters or by
 * resolveOrder.
 */
public class Order implements Serializable{
	
	/**
	 * All values, including amounts, prices and the year, are stored as the text that was read, so
	 * callers must do any numeric conversion themselves.
	 */
	private String aid;
	private String amcnname;
	private String amount;
	private String autoImage;
	private String bcnname;
	private String cid;
	private String country;
	private String createdTime;
	private String eposit;
	private String id;
	private String innercolor;
	private String orderNo;
	private String outcolor;
	private String scnname;
	private String status;
	private String uid;
	private String year;
	private String conf;
	/**
	 * The JSON key read for this field is also spelled payMoeny, so renaming the field also means
	 * changing the key string in resolveOrder.
	 */
	private String payMoeny;
	private String backStatus;
	private String payment;
	private String cmobile;
	/**
	 * resolveOrder does not read photo, username or trCar, so orders built from JSON leave these
	 * null until they are set by hand.
	 */
	private String photo;
	private String username;
	private String guidePrice;
	private String wholesalePrice;
	private String trCar;
	
	public String getTrCar() {
		return trCar;
	}

	public void setTrCar(String trCar) {
		this.trCar = trCar;
	}

	public String getWholesalePrice() {
		return wholesalePrice;
	}

	public void setWholesalePrice(String wholesalePrice) {
		this.wholesalePrice = wholesalePrice;
	}

	public String getGuidePrice() {
		return guidePrice;
	}

	public void setGuidePrice(String guidePrice) {
		this.guidePrice = guidePrice;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCmobile() {
		return cmobile;
	}

	public void setCmobile(String cmobile) {
		this.cmobile = cmobile;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getBackStatus() {
		return backStatus;
	}

	public void setBackStatus(String backStatus) {
		this.backStatus = backStatus;
	}

	public String getPayMoeny() {
		return payMoeny;
	}

	public void setPayMoeny(String payMoeny) {
		this.payMoeny = payMoeny;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAmcnname() {
		return amcnname;
	}

	public void setAmcnname(String amcnname) {
		this.amcnname = amcnname;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAutoImage() {
		return autoImage;
	}

	public void setAutoImage(String autoImage) {
		this.autoImage = autoImage;
	}

	public String getBcnname() {
		return bcnname;
	}

	public void setBcnname(String bcnname) {
		this.bcnname = bcnname;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getEposit() {
		return eposit;
	}

	public void setEposit(String eposit) {
		this.eposit = eposit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInnercolor() {
		return innercolor;
	}

	public void setInnercolor(String innercolor) {
		this.innercolor = innercolor;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOutcolor() {
		return outcolor;
	}

	public void setOutcolor(String outcolor) {
		this.outcolor = outcolor;
	}

	public String getScnname() {
		return scnname;
	}

	public void setScnname(String scnname) {
		this.scnname = scnname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getConf() {
		return conf;
	}

	public void setConf(String conf) {
		this.conf = conf;
	}
	
	/**
	 * 解析JSON对象，返回Order对象
	 */
	private static Order resolveOrder(JSONObject jsonObject){
		// Each key is checked with has before getString, so an absent key yields an empty string
		// instead of an exception. For example, an object holding only id "5" gives an Order with
		// id "5", every other parsed field "", and photo, username and trCar null.
		Order order = new Order();
		try{
			order.setAid(jsonObject.has("aid") ? jsonObject.getString("aid") : "");
			order.setAmcnname(jsonObject.has("amcnname") ? jsonObject.getString("amcnname") : "");
			order.setAmount(jsonObject.has("amount") ? jsonObject.getString("amount") : "");
			order.setAutoImage(jsonObject.has("autoImage") ? jsonObject.getString("autoImage") : "");
			order.setBcnname(jsonObject.has("bcnname") ? jsonObject.getString("bcnname") : "");
			order.setCid(jsonObject.has("cid") ? jsonObject.getString("cid") : "");
			order.setCountry(jsonObject.has("country") ? jsonObject.getString("country") : "");
			order.setCreatedTime(jsonObject.has("createdTime") ? jsonObject.getString("createdTime") : "");
			order.setEposit(jsonObject.has("eposit") ? jsonObject.getString("eposit") : "");
			order.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
			order.setInnercolor(jsonObject.has("innercolor") ? jsonObject.getString("innercolor") : "");
			order.setOrderNo(jsonObject.has("orderNo") ? jsonObject.getString("orderNo") : "");
			order.setOutcolor(jsonObject.has("outcolor") ? jsonObject.getString("outcolor") : "");
			order.setScnname(jsonObject.has("scnname") ? jsonObject.getString("scnname") : "");
			order.setStatus(jsonObject.has("status") ? jsonObject.getString("status") : "");
			order.setUid(jsonObject.has("uid") ? jsonObject.getString("uid") : "");
			order.setYear(jsonObject.has("year") ? jsonObject.getString("year") : "");
			order.setConf(jsonObject.has("conf") ? jsonObject.getString("conf") : "");
			
			order.setPayMoeny(jsonObject.has("payMoeny") ? jsonObject.getString("payMoeny") : "");
			order.setBackStatus(jsonObject.has("backStatus") ? jsonObject.getString("backStatus") : "");
			order.setPayment(jsonObject.has("payment") ? jsonObject.getString("payment") : "");
			order.setCmobile(jsonObject.has("cmobile") ? jsonObject.getString("cmobile") : "");
			
			order.setGuidePrice(jsonObject.has("guidePrice") ? jsonObject.getString("guidePrice") : "");
			order.setWholesalePrice(jsonObject.has("wholesalePrice") ? jsonObject.getString("wholesalePrice") : "");
		}catch(Exception e){
			e.printStackTrace();
		}
		return order;
	}
	
	/**
	 * 解析订单信息
	 * list<Order>
	 */
	public static List<Order> resloveOrderJ(String str){
		// Created before the try so the caller always gets a non-null list, which is empty when
		// the text cannot be parsed as an array.
		List<Order> orderList = new ArrayList<Order>();
		try{
			JSONArray jsonArr = new JSONArray(str);
			Order order = null;
			JSONObject obj = null;
			
			// The length is read once, because the array is not changed while it is walked.
			int len = jsonArr.length();
			for(int i=0; i<len; i++){
				// getJSONObject throws when an element is not an object. The loop then stops, and
				// orders already added for earlier elements stay in the list.
				obj = jsonArr.getJSONObject(i);
				order = resolveOrder(obj);
				orderList.add(order);
			}
		}catch(Exception e){
			// Errors are only printed, so a caller cannot tell a failed parse, or one cut short
			// partway, from a valid array with fewer entries.
			e.printStackTrace();
		}
		
		return orderList;
		
	}
	
}
