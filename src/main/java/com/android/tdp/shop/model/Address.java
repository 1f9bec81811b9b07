/*
 * Holds one saved delivery address read from a server JSON object. The constructor copies each key
 * into its field through the setters, and the getters return the values unchanged. Province, city
 * and the field named country each keep an ID, while provinceName, cityName and districtName keep
 * the matching display names, so both forms travel together. The class is Serializable through
 * BaseModel, so an instance can go through Java serialization as a whole.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 地址
 */
public class Address extends BaseModel {

	/**收货地址ID*/
	private String addressId;
	
	/**收货人姓名*/
	private String name;
	
	/**详细地址*/
	private String detail;
	
	/**收货人手机号码*/
	private String mobile;
	
	/**是否为默认地址*/
	private boolean defaultAddress;
	
	/**省ID*/
	private String province;
	
	/**市ID*/
	private String city;
	
	/**区ID*/
	private String country;
	
	/**省（名称）*/
	private String provinceName;
	
	/**市（名称）*/
	private String cityName;
	
	/**区（名称）*/
	private String districtName;
	
	/**
	 * A null object leaves every field at its Java default: strings null and defaultAddress false.
	 * Keys are read with optString, which returns a fallback instead of throwing on a missing key,
	 * so a partial object still builds. The JSON key "id" fills addressId.
	 */
	public Address(JSONObject obj){
		if (obj != null) {
			this.setAddressId(obj.optString("id"));
			this.setName(obj.optString("name"));
			this.setDetail(obj.optString("detail"));
			this.setMobile(obj.optString("mobile"));
			// optBoolean yields false when the key is missing or cannot be read as a boolean, so
			// an address counts as non-default unless the server sends true.
			this.setDefaultAddress(obj.optBoolean("defaultAddress"));
			this.setProvince(obj.optString("province"));
			this.setCity(obj.optString("city"));
			this.setCountry(obj.optString("country"));
			this.setProvinceName(obj.optString("provinceName"));
			this.setCityName(obj.optString("cityName"));
			this.setDistrictName(obj.optString("districtName"));
		}
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setDefaultAddress(boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isDefaultAddress() {
		return defaultAddress;
	}
	
}
