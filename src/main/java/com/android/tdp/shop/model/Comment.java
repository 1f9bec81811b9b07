/*
 * Holds one comment read from a JSON object: its ID, text, publish time, the commenter's nickname
 * and avatar, the nickname of the member replied to, and a flag. Every value, the time included,
 * is stored as the raw string the server sent, with no parsing or formatting. Only the ID,
 * content, time, nickname and avatar have getters; the reply nickname and the flag can be set but
 * not read back.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

/**
 * Description: 评论
 */
public class Comment extends BaseModel {

	/**评论 ID*/
	private String commentId;
	
	/**评论内容*/
	private String commentContent;
	
	/**发布时间*/
	private String publishTime;
	
	/**会员昵称*/
	private String customerNickname;
	
	/**会员头像*/
	private String customerImg;
	
	/**回复会员昵称*/
	private String replayCustomerNickname;
	
	/**评论标志*/
	private String commentFlag;
	
	/**
	 * Each field comes from the JSON key of the same name through optString, which falls back
	 * instead of throwing on a missing key. A null object leaves every field null.
	 */
	public Comment(JSONObject commentObj){
		if (commentObj != null) {
			this.setCommentId(commentObj.optString("commentId"));
			this.setCommentContent(commentObj.optString("commentContent"));
			this.setPublishTime(commentObj.optString("publishTime"));
			this.setCustomerNickname(commentObj.optString("customerNickname"));
			this.setCustomerImg(commentObj.optString("customerImg"));
			this.setReplayCustomerNickname(commentObj.optString("replayCustomerNickname"));
			this.setCommentFlag(commentObj.optString("commentFlag"));
		}
	}

	public String getCommentId() {
		return commentId;
	}

	public void setReplayCustomerNickname(String replayCustomerNickname) {
		this.replayCustomerNickname = replayCustomerNickname;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentFlag(String commentFlag) {
		this.commentFlag = commentFlag;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCustomerNickname() {
		return customerNickname;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCustomerImg() {
		return customerImg;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setCustomerNickname(String customerNickname) {
		this.customerNickname = customerNickname;
	}

	public void setCustomerImg(String customerImg) {
		this.customerImg = customerImg;
	}
}
