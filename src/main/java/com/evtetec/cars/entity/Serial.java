/*
 * Holds one record of five String fields with plain accessors. It matches SeriesEntity minus
 * auto_version and, unlike it, is not Serializable, so Java serialization of it throws
 * NotSerializableException.
 */
package com.evtetec.cars.entity;

/**
 * 车系
 */
public class Serial {
    private String auto_type;
    private String bid;
    private String cnname;
    /**
     * sid and bid are stored as given, and no link between them is checked.
     */
    private String sid;
    private String ukname;

    public String getAuto_type() {
        return auto_type;
    }

    public void setAuto_type(String auto_type) {
        this.auto_type = auto_type;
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
