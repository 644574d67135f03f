/*
 * Records the items delivered with a car (wheel, keys, lighter, brochure) and parses them from a
 * JSON object string. resolveWithCarJ parses the text and delegates to resolveWithCar, which
 * copies each key or uses "" when it is absent.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 随车物品信息
 * 通过JSON解析 获取相关信息
 */
public class WithCar implements Serializable{
	private String wheel;
	private String keys;
	private String lighter;
	private String brochure;

	public String getWheel() {
		return wheel;
	}

	public void setWheel(String wheel) {
		this.wheel = wheel;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}
	
	public String getLighter() {
		return lighter;
	}
	public void setLighter(String lighter) {
		this.lighter = lighter;
	}
	
	public String getBrochure() {
		return brochure;
	}
	public void setBrochure(String brochure) {
		this.brochure = brochure;
	}


	/**
	 * Catches every exception, so a failing key leaves its own field and all later fields null in
	 * the returned object.
	 */
	private static WithCar resolveWithCar(JSONObject jsonObject){
		WithCar withCar = new WithCar();
		try {
			withCar.setWheel((jsonObject.has("wheel")?jsonObject.getString("wheel"):""));
			withCar.setKeys((jsonObject.has("keys")?jsonObject.getString("keys"):""));
			withCar.setLighter((jsonObject.has("lighter")?jsonObject.getString("lighter"):""));
			withCar.setBrochure((jsonObject.has("brochure")?jsonObject.getString("brochure"):""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return withCar;
	}

	public static WithCar resolveWithCarJ(String data){
		WithCar withCar=new WithCar();
		// Only JSONException is caught here. On a parse failure the empty instance with all-null
		// fields is returned, while other exception types propagate to the caller.
		try {
			JSONObject jsonObject=new JSONObject(data);
			withCar = resolveWithCar(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return withCar;
	}
}
