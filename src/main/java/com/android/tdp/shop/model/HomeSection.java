/*
 * Parses a home-page section: id, text, template and theme code, plus lists of Banner and Advert.
 * Both lists start empty and are filled in array order, and neither has a setter, so their getters
 * never return null.
 */
package com.android.tdp.shop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSection extends BaseModel {

    private String id;
    private String text;
    private String template;
    private String themeCode;


    private List<Banner> banners = new ArrayList<Banner>();

    private List<Advert> adverts = new ArrayList<Advert>();

    public HomeSection(JSONObject json) {
        if (json != null) {
            setId(json.optString("id"));
            setText(json.optString("text"));
            setTemplate(json.optString("template"));
            setThemeCode(json.optString("themeCode"));


            JSONArray array = json.optJSONArray("banners");

            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Unlike Advert's goods loop, entries are not filtered: a non-object entry
                    // gives null here and adds a Banner whose fields all stay null or 0.
                    JSONObject obj = array.optJSONObject(i);
                    Banner item = new Banner(obj);
                    banners.add(item);
                }
            }

            array = json.optJSONArray("adverts");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Same rule for adverts: a non-object entry becomes an Advert with every field
                    // unset.
                    JSONObject obj = array.optJSONObject(i);
                    adverts.add(new Advert(obj));
                }

            }
        }
    }

    public String getTemplate() {
        return template;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Advert> getAdverts() {
        return adverts;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setThemeCode(String themeCode) {
        this.themeCode = themeCode;
    }
}
