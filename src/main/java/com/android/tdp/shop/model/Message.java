/*
 * Holds one notice or message built from a server JSON object. The constructor copies eight keys
 * into string fields through the setters, and callers read them back through the getters. Nothing
 * is validated or converted, so each field is whatever text the JSON gave.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 公告/通知/消息
 */
public class Message extends BaseModel{

    /**通知发送时间*/
    private String createTime;

    /**通知标题*/
    private String letterTitle;

    /**通知内容*/
    private String letterContent;

    /**通知类型*/
    private String type;

    /**订单ID*/
    private String orderId;

    /**订单单号*/
    private String orderCode;

    /**公告ID*/
    private String noticeId;

    /**商品图片*/
    private String goodsImg;

    /**
     * All fields are strings, including createTime, which OrderGoods and Order2 read as a number.
     * Missing keys give "", and null input leaves everything null.
     */
    public Message(JSONObject obj){

        if (obj != null){
            // optString turns a non-string value into its text, so a numeric createTime such as 42
            // is stored as "42".
            this.setCreateTime(obj.optString("createTime"));
            this.setLetterTitle(obj.optString("letterTitle"));
            this.setLetterContent(obj.optString("letterContent"));
            this.setType(obj.optString("type"));
            // The order and notice IDs are read regardless of type, so each is an empty string
            // when its key is absent.
            this.setOrderId(obj.optString("orderId"));
            this.setOrderCode(obj.optString("orderCode"));
            this.setNoticeId(obj.optString("noticeId"));
            // The image URL is stored as given; an empty string means the key was missing.
            this.setGoodsImg(obj.optString("goodsImg"));
        }
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * Returns the raw text from the JSON; no date parsing happens here.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLetterTitle() {
        return letterTitle;
    }

    public void setLetterTitle(String letterTitle) {
        this.letterTitle = letterTitle;
    }

    public String getLetterContent() {
        return letterContent;
    }

    public void setLetterContent(String letterContent) {
        this.letterContent = letterContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Empty when the key was absent, null only when the object was built from null.
     */
    public String getGoodsImg() {
        return goodsImg;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
}
