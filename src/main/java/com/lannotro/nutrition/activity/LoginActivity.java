/*
 * Signs a user in with email and password, checks the app version, and links to the registration
 * and password-reset screens. A login tap is validated, checked for connectivity and passed to
 * viewModelUserProfile.loginUser; a full-screen overlay and a 10-second timeout are then shown.
 * The loginObserver callback stores the token and opens MainActivity on code 200, or resets the
 * screen on failure. loginClicked blocks repeat login taps, and loginLock blocks the two links
 * while a login is in flight. onCreate also requests the app version, whose callback may show a
 * forced-update dialog, and wipes WebView storage.
 */
package com.lannotro.nutrition.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebStorage;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.lannotro.nutrition.BuildConfig;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.commons.dialog.CustomDialog;
import com.lannotro.nutrition.commons.dialog.CustomDialogInterface;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelMisc;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

public class LoginActivity extends AppCompatActivity {
    AutoCompleteTextView inputEmail;
    AutoCompleteTextView inputPassword;
    CardView loginButton;
    TextView forgotPasswordButton, registrationButton;

    ViewModelUserProfile viewModelUserProfile;
    ViewModelMisc viewModelMisc;

    Gson gson;
    /**
     * Set once a login request is sent. It is cleared on failure or by the timeout, and it makes
     * the registration and forgot-password links show a toast instead of navigating.
     */
    boolean loginLock = false;
    boolean loginClicked = false;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread and can touch views.
     */
    Handler loginTimeout = new Handler(Looper.getMainLooper());
    /**
     * Set only by the no-internet retry, so the re-triggered click does not replay the sound the
     * first tap already played. Each click resets it.
     */
    boolean skipSound = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreference.init(this.getApplicationContext());
        AudioPlayer.init(this.getApplicationContext());
        StaticFunctions.init(this.getApplicationContext());
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        setContentView(R.layout.activity_login);

        // loadViews must run before setActions, because the listeners are attached to the fields
        // that loadViews fills.
        loadViews();
        setActions();


        gson = new Gson();

        viewModelUserProfile = new ViewModelProvider(this).get(ViewModelUserProfile.class);
        viewModelUserProfile.loginObserver().observe(this, loginResponse->{
            // A null result is treated as a failed login. Both flags are cleared and the overlay
            // is hidden so the user can retry.
            if(loginResponse==null){
                loginClicked = false;
                loginLock = false;
                StaticFunctions.showSimpleDialog(this,R.string.msg_try_again, "অকার্যকর লগইন", null);
                hideFullLoading();
                return;
            }

            // the response carries the auth token, so only the status code is logged
            Log.d("UserLoginData", String.valueOf(loginResponse.getCode()));

            // Only code 200 counts as success. The token is written both to shared preferences and
            // to the static RetrofitService.auth_token field before MainActivity opens.
            if(loginResponse.getCode()==200){
                SharedPreference.savePreference("user_auth_token", loginResponse.getToken());
                RetrofitService.auth_token = loginResponse.getToken();

                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP plus finish() keeps the login screen off the back stack once the user
                // is signed in.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Any code other than 200 shows a fixed error and unlocks the screen. The pending
                // timeout is not cancelled, so it will later run hideFullLoading again.
                StaticFunctions.showSimpleDialog(this,R.string.msg_try_again, "\u09ad\u09c1\u09b2 \u0987\u09ae\u09c7\u0987\u09b2 / \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1", null);
                loginClicked = false;
                loginLock = false;
                hideFullLoading();
            }
        });

        viewModelMisc = new ViewModelProvider(this).get(ViewModelMisc.class);
        viewModelMisc.appVersionObserver().observe(this, response->{
            // A null version response is ignored, so login stays usable.
            if(response==null) return;

            // Only a server version code above the app's own that is marked force-update opens the
            // dialog; a missing data block is ignored.
            if(response.getData()!=null && response.getData().getVersionCode()>BuildConfig.VERSION_CODE && response.getData().getForceUpdate()){
                // The dialog's confirm action opens the app's store listing with an ACTION_VIEW
                // intent.
                new CustomDialog(this).displayUpdateDialog(()->{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lannotro.onlinenutrition"));
                    startActivity(intent);
                });
            }
        });

        // Sent after the observer is registered, so the result has a subscriber when it arrives.
        viewModelMisc.getAppVersion();

