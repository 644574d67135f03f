/*
 * Holds one row of car data as 21 String fields, each with a plain getter and setter and no checks
 * or conversions. Several names are camelCase (goodsCategory, modifyTime, isJoin) where PublicCar
 * and RecomShop use goods_category, modify_time and is_join. As a result, mapping by property name
 * between these classes misses those fields. Prices appear as retail and wholeSale rather than
 * price.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/**
 * 车型搜索 实体类
 */
public class SearchAuto implements Serializable {
    private String amcnname;
    private String autoimg;
    private String bcnname;
    private String conf;
    private String country;
    private String eposit;
    private String goodsCategory;
    /**
     * id is the only identifier-like field besides uid. There is no aid, sid or bid as in
     * PublicCar, so matching rows against those classes must map id explicitly.
     */
    private String id;
    private String innercolor;
    private String modifyTime;
    private String outcolor;
    /**
     * retail and wholeSale are both text. Comparing them as Strings gives lexical order, so "900"
     * sorts after "1000" unless both are parsed first.
     */
    private String retail;
    private String scnname;
    private String status;
    /**
     * stock is text, so Integer.parseInt on it throws NumberFormatException for null, "" or
     * non-digit content.
     */
    private String stock;
    private String uid;
    private String wholeSale;
    private String year;
    /**
     * Because the type is String rather than boolean, the getter is getIsJoin and bean tools see a
     * property named isJoin, not join.
     */
    private String isJoin;
    private String autonos;
    private String promotions;

    public String getPromotions() {
        return promotions;
    }

    public void setPromotions(String promotions) {
        this.promotions = promotions;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getAutonos() {
        return autonos;
    }

    public void setAutonos(String autonos) {
        this.autonos = autonos;
    }

    public String getAmcnname() {
        return amcnname;
    }

    public void setAmcnname(String amcnname) {
        this.amcnname = amcnname;
    }

    public String getAutoimg() {
        return autoimg;
    }

    public void setAutoimg(String autoimg) {
        this.autoimg = autoimg;
    }

    public String getBcnname() {
        return bcnname;
    }

    public void setBcnname(String bcnname) {
        this.bcnname = bcnname;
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

    public String getEposit() {
        return eposit;
    }

    public void setEposit(String eposit) {
        this.eposit = eposit;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        this.goodsCategory = goodsCategory;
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

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getOutcolor() {
        return outcolor;
    }

    public void setOutcolor(String outcolor) {
        this.outcolor = outcolor;
    }

    public String getRetail() {
        return retail;
    }

    public void setRetail(String retail) {
        this.retail = retail;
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

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getWholeSale() {
        return wholeSale;
    }

    public void setWholeSale(String wholeSale) {
        this.wholeSale = wholeSale;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
