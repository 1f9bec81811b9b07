/*
 * Carries a short category entry read from a JSON object: row ID, category ID, name and image
 * source. Only the category ID and the name have getters.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 商品分类缩略
 */
public class CategoryBrief extends BaseModel{

    /**数据主键ID*/
    private String briefId;

    /**分类ID*/
    private String cateId;

    /**分类名称*/
    private String name;

    /**分类图片src*/
    private String imgSrc;

    /**
     * Leaves every field null until the setters fill them.
     */
    public CategoryBrief(){

    }

    /**
     * The JSON key "id" fills briefId, which is kept apart from cateId. A null object gives the
     * same empty state as the no-argument constructor.
     */
    public CategoryBrief(JSONObject obj){
        if (obj != null) {
            this.setBriefId(obj.optString("id"));
            this.setCateId(obj.optString("cateId"));
            this.setName(obj.optString("name"));
            this.setImgSrc(obj.optString("imgSrc"));
        }
    }

    public String getCateId() {
        return cateId;
    }

    public void setBriefId(String briefId) {
        this.briefId = briefId;
    }

    public String getName() {
        return name;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
}