        try {
            // Clears all WebView storage, and prints and ignores any exception. The
            // "_clearWebStorage" flag below is saved as true even if the deletion threw.
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e){
            e.printStackTrace();
        }
        SharedPreference.savePreference("_clearWebStorage", true);
    }

    void loadViews(){
        inputEmail = findViewById(R.id.inputEmail);
        inputPassword = findViewById(R.id.inputPassword);
        loginButton = findViewById(R.id.loginButton);
        forgotPasswordButton = findViewById(R.id.textForgotPassword);
        registrationButton = findViewById(R.id.textRegistration);

        // On the email field, Enter, Done or Next moves focus to the password field. Returning
        // false lets the keyboard's default handling continue.
        inputEmail.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)) {
                inputPassword.requestFocus();
            }
            return false;
        });

        // On the password field, Enter or Done fires the login button through performClick, so the
        // same guards and checks apply as for a tap.
        inputPassword.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || (actionId == EditorInfo.IME_ACTION_DONE)) {
                loginButton.performClick();
            }
            return false;
        });
    }

    void setActions(){
        loginButton.setOnClickListener(v -> {
            // Rejects taps while a login is pending. The flag is cleared on each early return, on
            // a failed response and by the timeout.
            if(loginClicked) return;
            loginClicked = true;
            if(!skipSound) {
                AudioPlayer.playSound(v, R.raw.button_click_yes);
            }
            skipSound = false;
            StaticFunctions.hideKeyboard(this);

            String email = inputEmail.getText().toString();
            String password = inputPassword.getText().toString();

            // Only checks for emptiness. The email format is not checked here.
            if(email.equals("") || password.equals("")) {
                StaticFunctions.showSimpleDialog(this,R.string.msg_try_again, R.string.msg_provide_correct_email, null);
                loginClicked = false;
                return;
            }

            // When offline, a retry dialog is shown. loginClicked is cleared before returning, so
            // the dialog's yes() can re-click; skipSound stops the sound from playing twice.
            if (!StaticFunctions.isConnectedToInternet(this)) {
                StaticFunctions.showNoInternetDialog(this, new CustomDialogInterface() {
                    @Override
                    public void yes() {
                        skipSound = true;
                        loginButton.performClick();
                    }

                    @Override
                    public void no() { }
                });

                loginClicked = false;
                return;
            }

            viewModelUserProfile.loginUser(email, password);

            Toast.makeText(this, R.string.msg_login, Toast.LENGTH_SHORT).show();
            // The lock is set only after the request is sent, so the validation and offline paths
            // leave the links usable.
            loginLock = true;
            showFullLoading();

            // Safety timeout: after 10000 ms (10 s) the lock and overlay are released even if no
            // response arrived, so the user can try again. If the response comes later, its
            // handler still runs. An earlier attempt's timeout is dropped first.
            loginTimeout.removeCallbacksAndMessages(null);
            loginTimeout.postDelayed(()->{
                try {
                    loginLock = false;
                    loginClicked = false;
                    hideFullLoading();
                }catch (Exception ignored){}
            }, 10000);
        });

        // Blocked with the login toast while a login is pending, then gated by
        // Nonce.isClickable(), and the click is recorded with Nonce.doClick() before the
        // connectivity check.
        registrationButton.setOnClickListener(v -> {
            if(loginLock) {
                Toast.makeText(this, R.string.msg_login, Toast.LENGTH_SHORT).show();
                return;
            }
            if(!Nonce.isClickable()) return;
            Nonce.doClick();
            if(!StaticFunctions.isConnectedToInternet()) {
                StaticFunctions.showNoInternetDialog(this, new CustomDialogInterface() {
                    @Override
                    public void yes() {
                        // The retry re-clicks the link, so it passes through the lock, the Nonce
                        // gate and the connectivity check again.
                        registrationButton.performClick();
                    }

                    @Override
                    public void no() {

                    }
                });
                return;
            }
            // Unlike the login button, the sound plays only after the connectivity check passes.
            AudioPlayer.playSound(v, R.raw.button_click_yes);

            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // Follows the same gate sequence as the registration link: login lock, Nonce gate,
        // connectivity retry, then the sound and navigation.
        forgotPasswordButton.setOnClickListener(v -> {
            if(loginLock) {
                Toast.makeText(this, R.string.msg_login, Toast.LENGTH_SHORT).show();
                return;
            }
            if(!Nonce.isClickable()) return;
            Nonce.doClick();
            if(!StaticFunctions.isConnectedToInternet()) {
                StaticFunctions.showNoInternetDialog(this, new CustomDialogInterface() {
                    @Override
                    public void yes() {
                        forgotPasswordButton.performClick();
                    }

                    @Override
                    public void no() {

                    }
                });
                return;
            }
            AudioPlayer.playSound(v, R.raw.button_click_yes);

            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

    }

    /**
     * The empty click listener makes the overlay consume taps, so nothing beneath it can be
     * pressed while loading.
     */
    public void showFullLoading() {
        findViewById(R.id.loadingShadowFull).setVisibility(View.VISIBLE);
        findViewById(R.id.loadingShadowFull).setOnClickListener( v-> {} );
    }

    /**
     * Can run more than once for one attempt, from the failure handler and again from the timeout.
     * Setting GONE a second time has no further effect.
     */
    public void hideFullLoading() {
        findViewById(R.id.loadingShadowFull).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // The shared helpers are re-initialised with the application context on every resume,
        // before super.onResume.
        SharedPreference.init(this.getApplicationContext());
        AudioPlayer.init(this.getApplicationContext());
        StaticFunctions.init(this.getApplicationContext());
        super.onResume();
    }
}
