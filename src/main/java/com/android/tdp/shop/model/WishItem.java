/*
 * Parses a wish entry: ids, description, price range, status, the create, modified and delete
 * times, a delete flag, the raw "imageUrls" string and a GoodsImage list from "imageList". The
 * timestamps and flag come from keys with a "wish" prefix, for instance createTime from
 * "wishCreateTime". Values stay as strings; priceRange is kept as given, not split into bounds.
 */
package com.android.tdp.shop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishItem extends BaseModel {

    private String wishId;
    private String customerId;
    private String wishDesc;
    private String priceRange;
    private String wishStatus;
    private String createTime;
    private String modifiedTime;
    private String delTime;
    private String delFlag;
    private String imageUrls;

    /**
     * Starts empty so getImages returns a list, not null, even for null JSON or a missing
     * "imageList".
     */
    private List<GoodsImage> images = new ArrayList<GoodsImage>();

    public WishItem(JSONObject json) {
        if (json != null) {
            // Missing keys read as empty strings through optString, so these fields are non-null
            // after a non-null JSON.
            setWishId(json.optString("wishId"));
            setCustomerId(json.optString("customerId"));
            setWishDesc(json.optString("wishDesc"));
            setPriceRange(json.optString("priceRange"));
            setWishStatus(json.optString("wishStatus"));
            setCreateTime(json.optString("wishCreateTime"));
            setModifiedTime(json.optString("wishModifiedTime"));
            setDelTime(json.optString("wishDelTime"));
            setDelFlag(json.optString("wishDelFlag"));
            setImageUrls(json.optString("imageUrls"));

            // Entries that are not objects are skipped, so the list may be shorter than the array.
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

            // Passes the same list back to setImages, leaving the field unchanged.
            this.setImages(this.images);
        }
    }

    public String getWishDesc() {
        return wishDesc;
    }

    public void setWishId(String wishId) {
        this.wishId = wishId;
    }

    public void setImages(List<GoodsImage> images) {
        this.images = images;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getWishStatus() {
        return wishStatus;
    }

    public void setWishDesc(String wishDesc) {
        this.wishDesc = wishDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public List<GoodsImage> getImages() {
        return images;
    }

    public void setWishStatus(String wishStatus) {
        this.wishStatus = wishStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setDelTime(String delTime) {
        this.delTime = delTime;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }
}
