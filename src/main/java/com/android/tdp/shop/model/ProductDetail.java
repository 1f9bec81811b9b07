/*
 * Holds one product's detail and can build it from a JSON object. The constructor reads each field
 * with org.json's opt methods and collects the non-null entries of the imageList array as
 * GoodsImage objects. A formatter method renders the price with two decimals.
 */
package com.android.tdp.shop.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetail extends BaseModel {
    private String name;//商品名称
    private String image;//商品图片
    public String skuId;//商品id
    public String attention;
    private String currentAttention;
    public String isThird;//是否是第三方的产品
    public double price;//商品价格
    private String spec;//商品的型号
    /**
     * Starts as an empty list, so getImageList returns an empty list when the JSON has no images
     * or the object passed in was null.
     */
    private List<GoodsImage> imageList = new ArrayList<>();

    public ProductDetail() {
    }

    public ProductDetail(JSONObject object) {
        if (object != null) {
            // The opt methods return a default instead of throwing on a missing key or a wrong
            // type, so a partial object still builds.
            setName(object.optString("name"));
            setSkuId(object.optString("skuId"));
            setAttention(object.optString("attention"));
            setPrice(object.optDouble("price"));
            setIsThird(object.optString("isThird"));
            setImage(object.optString("image"));
            // The JSON key read here is "currAtte", which differs from the field name.
            setCurrentAttention(object.optString("currAtte"));
            setSpec(object.optString("spec"));
            JSONArray array = object.optJSONArray("imageList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Null array entries are skipped, so the list can be shorter than the array.
                    if (item != null) {
                        GoodsImage model = new GoodsImage(item);
                        imageList.add(model);
                    }
                }
            }
            setImageList(imageList);
        }
    }

    public String getSpec() {
        return spec;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }


    public void setImageList(List<GoodsImage> imageList) {
        this.imageList = imageList;
    }

    public List<GoodsImage> getImageList() {
        return imageList;
    }

    public void setCurrentAttention(String currentAttention) {
        this.currentAttention = currentAttention;
    }

    public String getCurrentAttention() {
        return currentAttention;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getAttention() {
        return attention;
    }

    public void setIsThird(String isThird) {
        this.isThird = isThird;
    }

    public String getFormattedPrice() {
        // The pattern keeps at least one integer digit and exactly two decimals. For example, 5
        // becomes "5.00", 0.5 becomes "0.50" and 3.456 becomes "3.46".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(price);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
