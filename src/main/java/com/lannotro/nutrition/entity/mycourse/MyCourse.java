package com.lannotro.nutrition.entity.mycourse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the user's enrolled courses answer (get-my-course).
 */
public class MyCourse {

    /**
     * A list of enrolments; TestSupport.serverPercent reads only the first one.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

}
