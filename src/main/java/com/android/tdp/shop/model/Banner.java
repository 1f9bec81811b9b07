/*
 * Parses a banner: id, image, sort position, price, action and ordering, plus the nested action
 * target.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

public class Banner extends BaseModel {
    private String id;
    private String img;
    private int sortOrder;
    private String price;
    private String action;
    private ActionParam actionParam;
    private String ordering;

    public Banner(JSONObject json) {
        if (json != null) {
            setId(json.optString("id"));
            setImg(json.optString("img"));
            // Reads the key "ord"; optInt gives 0 when it is missing or not numeric, so such
            // banners share position 0.
            setSortOrder(json.optInt("ord"));
            // Kept as the raw string, unlike Advert, which parses its price as a double.
            setPrice(json.optString("price"));
            setAction(json.optString("action"));
            setOrdering(json.optString("ordering"));


            // Always built, so a non-null JSON yields a non-null ActionParam.
            actionParam = new ActionParam(json.optJSONObject("actionParam"));
            setActionParam(actionParam);
        }
    }


    public String getAction() {
        return action;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setActionParam(ActionParam actionParam) {
        this.actionParam = actionParam;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ActionParam getActionParam() {
        return actionParam;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public String getImg() {
        return img;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
