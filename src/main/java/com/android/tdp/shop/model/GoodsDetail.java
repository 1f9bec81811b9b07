/*
 * Parses a product detail: identifiers, name, stock, shop, category, spec and description strings,
 * and two numeric prices. It also builds a list of GoodsImage from "imageList" and a list of
 * KeyValue parameters from "paramItemList". Both lists start empty, so their getters return a list
 * even when the arrays are missing. The two formatting getters turn the stored prices into display
 * strings with two decimals.
 */
package com.android.tdp.shop.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetail extends BaseModel {

    private String id;
    private String spuId;
    private String name;
    private String stock;
    private String thirdShopId;
    private String thirdShopName;
    private String mobileDesc;
    /**
     * Filled in place by the constructor; stays empty when "paramItemList" is absent or has no
     * object entries.
     */
    private List<KeyValue> paramItems = new ArrayList<KeyValue>();
    private String typeId;
    private String catId;
    private String spec;
    private String goldPrice;
    private double marketPrice;
    private String itemNo;
    private String androidDesc;

    private double warePrice;

    private List<GoodsImage> images = new ArrayList<GoodsImage>();

    public GoodsDetail(JSONObject json) {
        if (json != null) {
            this.setId(json.optString("id"));
            this.setSpuId(json.optString("spuId"));
            this.setName(json.optString("name"));
            // optDouble yields NaN when the key is missing or not numeric; marketPrice below
            // follows the same rule.
            this.setWarePrice(json.optDouble("warePrice"));

            this.setStock(json.optString("stock"));
            this.setMarketPrice(json.optDouble("marketPrice"));
            this.setThirdShopId(json.optString("thirdShopId"));
            this.setThirdShopName(json.optString("thirdShopName"));
            this.setMobileDesc(json.optString("mobileDesc"));
            this.setTypeId(json.optString("typeId"));
            this.setCatId(json.optString("catId"));
            this.setSpec(json.optString("spec"));
            this.setGoldPrice(json.optString("goldPrice"));
            this.setItemNo(json.optString("itemNo"));
            this.setAndroidDesc(json.optString("androidDesc"));

            // Entries that are not JSON objects are skipped, for images here and for parameter
            // items below.
            JSONArray array = json.optJSONArray("imageList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        GoodsImage item = new GoodsImage(obj);
                        this.images.add(item);
                    }
                }
                this.setImages(this.images);
            }

            array = json.optJSONArray("paramItemList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        KeyValue item = new KeyValue(obj);
                        this.paramItems.add(item);
                    }
                }
                this.setParamItems(this.paramItems);
            }
        }
    }

    public List<KeyValue> getParamItems() {
        return paramItems;
    }

    public void setWarePrice(double warePrice) {
        this.warePrice = warePrice;
    }

    public void setAndroidDesc(String androidDesc) {
        this.androidDesc = androidDesc;
    }


    public void setParamItems(List<KeyValue> paramItems) {
        this.paramItems = paramItems;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setImages(List<GoodsImage> images) {
        this.images = images;
    }

    public List<GoodsImage> getImages() {
        return this.images;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The pattern always prints at least one integer digit and exactly two decimals, with no
     * grouping: 12.5 gives "12.50", 0.256 gives "0.26" and 1234.5 gives "1234.50". The decimal
     * separator follows the default locale.
     */
    public String getFormattedWarePrice() {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(warePrice);
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Same pattern as getFormattedWarePrice, applied to marketPrice.
     */
    public String getFormattedMarketPrice() {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(marketPrice);
    }

    public void setThirdShopId(String thirdShopId) {
        this.thirdShopId = thirdShopId;
    }

    public String getThirdShopId() {
        return thirdShopId;
    }

    public void setThirdShopName(String thirdShopName) {
        this.thirdShopName = thirdShopName;
    }

    public String getThirdShopName() {
        return thirdShopName;
    }

    public void setMobileDesc(String mobileDesc) {
        this.mobileDesc = mobileDesc;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatId() {
        return catId;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpec() {
        return spec;
    }

    public void setGoldPrice(String goldPrice) {
        this.goldPrice = goldPrice;
    }


}
