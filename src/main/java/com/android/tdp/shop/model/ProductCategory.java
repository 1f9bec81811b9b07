/*
 * Holds a top-level product category read from JSON together with its subtree. The ID, name,
 * image, grade, sort, parent ID and flags are copied as strings. Each object in "mobCateVoList"
 * becomes a CategoryNode, which builds its own children the same way. children stays null when the
 * array is missing or empty, so getChildren can return null.
 */
package com.android.tdp.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 商品分类
 */
public class ProductCategory extends BaseModel{

	/**数据主键ID*/
	private String rowId;
	
	/**分类ID*/
	private String cateId;
	
	/**分类名称*/
	private String name;
	
	/**分类图片src*/
	private String imgSrc;
	
	/**分类等级*/
	private String grade;
	
	/**排序号*/
	private String sort;
	
	/**父分类ID*/
	private String parentId;
	
	/**是否在使用*/
	private String isUsing;
	
	/**删除标志*/
	private String delflag;
	
	/**子分类列表*/
	private ArrayList<CategoryNode> children;
	
	/**
	 * The JSON key "id" fills rowId, and "isUsing" goes in through setUsing. A null object leaves
	 * every field null.
	 */
	public ProductCategory(JSONObject obj){
		if (obj != null) {
			this.setRowId(obj.optString("id"));
			this.setCateId(obj.optString("cateId"));
			this.setName(obj.optString("name"));
			this.setImgSrc(obj.optString("imgSrc"));
			this.setGrade(obj.optString("grade"));
			this.setSort(obj.optString("sort"));
			this.setParentId(obj.optString("parentId"));
			this.setUsing(obj.optString("isUsing"));
			this.setDelflag(obj.optString("delflag"));
			JSONArray childrenArr = obj.optJSONArray("mobCateVoList");
			if (childrenArr != null && childrenArr.length() > 0) {
				// Built as an ArrayList because the field and setChildren take that type rather
				// than List.
				ArrayList<CategoryNode> nodeList = new ArrayList<>();
				for (int i = 0; i < childrenArr.length(); i++) {
					JSONObject childObj = childrenArr.optJSONObject(i);
					// Non-object elements are skipped here, so an array of four with one null
					// yields three children. CategoryNode, by contrast, still builds a node for
					// such an element.
					if (childObj != null) {
						CategoryNode node = new CategoryNode(childObj);
						nodeList.add(node);
					}
				}
				this.setChildren(nodeList);
			}
		}
	}

	public ArrayList<CategoryNode> getChildren() {
		return children;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public void setChildren(ArrayList<CategoryNode> children) {
		this.children = children;
	}

	public String getImgSrc() {
		return imgSrc;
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

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setUsing(String isUsing) {
		this.isUsing = isUsing;
	}

	public void setDelflag(String delflag) {
		this.delflag = delflag;
	}
}
