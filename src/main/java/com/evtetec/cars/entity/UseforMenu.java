/*
 * Holds twelve String values, each with a plain getter and setter and no logic, so an instance is
 * filled and read field by field. Every value is text, including money, so any arithmetic or
 * display formatting is done by callers.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class UseforMenu implements Serializable {
    /**
     * Fields start as null, and nothing here defaults them to "" or "0", so callers that render
     * them must handle null.
     */
    private String account;
    private String agency;
    private String consume;
    private String coupon;
    private String enjoy;
    private String integral;
    private String invoice;
    private String lottery;
    private String member;
    /**
     * money is a String. new BigDecimal(money) throws on null or "", so guard against both first.
     */
    private String money;
    private String red;
    private String wallet;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEnjoy() {
        return enjoy;
    }

    public void setEnjoy(String enjoy) {
        this.enjoy = enjoy;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getLottery() {
        return lottery;
    }

    public void setLottery(String lottery) {
        this.lottery = lottery;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }
}
