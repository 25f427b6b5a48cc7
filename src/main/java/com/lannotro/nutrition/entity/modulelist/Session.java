package com.lannotro.nutrition.entity.modulelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one session inside a course module.
 */
public class Session {

    /**
     * Only the title is bound; Gson ignores a session's other keys.
     */
    @SerializedName("title")
    @Expose
    private String title;

    public String getTitle() {
        return title;
    }

}
