/*
 * Represents one order log entry and parses it from JSON, either from a single JSONObject or,
 * through the String overload, from a JSON array with one entry per element.
 */
package com.evtetec.cars.buyerOrder.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单日志
 */
public class OrderLog implements Serializable {
	  
	  private int id;
	  private String seriesTime;
	  private String oid;
	  private String log;  
	  private String createdTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSeriesTime() {
		return seriesTime;
	}
	public void setSeriesTime(String seriesTime) {
		this.seriesTime = seriesTime;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	
	
	
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	/**
	 * <p>Description: 解析单条订单日志</p>
	 * @param json
	 * @return
	 */
	public static OrderLog resloveOrderLog(JSONObject json) {
		OrderLog car = new OrderLog();
		// Keys are read in the order createdTime, id, seriesTime, log, oid. The catch drops the
		// error without printing it, so a failure on "id" leaves id 0 and seriesTime, log and oid
		// null.
		try {  
			car.setCreatedTime(json.has("createdTime")?json.getString("createdTime") : "");
			// Read with getInt, so a missing key gives 0.
			car.setId(json.has("id")?json.getInt("id") : 0);
			car.setSeriesTime(json.has("seriesTime")?json.getString("seriesTime") : "");
			car.setLog(json.has("log")?json.getString("log") : "");
			car.setOid(json.has("oid")?json.getString("oid") : "");
		} catch (Exception e) {
			// 解析失败时返回已解析的部分
		}
		return car;
	}

	/**
	 * <p>Description: 解析多条订单日志</p>
	 * @param data
	 * @return
	 */
	public static List<OrderLog> resloveOrderLog(String data) {
		List<OrderLog> list = new ArrayList<OrderLog>();
		try {
			// Null or malformed text leaves the list empty. A non-object element stops the loop
			// and keeps the entries already added.
			JSONArray jsonArr = new JSONArray(data);
			int len = jsonArr.length();
			for (int i = 0 ; i < len ; i++){
				list.add(resloveOrderLog(jsonArr.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}   
		return list;
	}
}
