/*
 * Parses one product image: ids, sort, delete flag, name, category and four URL sizes. Each URL
 * accepts two key names: the first key wins, and the second is used when CommonUtils.isEmptyString
 * judges the first one empty.
 */
package com.android.tdp.shop.model;

import com.android.tdp.shop.util.CommonUtils;

import org.json.JSONObject;

public class GoodsImage extends BaseModel {

    private String id;
    private String goodsInfoId;
    private String middleUrl;
    private String thumbUrl;
    private String bigUrl;
    private String artworkUrl;
    private String sort;
    private String deleteFlag;
    private String name;
    private String catId;

    public GoodsImage(JSONObject json) {
        if (json != null) {
            setId(json.optString("id"));
            setGoodsInfoId(json.optString("goodsInfoId"));
            // Example: {"middleUrl":"m.jpg","imageInName":"n.jpg"} stores "m.jpg". If
            // isEmptyString rejects the middleUrl value, "n.jpg" is stored instead. With both keys
            // absent, the result is the empty string optString returns. The three lines below
            // follow the same rule.
            setMiddleUrl(!CommonUtils.isEmptyString(json.optString("middleUrl")) ? json.optString("middleUrl") : json.optString("imageInName"));
            setThumbUrl(!CommonUtils.isEmptyString(json.optString("thumbUrl")) ? json.optString("thumbUrl") : json.optString("imageThumName"));
            setBigUrl(!CommonUtils.isEmptyString(json.optString("bigUrl")) ? json.optString("bigUrl") : json.optString("imageBigName"));
            setArtworkUrl(!CommonUtils.isEmptyString(json.optString("artworkUrl")) ? json.optString("artworkUrl") : json.optString("imageArtworkName"));
            setSort(json.optString("sort"));
            setDeleteFlag(json.optString("deleteFlag"));
            setName(json.optString("name"));
            setCatId(json.optString("catId"));
        }
    }

    public String getMiddleUrl() {
        return middleUrl;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGoodsInfoId(String goodsInfoId) {
        this.goodsInfoId = goodsInfoId;
    }

    public void setMiddleUrl(String middleUrl) {
        this.middleUrl = middleUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }


}
