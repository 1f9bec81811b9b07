/*
 * Models one consignment record read from JSON: category ID and name, goods name, original and
 * expected price, condition, status, creation and update times, description and image. All twelve
 * values are kept as strings, prices included, so nothing here does arithmetic or formatting on
 * them. Only the goods name, expected price, creation time and image have getters; the other eight
 * can only be set.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 寄售
 */
public class Consignment extends BaseModel {

	/**寄售号*/
	private String consignId;
	
	/**商品分类 ID*/
	private String catId;
	
	/**商品分类*/
	private String catName;
	
	/**商品名称*/
	private String goodsName;
	
	/**原始零售价*/
	private String originalPrice;
	
	/**期望寄售价*/
	private String expectPrice;
	
	/**商品成色*/
	private String goodsDegree;
	
	/**寄售状态*/
	private String consignStatus;
	
	/**创建时间*/
	private String consignCreateTime;
	
	/**更新时间*/
	private String consignModifiedTime;
	
	/**商品描述*/
	private String mobileDesc;
	
	/**商品图片*/
	private String consignGoodsImg;
	
	/**
	 * Every field is read from the JSON key of the same name with optString, so a missing key does
	 * not throw. A null object leaves all fields null.
	 */
	public Consignment(JSONObject consignObj){
		if (consignObj != null) {
			this.setConsignId(consignObj.optString("consignId"));
			this.setCatId(consignObj.optString("catId"));
			this.setCatName(consignObj.optString("catName"));
			this.setGoodsName(consignObj.optString("goodsName"));
			// Both prices stay strings, so a value such as 199.5 reaches callers as the text
			// "199.5" exactly as sent. Goods, by contrast, parses its price into a double.
			this.setOriginalPrice(consignObj.optString("originalPrice"));
			this.setExpectPrice(consignObj.optString("expectPrice"));
			this.setGoodsDegree(consignObj.optString("goodsDegree"));
			this.setConsignStatus(consignObj.optString("consignStatus"));
			this.setConsignCreateTime(consignObj.optString("consignCreateTime"));
			this.setConsignModifiedTime(consignObj.optString("consignModifiedTime"));
			this.setMobileDesc(consignObj.optString("mobileDesc"));
			this.setConsignGoodsImg(consignObj.optString("consignGoodsImg"));
		}
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setConsignId(String consignId) {
		this.consignId = consignId;
	}

	public String getExpectPrice() {
		return expectPrice;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getConsignCreateTime() {
		return consignCreateTime;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getConsignGoodsImg() {
		return consignGoodsImg;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setExpectPrice(String expectPrice) {
		this.expectPrice = expectPrice;
	}

	public void setGoodsDegree(String goodsDegree) {
		this.goodsDegree = goodsDegree;
	}

	public void setConsignStatus(String consignStatus) {
		this.consignStatus = consignStatus;
	}

	public void setConsignCreateTime(String consignCreateTime) {
		this.consignCreateTime = consignCreateTime;
	}

	public void setConsignModifiedTime(String consignModifiedTime) {
		this.consignModifiedTime = consignModifiedTime;
	}

	public void setMobileDesc(String mobileDesc) {
		this.mobileDesc = mobileDesc;
	}

	public void setConsignGoodsImg(String consignGoodsImg) {
		this.consignGoodsImg = consignGoodsImg;
	}
}
