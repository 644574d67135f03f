/*
 * Records an offline transfer for an order as Strings with plain accessors. It holds an account
 * with its bank and name, the remitter's account, voucher image, phone, amount, name and time, and
 * status and comment flags. Nothing is validated or derived, and an unset field reads as null.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class BackEntityOffLine implements Serializable {
    /**
     * The codes are text, so code must compare with equals on "0" or "1". Any other value, or null
     * before setStatus runs, is stored as is and matches neither.
     */
    private String status;//0：待转账，1：已转账
    private String account;
    private String accountBank;
    private String accountName;
    /**
     * Follows the same text-code pattern as status but is kept independent of it, so nothing here
     * stops isComment being "1" while status is still "0".
     */
    private String isComment; //0：待评论； 1：已评论
    private String orderNo;//订单 id
    private String remitAccount; //汇款账户
    private String remitImage; //汇款凭证
    private String remitMobile; //汇款电话
    /**
     * A text amount with no parsing or currency handling, so "500" and "500.00" are different
     * values to equals.
     */
    private String remitMoney; //汇款金额
    private String remitName; //汇款姓名
    /**
     * Kept as already-formatted text, and this class does no date conversion.
     */
    private String remitTimeStr; //汇款时间
    /**
     * Each accessor only returns or replaces its field, with no copy, trim or null check.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountBank() {
        return accountBank;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRemitAccount() {
        return remitAccount;
    }

    public void setRemitAccount(String remitAccount) {
        this.remitAccount = remitAccount;
    }

    public String getRemitImage() {
        return remitImage;
    }

    public void setRemitImage(String remitImage) {
        this.remitImage = remitImage;
    }

    public String getRemitMobile() {
        return remitMobile;
    }

    public void setRemitMobile(String remitMobile) {
        this.remitMobile = remitMobile;
    }

    public String getRemitMoney() {
        return remitMoney;
    }

    public void setRemitMoney(String remitMoney) {
        this.remitMoney = remitMoney;
    }

    public String getRemitName() {
        return remitName;
    }

    public void setRemitName(String remitName) {
        this.remitName = remitName;
    }

    public String getRemitTimeStr() {
        return remitTimeStr;
    }

    public void setRemitTimeStr(String remitTimeStr) {
        this.remitTimeStr = remitTimeStr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
