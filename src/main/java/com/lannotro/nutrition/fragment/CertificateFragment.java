/*
 * Shows the certificate for the user's current course and a store rating bar. On view setup it
 * shows the activity's loading indicator and asks the activity-scoped ViewModelCourse for the
 * user's courses. The course observer takes the first course id, stores it in course_id_final and
 * triggers a certificate check. The check's observer either loads the certificate image with Glide
 * and enables the download button, or shows the incomplete-course text, and each path hides the
 * loading indicator. The rating listener opens the store or a feedback form and saves the rating,
 * and ignoreRatingValue suppresses callbacks caused by the code's own setRating calls.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.Errors;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CertificateFragment extends Fragment {

    ViewModelCourse viewModelCourse;
    View mainView;
    Context context;
    CardView certificateDownloadButton;
    TextView completeCourse;
    LinearLayout certificateHolder;
    ConstraintLayout certificateLayout;
    ImageView certificateView;
    MaterialRatingBar materialRatingBar;
    /**
     * Set by the course observer and read later by the certificate observer to build the image
     * URL. The observer assigns it before calling getCertificateCheck, and it stays 0 when no
     * course id arrives.
     */
    int course_id_final = 0;
    /**
     * While true, the next rating-change callback is swallowed. It is set just before the rating
     * is restored or rounded by the code itself.
     */
    boolean ignoreRatingValue = true;

    public CertificateFragment() {
        // Required empty public constructor
    }

    public static CertificateFragment newInstance() {
        CertificateFragment fragment = new CertificateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_certificate, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        mainView = getView();

        certificateHolder = mainView.findViewById(R.id.certificateHolder);
        certificateLayout = mainView.findViewById(R.id.certificateLayout);
        certificateView = mainView.findViewById(R.id.certificateView);
        certificateDownloadButton = mainView.findViewById(R.id.certificateDownloadButton);
        completeCourse = mainView.findViewById(R.id.completeCourse);
        materialRatingBar = mainView.findViewById(R.id.reviewBar);

        // The certificate card stays hidden until a positive certificate check shows it.
        certificateLayout.setVisibility(View.GONE);

        if(getActivity()!=null) {
            ((MainActivity) getActivity()).showLoading();
        }

        // Scoped to the host activity, so the ViewModel and its LiveData outlive this fragment's
        // view and are shared with anything else that uses the same activity scope.
        viewModelCourse = new ViewModelProvider(getActivity()).get(ViewModelCourse.class);
        viewModelCourse.getMyCourse();    // get course ID of active Course


        // The observer is tied to this fragment's view, so it is removed when the view is destroyed.
        viewModelCourse.myCourseListObserver().observe(getViewLifecycleOwner(), myCourse -> {
            if(getActivity() == null) {
                Errors.nullActivity();
                return;
            }

            int course_id = 0;
            // Only the first entry of the course list is used. A null response, null data, an
            // empty list or a null id all leave course_id at 0.
            if (myCourse != null && myCourse.getData() != null && myCourse.getData().size() > 0) {
                if (myCourse.getData().get(0).getCourse().getId() != null) {
                    course_id = myCourse.getData().get(0).getCourse().getId();
                }
            }

            // A zero id means there is no active course: the incomplete-course message is shown
            // and loading is hidden without any certificate request.
            if(course_id != 0){
                course_id_final = course_id;
                viewModelCourse.getCertificateCheck(course_id);    // check if certificate is available
            }else{
                completeCourse.setText(R.string.txt_certificate_complete);
                completeCourse.setVisibility(View.VISIBLE);

                if(getActivity()!=null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });

        viewModelCourse.getCertificateCheckObserver().observe(getViewLifecycleOwner(), certificate -> {
            if(getActivity() == null) {
                Errors.nullActivity();
                return;
            }
            if(certificate!= null) {
                if(certificate.getStatus()!=null) {
                    if (certificate.getStatus()) {    // if have certificate available, then get Image
                        // The image URL carries the stored course id and the auth token as query
                        // parameters. The same string serves the preview and, with one extra
                        // parameter, the download.
                        String certificateUrl = RetrofitService.CERTIFICATE_IMG_URL + "?course_id=" + course_id_final + "&token=" + RetrofitService.auth_token;

                        certificateDownloadButton.setOnClickListener(view -> {
                            // The download link is handed to any app that can view it. If
                            // startActivity throws, for example when no app handles the URI, a
                            // short toast is shown instead.
                            Uri certUri = Uri.parse(certificateUrl + "&download=true");
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, certUri));
                            } catch (Exception exception) {
                                Toast.makeText(getContext(), "No Default Browser Found", Toast.LENGTH_SHORT).show();
                                exception.printStackTrace();
                            }
                        });

                        // The signature becomes part of Glide's cache key, so changing the saved
                        // _certSignature value makes Glide fetch the image again instead of
                        // reusing the disk cache. With no saved value, the key is the constant
                        // NONE.
                        ObjectKey certSignatureKey = new ObjectKey(SharedPreference.loadPreference("_certSignature", "NONE"));

                        // Loads into a CustomTarget rather than straight into the ImageView so
                        // that each outcome can hide the loading indicator. The timeout is 15 ×
                        // 1000 = 15000 ms.
                        Glide.with(context)
                                .asBitmap()
                                .timeout(15 * 1000)
                                .load(certificateUrl)
                                .signature(certSignatureKey)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        certificateView.setImageBitmap(resource);

                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).hideLoading();
                                        }
                                    }

                                    // A failed load leaves the image empty but still hides the
                                    // loading indicator.
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).hideLoading();
                                        }
                                    }

                                    // Loading is also hidden when Glide clears the request, so the
                                    // indicator is not left showing.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).hideLoading();
                                        }
                                    }
                                });

                        // The card becomes visible right away, before the image finishes loading.
                        completeCourse.setVisibility(View.GONE);
                        certificateLayout.setVisibility(View.VISIBLE);

                    } else {        // if certificate is not available, says course is not completed

                        completeCourse.setText(R.string.txt_certificate_complete);
                        completeCourse.setVisibility(View.VISIBLE);

                        if(getActivity()!=null) {
                            ((MainActivity) getActivity()).hideLoading();
                        }
                    }
                }else {
                    // A missing status is handled the same way as a negative one.
                    completeCourse.setText(R.string.txt_certificate_complete);
                    completeCourse.setVisibility(View.VISIBLE);

                    if(getActivity()!=null) {
                        ((MainActivity) getActivity()).hideLoading();
                    }
                }
            }else {
                // A null certificate response also shows the incomplete-course message.
                completeCourse.setText(R.string.txt_certificate_complete);
                completeCourse.setVisibility(View.VISIBLE);

                if(getActivity()!=null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
            // Detaches after the first delivered result, so later emissions during this view's
            // life do not reload the image or set the click listener again.
            viewModelCourse.getCertificateCheckObserver().removeObservers(getViewLifecycleOwner());
        });


        materialRatingBar.setOnRatingChangeListener((ratingBar, value) -> {
            if(ignoreRatingValue){
                ignoreRatingValue = false;
                return;
            }

            // Fractional ratings are rounded up: for example, 3.5 becomes 4.0 and then opens the
            // store page. Calling setRating triggers this listener again with the whole value, and
            // that call is swallowed, so the page opens and the value is saved once.
            if(value != Math.ceil(value)){
                value = (float) Math.ceil(value);

                ignoreRatingValue = true;
                materialRatingBar.setRating(value);
            }
            // Whole ratings of 4 or more, for example 4.0 or 5.0, open the store listing. Anything
            // lower, such as 3.0, opens the feedback form.
            if(value>=4){
                // Intent to Play Store
                try {
                    // The market: URI needs a store app to handle it. When none does,
                    // ActivityNotFoundException triggers the fallback to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lannotro.onlinenutrition")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lannotro.onlinenutrition")));
                }
            }else{
                // show feedback to google form
                try {
                    // A failure to open the form is only logged, so the rating is still saved.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stores the value after rounding. The restore step below reads it back as a float and
            // uses 0 when nothing was saved.
            SharedPreference.savePreference("_appRatingValue", value);

        });

        // Set just before restoring the saved rating, so that restoring it does not count as a new
        // user rating. Cleared after it, since restoring an unchanged rating (none saved yet) calls
        // no listener.
        ignoreRatingValue = true;
        materialRatingBar.setRating(SharedPreference.loadPreference("_appRatingValue", 0.0f));
        ignoreRatingValue = false;
    }
}
