/*
 * Gson fills the numeric id and the ordered course_modules list. TestSupport.serverPercent walks
 * MyCourse.data[0].course.courseModules[i].moduleProgress to read a stored percent.
 */
package com.lannotro.nutrition.entity.mycourse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an enrolled course with the user's modules.
 */
public class Course {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("course_modules")
    @Expose
    private List<CourseModule> courseModules = null;

    public Integer getId() {
        return id;
    }

    /**
     * This is null when the body has no course_modules key.
     */
    public List<CourseModule> getCourseModules() {
        return courseModules;
    }

}
