/*
 * Holds one share note (content, share id, photo, user name) and builds lists of them from JSON
 * text. resloveCarShareJ parses the text as an array and hands each element to resolveAbouthare,
 * which copies four string keys into a new instance, using "" for any absent key. Parse errors are
 * printed and swallowed at both levels, so callers get an object or list back, possibly only
 * partly filled.
 */
package com.evtetec.cars.discover.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AboutShare entity. 分享笔记
 */

public class AboutShare implements Serializable {

	private String content;
	private String shareId;
	private String photo;
	private String uname;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	private static AboutShare resolveAbouthare(JSONObject jsonObject) {
		AboutShare abouthare = new AboutShare();

		// Keys are read in the order photo, content, shareId, uname; if getString throws on
		// content, photo is kept and the other three fields stay null.
		try {
			abouthare.setPhoto(jsonObject.has("photo") ? jsonObject
					.getString("photo") : "");
			abouthare.setContent(jsonObject.has("content") ? jsonObject
					.getString("content") : "");
			abouthare.setShareId(jsonObject.has("shareId") ? jsonObject
					.getString("shareId") : "");
			abouthare.setUname(jsonObject.has("uname") ? jsonObject
					.getString("uname") : "");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return abouthare;
	}

	/**
	 * 解析车主分享数据
	 *
	 * @param data
	 * @return
	 */
	public static ArrayList<AboutShare> resloveCarShareJ(String data) {
		ArrayList<AboutShare> abouthareList = new ArrayList<AboutShare>();
		try {
			JSONArray jsonArr = new JSONArray(data);
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				abouthareList.add(resolveAbouthare(jsonArr.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return abouthareList;
	}
}
