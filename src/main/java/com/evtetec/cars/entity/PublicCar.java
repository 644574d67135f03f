/*
 * Holds one car listing as a flat set of values. Every field is a String except count, which is an
 * Integer, and each getter and setter only reads or writes its own field, with no checks or
 * conversions. Prices, times and flags are all kept as text, so any parsing or arithmetic happens
 * in the callers. The class is Serializable but declares no serial version, so the version the JVM
 * computes changes whenever fields are added, removed or retyped.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class PublicCar implements Serializable {
    private String aid;
    private String amcnname;
    private String amid;
    private String autocity;
    private String autoimg; // 车型图
    private String autopro;
    private String bcnname;
    private String bid;
    private String bsamid;
    private String conf;
    private String country;
    private String created_time;
    /**
     * deleted, status and is_join are flags held as Strings, so checks compare text. Putting the
     * literal on the left, as in "x".equals(getDeleted()), returns false instead of throwing when
     * the field is null.
     */
    private String deleted;
    private String eposit;
    private String gettime;
    private String goods_category;
    private String goodstype;
    /**
     * guidedPrice and the later guidePrice are two separate fields with their own accessors.
     * Setting one never changes the other, so code must read the one that its data source actually
     * fills.
     */
    private String guidedPrice;
    private String innercolor;
    private String is_join;
    private String less_time;
    private String modify_time;
    private String outcolor;
    /**
     * price and wholesale_price are text, so null and "" must be handled before any numeric parse.
     * Double.parseDouble throws on both.
     */
    private String price;
    private String guidePrice;
    private String remark;
    private String sales_area;
    private String scnname;
    private String sid;
    private String status;
    private String uid;
    private String valid_time;
    private String wholesale_price;
    /**
     * year is text, so ordering by it as a String puts "10" before "9". Parse it first if numeric
     * order is needed.
     */
    private String year;
    /**
     * autonos, count and promotions are public, so other code can assign them directly and skip
     * the setters. The accessors add no behaviour, so both routes give the same result.
     */
    public String autonos;
    /**
     * count is a boxed Integer and stays null until it is set. In that case, unboxing it into an
     * int, as in int n = car.getCount(), throws NullPointerException.
     */
    public Integer count;
    public String promotions;


    public String getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(String guidePrice) {
        this.guidePrice = guidePrice;
    }

    public String getPromotions() {
        return promotions;
    }

    public void setPromotions(String promotions) {
        this.promotions = promotions;
    }


    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getAutonos() {
        return autonos;
    }

    public void setAutonos(String autonos) {
        this.autonos = autonos;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getAmid() {
        return amid;
    }

    public void setAmid(String amid) {
        this.amid = amid;
    }

    public String getAutocity() {
        return autocity;
    }

    public void setAutocity(String autocity) {
        this.autocity = autocity;
    }

    public String getAutopro() {
        return autopro;
    }

    public void setAutopro(String autopro) {
        this.autopro = autopro;
    }

    public String getBcnname() {
        return bcnname;
    }

    public void setBcnname(String bcnname) {
        this.bcnname = bcnname;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBsamid() {
        return bsamid;
    }

    public void setBsamid(String bsamid) {
        this.bsamid = bsamid;
    }

    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Getter names keep the field's underscore. Bean-style tools that derive property names from
     * getters therefore see created_time rather than createdTime.
     */
    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getEposit() {
        return eposit;
    }

    public void setEposit(String eposit) {
        this.eposit = eposit;
    }

    public String getGettime() {
        return gettime;
    }

    public void setGettime(String gettime) {
        this.gettime = gettime;
    }

    public String getGoods_category() {
        return goods_category;
    }

    public void setGoods_category(String goods_category) {
        this.goods_category = goods_category;
    }

    public String getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public String getGuidedPrice() {
        return guidedPrice;
    }

    public void setGuidedPrice(String guidedPrice) {
        this.guidedPrice = guidedPrice;
    }

    public String getInnercolor() {
        return innercolor;
    }

    public void setInnercolor(String innercolor) {
        this.innercolor = innercolor;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getLess_time() {
        return less_time;
    }

    public void setLess_time(String less_time) {
        this.less_time = less_time;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public String getOutcolor() {
        return outcolor;
    }

    public void setOutcolor(String outcolor) {
        this.outcolor = outcolor;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSales_area() {
        return sales_area;
    }

    public void setSales_area(String sales_area) {
        this.sales_area = sales_area;
    }

    public String getScnname() {
        return scnname;
    }

    public void setScnname(String scnname) {
        this.scnname = scnname;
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

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getWholesale_price() {
        return wholesale_price;
    }

    public void setWholesale_price(String wholesale_price) {
        this.wholesale_price = wholesale_price;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAutoimg() {
        return autoimg;
    }

    public void setAutoimg(String autoimg) {
        this.autoimg = autoimg;
    }

}
