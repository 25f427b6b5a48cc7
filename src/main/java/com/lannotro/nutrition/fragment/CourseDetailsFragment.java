/*
 * Shows the details of one course, chosen by the public courseId field, and lets the user start
 * it, download it or open the user manual. On view setup it shows the loading indicator, creates a
 * fragment-scoped ViewModelCourse and observes courseModule(courseId). That observer hides loading
 * and fills the module list adapter, the card image, the Bengali count and duration texts, the
 * method and the purpose. The start button either enrolls online or records a pending enrollment
 * in preferences, then opens CourseSlideActivity. The other buttons delegate to MainActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.CourseSlideActivity;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.adapter.CourseModuleListAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Errors;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

public class CourseDetailsFragment extends Fragment {

    ViewModelCourse viewModelCourse;
    /**
     * Must be assigned before the view is created, because it is read once when the module request
     * is made. Later changes affect only the button handlers, which read it at click time.
     */
    public int courseId = 0;
    TextView txtPurpose,txtMethod;
    RecyclerView moduleListRecycler;
    View mainView;
    Context context;
    CourseModuleListAdapter moduleListAdapter;
    ImageView cardImage, imgDownload;
    TextView startCourseButton;
    TextView txtCourseCount;
    TextView txtCourseTime;
    TextView txtUserManual;

    public CourseDetailsFragment() {
        // Required empty public constructor
    }

    public static CourseDetailsFragment newInstance() {
        CourseDetailsFragment fragment = new CourseDetailsFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        mainView = getView();

        ((MainActivity)context).showLoading();

        // initiallise
        moduleListRecycler = mainView.findViewById(R.id.courseListRecycler);
        // The list is vertical and gets its adapter only once course data arrives.
        moduleListRecycler.setLayoutManager(new LinearLayoutManager(context));

        cardImage = mainView.findViewById(R.id.cardImage);
        txtMethod = mainView.findViewById(R.id.txtMethod);
        txtPurpose = mainView.findViewById(R.id.txtPurpose);
        startCourseButton = mainView.findViewById(R.id.startCourseButton);
        imgDownload = mainView.findViewById(R.id.imgDownload);
        txtCourseCount = mainView.findViewById(R.id.txtCourseCount);
        txtCourseTime = mainView.findViewById(R.id.txtCourseTime);
        txtUserManual = mainView.findViewById(R.id.txtUserManual);

        // Unlike CertificateFragment, this ViewModel is scoped to the fragment, and the observer
        // below is bound to the view lifecycle.
        viewModelCourse = new ViewModelProvider(this).get(ViewModelCourse.class);

        viewModelCourse.courseModule(courseId).observe(getViewLifecycleOwner(), moduleList -> {
            if(getActivity() == null) {
                Errors.nullActivity();
                return;
            }
            // A null value is skipped without touching any view.
            if(moduleList == null) {
                return;
            }
            // a response without its data object has nothing to show
            if(moduleList.getData() == null) {
                ((MainActivity)context).hideLoading();
                return;
            }


            // the card always shows the bundled asset image
            moduleList.getData().getPictureUrl();
            Uri courseImageUri = Uri.parse("file:///android_asset/1599541430C.png");
            ((MainActivity)context).hideLoading();

            // Glide loads the asset URI as a bitmap. Only the success callback sets the image, so
            // a failed load leaves the card unchanged.
            Glide.with(context)
                    .asBitmap()
                    .load(courseImageUri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            cardImage.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });


            // A new adapter over the whole response is created for each delivered value and
            // replaces any previous one.
            moduleListAdapter = new CourseModuleListAdapter(context, moduleList);
            moduleListRecycler.setAdapter(moduleListAdapter);
            moduleListAdapter.notifyDataSetChanged();

            // The total time is expected as hours:minutes. If getTotalTime() is null or has no
            // colon, the thrown exception skips both the count and the duration text, while the
            // method and purpose below are still set.
            try {
                // Minutes Calculation
                String[] timeParts = moduleList.getData().getTotalTime().split(":");
                String hours = timeParts[0];
                String minutesOnly = timeParts[1];

                String formattedTiming = "";
                // Zero hours, written as the Bengali digits ০০, are dropped. For example, ০১:৩০
                // becomes ০১ ঘণ্টা ৩০ মিনিট, and ০০:৪৫ becomes just ৪৫ মিনিট.
                if(!hours.equals("০০")){
                    formattedTiming += hours + " ঘণ্টা ";
                }
                formattedTiming += minutesOnly + " মিনিট";


                // The module count is passed through StaticFunctions.convertNumber with "bn"
                // before it is framed by the label and suffix.
                txtCourseCount.setText("মোট মডিউল: "+ StaticFunctions.convertNumber(moduleList.getData().getModuleCount(), "bn")+"টি");
                txtCourseTime.setText("মোট সময়: "+ formattedTiming);

            }catch (Exception ex){
                ex.printStackTrace();
            }

            txtMethod.setText(moduleList.getData().getMethod());
            txtPurpose.setText(moduleList.getData().getPurpose());



        });

        viewModelCourse.getMyCourse();

        // Plays the click sound, shows a loading toast and asks MainActivity to open the download
        // screen for the current courseId.
        imgDownload.setOnClickListener((View view)->{

            AudioPlayer.playSound(view, R.raw.button_click_yes);

            Toast.makeText(getContext(), R.string.msg_loading_module, Toast.LENGTH_SHORT).show();

            ((MainActivity)getActivity()).openCourseDownload(courseId);
        });

        startCourseButton.setOnClickListener((View view)-> {
            // The whole handler runs only when Nonce.isClickable() allows it, and Nonce.doClick()
            // is called first.
            if (Nonce.isClickable()) {
                Nonce.doClick();

                AudioPlayer.playSound(view, R.raw.button_click_yes);

                Toast.makeText(getContext(), R.string.msg_loading_module, Toast.LENGTH_SHORT).show();

                // Both branches open CourseSlideActivity with the same courseId extra. They differ
                // only in how the enrollment is recorded.
                if (StaticFunctions.isConnectedToInternet(context)) {
                    // The slide activity is started right after this call, and nothing here checks
                    // the enrollment result.
                    viewModelCourse.enrollIntoCourse(courseId);     // send api request to enrolle into course

                    // go to course activity
                    Intent courseSlideIntent = new Intent(getActivity(), CourseSlideActivity.class);
                    // CLEAR_TOP closes any activities stacked above an existing
                    // CourseSlideActivity in the task, instead of placing another instance on top.
                    courseSlideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle pendingCourseBundle = new Bundle();
                    pendingCourseBundle.putInt("courseId", courseId);
                    startActivity(courseSlideIntent.putExtras(pendingCourseBundle));
                } else {    // if internet is not available, perform offline
                    // prefer enrolled into course
                    SharedPreference.savePreference("_pendingEnrollment", true);
                    // Offline, no request is made. The pending flag and the course id are kept in
                    // preferences under these two keys instead.
                    SharedPreference.savePreference("_pendingCourseID", courseId);

                    Intent courseSlideIntent = new Intent(getActivity(), CourseSlideActivity.class);
                    courseSlideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle pendingCourseBundle = new Bundle();
                    pendingCourseBundle.putInt("courseId", courseId);
                    startActivity(courseSlideIntent.putExtras(pendingCourseBundle));
                }
            }
        });


        // Plays the click sound and asks MainActivity to open its PDF viewer. No course id is
        // passed.
        txtUserManual.setOnClickListener(view -> {
            AudioPlayer.playSound(view, R.raw.button_click_yes);
            ((MainActivity)getActivity()).openPDFViewer();
        });
    }
}
