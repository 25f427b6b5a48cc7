/*
 * Wraps the chosen review answer ids in one array. It has no annotations, so Gson names the JSON
 * key after the field, review_question_answer_id.
 */
package com.lannotro.nutrition.entity.reviewquestion;

public class ReviewAnswer {
    public ReviewAnswer(int[] review_question_answer_id) {
        this.review_question_answer_id = review_question_answer_id;
    }

    int[] review_question_answer_id;

    public int[] getReview_question_answer_id() {
        return review_question_answer_id;
    }

    public void setReview_question_answer_id(int[] review_question_answer_id) {
        this.review_question_answer_id = review_question_answer_id;
    }
}
