/*
 * Holds one tracking event of a shipment read from JSON: a raw time, a formatted time, the event
 * text and a location, all as strings. The formatted time has a setter but no getter, so only the
 * raw time can be read back.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 物流轨迹
 */
public class LogisticsTrace extends BaseModel {

	/**返回时间*/
	private String time;
	
	/**格式化时间*/
	private String ftime;
	
	/**物流动态*/
	private String context;
	
	/**物流快递所在地址**/
	private String location;
	
	/**
	 * A null object leaves all four fields null. Missing keys fall back through optString rather
	 * than throwing.
	 */
	public LogisticsTrace(JSONObject traceObj){
		if (traceObj != null) {
			this.setTime(traceObj.optString("time"));
			this.setFtime(traceObj.optString("ftime"));
			this.setContext(traceObj.optString("context"));
			this.setLocation(traceObj.optString("location"));
		}
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getContext() {
		return context;
	}
	
	public void setFtime(String ftime) {
		this.ftime = ftime;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setContext(String context) {
		this.context = context;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
