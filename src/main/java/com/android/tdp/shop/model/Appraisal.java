/*
 * Parses an appraisal record: identity and goods fields, status, timestamps and the customer's
 * nickname and avatar, plus a list of GoodsImage built from "imageList". Several fields come from
 * keys carrying an "appraisal" prefix, so createTime reads "appraisalCreateTime" and result reads
 * "appraisalResult". The raw "imageUrls" string is kept alongside the parsed image list rather
 * than derived from it.
 */
package com.android.tdp.shop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Appraisal extends BaseModel {

    private String appraisalId;
    private String customerId;
    private String cateId;
    private String goodsInfoId;
    private String goodsName;
    private String mobileDesc;
    private double originalPrice;
    private String districtId;
    private String appraisalStatus;
    private String createTime;
    private String modifiedName;
    private String modifiedNameAlt;
    private String delName;
    private String result;
    private String imageUrls;
    private String showTime;
    private String customerNickname;
    private String customerImg;

    /**
     * Starts as an empty list, so getImages returns a list, empty rather than null, when the JSON
     * is null or has no usable images.
     */
    private List<GoodsImage> images = new ArrayList<GoodsImage>();

    public Appraisal(JSONObject json) {
        if (json != null) {

            // optString turns each missing key into an empty string, so after a non-null JSON the
            // string fields are never null.
            setAppraisalId(json.optString("appraisalId"));
            setCustomerId(json.optString("customerId"));
            setCateId(json.optString("cateId"));
            setGoodsInfoId(json.optString("goodsInfoId"));
            setGoodsName(json.optString("goodsName"));
            setMobileDesc(json.optString("mobileDesc"));
            // NaN when "originalPrice" is missing or not numeric.
            setOriginalPrice(json.optDouble("originalPrice"));
            setDistrictId(json.optString("districtId"));
            setAppraisalStatus(json.optString("appraisalStatus"));
            setCreateTime(json.optString("appraisalCreateTime"));
            setModifiedName(json.optString("appraisalModifiedName"));
            setModifiedNameAlt(json.optString("appraisalModifiedName"));
            setDelName(json.optString("appraisalDelName"));
            setResult(json.optString("appraisalResult"));
            setImageUrls(json.optString("imageUrls"));
            setShowTime(json.optString("appraisalShowTime"));
            setCustomerNickname(json.optString("customerNickname"));
            setCustomerImg(json.optString("customerImg"));
            // Non-object entries are skipped: an array of three whose middle element is a string
            // yields two images, added in array order.
            JSONArray array = json.optJSONArray("imageList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        GoodsImage item = new GoodsImage(obj);
                        this.images.add(item);
                    }
                }

            }

            // Hands setImages the list already held in the field, so the field ends up as that
            // same filled list.
            this.setImages(this.images);
        }
    }

    public String getAppraisalId() {
        return appraisalId;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setAppraisalId(String appraisalId) {
        this.appraisalId = appraisalId;
    }

    public void setImages(List<GoodsImage> images) {
        this.images = images;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getAppraisalStatus() {
        return appraisalStatus;
    }

    public void setGoodsInfoId(String goodsInfoId) {
        this.goodsInfoId = goodsInfoId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getResult() {
        return result;
    }

    public void setMobileDesc(String mobileDesc) {
        this.mobileDesc = mobileDesc;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getCustomerNickname() {
        return customerNickname;
    }

    public void setAppraisalStatus(String appraisalStatus) {
        this.appraisalStatus = appraisalStatus;
    }

    public String getCustomerImg() {
        return customerImg;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<GoodsImage> getImages() {
        return images;
    }

    public void setModifiedName(String modifiedName) {
        this.modifiedName = modifiedName;
    }

    public void setModifiedNameAlt(String modifiedNameAlt) {
        this.modifiedNameAlt = modifiedNameAlt;
    }

    public void setDelName(String delName) {
        this.delName = delName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setCustomerNickname(String customerNickname) {
        this.customerNickname = customerNickname;
    }

    public void setCustomerImg(String customerImg) {
        this.customerImg = customerImg;
    }
}
