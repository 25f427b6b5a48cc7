/*
 * Represents one answer option of a review question as decoded by Gson. It holds its own id, the
 * id of the question it belongs to (review_question_id) and its display name. The accessors only
 * get and set these fields.
 */
package com.lannotro.nutrition.entity.reviewquestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("review_question_id")
    @Expose
    private Integer reviewQuestionId;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getReviewQuestionId() {
        return reviewQuestionId;
    }

    public void setReviewQuestionId(Integer reviewQuestionId) {
        this.reviewQuestionId = reviewQuestionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
