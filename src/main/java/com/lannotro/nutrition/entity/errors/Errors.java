/*
 * Gson reads each key of the body's error object into a list of message strings for that one
 * request field. A key the body leaves out keeps its field null, so every getter returns either
 * null or the server's list, and callers must check for null before reading messages. The getters
 * only hand fields out and nothing here changes them after parsing. Keys are matched by their
 * exact JSON spelling, so renaming a Java field is safe but changing a SerializedName value is
 * not.
 */
package com.lannotro.nutrition.entity.errors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the field errors of a 422 body: each key is a request field and holds its messages.
 */
public class Errors {

    /**
     * When the key is present, the list holds that field's messages in the order the body gives
     * them.
     */
    @SerializedName("name")
    @Expose
    private List<String> name = null;
    @SerializedName("email")
    @Expose
    private List<String> email = null;
    @SerializedName("phone_number")
    @Expose
    private List<String> phoneNumber = null;
    @SerializedName("affiliated_id")
    @Expose
    private List<String> affiliatedId = null;
    @SerializedName("gender")
    @Expose
    private List<String> gender = null;
    @SerializedName("organization")
    @Expose
    private List<String> organization = null;
    @SerializedName("designation_id")
    @Expose
    private List<String> designationId = null;
    /**
     * The Java name keeps the underscore of its JSON key, so its getter is getDesignation_other
     * and not camel case.
     */
    @SerializedName("designation_other")
    @Expose
    private List<String> designation_other = null;
    @SerializedName("age")
    @Expose
    private List<String> age = null;
    @SerializedName("password")
    @Expose
    private List<String> password = null;
    @SerializedName("password_confirmation")
    @Expose
    private List<String> passwordConfirmation = null;
    /**
     * The key is upazilla_id with a double l, while the profile model reads upazila; Gson matches
     * only the exact spelling.
     */
    @SerializedName("upazilla_id")
    @Expose
    private List<String> upazillaId = null;

    public List<String> getName() {
        return name;
    }

    public List<String> getEmail() {
        return email;
    }

    public List<String> getPhoneNumber() {
        return phoneNumber;
    }

    public List<String> getAffiliatedId() {
        return affiliatedId;
    }

    public List<String> getGender() {
        return gender;
    }

    public List<String> getOrganization() {
        return organization;
    }

    public List<String> getDesignationId() {
        return designationId;
    }

    public List<String> getDesignation_other() {
        return designation_other;
    }

    public List<String> getAge() {
        return age;
    }

    public List<String> getPassword() {
        return password;
    }

    public List<String> getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public List<String> getUpazillaId() {
        return upazillaId;
    }

}
