/*
 * Gson builds one course from the "data" object of a module list answer: text fields, a picture
 * URL, counts, and the course_modules array read as CourseModule objects of this package. The
 * count, time and size all arrive as strings, so any caller that needs arithmetic parses them
 * itself.
 */
package com.lannotro.nutrition.entity.modulelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one course with its modules.
 */
public class Data {

    @SerializedName("purpose")
    @Expose
    private String purpose;
    @SerializedName("method")
    @Expose
    private String method;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    /**
     * "HH:MM" in Bengali digits, e.g. "০১:৩৫".
     */
    @SerializedName("total_time")
    @Expose
    private String totalTime;
    /**
     * This count is a string and not a number, so comparing it with getCourseModules().size()
     * needs a parse first.
     */
    @SerializedName("module_count")
    @Expose
    private String moduleCount;
    /**
     * Total size in MB as a plain number string, e.g. "12.5".
     */
    @SerializedName("download_file_size")
    @Expose
    private String downloadFileSize;
    /**
     * This is null when the key is missing; each array element becomes one CourseModule, in body
     * order.
     */
    @SerializedName("course_modules")
    @Expose
    private List<CourseModule> courseModules = null;

    public String getPurpose() {
        return purpose;
    }

    public String getMethod() {
        return method;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getModuleCount() {
        return moduleCount;
    }

    public String getDownloadFileSize() {
        return downloadFileSize;
    }

    public List<CourseModule> getCourseModules() {
        return courseModules;
    }

}
