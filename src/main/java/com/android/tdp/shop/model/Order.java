/*
 * Parses an order into plain strings: ids, code, type, status, two prices, a trade remark and an
 * update time. Prices and the time are not parsed, so callers get exactly the text the JSON held,
 * or an empty string when a key is missing. With null JSON every field stays null.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

public class Order extends BaseModel {

    private String id;
    private String customerId;
    private String orderCode;
    private String orderType;
    private String orderStatus;
    private String orderPrice;
    private String currentPrice;
    private String tradeRemark;
    private String updateTime;

    /**
     * optString also turns a JSON number into its string form, so a numeric orderPrice of 12.5 is
     * stored as "12.5".
     */
    public Order(JSONObject json) {
        if (json != null) {
            setId(json.optString("id"));
            setCustomerId(json.optString("customerId"));
            setOrderCode(json.optString("orderCode"));
            setOrderType(json.optString("orderType"));
            setOrderStatus(json.optString("orderStatus"));
            setOrderPrice(json.optString("orderPrice"));
            setCurrentPrice(json.optString("currentPrice"));
            setTradeRemark(json.optString("tradeRemark"));
            setUpdateTime(json.optString("updateTime"));
        }
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTradeRemark() {
        return tradeRemark;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setTradeRemark(String tradeRemark) {
        this.tradeRemark = tradeRemark;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
