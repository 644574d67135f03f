/*
 * Holds the same five String fields as Serial plus auto_version, each with a plain getter and
 * setter and no logic. Because it is Serializable, it can be written with ObjectOutputStream where
 * Serial cannot.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

/**
 * 车系实体类
 */
public class SeriesEntity implements Serializable {
    private String auto_type; // 汽车类型
    /**
     * auto_version has no counterpart in Serial. Converting a SeriesEntity to a Serial drops it,
     * and converting the other way leaves it null.
     */
    private String auto_version;
    private String bid;
    private String cnname;
    private String sid;
    private String ukname;

    public String getAuto_type() {
        return auto_type;
    }

    public void setAuto_type(String auto_type) {
        this.auto_type = auto_type;
    }

    public String getAuto_version() {
        return auto_version;
    }

    public void setAuto_version(String auto_version) {
        this.auto_version = auto_version;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUkname() {
        return ukname;
    }

    public void setUkname(String ukname) {
        this.ukname = ukname;
    }
}
