/*
 * Describes one navigation entry, either read from a JSON object or built by the no-argument
 * constructor as a fixed "more" entry. All twelve values are strings, including sort. Any ordering
 * by sort therefore compares text unless the value is converted first: "10" sorts before "9". Only
 * the ID, name, logo and catId have getters.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 导航项
 */
public class NavItem extends BaseModel{

	/**数据主键ID*/
	private String navId;
	
	/**导航名称*/
	private String name;
	
	/**导航项昵称*/
	private String nickname;
	
	/**导航项链接*/
	private String url;
	
	/**导航项logo*/
	private String logo;
	
	/**是否为首页推荐*/
	private String isRecomIndex;
	
	/**排序号*/
	private String sort;
	
	/**导航项描述*/
	private String desc;
	
	/**删除标志*/
	private String deleteFlag;
	
	/**类目分类*/
	private String typeId;
	
	/**分类*/
	private String catId;
	
	/**顶部标签*/
	private String cateBarId;
	
	/**
	 * Builds the synthetic entry: its ID is the fixed string "-1" and its name is the label 更多
	 * ("more"). Every other field stays null, so getLogo and getCatId return null for this item.
	 */
	public NavItem(){
		// “更多”
		this.setNavId("-1");
		this.setName("更多");
	}

	/**
	 * The JSON key "id" fills navId, and each other field comes from the key of the same name
	 * through optString. A null object leaves all fields null, navId included, unlike the
	 * no-argument form.
	 */
	public NavItem(JSONObject obj) {
		if (obj != null) {
			this.setNavId(obj.optString("id"));
			this.setName(obj.optString("name"));
			this.setNickname(obj.optString("nickname"));
			this.setUrl(obj.optString("url"));
			this.setLogo(obj.optString("logo"));
			this.setIsRecomIndex(obj.optString("isRecomIndex"));
			this.setSort(obj.optString("sort"));
			this.setDesc(obj.optString("desc"));
			this.setDeleteFlag(obj.optString("deleteFlag"));
			this.setTypeId(obj.optString("typeId"));
			this.setCatId(obj.optString("catId"));
			this.setCateBarId(obj.optString("cateBarId"));
		}
	}

	public String getNavId() {
		return navId;
	}

	public void setNavId(String navId) {
		this.navId = navId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCatId() {
		return catId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setIsRecomIndex(String isRecomIndex) {
		this.isRecomIndex = isRecomIndex;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public void setCateBarId(String cateBarId) {
		this.cateBarId = cateBarId;
	}
}
