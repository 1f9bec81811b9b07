/*
 * Holds one product listing read from JSON: IDs, item number, name, listing flags, image
 * references and a price. Everything except the price is kept as a string. The price is parsed to
 * a double so formatGoodsPrice can render it with exactly two decimals.
 */
package com.android.tdp.shop.model;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Description: 商品信息
 */
public class Goods extends BaseModel{

    /**商品ID*/
    private String goodsId;

    /**商品信息商品ID*/
    private String goodsInfoId;

    /**货号*/
    private String goodsInfoItemNo;

    /**商品名称*/
    private String goodsInfoName;

    /**商品上下平台标志*/
    private String goodsInfoAdded;

    /**商品是否在首页显示*/
    private String showList;

    /**商品新旧*/
    private String oldNew;

    /**图片编号*/
    private String goodsImgId;

    /**商品图片*/
    private String imageArtworkName;

    /**商品价格*/
    private double goodsPrice;

    /**
     * A null object leaves the strings null and the price at 0.0, which formats as "0.00". A
     * present object with no usable goodsPrice gives NaN instead, so the two cases format
     * differently.
     */
    public Goods(JSONObject obj){
        if (obj != null) {
            this.setGoodsId(obj.optString("goodsId"));
            this.setGoodsInfoId(obj.optString("goodsInfoId"));
            this.setGoodsInfoItemNo(obj.optString("goodsInfoItemNo"));
            this.setGoodsInfoName(obj.optString("goodsInfoName"));
            this.setGoodsInfoAdded(obj.optString("goodsInfoAdded"));
            this.setShowList(obj.optString("showList"));
            this.setOldNew(obj.optString("oldNew"));
            this.setGoodsImgId(obj.optString("goodsImgId"));
            this.setImageArtworkName(obj.optString("imageArtworkName"));
            // optDouble returns NaN when the key is missing or its value cannot be read as a
            // number; a numeric string such as "12.5" is still accepted.
            this.setGoodsPrice(obj.optDouble("goodsPrice"));
        }
    }

    public String getGoodsInfoId() {
        return goodsInfoId;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsInfoName() {
        return goodsInfoName;
    }

    public void setGoodsInfoId(String goodsInfoId) {
        this.goodsInfoId = goodsInfoId;
    }

    public String getImageArtworkName() {
        return imageArtworkName;
    }

    public void setGoodsInfoItemNo(String goodsInfoItemNo) {
        this.goodsInfoItemNo = goodsInfoItemNo;
    }

    public String formatGoodsPrice(){

        // The pattern gives at least one integer digit, exactly two decimals and no grouping, with
        // half-even rounding: 12.5 becomes "12.50", 3.456 becomes "3.46" and 1234567 becomes
        // "1234567.00". The decimal separator follows the default locale, and NaN prints as the
        // locale's NaN symbol.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(goodsPrice);
    }

    public void setGoodsInfoName(String goodsInfoName) {
        this.goodsInfoName = goodsInfoName;
    }

    public void setGoodsInfoAdded(String goodsInfoAdded) {
        this.goodsInfoAdded = goodsInfoAdded;
    }

    public void setShowList(String showList) {
        this.showList = showList;
    }

    public void setOldNew(String oldNew) {
        this.oldNew = oldNew;
    }

    public void setGoodsImgId(String goodsImgId) {
        this.goodsImgId = goodsImgId;
    }

    public void setImageArtworkName(String imageArtworkName) {
        this.imageArtworkName = imageArtworkName;
    }
}
