/*
 * Holds a single image value read from the autoimg key of a JSON object; resolveCar swallows read
 * errors, while resloveCarJ lets malformed text throw JSONException to its caller.
 */
package com.evtetec.cars.discover.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Car entity.
 */

public class Car implements Serializable {

	private String autoimg;


	public String getAutoimg() {
		return autoimg;
	}

	public void setAutoimg(String autoimg) {
		this.autoimg = autoimg;
	}



	public static Car resolveCar(JSONObject jsonObject) {
		Car car = new Car();
		
		try {
			// An absent key yields "" rather than null.
			car.setAutoimg(jsonObject.has("autoimg") ? jsonObject
					.getString("autoimg") : "");


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return car;
	}



	public static Car resloveCarJ(String data) throws JSONException {
		Car car = new Car();
		JSONObject jsonObject = new JSONObject(data);
		return resolveCar(jsonObject);
	}
}
