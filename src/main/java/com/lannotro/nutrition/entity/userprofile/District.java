/*
 * Gson fills id, name and the nested division object; this is the middle link of the profile's
 * place chain, Upazila to District to Division. Each link is null when its key is absent.
 */
package com.lannotro.nutrition.entity.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's district with its division.
 */
public class District {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("division")
    @Expose
    private Division division;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Division getDivision() {
        return division;
    }

}
