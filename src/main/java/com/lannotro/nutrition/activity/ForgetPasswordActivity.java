/*
 * Lets a user ask for a password-reset email. The reset button's click handler does a loose check
 * on the typed address and passes it to the view model's resetPassword. The answer comes back
 * through the resetPasswordObserver callback registered in onCreate, which shows a dialog and, on
 * success, swaps the form for a message. Both sides share the forgetButtonClicked flag: a click
 * sets it and every outcome clears it, so taps are ignored while a request is pending.
 */
package com.lannotro.nutrition.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Hooks;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

public class ForgetPasswordActivity extends AppCompatActivity {
    ViewModelUserProfile viewModelUserProfile;
    AutoCompleteTextView textEmail;
    CardView resetButton;

    /**
     * True from a click until its request finishes or fails, so a double tap sends only one reset
     * request.
     */
    Boolean forgetButtonClicked = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Hooks.onCreateHook(this);
        SharedPreference.init(this.getApplicationContext());
        AudioPlayer.init(this.getApplicationContext());
        StaticFunctions.init(this.getApplicationContext());

        setContentView(R.layout.activity_password_reset);

        viewModelUserProfile = new ViewModelProvider(this).get(ViewModelUserProfile.class);
        viewModelUserProfile.resetPasswordObserver().observe(this, response->{
            // A null response is treated like a bad address: the same fixed message is shown and
            // the button is unlocked.
            if(response==null){
                forgetButtonClicked = false;
                StaticFunctions.showSimpleDialog(this,R.string.msg_ok, "সঠিক ইমেইল লিখুন।", null);
                return;
            }

            String r;
            try{
                // Reading the body can throw. That path shows the bad-address message and unlocks
                // the button instead of leaving the flag stuck at true.
                r = response.string();
            }
            catch(Exception e){
                StaticFunctions.showSimpleDialog(this,R.string.msg_ok, "সঠিক ইমেইল লিখুন।", null);
                forgetButtonClicked = false;
                e.printStackTrace();
                return;
            }

            // Success is decided by a substring match on the body text. Any other body, including
            // an unexpected server error page, is shown as an invalid-user message.
            if(r.contains("We have e-mailed")){
                StaticFunctions.showSimpleDialog(this,R.string.msg_ok, R.string.msg_password_reset_email, null);
                // Hiding the form after success stops further sends from this screen.
                findViewById(R.id.reset_form).setVisibility(View.GONE);
                findViewById(R.id.passwordMessage).setVisibility(View.VISIBLE);
            }
            else{
                StaticFunctions.showSimpleDialog(this,R.string.msg_ok, R.string.msg_invalid_user, null);
            }

            forgetButtonClicked = false;
        });

        loadViews();
        // loadActions must follow loadViews, because it attaches the listener to the button that
        // loadViews looks up.
        loadActions();
    }

    void loadViews(){
        textEmail = findViewById(R.id.textEmail);
        resetButton = findViewById(R.id.resetButton);
    }

    void loadActions(){
        resetButton.setOnClickListener(v -> {
            if (forgetButtonClicked) return;
            forgetButtonClicked = true;
            StaticFunctions.hideKeyboard(this);
            AudioPlayer.playSound(v, R.raw.button_click_yes);

            String email = textEmail.getText().toString();

            // Only checks that the text is non-empty and contains both "@" and "." somewhere. For
            // example, "a@b" is rejected (no dot), but "a.b@c" passes.
            if (email.equals("") || !email.contains("@") || !email.contains(".")) {
                StaticFunctions.showSimpleDialog(this, R.string.msg_ok, "সঠিক ইমেইল লিখুন।", null);
                forgetButtonClicked = false;
                return;
            }

            viewModelUserProfile.resetPassword(email);
        });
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
