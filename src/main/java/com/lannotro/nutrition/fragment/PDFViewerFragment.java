/*
 * Displays the user manual PDF bundled in the app's assets in a PDFView, and goes back to course
 * details when the back button is tapped. All of the setup happens once, in onActivityCreated.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.MainActivity;

public class PDFViewerFragment extends Fragment{

    Context context;
    View mainView;
    PDFView pdfView;
    ImageView backButton;


    public static PDFViewerFragment newInstance() {
        return new PDFViewerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mainView = getView();

        pdfView = mainView.findViewById(R.id.pdfView);
        backButton = mainView.findViewById(R.id.imgBackButton);

        // Loaded from the asset named "user-manual.pdf". Pages scroll vertically because
        // swipeHorizontal is false, viewing starts at page 0, and double-tap is enabled.
        pdfView.fromAsset("user-manual.pdf")
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(8)
                .load();

        // Always opens course details for the fixed id 7, not for any course passed in. It does
        // nothing when the fragment has no activity.
        backButton.setOnClickListener(view -> {
            if(getActivity() != null){
                ((MainActivity)getActivity()).openCourseDetails(7);
            }
        });
    }
}
