package com.lannotro.nutrition.retrofit;

import com.lannotro.nutrition.entity.affiliatedlist.AffiliatedList;
import com.lannotro.nutrition.entity.appversion.AppVersion;
import com.lannotro.nutrition.entity.certificate.CourseCertificate;
import com.lannotro.nutrition.entity.checkreview.CheckReview;
import com.lannotro.nutrition.entity.courseenroll.CourseEnrollment;
import com.lannotro.nutrition.entity.courselist.CourseList;
import com.lannotro.nutrition.entity.designationlist.DesignationList;
import com.lannotro.nutrition.entity.divisionlist.DivisionList;
import com.lannotro.nutrition.entity.logout.Logout;
import com.lannotro.nutrition.entity.modulelist.ModuleList;
import com.lannotro.nutrition.entity.mycourse.MyCourse;
import com.lannotro.nutrition.entity.reviewquestion.ReviewAnswer;
import com.lannotro.nutrition.entity.reviewquestion.ReviewQuestions;
import com.lannotro.nutrition.entity.userprofile.UserProfile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Declares the server endpoints as Retrofit calls, each path resolved against RetrofitService's
 * base URL and each response converted by its Gson setup. Registration, login and password change
 * send form-encoded fields; profile update, password reset, module progress, enrollment and quiz
 * submit send their values as URL query parameters; review answers go as a JSON body. The GETs
 * take no parameters except the module and certificate lookups, which take a course id query, and
 * logout posts to the same path as login with no fields. Each method only builds a Call; nothing
 * is sent until the caller enqueues or executes it.
 */
public interface ApiInterface {

    /*
     * Registration API
     * */
    @FormUrlEncoded
    @POST("registration")
    Call<UserProfile> postRegister(@Field("name") String name,
                                   @Field("email") String email,
                                   @Field("phone_number") String phone_number,
                                   @Field("affiliated_id") int affiliated_id,
                                   @Field("gender") String gender,
                                   @Field("organization") String organization,
                                   @Field("designation_id") int designation_id,
                                   @Field("designation_other") String designation_other,
                                   @Field("age") int age,
                                   @Field("password") String password,
                                   @Field("password_confirmation") String password_confirmation,
                                   @Field("upazilla_id") int upazilla_id);

    /*
     * Password Reset API
     * */
    @POST("password-reset")
    Call<ResponseBody> postPasswordReset(@Query("email") String email);

    /*
     * Update UserProfile APi
     * */
    @PUT("update-user")
    Call<UserProfile> postUpdateUser(@Query("name") String name,
                                     @Query("email") String email,
                                     @Query("phone_number") String phone_number,
                                     @Query("affiliated_id") int affiliated_id,
                                     @Query("gender") String gender,
                                     @Query("organization") String organization,
                                     @Query("designation_id") int designation_id,
                                     @Query("designation_other") String designation_other,
                                     @Query("age") int age,
                                     @Query("upazilla_id") int upazilla_id);


    /*
     * Login API
     * */
    @FormUrlEncoded
    @POST("security-login")
    Call<UserProfile> login(@Field("email") String email,
                            @Field("password") String password);


    /*
     * Logout API
     * */
    @POST("security-login")
    Call<Logout> logout();


    /*
     * Affiliated APi
     * */
    @GET("affilateds")
    Call<AffiliatedList> getAffiliatedList();


    /*
     * Designation API
     * */
    @GET("designation")
    Call<DesignationList> getDesignationList();


    /*
     * Division APi
     * */
    @GET("getdivison")
    Call<DivisionList> getDivisionList();


    /*
     * Course List API
     * */
    @GET("getcourse")
    Call<CourseList> getCourseList();


    /*
     * Current UserProfile
     * */
    @GET("single-user")
    Call<UserProfile> getCurrentUser();

    /*
     * Check Review Status
     * */
    @GET("check-review")
    Call<CheckReview> getCheckReview();

    /*
     * Get Review Questions
     * */
    @GET("review-question")
    Call<ReviewQuestions> getReviewQuestions();


    /*
     * Get Current User Enrollment Course
     * */
    @GET("get-my-course")
    Call<MyCourse> getMyCourse();


    /*
     * Get Modules of a Course
     * */
    @GET("get-course-module")
    Call<ModuleList> getCourseModule(@Query("course_id") int courseId);

    /*
     * Current User Module Complete Update
     * */
    @Headers("Content-Type: application/json")
    @POST("module-progress-add")
    Call<ResponseBody> postModuleProgress(
            @Query("course_module_id") int course_module_id,
            @Query("complete_percent") int complete_percent);


    /*
     * Current User Enroll on Specific Course
     * */
    @POST("course-enrolled")
    Call<CourseEnrollment> postCourseEnrolled(@Query("course_id") int course_id);


    /*
     * Current User Password Update
     * */
    @FormUrlEncoded
    @POST("password-change")
    Call<UserProfile> postPasswordUpdate(@Field("old_password") String old_password,
                                         @Field("password") String password,
                                         @Field("password_confirmation") String password_confirmation);


    /*
     * Current User Module Quiz Answers Submit
     * */
    @POST("quiz-result-submit")
    Call<ResponseBody> postQuizSubmit(@Query("course_module_id") int course_module_id,
                                      @Query("gain_point") int gain_point,
                                      @Query("percentage") int percentage);



    /*
     * Current User Course Certificate
     * */
    @GET("certificate-check")
    Call<CourseCertificate> getCertificateCheck(@Query("course_id") int course_id);



    /*
     * Current User Review Answers Submit
     * */
    @Headers("Content-Type: application/json")
    @POST("user-review-submit")
    Call<ResponseBody> postReviewAnswer(@Body ReviewAnswer answer);


    /*
     * App Version Check
     * */
    @GET("app-version")
    Call<AppVersion> getAppVersion();
}
