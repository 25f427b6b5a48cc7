/*
 * Holds a quiz outcome read by Gson: the module id, the percentage reached and the points gained,
 * each bound to its JSON key. The accessors only get and set the fields.
 */
package com.lannotro.nutrition.entity.quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizResult {

    /**
     * The module id is typed String here, so Gson keeps it as text. The scores are boxed Integers
     * that stay null when absent.
     */
    @SerializedName("course_module_id")
    @Expose
    private String courseModuleId;
    @SerializedName("percentage")
    @Expose
    private Integer percentage;
    @SerializedName("gain_point")
    @Expose
    private Integer gainPoint;

    public String getCourseModuleId() {
        return courseModuleId;
    }

    public void setCourseModuleId(String courseModuleId) {
        this.courseModuleId = courseModuleId;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

    public Integer getGainPoint() {
        return gainPoint;
    }

    public void setGainPoint(Integer gainPoint) {
        this.gainPoint = gainPoint;
    }

}
