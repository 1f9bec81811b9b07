/*
 * Holds a member's wallet read from JSON. The ID, the member ID, the pay password, its error count
 * and its update time are strings; the available and frozen pre-deposit amounts are doubles. Only
 * the available amount can be read out, through formatPreDeposit as two-decimal text. The other
 * values have setters only.
 */
package com.android.tdp.shop.model;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Description: 我的钱包
 */
public class Wallet extends BaseModel{

	/**我的钱包ID*/
	private String walletId;
	
	/**会员id*/
	private String customerId;
	
	/**预存款（余额）**/
	private double preDeposit;
	
	/**已冻结的预存款**/
	private double freezePreDeposit;
	
	/**支付密码*/
	private String payPassword;
	
	/**支付密码错误次数**/
	private String passwordErrorCount;
	
	/**支付密码更新时间*/
	private String passwordTime;
	
	public Wallet(JSONObject obj){
		if (obj != null) {
			this.setWalletId(obj.optString("id"));
			this.setCustomerId(obj.optString("customerId"));
			// optDouble gives NaN for a missing or non-numeric amount, while a null object leaves
			// both amounts at 0.0.
			this.setPreDeposit(obj.optDouble("preDeposit"));
			this.setFreezePreDeposit(obj.optDouble("freezePreDeposit"));
			this.setPayPassword(obj.optString("payPassword"));
			this.setPasswordErrorCount(obj.optString("passwordErrorCount"));
			this.setPasswordTime(obj.optString("passwordTime"));
		}
	}
	
	public String formatPreDeposit(){
		// Uses at least one integer digit, exactly two decimals, half-even rounding and no
		// grouping: 0 gives "0.00" and 2500.5 gives "2500.50". NaN prints as the locale's NaN
		// symbol.
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(preDeposit);
	}

	public void setPreDeposit(double preDeposit) {
		this.preDeposit = preDeposit;
	}

	public void setWalletId(String walletId) {
		this.walletId = walletId;
	}

	public void setFreezePreDeposit(double freezePreDeposit) {
		this.freezePreDeposit = freezePreDeposit;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}

	public void setPasswordErrorCount(String passwordErrorCount) {
		this.passwordErrorCount = passwordErrorCount;
	}

	public void setPasswordTime(String passwordTime) {
		this.passwordTime = passwordTime;
	}
}
