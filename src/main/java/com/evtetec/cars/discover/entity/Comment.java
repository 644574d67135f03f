/*
 * Holds one comment on a car share and builds lists of them from a JSON array. resloveCommentJ
 * parses the array and passes each element to resolveComment, which copies seven string keys into
 * a new instance with "" for absent keys. Exceptions are printed and swallowed, so the caller
 * receives a list rather than an exception.
 */
package com.evtetec.cars.discover.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment entity.
 */

public class Comment implements Serializable {

//	content:评论内容
//	createdTime: 评论日期
//	uname:评论人姓名
//	mobile:评论人手机
//	photo:评论人头像图片地址
//	uid:评论人的编号
//	shareId:车款分享ID
	

	private String content;
	private String createdTime;
	private String uid;
	private String uname;
	private String shareId;
	private String mobile;
	private String photo;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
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

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}



	/**
	 * Keys are read in the order uid, content, createdTime, uname, shareId, mobile, photo; a
	 * getString failure on one key leaves it and all later fields null but still returns the
	 * comment.
	 */
	private static Comment resolveComment(JSONObject jsonObject) {
		Comment comment = new Comment();
		
		try {
			comment.setUid(jsonObject.has("uid") ? jsonObject
					.getString("uid") : "");

			comment.setContent(jsonObject.has("content") ? jsonObject
					.getString("content") : "");
			comment.setCreatedTime(jsonObject.has("createdTime") ? jsonObject
					.getString("createdTime") : "");
			comment.setUname(jsonObject.has("uname") ? jsonObject
					.getString("uname") : "");

			comment.setShareId(jsonObject.has("shareId") ? jsonObject
					.getString("shareId") : "");
			comment.setMobile(jsonObject.has("mobile") ? jsonObject
					.getString("mobile") : "");

			comment.setPhoto(jsonObject.has("photo") ? jsonObject
					.getString("photo") : "");


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return comment;
	}


	
	/**
	 * 解析评论数据
	 * 
	 * @param data
	 * @return
	 */
	public static ArrayList<Comment> resloveCommentJ(String data) {
		ArrayList<Comment> commentList = new ArrayList<Comment>();
		try {
			// If data does not parse as an array the list stays empty; if element i is not an
			// object, elements 0 to i-1 are kept and the rest are dropped.
			JSONArray jsonArr = new JSONArray(data);
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				commentList.add(resolveComment(jsonArr.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return commentList;
	}
}
