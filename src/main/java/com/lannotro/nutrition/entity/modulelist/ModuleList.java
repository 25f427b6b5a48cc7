package com.lannotro.nutrition.entity.modulelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a course's module list answer (get-course-module).
 */
public class ModuleList {

    /**
     * Unlike MyCourse, "data" here is a single object, not a list.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

}
