/*
 * Gson fills a user's profile: plain strings for contact and personal details, plus nested objects
 * for affiliation, designation and place. The place is a chain: Upazila holds District, which
 * holds Division. A caller after a division name goes upazila to district to division and must
 * check each step for null. Only name has a setter, so it is the one field that code can change
 * after parsing.
 */
package com.lannotro.nutrition.entity.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's profile.
 */
public class Data {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("organization")
    @Expose
    private String organization;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Age is kept as a string here, while the registration call in TestSupport sends it as the
     * number 30.
     */
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("designation_other")
    @Expose
    private String designation_other;
    @SerializedName("affiliated")
    @Expose
    private Affiliated affiliated;
    @SerializedName("designation")
    @Expose
    private Designation designation;
    /**
     * This key is spelled upazila with one l; the error model's key for the same field is
     * upazilla_id.
     */
    @SerializedName("upazila")
    @Expose
    private Upazila upazila;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getOrganization() {
        return organization;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getDesignation_other() {
        return designation_other;
    }

    public Affiliated getAffiliated() {
        return affiliated;
    }

    public Designation getDesignation() {
        return designation;
    }

    public Upazila getUpazila() {
        return upazila;
    }

}
