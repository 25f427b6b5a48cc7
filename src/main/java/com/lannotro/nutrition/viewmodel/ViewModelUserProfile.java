/*
 * Routes account actions to six repositories created per ViewModel: registration, login,
 * current-user loading, password reset and change, profile update and logout. Each action is a
 * void call, and its outcome is read from a matching observer getter. Login and current-user state
 * both come from the one user-profile repository, which exposes three observer methods.
 * Field-level errors for registration and profile update are read from lists that the repositories
 * hold.
 */
package com.lannotro.nutrition.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lannotro.nutrition.entity.logout.Logout;
import com.lannotro.nutrition.entity.userprofile.UserProfile;
import com.lannotro.nutrition.repository.LogoutRepository;
import com.lannotro.nutrition.repository.RegistrationRepository;
import com.lannotro.nutrition.repository.ResetPasswordRepository;
import com.lannotro.nutrition.repository.UpdatePasswordRepository;
import com.lannotro.nutrition.repository.UpdateProfileRepository;
import com.lannotro.nutrition.repository.UserProfileRepository;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class ViewModelUserProfile extends AndroidViewModel {

    private UserProfileRepository userProfileRepository;
    private RegistrationRepository registrationRepository;
    private UpdateProfileRepository updateProfileRepository;
    private LogoutRepository logoutRepository;
    private UpdatePasswordRepository updatePasswordRepository;
    private ResetPasswordRepository resetPasswordRepository;

    public ViewModelUserProfile(@NonNull Application application) {
        super(application);
        userProfileRepository = new UserProfileRepository();
        registrationRepository = new RegistrationRepository();
        updateProfileRepository = new UpdateProfileRepository();
        logoutRepository = new LogoutRepository();
        updatePasswordRepository = new UpdatePasswordRepository();
        resetPasswordRepository = new ResetPasswordRepository();
    }

    /**
     * All twelve arguments pass through in the same order with no validation here, so any check
     * that password matches passwordConfirmation happens outside this class.
     */
    public void registerProfile(String name, String email, String phoneNumber, int affiliatedId, String gender, String organization, int designationId, String designationOther, int age, String password, String passwordConfirmation, int upazillaId) {
        registrationRepository.registerProfile(name, email, phoneNumber, affiliatedId, gender, organization, designationId, designationOther, age, password, passwordConfirmation, upazillaId);
    }

    public void loginUser(String email, String password) {
        userProfileRepository.loginUser(email, password);
    }

    public void getCurrentUser() {
        userProfileRepository.getCurrentUser();
    }

    public void resetPassword(String email) {
        resetPasswordRepository.resetPassword(email);
    }

    public void logoutUser() {
        logoutRepository.userLogout();
    }

    /**
     * Takes the registration fields except the two password fields; a password change goes through
     * updatePassword instead.
     */
    public void updateProfile(String name, String email, String phoneNumber, int affiliatedId, String gender, String organization, int designationId, String designationOther, int age, int upazillaId) {
        updateProfileRepository.updateProfile(name, email, phoneNumber, affiliatedId, gender, organization, designationId, designationOther, age, upazillaId);
    }

    public void updatePassword(String oldPass, String newPass, String confirmPass) {
        updatePasswordRepository.userUpdatePassword(oldPass, newPass, confirmPass);
    }

    public MutableLiveData<UserProfile> registrationObserver() {
        return registrationRepository.getUserRegistration();
    }

    public MutableLiveData<UserProfile> loginObserver() {
        return userProfileRepository.getUserProfileData();
    }

    /**
     * Comes from getLoginUser, a different repository method from the ones behind loginObserver
     * and currentUserObserver.
     */
    public MutableLiveData<UserProfile> getCachedUserProfile() {
        return userProfileRepository.getLoginUser();
    }

    public MutableLiveData<UserProfile> currentUserObserver() {
        return userProfileRepository.currentProfileData();
    }

    /**
     * Makes exactly the same repository call as getCurrentUser, so the two methods are
     * interchangeable.
     */
    public void updateCurrentUser() {
        userProfileRepository.getCurrentUser();
    }

    public MutableLiveData<ResponseBody> resetPasswordObserver() {
        return resetPasswordRepository.resetPasswordData();
    }

    public MutableLiveData<Logout> logoutUserObserver() {
        return logoutRepository.userLogoutData();
    }

    public MutableLiveData<UserProfile> updateProfileObserver() {
        return updateProfileRepository.updateProfileData();
    }

    public MutableLiveData<UserProfile> updatePasswordObserver() {
        return updatePasswordRepository.userUpdatePasswordData();
    }

    /**
     * Returns the repository's list field itself, not a copy, so reading it shows errors the
     * repository adds later, and any change made through it alters the repository's list.
     */
    public ArrayList<String> registrationErrors() {
        return registrationRepository.registrationErrorList;
    }

    /**
     * Has the same shared-reference behaviour as registrationErrors, here for the profile update
     * repository.
     */
    public ArrayList<String> profileUpdateErrors() {
        return updateProfileRepository.profileUpdateErrorList;
    }
}
