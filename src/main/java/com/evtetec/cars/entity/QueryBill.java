/*
 * Carries one bill-query record as eight String fields, with plain getters and setters and no
 * logic. The amount and the creation time are text, so callers parse them. Unlike the Serializable
 * classes beside it, this class does not implement Serializable, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
package com.evtetec.cars.entity;

public class QueryBill {
    private String auto;
    private String auto_no;
    private String cardno;
    private String created_time;
    private String engine_no;
    private String name;
    /**
     * pay_amount is a String, so null and "" must be filtered out before calling new
     * BigDecimal(pay_amount), which throws on both.
     */
    private String pay_amount;
    private String plate_id;

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getAuto_no() {
        return auto_no;
    }

    public void setAuto_no(String auto_no) {
        this.auto_no = auto_no;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getEngine_no() {
        return engine_no;
    }

    public void setEngine_no(String engine_no) {
        this.engine_no = engine_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPlate_id() {
        return plate_id;
    }

    public void setPlate_id(String plate_id) {
        this.plate_id = plate_id;
    }
}
