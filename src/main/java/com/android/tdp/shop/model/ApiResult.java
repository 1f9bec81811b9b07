/*
 * Carries a code and text pair read from a JSON response, each empty when its key is missing and
 * null when the JSON itself is null.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

public class ApiResult extends BaseModel {


    private String code;
    private String text;

    public ApiResult(JSONObject json) {
        if (json != null) {
            setCode(json.optString("code"));
            setText(json.optString("text"));
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
