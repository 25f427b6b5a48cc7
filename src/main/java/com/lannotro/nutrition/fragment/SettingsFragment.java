/*
 * Shows the settings screen, where the user switches sound and vibration on or off and can log
 * out. onCreateView inflates the layout. onActivityCreated then binds the views, colours each
 * on/off pair from the current AudioPlayer flags and attaches the click listeners. When offline,
 * logout runs locally at once. When online, it asks the activity-scoped ViewModelUserProfile to
 * log out on the server and then waits for that LiveData to emit or for a 5-second timer; both
 * routes call logoutAction. logoutAction clears web storage and preferences and opens
 * LoginActivity, and the logoutClicked flag blocks repeated taps while a logout is pending.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.LoginActivity;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

import java.util.Objects;

public class SettingsFragment extends Fragment {
    /**
     * Host activity, assigned in onActivityCreated; used as the Toast context.
     */
    Context context;

    CardView logoutButton;
    ImageView riseupLogo;
    TextView btn_sound_on, btn_sound_off, btn_vibration_on, btn_vibration_off;

    View mainView;
    /**
     * Set true on the first logout tap and reset in logoutAction, so taps made while a logout is
     * in progress are ignored.
     */
    boolean logoutClicked = false;

    //ViewModels
    ViewModelUserProfile viewModelUserProfile;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        mainView = getView();

        // Passing the activity as the ViewModelProvider owner returns the same
        // ViewModelUserProfile instance that the activity and its other fragments get, so the
        // logout LiveData is shared with them.
        viewModelUserProfile = new ViewModelProvider(getActivity()).get(ViewModelUserProfile.class);
        // The emitted value is ignored; any emission ends the session locally. The observer is
        // tied to the view lifecycle, so it stops when the view is destroyed.
        viewModelUserProfile.logoutUserObserver().observe(getViewLifecycleOwner(), logout -> {
            // Without an activity, logoutAction would fail.
            if (getActivity() == null)
                return;
            logoutAction();
            // Removing the observers after the first logout keeps a later emission on the shared
            // LiveData from running logoutAction again for this view.
            viewModelUserProfile.logoutUserObserver().removeObservers(getViewLifecycleOwner());
        });

        // loadViews must run first, because setActions dereferences the view fields that loadViews
        // assigns.
        loadViews();
        setActions();
    }

    void loadViews() {
        //find from main layout
        logoutButton = mainView.findViewById(R.id.logoutButton);
        btn_sound_on = mainView.findViewById(R.id.btn_sound_on);
        btn_sound_off = mainView.findViewById(R.id.btn_sound_off);
        btn_vibration_on = mainView.findViewById(R.id.btn_vibration_on);
        btn_vibration_off = mainView.findViewById(R.id.btn_vibration_off);
        riseupLogo = mainView.findViewById(R.id.riseupLogo);

        // toggleButton highlights its first argument, so the current state decides which of the
        // pair is drawn green; for example, with sound enabled, btn_sound_on turns green and
        // btn_sound_off turns grey.
        if (AudioPlayer.isSoundEnabled()) {
            toggleButton(btn_sound_on, btn_sound_off);
        } else {
            toggleButton(btn_sound_off, btn_sound_on);
        }

        if (AudioPlayer.isVibrationEnabled()) {
            toggleButton(btn_vibration_on, btn_vibration_off);
        } else {
            toggleButton(btn_vibration_off, btn_vibration_on);
        }
    }

    void logoutAction() {
        //Delete WebView Stored Data
        try {
            // Wrapped in try so that a failure clearing WebView storage still lets preferences be
            // cleared and the login screen open.
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wipes every stored preference, including the cached JSON keys written by the
        // repositories.
        SharedPreference.clearAll();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // CLEAR_TOP ensures that if LoginActivity is already in the task, the activities above it
        // are removed instead of a new copy being stacked on them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Throws NullPointerException if the fragment is no longer attached to an activity.
        Objects.requireNonNull(getActivity()).finish();
        logoutClicked = false;
        // Writes "_intro_shown" back after the wipe, using the value loadPreference returns for
        // it, with 0 as the default.
        SharedPreference.savePreference("_intro_shown", SharedPreference.loadPreference("_intro_shown", 0));
    }

    void setActions() {
        //Action Listeners
        logoutButton.setOnClickListener(v -> {
            // LOGOUT CODE
            if (!logoutClicked) {
                // Set before any other step, so a second tap within the 5-second wait does
                // nothing.
                logoutClicked = true;
                Toast.makeText(context, R.string.msg_logout, Toast.LENGTH_SHORT).show();
                AudioPlayer.playSound(v, R.raw.button_click_no);

                // With no connection the server is not called, and local logout happens at once.
                if (!StaticFunctions.isConnectedToInternet())
                    logoutAction();
                else {
                    //Call Backend for log out!
                    viewModelUserProfile.logoutUser();

                    //safe margin
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).setLoggingOut(true);
                        ((MainActivity) getActivity()).showFullLoading();

                        // Fallback path: after 5000 ms, if the fragment is still attached, the
                        // loading state is cleared and local logout runs whether or not the server
                        // replied. Any exception inside is swallowed.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            try {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).setLoggingOut(false);
                                    ((MainActivity) getActivity()).hideFullLoading();
                                    logoutAction();
                                }
                            } catch (Exception e) {
                            }
                        }, 5000);
                    }
                }
            }
        });

        //SOUND BUTTONS
        btn_sound_on.setOnClickListener(v -> {
            // Acts only on a real state change, so tapping the button that is already active
            // writes nothing and plays no sound.
            if (!AudioPlayer.isSoundEnabled()) {
                AudioPlayer.toggleSound(true);
                toggleButton(btn_sound_on, btn_sound_off);

                AudioPlayer.playSound(v, R.raw.button_click_yes);
            }
        });
        btn_sound_off.setOnClickListener(v -> {
            // Mirrors the sound-on handler: it acts only when sound is currently enabled.
            if (AudioPlayer.isSoundEnabled()) {
                AudioPlayer.toggleSound(false);
                toggleButton(btn_sound_off, btn_sound_on);

                AudioPlayer.playSound(v, R.raw.button_click_no);
            }
        });
        //VIBRATION BUTTONS
        btn_vibration_on.setOnClickListener(v -> {
            // Same guard for vibration: nothing happens if vibration is already on.
            if (!AudioPlayer.isVibrationEnabled()) {
                AudioPlayer.toggleVibration(true);
                toggleButton(btn_vibration_on, btn_vibration_off);

                AudioPlayer.playSound(v, R.raw.button_click_yes);
            }
        });
        btn_vibration_off.setOnClickListener(v -> {
            // Acts only when vibration is currently enabled.
            if (AudioPlayer.isVibrationEnabled()) {
                AudioPlayer.toggleVibration(false);
                toggleButton(btn_vibration_off, btn_vibration_on);

                AudioPlayer.playSound(v, R.raw.button_click_no);
            }
        });
        riseupLogo.setOnClickListener(v -> {
            AudioPlayer.playSound(v, R.raw.button_click_yes);
            // ACTION_VIEW with an http(s) URI is handled by whatever browser app the device
            // resolves.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/"));
            startActivity(i);
        });
    }


    /**
     * Argument order matters: the first button becomes green with white text and the second
     * becomes grey with black text.
     */
    void toggleButton(TextView onButton, TextView offButton) {
        onButton.setBackgroundResource(R.drawable.button_circle_green);
        onButton.setTextColor(Color.WHITE);

        offButton.setBackgroundResource(R.drawable.button_circle_grey);
        offButton.setTextColor(Color.BLACK);
    }
}
