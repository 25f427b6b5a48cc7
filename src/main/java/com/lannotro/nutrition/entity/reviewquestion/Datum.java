/*
 * Gson fills a question's title and its answers from one element of the review-question data
 * array.
 */
package com.lannotro.nutrition.entity.reviewquestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one review question with its answers.
 */
public class Datum {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * This list stays null if the answers key is absent and keeps the body's answer order
     * otherwise.
     */
    @SerializedName("answers")
    @Expose
    private List<Answer> answers = null;

    public String getTitle() {
        return title;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

}
