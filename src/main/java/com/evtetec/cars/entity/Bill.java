/*
 * Holds one bill line, covering auto, auto_no, plate_id, creation time and payment amount, as
 * snake_case String fields with matching accessors such as getPay_amount. No arithmetic is done
 * here, so a sum of pay_amount across bills must parse each text first.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

//账单.
public class Bill implements Serializable {
	private String auto;
	private String auto_no;
	private String plate_id;
	private String created_time;
	private String pay_amount;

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

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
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
