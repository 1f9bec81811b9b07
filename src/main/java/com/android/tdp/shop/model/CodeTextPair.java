/*
 * Plain holder for a code, a display text and an extra string; with no JSON constructor, each
 * field is null until its setter is called.
 */
package com.android.tdp.shop.model;

public class CodeTextPair extends BaseModel {
    private String code;
    private String text;
    private String extra;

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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
