/*
 * Holds one user's shared car listing (prices, colors, counts, images, text and owner details) as
 * strings, and builds it from JSON. resloveCarShareJ turns a JSON array into a list by passing
 * each element to resolveCarShare, and resloveCarJ does the same for a single JSON object.
 * resolveCarShare copies nineteen keys, each defaulting to "" when absent. Errors inside a single
 * object are printed and leave a partly filled instance, while errors at the array level end the
 * list early.
 */
package com.evtetec.cars.discover.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carshare entity. <br/> 用户车型分享
 */

public class CarShare implements Serializable {

	/**
	 * resolveCarShare does not read this field or userId, so both stay null unless a caller sets
	 * them.
	 */
	private String savePrice;//省钱
	private String aid;//车款ID
	private String userId;//车型分享主人ID
	private String carModel;//车型
	private String country;
	private String buyMoney; //买入总价
	private String comments; //评论数
	private String content;//分享笔记正文
	private String createdTimeStr;//车型分享时间。
	private String guidePrice;//指导价
	private String images;//图片路径，逗号分隔
	private String innercolor;//内饰
	private String likes;//点赞数
	private String outcolor;//外饰
	private String photo;//分享即车主头像
	private String shareId;//车型分享Id
	private String title;//车款名字
	private String type;//类型
	private String allow;//能不能改价 1 可改价；2 不可改价
	private String uid;//附近的车型分享主人ID
	private String uname;//分享即车主名字

	public String getSavePrice() {
		return savePrice;
	}

	public void setSavePrice(String savePrice) {
		this.savePrice = savePrice;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getBuyMoney() {
		return buyMoney;
	}

	public void setBuyMoney(String buyMoney) {
		this.buyMoney = buyMoney;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedTimeStr() {
		return createdTimeStr;
	}

	public void setCreatedTimeStr(String createdTimeStr) {
		this.createdTimeStr = createdTimeStr;
	}

	public String getGuidePrice() {
		return guidePrice;
	}

	public void setGuidePrice(String guidePrice) {
		this.guidePrice = guidePrice;
	}

	public String getImages() {
		return images;
	}

	public String getInnercolor() {
		return innercolor;
	}

	public void setInnercolor(String innercolor) {
		this.innercolor = innercolor;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getOutcolor() {
		return outcolor;
	}

	public void setOutcolor(String outcolor) {
		this.outcolor = outcolor;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAllow() {
		return allow;
	}

	public void setAllow(String allow) {
		this.allow = allow;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * Each key is tested with has() before getString, so a missing key becomes "" while a present
	 * key whose value getString cannot return throws and jumps to the catch; the instance is
	 * returned either way.
	 */
	private static CarShare resolveCarShare(JSONObject jsonObject) {
		CarShare carShare = new CarShare();

		try {

			// Setters run in this fixed order, so an exception stops at that key: for example, a
			// bad "images" value leaves buyMoney through guidePrice set, and images plus every
			// later field (innercolor through allow) null.
			carShare.setBuyMoney(jsonObject.has("buyMoney") ? jsonObject
					.getString("buyMoney") : "");
			carShare.setComments(jsonObject.has("comments") ? jsonObject
					.getString("comments") : "");
			carShare.setContent(jsonObject.has("content") ? jsonObject
					.getString("content") : "");
			carShare.setCountry(jsonObject.has("country") ? jsonObject
					.getString("country") : "");
			carShare.setCreatedTimeStr(jsonObject.has("createdTimeStr") ? jsonObject
					.getString("createdTimeStr") : "");
			carShare.setGuidePrice(jsonObject.has("guidePrice") ? jsonObject
					.getString("guidePrice") : "");
			carShare.setImages(jsonObject.has("images") ? jsonObject
					.getString("images") : "");
			carShare.setInnercolor(jsonObject.has("innercolor") ? jsonObject
					.getString("innercolor") : "");
			carShare.setLikes(jsonObject.has("likes") ? jsonObject
					.getString("likes") : "");
			carShare.setOutcolor(jsonObject.has("outcolor") ? jsonObject
					.getString("outcolor") : "");
			carShare.setPhoto(jsonObject.has("photo") ? jsonObject
					.getString("photo") : "");
			carShare.setTitle(jsonObject.has("title") ? jsonObject
					.getString("title") : "");
			carShare.setType(jsonObject.has("type") ? jsonObject
					.getString("type") : "");
			carShare.setUid(jsonObject.has("uid") ? jsonObject
					.getString("uid") : "");

			carShare.setUname(jsonObject.has("uname") ? jsonObject
					.getString("uname") : "");

			// carModel, shareId, aid and allow are read last, so they are the first to be lost
			// when any earlier key fails.
			carShare.setCarModel(jsonObject.has("carModel") ? jsonObject
					.getString("carModel") : "");
			carShare.setShareId(jsonObject.has("shareId") ? jsonObject
					.getString("shareId") : "");
			carShare.setAid(jsonObject.has("aid") ? jsonObject
					.getString("aid") : "");
			carShare.setAllow(jsonObject.has("allow") ? jsonObject
					.getString("allow") : "");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return carShare;
	}

	/**
	 * 解析车主分享数据
	 * 
	 * @param data
	 * @return
	 */
	public static ArrayList<CarShare> resloveCarShareJ(String data) {
		// The list is created before parsing so that a failure still returns a list rather than
		// null.
		ArrayList<CarShare> carShareList = new ArrayList<CarShare>();
		// Any exception is caught: text that is not a JSON array gives an empty list, and for
		// input like [{"title":"x"},7] the first object is added, then getJSONObject(1) throws and
		// the list of one is returned.
		try {
			JSONArray jsonArr = new JSONArray(data);
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				carShareList.add(resolveCarShare(jsonArr.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return carShareList;
	}
	/**
	 * Parses text holding one JSON object; unlike resloveCarShareJ it does not catch the
	 * JSONException from malformed text, which reaches the caller.
	 */
	public static CarShare resloveCarJ(String data) throws JSONException {
		CarShare carShare = new CarShare();
		JSONObject jsonObject = new JSONObject(data);
		return resolveCarShare(jsonObject);
	}
}
