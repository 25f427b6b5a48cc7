package com.lannotro.nutrition.entity.certificate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the certificate check answer. status is true when the certificate is available.
 */
public class CourseCertificate {

    @SerializedName("status")
    @Expose
    private Boolean status;

    public Boolean getStatus() {
        return status;
    }

}
