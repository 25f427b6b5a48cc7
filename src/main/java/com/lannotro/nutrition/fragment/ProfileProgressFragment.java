/*
 * Shows the user's name, the module progress of the first enrolled course and, when the
 * certificate check allows it, a certificate button. onActivityCreated registers observers on the
 * cached profile and the enrolled-course list. Each non-empty course list also registers a
 * certificate-check observer and sends the check request. onResume clears the course list and asks
 * for it again, so every resume re-renders through the same observer. The profile button opens
 * profile details only while online.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.adapter.CourseModuleProgressAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Errors;
import com.lannotro.nutrition.commons.Flags;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.commons.dialog.CustomDialogInterface;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

public class ProfileProgressFragment extends Fragment {

    Context context;
    View mainView;
    ViewModelUserProfile viewModelUserProfile;
    ViewModelCourse viewModelCourse;
    TextView textUserName;
    CourseModuleProgressAdapter courseModuleProgressAdapter;
    RecyclerView courseProgressRecycler;
    CardView profileButton, certificateButton;
    LinearLayout certificateButtonBox;
    /**
     * Taken from the first enrolled course on each non-empty list and passed to the certificate
     * check.
     */
    int courseId = 0;

    public static ProfileProgressFragment newInstance() {
        return new ProfileProgressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_progress, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mainView = getView();

        ((MainActivity)context).showLoading();

        textUserName = mainView.findViewById(R.id.textUserName);
        profileButton = mainView.findViewById(R.id.profileButton);

        certificateButtonBox = mainView.findViewById(R.id.certificateButtonBox);
        certificateButton = mainView.findViewById(R.id.certificateButton);

        certificateButton.setOnClickListener(view -> {

            if(getActivity() == null)
                return;

            if(!Nonce.isClickable())
                return;

            Nonce.doClick();
            AudioPlayer.playSound(view,R.raw.button_click_yes);
            ((MainActivity)getActivity()).openCertificate();
        });

        // Both view models are activity-scoped, unlike the fragment-scoped ones in the other
        // course screens, so their values are shared with anything else using MainActivity's
        // ViewModel store.
        viewModelUserProfile = new ViewModelProvider(getActivity()).get(ViewModelUserProfile.class);
        viewModelCourse = new ViewModelProvider(getActivity()).get(ViewModelCourse.class);

        viewModelUserProfile.getCachedUserProfile().observe(getViewLifecycleOwner(), userProfile -> {

            if(getActivity() == null){
                Errors.nullActivity();
                return;
            }

            if(userProfile == null) {
                // A null cached profile only sets Flags.restartApp; the restart itself is left to
                // whatever reads that flag.
                Flags.restartApp = true;
                // restart app
                return;
            }

            if(userProfile.getData() != null){
                textUserName.setText(userProfile.getData().getName());
            }
        });

        courseProgressRecycler = mainView.findViewById(R.id.courseProgressRecycler);
        courseProgressRecycler.setLayoutManager(new LinearLayoutManager(context));

        // Drops observers registered with the activity as owner. It then sets null so the observer
        // added next does not draw a course list left in the shared LiveData by an earlier screen;
        // the observer ignores null.
        viewModelCourse.myCourseListObserver().removeObservers(getActivity());
        viewModelCourse.myCourseListObserver().setValue(null);
        viewModelCourse.myCourseListObserver().observe(getViewLifecycleOwner(), myCourseList -> {

            if(getActivity() == null){
                Errors.nullActivity();
                return;
            }

            if(myCourseList == null)
                return;

            ((MainActivity)context).hideLoading();
            // Any list that arrives hides the offline notice that onResume may have shown.
            mainView.findViewById(R.id.connectInternet).setVisibility(View.GONE);

            // Only the first enrolled course's modules are shown.
            if(myCourseList.getData().size() > 0){
                courseModuleProgressAdapter = new CourseModuleProgressAdapter(myCourseList.getData().get(0).getCourse().getCourseModules());
                courseProgressRecycler.setAdapter(courseModuleProgressAdapter);
                courseModuleProgressAdapter.notifyDataSetChanged();

                mainView.findViewById(R.id.myCourseText).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.completeCourse).setVisibility(View.GONE);

                courseId = myCourseList.getData().get(0).getCourse().getId();

                // The course list emits on every resume, so the observer added at an earlier
                // emission is removed before this one is added.
                viewModelCourse.getCertificateCheckObserver().removeObservers(getViewLifecycleOwner());
                // Removed and added again on each emission, so only one certificate observer is
                // attached at a time.
                viewModelCourse.getCertificateCheckObserver().observe(getViewLifecycleOwner(), certificateCheck -> {
                    if(getActivity() == null) {
                        Errors.nullActivity();
                        return;
                    }
                    if(certificateCheck == null)
                        return;

                    // A null or false status leaves the box as it is, and no code in this class
                    // hides it again once it is shown.
                    if(certificateCheck.getStatus() != null) {
                        if (certificateCheck.getStatus()) {
                            certificateButtonBox.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The request is sent after the observer is attached, so its result reaches that
                // observer.
                viewModelCourse.getCertificateCheck(courseId);
            }
            else {
                // An empty list shows the completeCourse view instead, and the progress recycler
                // keeps whatever adapter it had before.
                mainView.findViewById(R.id.completeCourse).setVisibility(View.VISIBLE);
            }

        });

        profileButton.setOnClickListener(view -> {

            if(StaticFunctions.isConnectedToInternet()){

                AudioPlayer.playSound(view,R.raw.button_click_no);
                ((MainActivity)getActivity()).openProfileDetails();
            } else {

                // Choosing yes calls performClick, which runs this handler and its connectivity
                // check again; choosing no does nothing.
                StaticFunctions.showNoInternetDialog(context, new CustomDialogInterface() {
                    @Override
                    public void yes() {
                        profileButton.performClick();
                    }

                    @Override
                    public void no() {
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        // When offline, the notice is shown and the loading indicator that onActivityCreated
        // showed is hidden; the fetch below is still requested.
        if(!StaticFunctions.isConnectedToInternet()){

            mainView.findViewById(R.id.connectInternet).setVisibility(View.VISIBLE);
            ((MainActivity)context).hideLoading();
        }

        // onResume runs after onActivityCreated, so viewModelCourse is already set. Clearing the
        // value first makes the observer wait for the new result instead of redrawing the old one.
        viewModelCourse.myCourseListObserver().setValue(null);
        viewModelCourse.getMyCourse();

        super.onResume();
    }
}
