/*
 * Gson fills id, name and the nested district of the profile's "upazila" key, the first link of
 * the place chain. Callers step down through getDistrict and then District.getDivision, checking
 * for null at each step.
 */
package com.lannotro.nutrition.entity.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's upazila with its district.
 */
public class Upazila {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("district")
    @Expose
    private District district;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public District getDistrict() {
        return district;
    }

}
