/*
 * Holds where a tap leads (a goods id, a URL or search filters), parsed from a JSON object; with
 * null JSON every field stays null.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

public class ActionParam extends BaseModel {
    private String goodsInfoId;
    private String url;
    private SearchParam searchParam;

    public ActionParam(JSONObject json) {
        if (json != null) {

            setGoodsInfoId(json.optString("goodsInfoId"));
            setUrl(json.optString("url"));

            // Built even when "searchParam" is absent, so a non-null JSON always yields a non-null
            // SearchParam, whose fields are then null.
            searchParam = new SearchParam(json.optJSONObject("searchParam"));
            setSearchParam(searchParam);

        }
    }


    public String getUrl() {
        return url;
    }

    public void setSearchParam(SearchParam searchParam) {
        this.searchParam = searchParam;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoodsInfoId() {
        return goodsInfoId;
    }

    public void setGoodsInfoId(String goodsInfoId) {
        this.goodsInfoId = goodsInfoId;
    }


    public SearchParam getSearchParam() {
        return searchParam;
    }
}
