/*
 * Holds one certificate record decoded from JSON by Gson. Each field is bound to a snake_case key
 * through @SerializedName, and @Expose keeps it when Gson is built to skip unannotated fields.
 * Plain getters and setters only store and return the values.
 */
package com.lannotro.nutrition.entity.certificate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    /**
     * All fields are boxed Integer, so a key missing from the JSON leaves the field null rather
     * than 0, and callers must check for null before unboxing.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("register_user_id")
    @Expose
    private Integer registerUserId;
    @SerializedName("course_module_id")
    @Expose
    private Integer courseModuleId;
    @SerializedName("gain_point")
    @Expose
    private Integer gainPoint;
    @SerializedName("percentage")
    @Expose
    private Integer percentage;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRegisterUserId() {
        return registerUserId;
    }

    public void setRegisterUserId(Integer registerUserId) {
        this.registerUserId = registerUserId;
    }

    public Integer getCourseModuleId() {
        return courseModuleId;
    }

    public void setCourseModuleId(Integer courseModuleId) {
        this.courseModuleId = courseModuleId;
    }

    public Integer getGainPoint() {
        return gainPoint;
    }

    public void setGainPoint(Integer gainPoint) {
        this.gainPoint = gainPoint;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

}
