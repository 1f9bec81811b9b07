/*
 * Holds the delivery details attached to one order. Order2 builds it from its nested
 * "orderAddress" object. It keeps a pickup time, the address ID, province, city, county, street
 * address, recipient name, phone and mobile. Every value stays a string, the time included.
 * Province, city, county, address, person, mobile and the time have getters; the address ID and
 * the phone can only be set.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 订单地址
 */
public class OrderAddress extends BaseModel{

    /**取货时间*/
    private String goodsTime;

    /**收货地址ID*/
    private String shoppingAddrId;

    /**收货人省*/
    private String shippingProvince;

    /**收货人市*/
    private String shippingCity;

    /**收货人县/区*/
    private String shippingCounty;

    /**收货人详细地址*/
    private String shippingAddress;

    /**收货人姓名*/
    private String shippingPerson;

    /**收货人电话*/
    private String shippingPhone;

    /**收货人手机号码*/
    private String shippingMobile;

    /**
     * A null object leaves every field null. Present keys are copied as strings through optString,
     * which does not throw on a missing key.
     */
    public OrderAddress(JSONObject addressObj){
        if (addressObj != null) {
            // Reads the JSON key "getGoodsTime" into goodsTime as text, whereas Order2 reads a key
            // of that name as a long. A number such as 1234567890 therefore arrives here as the
            // string "1234567890", with no conversion to a date.
            this.setGoodsTime(addressObj.optString("getGoodsTime"));
            this.setShoppingAddrId(addressObj.optString("shoppingAddrId"));
            this.setShippingProvince(addressObj.optString("shippingProvince"));
            this.setShippingCity(addressObj.optString("shippingCity"));
            this.setShippingCounty(addressObj.optString("shippingCounty"));
            this.setShippingAddress(addressObj.optString("shippingAddress"));
            this.setShippingPerson(addressObj.optString("shippingPerson"));
            // Phone and mobile come from two separate keys, shippingPhone and shippingMobile. A
            // value sent under only one of them leaves the other field at optString's fallback.
            this.setShippingPhone(addressObj.optString("shippingPhone"));
            this.setShippingMobile(addressObj.optString("shippingMobile"));
        }
    }

    public String getGoodsTime() {
        return goodsTime;
    }

    public void setGoodsTime(String goodsTime) {
        this.goodsTime = goodsTime;
    }

    public String getShippingProvince() {
        return shippingProvince;
    }

    public void setShoppingAddrId(String shoppingAddrId) {
        this.shoppingAddrId = shoppingAddrId;
    }

    public String getShippingCity() {
        return shippingCity;
    }

    public void setShippingProvince(String shippingProvince) {
        this.shippingProvince = shippingProvince;
    }

    public String getShippingCounty() {
        return shippingCounty;
    }

    public void setShippingCity(String shippingCity) {
        this.shippingCity = shippingCity;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingCounty(String shippingCounty) {
        this.shippingCounty = shippingCounty;
    }

    public String getShippingPerson() {
        return shippingPerson;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getShippingMobile() {
        return shippingMobile;
    }

    public void setShippingPerson(String shippingPerson) {
        this.shippingPerson = shippingPerson;
    }

    public void setShippingPhone(String shippingPhone) {
        this.shippingPhone = shippingPhone;
    }

    public void setShippingMobile(String shippingMobile) {
        this.shippingMobile = shippingMobile;
    }
}
