/*
 * Holds one selectable option read from the JSON keys "index", "code" and "text", all as strings.
 * The code and the text can be read back; the index can only be set.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 选项
 */
public class SelectOption extends BaseModel{

    /**索引position*/
    private String index;

    /**代码*/
    private String code;

    private String text;

    /**
     * A null object leaves all three fields null.
     */
    public SelectOption(JSONObject obj){

        if (obj != null) {
            this.setIndex(obj.optString("index"));
            this.setCode(obj.optString("code"));
            this.setText(obj.optString("text"));
        }
    }

    public String getCode() {
        return code;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setText(String text) {
        this.text = text;
    }
}
