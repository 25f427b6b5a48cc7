/*
 * Gives course screens one entry point to course data by forwarding each call to one of eight
 * repositories that it creates itself, so any state those repositories hold lives as long as this
 * ViewModel. Some calls hand back a LiveData at once. Enrollment, the certificate check and
 * loading the user's own courses are each split into a void trigger and a separate observer
 * getter. Download progress is a LiveData list of integers that is set up, updated by index and
 * read back through the same download repository.
 */
package com.lannotro.nutrition.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lannotro.nutrition.entity.certificate.CourseCertificate;
import com.lannotro.nutrition.entity.checkreview.CheckReview;
import com.lannotro.nutrition.entity.courseenroll.CourseEnrollment;
import com.lannotro.nutrition.entity.courselist.CourseList;
import com.lannotro.nutrition.entity.modulelist.ModuleList;
import com.lannotro.nutrition.entity.mycourse.MyCourse;
import com.lannotro.nutrition.entity.reviewquestion.ReviewAnswer;
import com.lannotro.nutrition.entity.reviewquestion.ReviewQuestions;
import com.lannotro.nutrition.repository.CheckReviewRepository;
import com.lannotro.nutrition.repository.CourseCertificateRepository;
import com.lannotro.nutrition.repository.CourseDownloadRepository;
import com.lannotro.nutrition.repository.CourseEnrollRepository;
import com.lannotro.nutrition.repository.CourseListRepository;
import com.lannotro.nutrition.repository.CourseModuleListRepository;
import com.lannotro.nutrition.repository.MyCourseRepository;
import com.lannotro.nutrition.repository.ReviewQuestionRepository;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class ViewModelCourse extends AndroidViewModel {

    private final CourseListRepository courseListRepository;
    private final CourseModuleListRepository courseModuleListRepository;
    private final ReviewQuestionRepository reviewQuestionRepository;
    private final CheckReviewRepository checkReviewRepository;
    private final MyCourseRepository myCourseRepository;
    private CourseEnrollRepository courseEnrollRepository;
    private final CourseCertificateRepository courseCertificateRepository;
    private final CourseDownloadRepository courseDownloadRepository;

    /**
     * Each repository is built with new here rather than shared, so two ViewModel instances hold
     * separate repositories and separate LiveData objects.
     */
    public ViewModelCourse(@NonNull Application application) {
        super(application);

        courseEnrollRepository = new CourseEnrollRepository();
        courseListRepository = new CourseListRepository();
        courseModuleListRepository = new CourseModuleListRepository();
        myCourseRepository = new MyCourseRepository();
        reviewQuestionRepository = new ReviewQuestionRepository();
        courseCertificateRepository = new CourseCertificateRepository();
        checkReviewRepository = new CheckReviewRepository();
        courseDownloadRepository = new CourseDownloadRepository();
    }

    /**
     * itemCount goes to the repository as given; nothing here checks it for zero or negative
     * values.
     */
    public MutableLiveData<ArrayList<Integer>> initDownloadProgress(int itemCount) {
        return courseDownloadRepository.initProgress(itemCount);
    }

    /**
     * progress is passed through unchecked; any range rule on it belongs to the repository.
     */
    public MutableLiveData<ArrayList<Integer>> updateDownloadProgress(int index, int progress) {
        // index is forwarded unchecked as well, so which indexes are valid is up to the
        // repository.
        return courseDownloadRepository.updateProgress(index, progress);
    }

    public MutableLiveData<ArrayList<Integer>> getDownloadProgress() {
        return courseDownloadRepository.getDownloadProgress();
    }

    /**
     * Returns the repository's LiveData directly; callers observe this result instead of calling a
     * separate trigger method.
     */
    public MutableLiveData<CourseList> courseList() {
        return courseListRepository.getCourseList();
    }

    public MutableLiveData<ModuleList> courseModule(int courseId) {
        return courseModuleListRepository.getModuleList(courseId);
    }

    public MutableLiveData<ReviewQuestions> getReviewQuestions() {
        return reviewQuestionRepository.getReviewQuestion();
    }

    public MutableLiveData<ResponseBody> postReviewAnswer(ReviewAnswer reviewAnswer) {
        return reviewQuestionRepository.postReviewAnswer(reviewAnswer);
    }

    public MutableLiveData<CheckReview> getCheckReview() {
        return checkReviewRepository.checkReview();
    }

    /**
     * Returns nothing; the outcome is read through getCertificateCheckObserver, so a screen has to
     * observe that getter to see the result of this call.
     */
    public void getCertificateCheck(int courseId) {
        courseCertificateRepository.getCertificateCheck(courseId);
    }

    /**
     * As with the certificate check, the enrollment result reaches callers only through
     * getCourseEnrollment.
     */
    public void enrollIntoCourse(int courseId) {
        courseEnrollRepository.enrollIntoCourse(courseId);
    }

    /**
     * Starts the load whose result myCourseListObserver exposes.
     */
    public void getMyCourse() {
        myCourseRepository.getMyCourse();
    }

    public MutableLiveData<MyCourse> myCourseListObserver() {
        return myCourseRepository.myCourseData();
    }

    public MutableLiveData<CourseEnrollment> getCourseEnrollment() {
        return courseEnrollRepository.getCourseEnrollment();
    }

    public MutableLiveData<CourseCertificate> getCertificateCheckObserver() {
        return courseCertificateRepository.getCertificateCheckObserver();
    }

}
