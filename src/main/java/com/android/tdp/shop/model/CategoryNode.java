/*
 * Builds a category tree from nested JSON. Each node keeps its ID, name and image source, and its
 * constructor calls itself on every element of the "mobCateVoList" array to build the children.
 * The recursion goes as deep as the JSON nests. A leaf keeps children null rather than an empty
 * list, so callers of getChildren must check for null.
 */
package com.android.tdp.shop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryNode extends BaseModel{

    /**数据主键ID*/
    private String nodeId;

    /**分类名称*/
    private String name;

    /**分类图片src*/
    private String imgSrc;

    /**孩子节点*/
    private List<CategoryNode> children;

    public CategoryNode(JSONObject obj){
        if (obj != null) {
            this.setNodeId(obj.optString("id"));
            this.setName(obj.optString("name"));
            this.setImgSrc(obj.optString("imgSrc"));
            JSONArray childrenArr = obj.optJSONArray("mobCateVoList");
            // A missing, non-array or empty array skips this block and leaves children null.
            if (childrenArr != null && childrenArr.length() > 0) {
                List<CategoryNode> nodeList = new ArrayList<>();
                for (int i = 0; i < childrenArr.length(); i++) {
                    // optJSONObject returns null for an element that is not an object. That null
                    // is passed on, so such an element still adds a node whose fields all stay
                    // null.
                    JSONObject childObj = childrenArr.optJSONObject(i);
                    CategoryNode node = new CategoryNode(childObj);
                    nodeList.add(node);
                }
                this.setChildren(nodeList);
            }
        }
    }

    public List<CategoryNode> getChildren() {
        return children;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setChildren(List<CategoryNode> children) {
        this.children = children;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getImgSrc() {
        return imgSrc;
    }

}
