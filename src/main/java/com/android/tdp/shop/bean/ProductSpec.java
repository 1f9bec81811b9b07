/*
 * Holds one product spec entry with an id, name, order and spec id, filled either by hand or from
 * a JSON object.
 */
package com.android.tdp.shop.bean;

import com.android.tdp.shop.model.BaseModel;

import org.json.JSONObject;

public class ProductSpec extends BaseModel {

    private String id;
    private String name;
    private String ord;

    private String specId;

    public ProductSpec() {
    }

    /**
     * The arguments come name first, then id.
     */
    public ProductSpec(String name, String id) {
        this.setId(id);
        this.setName(name);
    }

    /**
     * A null object leaves every field null. optString turns a missing key into an empty string,
     * so fields parsed from a non-null object are never null.
     */
    public ProductSpec(JSONObject jobj) {
        if (jobj != null) {
            this.setId(jobj.optString("id"));
            this.setName(jobj.optString("name"));
            this.setOrd(jobj.optString("ord"));
            this.setSpecId(jobj.optString("specId"));
        }
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrd(String ord) {
        this.ord = ord;
    }

}
