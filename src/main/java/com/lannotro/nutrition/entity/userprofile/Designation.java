/*
 * Gson fills the id and name of the profile's "designation" object. The boxed Integer keeps a
 * missing id as null instead of zero.
 */
package com.lannotro.nutrition.entity.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's designation.
 */
public class Designation {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
