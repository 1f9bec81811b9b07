/*
 * Holds one line of an order. Order2 builds one for each object in its "orderGoodsList" array. A
 * line keeps IDs, name, image, spec text, quantity, four prices, gift and coupon status, a
 * marketing ID and two times. All four prices are doubles. formatOldPrice and formatPrice turn the
 * original price and the unit price into two-decimal text, while the coupon and sum prices have no
 * getter. Quantity and buyTime stay strings, and createTime is a long.
 */
package com.android.tdp.shop.model;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Description: 订单商品
 */
public class OrderGoods extends BaseModel{

    /**商品信息ID*/
    private String goodsInfoId;

    /**商品名称*/
    private String goodsName;

    /**商品图片*/
    private String goodsImg;

    /**规格描述*/
    private String specDesc;

    /**订单商品ID*/
    private String orderGoodsId;

    /**订单ID*/
    private String orderId;

    /**商品ID*/
    private String goodsId;

    /**评论ID*/
    private String commentId;

    /**商品购买数量*/
    private String goodsInfoNum;

    /**商品原价*/
    private double goodsInfoOldPrice;

    /**商品单价*/
    private double goodsInfoPrice;

    /**商品使用的优惠券价格*/
    private double goodsCouponPrice;

    /**商品总价*/
    private double goodsInfoSumPrice;

    /**商品是否拥有赠品*/
    private String haveGiftStatus;

    /**商品是否拥有优惠券*/
    private String haveCouponStatus;

    /**订单商品活动ID*/
    private String goodsMarketingId;

    /**购买时间*/
    private String buyTime;

    /**创建时间*/
    private long createTime;

    /**
     * A null object leaves the strings null and the numbers at zero. Order2 passes only non-null
     * objects, so this branch matters only for other callers.
     */
    public OrderGoods(JSONObject obj){
        if (obj != null) {
            this.setGoodsInfoId(obj.optString("goodsInfoId"));
            this.setGoodsName(obj.optString("goodsName"));
            this.setGoodsImg(obj.optString("goodsImg"));
            this.setSpecDesc(obj.optString("specDesc"));
            this.setOrderGoodsId(obj.optString("orderGoodsId"));
            this.setOrderId(obj.optString("orderId"));
            this.setGoodsId(obj.optString("goodsId"));
            this.setCommentId(obj.optString("commentId"));
            // The quantity is kept as text, so a value of 2 arrives as "2" and any arithmetic must
            // parse it first.
            this.setGoodsInfoNum(obj.optString("goodsInfoNum"));
            // optDouble returns NaN for a missing or non-numeric price, and that price then
            // formats as the NaN symbol instead of digits.
            this.setGoodsInfoOldPrice(obj.optDouble("goodsInfoOldPrice"));
            this.setGoodsInfoPrice(obj.optDouble("goodsInfoPrice"));
            this.setGoodsCouponPrice(obj.optDouble("goodsCouponPrice"));
            this.setGoodsInfoSumPrice(obj.optDouble("goodsInfoSumPrice"));
            this.setHaveGiftStatus(obj.optString("haveGiftStatus"));
            this.setHaveCouponStatus(obj.optString("haveCouponStatus"));
            this.setGoodsMarketingId(obj.optString("goodsMarketingId"));
            this.setBuyTime(obj.optString("buyTime"));
            // optLong returns 0 when createTime is missing or cannot be read as a number.
            this.setCreateTime(obj.optLong("createTime"));
        }
    }

    public String formatOldPrice(){

        // Formats the original price with at least one integer digit, exactly two decimals,
        // half-even rounding and no grouping: 59 gives "59.00" and 59.999 gives "60.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(goodsInfoOldPrice);
    }

    public void setGoodsInfoOldPrice(double goodsInfoOldPrice) {
        this.goodsInfoOldPrice = goodsInfoOldPrice;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOrderGoodsId(String orderGoodsId) {
        this.orderGoodsId = orderGoodsId;
    }

    public String formatPrice(){

        // Same pattern for the unit price: 0.1 gives "0.10" and 1000.5 gives "1000.50". The
        // separator follows the default locale, so under a German locale it is a comma.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(goodsInfoPrice);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setGoodsInfoPrice(double goodsInfoPrice) {
        this.goodsInfoPrice = goodsInfoPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsCouponPrice(double goodsCouponPrice) {
        this.goodsCouponPrice = goodsCouponPrice;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setGoodsInfoSumPrice(double goodsInfoSumPrice) {
        this.goodsInfoSumPrice = goodsInfoSumPrice;
    }

    public void setGoodsInfoNum(String goodsInfoNum) {
        this.goodsInfoNum = goodsInfoNum;
    }

    public void setHaveGiftStatus(String haveGiftStatus) {
        this.haveGiftStatus = haveGiftStatus;
    }

    public void setHaveCouponStatus(String haveCouponStatus) {
        this.haveCouponStatus = haveCouponStatus;
    }

    public void setGoodsMarketingId(String goodsMarketingId) {
        this.goodsMarketingId = goodsMarketingId;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public void setGoodsInfoId(String goodsInfoId) {
        this.goodsInfoId = goodsInfoId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setSpecDesc(String specDesc) {
        this.specDesc = specDesc;
    }
}
