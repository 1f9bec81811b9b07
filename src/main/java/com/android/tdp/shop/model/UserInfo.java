/*
 * Parses a user profile into ten strings, each read from the JSON key of the same name. Nothing is
 * validated or converted; values that are JSON numbers come back in string form.
 */
package com.android.tdp.shop.model;

import org.json.JSONObject;

public class UserInfo extends BaseModel {

    private String id;
    private String username;
    private String nickname;
    private String image;
    private String infoId;
    private String email;
    private String mobile;
    private String gender;
    private String birthday;
    private String mobileVerifyStatus;


    /**
     * With a non-null JSON every field is non-null, since optString yields an empty string for a
     * missing key. With null JSON every field stays null, so callers reading a profile built from
     * null must check each value.
     */
    public UserInfo(JSONObject json) {
        if (json != null) {
            this.setId(json.optString("id"));
            this.setUsername(json.optString("username"));
            this.setNickname(json.optString("nickname"));
            this.setImage(json.optString("image"));
            this.setInfoId(json.optString("infoId"));
            this.setEmail(json.optString("email"));
            this.setMobile(json.optString("mobile"));
            this.setGender(json.optString("gender"));
            this.setBirthday(json.optString("birthday"));
            this.setMobileVerifyStatus(json.optString("mobileVerifyStatus"));
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setMobileVerifyStatus(String mobileVerifyStatus) {
        this.mobileVerifyStatus = mobileVerifyStatus;
    }
}
