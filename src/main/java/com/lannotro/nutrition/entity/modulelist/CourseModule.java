/*
 * Models one course module as Gson reads it from JSON: its id, title, duration, file links and a
 * nested list of Session entries. Each field maps to a snake_case key through @SerializedName, and
 * @Expose keeps it under expose-only Gson settings. The getters and setters only store and return
 * the values.
 */
package com.lannotro.nutrition.entity.modulelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseModule {

    /**
     * The no-argument constructor lets Gson create the instance before it fills the fields by
     * reflection.
     */
    public CourseModule() {

    }

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Duration, file size and URLs are kept as strings exactly as received, and nothing here
     * parses them.
     */
    @SerializedName("minute")
    @Expose
    private String minute;
    @SerializedName("file_url")
    @Expose
    private String fileUrl;
    @SerializedName("download_file_url")
    @Expose
    private String downloadFileUrl;
    @SerializedName("download_file_size")
    @Expose
    private String downloadFileSize;
    /**
     * Stays null when the JSON has no sessions key, so callers need a null check before iterating.
     */
    @SerializedName("sessions")
    @Expose
    private List<Session> sessions = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDownloadFileUrl() {
        return downloadFileUrl;
    }

    public void setDownloadFileUrl(String downloadFileUrl) {
        this.downloadFileUrl = downloadFileUrl;
    }

    public String getDownloadFileSize() {
        return downloadFileSize;
    }

    public void setDownloadFileSize(String downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public List<Session> getSessions() {
        return sessions;
    }

    public void setSessions(List<Session> sessions) {
        this.sessions = sessions;
    }

}
