/*
 * Holds the profile shown after a scan login (photo, assistant count, real name, mobile) and
 * builds it from a JSON string. resolveSaomauserJ parses the text into a JSONObject and hands it
 * to resolveSaomauser, which copies each of the four keys and uses "" for a missing key.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 个人扫码登录信息
 * 通过JSON解析 获取相关信息
 */
public class Saomauser implements Serializable{
	private String photo;
	private String assistantCount;
	private String realName;
	private String mobile;
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getAssistantCount() {
		return assistantCount;
	}
	public void setAssistantCount(String assistantCount) {
		this.assistantCount = assistantCount;
	}
	
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * If a getString call throws, the fields already set keep their values and the later ones stay
	 * null, and this partial object is still returned.
	 */
	private static Saomauser resolveSaomauser(JSONObject jsonObject){
		Saomauser saomauser=new Saomauser();
		try {
			saomauser.setPhoto((jsonObject.has("photo")?jsonObject.getString("photo"):""));
			saomauser.setAssistantCount((jsonObject.has("assistantCount")?jsonObject.getString("assistantCount"):""));
			saomauser.setRealName((jsonObject.has("realName")?jsonObject.getString("realName"):""));
			saomauser.setMobile((jsonObject.has("mobile")?jsonObject.getString("mobile"):""));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return saomauser;
	}
	
	public static Saomauser resolveSaomauserJ(String data){
		// When data cannot be parsed, this fresh instance comes back with all four fields null,
		// unlike a parsed object with absent keys, whose fields are "".
		Saomauser saomauser=new Saomauser();
		try {
			JSONObject jsonObject=new JSONObject(data);
			saomauser=resolveSaomauser(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saomauser;
		
	}
}
