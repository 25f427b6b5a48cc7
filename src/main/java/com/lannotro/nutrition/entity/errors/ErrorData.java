/*
 * Gson fills errors from the body's "errors" key; getErrors returns it unchanged, and null when
 * that key was absent.
 */
package com.lannotro.nutrition.entity.errors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a 422 error body.
 */
public class ErrorData {

    @SerializedName("errors")
    @Expose
    private Errors errors;

    public Errors getErrors() {
        return errors;
    }

}
