/*
 * Serializable description of one promotion: its name and rule text, money amounts with their
 * signs, an other-offer link with a required flag, an id, and a selected flag. All values except
 * selected are strings that stay null until set, so amounts must be parsed by callers.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class Promotion implements Serializable {
	private String salesPromotionName;// 优惠活动名称
	private String promotionRule;// 优惠规则
	private String subtractRuleMoney;// 运费数额
	private String subtractRuleSign;// 运费符号
	/**
	 * The subtract and enjoy groups each pair an amount string with a sign string; nothing here
	 * joins them, so any computation from them lives outside this class.
	 */
	private String subtractRuleAdvanceMoney;// 运费提前金额
	private String enjoyRuleMoney;// 车价数额
	private String enjoyRuleSign;// 车价数额符号
	private String enjoyRuleType;// 车价享受类型
	private String otherUrl;// 其它优惠地址
	/**
	 * otherUrlStatus is a string, not a boolean, so a required check compares text.
	 */
	private String otherUrlStatus;// 其它优惠是否必填
	private String otherRuleSign;// 其它优惠
	private String id;
	/**
	 * selected starts false on each new instance and is the only non-string field; it holds a
	 * per-instance choice unrelated to the other fields.
	 */
	private boolean selected = false;

	/**
	 * The boolean getter uses the is prefix, so bean tools see the property as selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSalesPromotionName() {
		return salesPromotionName;
	}

	public void setSalesPromotionName(String salesPromotionName) {
		this.salesPromotionName = salesPromotionName;
	}

	public String getPromotionRule() {
		return promotionRule;
	}

	public void setPromotionRule(String promotionRule) {
		this.promotionRule = promotionRule;
	}

	public String getSubtractRuleMoney() {
		return subtractRuleMoney;
	}

	public void setSubtractRuleMoney(String subtractRuleMoney) {
		this.subtractRuleMoney = subtractRuleMoney;
	}

	public String getSubtractRuleSign() {
		return subtractRuleSign;
	}

	public void setSubtractRuleSign(String subtractRuleSign) {
		this.subtractRuleSign = subtractRuleSign;
	}

	public String getSubtractRuleAdvanceMoney() {
		return subtractRuleAdvanceMoney;
	}

	public void setSubtractRuleAdvanceMoney(String subtractRuleAdvanceMoney) {
		this.subtractRuleAdvanceMoney = subtractRuleAdvanceMoney;
	}

	public String getEnjoyRuleMoney() {
		return enjoyRuleMoney;
	}

	public void setEnjoyRuleMoney(String enjoyRuleMoney) {
		this.enjoyRuleMoney = enjoyRuleMoney;
	}

	public String getEnjoyRuleSign() {
		return enjoyRuleSign;
	}

	public void setEnjoyRuleSign(String enjoyRuleSign) {
		this.enjoyRuleSign = enjoyRuleSign;
	}

	public String getEnjoyRuleType() {
		return enjoyRuleType;
	}

	public void setEnjoyRuleType(String enjoyRuleType) {
		this.enjoyRuleType = enjoyRuleType;
	}

	public String getOtherUrl() {
		return otherUrl;
	}

	public void setOtherUrl(String otherUrl) {
		this.otherUrl = otherUrl;
	}

	public String getOtherUrlStatus() {
		return otherUrlStatus;
	}

	public void setOtherUrlStatus(String otherUrlStatus) {
		this.otherUrlStatus = otherUrlStatus;
	}

	public String getOtherRuleSign() {
		return otherRuleSign;
	}

	public void setOtherRuleSign(String otherRuleSign) {
		this.otherRuleSign = otherRuleSign;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
