/*
 * Parses one advert entry: text, image, action and theme strings, a numeric price, the nested
 * action target and an optional list of goods. Missing string keys become empty strings through
 * optString.
 */
package com.android.tdp.shop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Advert extends BaseModel {

    private String id;
    private String text;
    private String img;
    private String action;
    private String themeCode;
    private String ordering;
    private double price;
    private ActionParam actionParam;
    private List<Goods> goods;

    public Advert(JSONObject json) {
        if (json != null) {
            setId(json.optString("id"));
            setText(json.optString("text"));
            setImg(json.optString("img"));
            setAction(json.optString("action"));
            setThemeCode(json.optString("themeCode"));
            setOrdering(json.optString("ordering"));
            // optDouble gives NaN when "price" is missing or not numeric.
            setPrice(json.optDouble("price"));

            // Always constructed, so getActionParam is non-null after a non-null JSON.
            actionParam = new ActionParam(json.optJSONObject("actionParam"));
            setActionParam(actionParam);

            // goods stays null when "goodsInfos" is absent or empty, so callers must check it.
            // Entries that are not objects are skipped, so an array of an object, a number and an
            // object yields two Goods.
            JSONArray array = json.optJSONArray("goodsInfos");
            if (array != null && array.length() > 0) {
                List<Goods> list = new ArrayList<Goods>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        list.add(new Goods(obj));
                    }
                }

                setGoods(list);
            }
        }
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setActionParam(ActionParam actionParam) {
        this.actionParam = actionParam;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    public ActionParam getActionParam() {
        return actionParam;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getImg() {
        return img;
    }

    public void setThemeCode(String themeCode) {
        this.themeCode = themeCode;
    }

    public String getAction() {
        return action;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public double getPrice() {
        return price;
    }
}
