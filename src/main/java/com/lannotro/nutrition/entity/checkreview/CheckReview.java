package com.lannotro.nutrition.entity.checkreview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the review check answer. A code of 200 means the review is done.
 */
public class CheckReview {

    @SerializedName("code")
    @Expose
    private Integer code;

    public Integer getCode() {
        return code;
    }

}
