package com.lannotro.nutrition.entity.divisionlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one district of a division.
 */
public class District {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("upazillas")
    @Expose
    private List<Upazilla> upazillas = null;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Upazilla> getUpazillas() {
        return upazillas;
    }

}
