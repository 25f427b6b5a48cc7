package com.lannotro.nutrition.entity.mycourse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one enrolment of the user.
 */
public class Datum {

    /**
     * Null when the enrolment has no course object.
     */
    @SerializedName("course")
    @Expose
    private Course course;

    public Course getCourse() {
        return course;
    }

}
