/*
 * Reduces a search filter to one category and one brand by taking only the first element of the
 * "cates" and "brands" arrays. Example: {"cates":["c1","c2"]} gives category "c1" and leaves brand
 * null, because an absent or empty array skips its setter.
 */
package com.android.tdp.shop.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParam extends BaseModel {

    private String category;
    private String brand;


    public SearchParam(JSONObject json) {
        if (json != null) {

            JSONArray cateArray = json.optJSONArray("cates");

            if (cateArray != null && cateArray.length() > 0) {
                setCategory(cateArray.optString(0));
            }

            JSONArray brandArray = json.optJSONArray("brands");

            if (brandArray != null && brandArray.length() > 0) {
                setBrand(brandArray.optString(0));
            }
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
