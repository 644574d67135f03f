/*
 * Carries one vehicle listing for a detail page as several dozen String fields: price figures,
 * names and ids, colours, timing values, seller contact details and stock. Each field has a plain
 * getter and setter and nothing is derived. Field names mix snake_case and camelCase, and each
 * accessor follows its field exactly, as in getWholesale_price beside getGuidedPrice. A bean-style
 * mapper would therefore derive property names such as wholesale_price and guidedPrice from them.
 * Because the class is Serializable and every field is a String, all fields take part in default
 * Java serialization.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

//汽车详情页面
public class AutoShop implements Serializable {
	/**
	 * Every price-like field here is text, so none is parsed, rounded or compared numerically by
	 * this class.
	 */
	private String price;//	价格
	private String amcnname;//	名称
	private String amid;
	private String autocity;
	private String autoimg;
	private String autopro;
	private String bcnname;
	private String bid;
	private String bsamid;
	private String conf;
	private String country;
	/**
	 * created_time, modify_time, valid_time, less_time and gettime are all stored as given text,
	 * with no parsing, time zone handling or ordering between them.
	 */
	private String created_time;
	/**
	 * The deleted value is text, so code must test it with equals on the expected string. This
	 * class gives it no flag meaning and hides nothing based on it.
	 */
	private String deleted;
	/**
	 * diffPrice is stored on its own and is not derived from price and guidedPrice. Setting price
	 * to "20" leaves diffPrice unchanged until its setter is called.
	 */
	private String diffPrice;
	private String eposit;
	private String goods_category;
	private String goodstype;
	private String guidedPrice;
	private String innercolor;
	private String is_join;
	private String less_time;
	private String modify_time;
	private String outcolor;
	private String aid;
	private String remark;
	private String sales_area;
	private String scnname;
	private String shorturl;
	private String status;
	private String uid;
	private String usertype;
	private String valid_time;
	/**
	 * Kept separate from price and guidedPrice, and no relation between the three is checked.
	 */
	private String wholesale_price;
	private String year;
	private String sid;
	private String mobile;
	private String gettime;
	private String companyName;
    private String promotions;
	/**
	 * Stock is only text, so a value of "0" blocks nothing in this class, and nothing here
	 * decrements it.
	 */
	private String stock;
	private String store;
	/**
	 * From here on, each accessor only returns or replaces its field, with no copy, trim or
	 * validation, and an unset field reads as null.
	 */
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGettime() {
		return gettime;
	}

	public void setGettime(String gettime) {
		this.gettime = gettime;
	}

	public String getPromotions() {
		return promotions;
	}

	public void setPromotions(String promotions) {
		this.promotions = promotions;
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

	/**
	 * The underscore is part of the accessor name, so a name-based binder must use wholesale_price
	 * rather than a camelCase form. The same holds for the other snake_case fields.
	 */
	public String getWholesale_price() {
		return wholesale_price;
	}

	public void setWholesale_price(String wholesale_price) {
		this.wholesale_price = wholesale_price;
	}

	public String getValid_time() {
		return valid_time;
	}

	public void setValid_time(String valid_time) {
		this.valid_time = valid_time;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShorturl() {
		return shorturl;
	}

	public void setShorturl(String shorturl) {
		this.shorturl = shorturl;
	}

	public String getScnname() {
		return scnname;
	}

	public void setScnname(String scnname) {
		this.scnname = scnname;
	}

	public String getSales_area() {
		return sales_area;
	}

	public void setSales_area(String sales_area) {
		this.sales_area = sales_area;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOutcolor() {
		return outcolor;
	}

	public void setOutcolor(String outcolor) {
		this.outcolor = outcolor;
	}

	public String getModify_time() {
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public String getLess_time() {
		return less_time;
	}

	public void setLess_time(String less_time) {
		this.less_time = less_time;
	}

	public String getIs_join() {
		return is_join;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

	public String getInnercolor() {
		return innercolor;
	}

	public void setInnercolor(String innercolor) {
		this.innercolor = innercolor;
	}

	public String getGuidedPrice() {
		return guidedPrice;
	}

	public void setGuidedPrice(String guidedPrice) {
		this.guidedPrice = guidedPrice;
	}

	public String getGoodstype() {
		return goodstype;
	}

	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}

	public String getGoods_category() {
		return goods_category;
	}

	public void setGoods_category(String goods_category) {
		this.goods_category = goods_category;
	}

	public String getEposit() {
		return eposit;
	}

	public void setEposit(String eposit) {
		this.eposit = eposit;
	}

	public String getDiffPrice() {
		return diffPrice;
	}

	public void setDiffPrice(String diffPrice) {
		this.diffPrice = diffPrice;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getConf() {
		return conf;
	}

	public void setConf(String conf) {
		this.conf = conf;
	}

	public String getBsamid() {
		return bsamid;
	}

	public void setBsamid(String bsamid) {
		this.bsamid = bsamid;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBcnname() {
		return bcnname;
	}

	public void setBcnname(String bcnname) {
		this.bcnname = bcnname;
	}

	public String getAutopro() {
		return autopro;
	}

	public void setAutopro(String autopro) {
		this.autopro = autopro;
	}

	public String getAutoimg() {
		return autoimg;
	}

	public void setAutoimg(String autoimg) {
		this.autoimg = autoimg;
	}

	public String getAutocity() {
		return autocity;
	}

	public void setAutocity(String autocity) {
		this.autocity = autocity;
	}

	public String getAmid() {
		return amid;
	}

	public void setAmid(String amid) {
		this.amid = amid;
	}

	public String getAmcnname() {
		return amcnname;
	}

	public void setAmcnname(String amcnname) {
		this.amcnname = amcnname;
	}
}
