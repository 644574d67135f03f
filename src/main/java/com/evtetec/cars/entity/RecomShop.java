/*
 * Holds one listing record in which every field is a String with a plain getter and setter, and no
 * method reads or changes any field but its own. Most field names match PublicCar, but some differ
 * in ways that matter when copying between the two classes. The wholesale price is named
 * wholesalePrice here rather than wholesale_price. There is no gettime, guidePrice, autonos, count
 * or promotions. It adds diffPrice, stock, shorturl, usertype and the two recommend fields. It is
 * Serializable with no declared serial version, so its computed version shifts whenever its fields
 * change.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/**
 * 推荐商家相关信息
 */
public class RecomShop implements Serializable {
    private String aid;
    private String amcnname;
    private String amid;
    private String autocity;
    private String autoimg;
    private String autopro;
    private String bcnname;
    private String bid;
    private String bsamid;
    private String conf;
    private String country;
    private String created_time;
    /**
     * deleted and status are free text, and nothing checks that they hold a known value. Filtering
     * on them is left to the caller, which should compare with the literal first to avoid a
     * NullPointerException on null.
     */
    private String deleted;
    /**
     * diffPrice is stored as given, and no code here derives it from price, guidedPrice or
     * wholesalePrice. Whoever sets those fields must also set this one if it is meant to agree
     * with them.
     */
    private String diffPrice;
    private String eposit;
    private String goods_category;
    private String goodstype;
    /**
     * Only guidedPrice exists here, so code copied from PublicCar that calls getGuidePrice will
     * not compile against this class.
     */
    private String guidedPrice;
    /**
     * 广告语
     */
    private String recommendAdvert;
    /**
     * 使用推荐图
     */
    private String recommendImg;
    private String innercolor;
    private String is_join;
    private String less_time;
    private String modify_time;
    private String outcolor;
    /**
     * price is text like every other amount here. Subtracting it from guidedPrice needs both
     * parsed, and new BigDecimal throws on null or "" in either one.
     */
    private String price;
    private String remark;
    private String sales_area;
    private String scnname;
    private String sid;
    /**
     * shorturl is kept as raw text with no format check, so an empty or malformed value reaches
     * callers unchanged.
     */
    private String shorturl;
    private String status;
    /**
     * stock is a String, unlike PublicCar's Integer count. A numeric check needs Integer.parseInt,
     * which throws NumberFormatException on null, "" or non-digit text.
     */
    private String stock;
    private String uid;
    /**
     * usertype is all lowercase here, while UserInfo uses userType, so bean-style tools see
     * different property names for the two.
     */
    private String usertype;
    private String valid_time;
    /**
     * wholesalePrice is camelCase, so its bean property name differs from PublicCar's
     * wholesale_price. A field-by-field copy that matches names will skip it.
     */
    private String wholesalePrice;
    private String year;

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getWholesalePrice() {
        return wholesalePrice;
    }

    public void setWholesalePrice(String wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * recommendAdvert and recommendImg are independent: nothing here ties them together, so either
     * may be null while the other is set.
     */
    public String getRecommendAdvert() {
        return recommendAdvert;
    }

    public void setRecommendAdvert(String recommendAdvert) {
        this.recommendAdvert = recommendAdvert;
    }

    public String getRecommendImg() {
        return recommendImg;
    }

    public void setRecommendImg(String recommendImg) {
        this.recommendImg = recommendImg;
    }
}
