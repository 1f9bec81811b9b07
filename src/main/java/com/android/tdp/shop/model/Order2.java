/*
 * Reads one order and its nested data from a JSON object into a single model. The scalar fields
 * come first, then the optional "orderAddress" object becomes an OrderAddress, then each object in
 * "orderGoodsList" becomes an OrderGoods. orderPrice and backPrice are doubles while orderPrePrice
 * and orderOldPrice stay strings. The times are longs, except payTime, which stays a string. The
 * goods list starts empty and is only appended to, so getOrderGoodsList returns an empty list
 * rather than null unless a caller replaces it through setOrderGoodsList, while getOrderAddress
 * can return null.
 */
package com.android.tdp.shop.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 订单
 */
public class Order2 extends BaseModel{

    /**订单单号*/
    private String orderCode;

    /**订单ID*/
    private String orderId;

    /**订单状态*/
    private String orderStatus;

    /**订单价格*/
    private double orderPrice;

    /**是否有过退货申请*/
    private String isBack;

    /**支付流水号*/
    private String orderLinePay;

    private String orderPrePrice;

    /**会员号*/
    private String customerId;

    /**付款时间*/
    private String payTime;

    /**发货时间*/
    private long sendExpressTime;

    /**取货时间*/
    private long goodsTime;

    /**评价*/
    private String appraise;

    /**评论标志*/
    private String evaluateFlag;

    /**退款价格*/
    private double backPrice;

    /**经销类型*/
    private String dealerType;

    /**订单原价*/
    private String orderOldPrice;

    /**原订单编号*/
    private String orderOldCode;

    /**订单创建时间*/
    private long createTime;

    /**等待支付时间*/
    private long waitPayTime;

    /**订单商品list*/
    private List<OrderGoods> orderGoodsList = new ArrayList<>();

    /**
     * Stays null when the JSON has no "orderAddress" object.
     */
    private OrderAddress orderAddress;

    /**
     * A null object leaves the strings and the address null, the numbers at zero and the goods
     * list empty. The field initializer runs before this body, so the list already exists when the
     * loop below appends to it.
     */
    public Order2(JSONObject orderObj){
        if (orderObj != null){
            this.setOrderCode(orderObj.optString("orderCode"));
            this.setOrderId(orderObj.optString("orderId"));
            this.setOrderStatus(orderObj.optString("orderStatus"));
            // optDouble gives NaN for a missing or non-numeric orderPrice or backPrice, and
            // formatOrderPrice then prints the NaN symbol rather than "0.00".
            this.setOrderPrice(orderObj.optDouble("orderPrice"));
            this.setBackPrice(orderObj.optDouble("backPrice"));
            this.setIsBack(orderObj.optString("isBack"));
            this.setOrderLinePay(orderObj.optString("orderLinePay"));
            this.setOrderPrePrice(orderObj.optString("orderPrePrice"));
            this.setOrderOldPrice(orderObj.optString("orderOldPrice"));
            this.setCustomerId(orderObj.optString("customerId"));
            this.setPayTime(orderObj.optString("payTime"));
            this.setEvaluateFlag(orderObj.optString("evaluateFlag"));
            // optLong returns 0 for a missing or non-numeric value, so a 0 in sendExpressTime,
            // goodsTime, waitPayTime or createTime cannot be told apart from a real value of 0.
            this.setSendExpressTime(orderObj.optLong("sendExpressTime"));
            this.setDealerType(orderObj.optString("dealerType"));
            this.setOrderOldCode(orderObj.optString("orderOldCode"));
            // The JSON key read here is "getGoodsTime", not "goodsTime". OrderAddress reads a key
            // of the same name as a string.
            this.setGoodsTime(orderObj.optLong("getGoodsTime"));
            this.setAppraise(orderObj.optString("appraise"));
            this.setWaitPayTime(orderObj.optLong("waitPayTime"));
            this.setCreateTime(orderObj.optLong("createTime"));

            // optJSONObject returns null for a missing key or for a value that is not an object,
            // so the address is built only from a real object.
            JSONObject addressObj = orderObj.optJSONObject("orderAddress");
            if (addressObj != null) {
                this.setOrderAddress(new OrderAddress(addressObj));
            }

            JSONArray goodsArr = orderObj.optJSONArray("orderGoodsList");
            // A missing, non-array or empty array leaves the list as the empty list from the field
            // declaration.
            if (goodsArr != null && goodsArr.length() > 0) {
                for (int j = 0; j < goodsArr.length(); j++) {
                    JSONObject goodsObj = goodsArr.optJSONObject(j);
                    // Elements that are not objects are skipped, so the list can be shorter than
                    // the JSON array: three elements with one null give two goods.
                    if (goodsObj != null) {
                        OrderGoods goods = new OrderGoods(goodsObj);
                        orderGoodsList.add(goods);
                    }
                }

                this.setOrderGoodsList(orderGoodsList);
            }
        }
    }

    public long getWaitPayTime() {
        return waitPayTime;
    }

    public void setBackPrice(double backPrice) {
        this.backPrice = backPrice;
    }

    public void setWaitPayTime(long waitPayTime) {
        this.waitPayTime = waitPayTime;
    }

    public void setOrderAddress(OrderAddress orderAddress) {
        this.orderAddress = orderAddress;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public void setOrderGoodsList(List<OrderGoods> orderGoodsList) {
        this.orderGoodsList = orderGoodsList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setGoodsTime(long goodsTime) {
        this.goodsTime = goodsTime;
    }

    public void setOrderPrePrice(String orderPrePrice) {
        this.orderPrePrice = orderPrePrice;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public long getSendExpressTime() {
        return sendExpressTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setSendExpressTime(long sendExpressTime) {
        this.sendExpressTime = sendExpressTime;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public void setEvaluateFlag(String evaluateFlag) {
        this.evaluateFlag = evaluateFlag;
    }

    public String getOrderOldPrice() {
        return orderOldPrice;
    }

    public void setDealerType(String dealerType) {
        this.dealerType = dealerType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderOldPrice(String orderOldPrice) {
        this.orderOldPrice = orderOldPrice;
    }

    public String getOrderOldCode() {
        return orderOldCode;
    }

    public void setOrderOldCode(String orderOldCode) {
        this.orderOldCode = orderOldCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String formatOrderPrice(){

        // Uses the same two-decimal pattern as the other models: 45.678 becomes "45.68" and 88
        // becomes "88.00". Rounding is half-even, there is no grouping, and the decimal separator
        // follows the default locale.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(orderPrice);
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes to the list show up in this
     * order.
     */
    public List<OrderGoods> getOrderGoodsList() {
        return orderGoodsList;
    }

    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    public void setOrderLinePay(String orderLinePay) {
        this.orderLinePay = orderLinePay;
    }
}
