package com.lannotro.nutrition.entity.reviewquestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the review questions answer (review-question).
 */
public class ReviewQuestions {

    /**
     * Null, not empty, when the body lacks "data".
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

}
