/*
 * Pairs a key string with a value string read from the JSON keys "key" and "value". A null object
 * leaves both null, and the setters can change either later.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: key:value形式
 */
public class KeyValue extends BaseModel {

	private String key;
	
	private String value;
	
	public KeyValue(JSONObject obj){
		if (obj != null) {
			this.setKey(obj.optString("key"));
			this.setValue(obj.optString("value"));
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
