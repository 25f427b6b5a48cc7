package com.lannotro.nutrition.entity.mycourse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one module of an enrolled course with the user's progress on it.
 */
public class CourseModule {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Null when no progress is sent for this module; TestSupport.serverPercent reads its percent
     * through here.
     */
    @SerializedName("module_progress")
    @Expose
    private ModuleProgress moduleProgress;

    public String getTitle() {
        return title;
    }

    public ModuleProgress getModuleProgress() {
        return moduleProgress;
    }

}
