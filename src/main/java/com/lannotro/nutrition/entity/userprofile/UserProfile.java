/*
 * Gson fills code, token and the profile data of a user answer. TestSupport.signIn saves the token
 * under user_auth_token and copies it to RetrofitService.auth_token, the same pair that
 * LoginActivityTest checks. setData lets a caller replace the parsed profile object.
 */
package com.lannotro.nutrition.entity.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user answer (login, registration, current user, updates).
 */
public class UserProfile {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
