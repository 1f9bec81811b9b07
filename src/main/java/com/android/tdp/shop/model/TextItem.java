/*
 * Holds a title, subtitle, image URL and link URL for one panel entry. It has no JSON constructor,
 * so an instance starts with all four null and is filled only through its setters.
 */
package com.android.tdp.shop.model;

/**
 * Description: 面板项
 */
public class TextItem extends BaseModel{

    private String title;
    private String subtitle;
    private String imageUrl;
    private String linkUrl;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
