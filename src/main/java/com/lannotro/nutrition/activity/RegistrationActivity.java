package com.lannotro.nutrition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.adapter.AutoTextAdapter;
import com.lannotro.nutrition.adapter.AutoTextSimpleAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.commons.dialog.CustomDialogInterface;
import com.lannotro.nutrition.entity.divisionlist.DivisionList;
import com.lannotro.nutrition.viewmodel.ViewModelMisc;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sign-up screen. It mirrors the profile form: affiliation, designation and the division, zilla
 * and upazilla lists come from the server; a made account sends the user back to the login screen.
 */
public class RegistrationActivity extends AppCompatActivity {
    AutoCompleteTextView inputName;
    AutoCompleteTextView inputEmail;
    AutoCompleteTextView inputPhone;
    AutoCompleteTextView inputAffiliated;
    AutoCompleteTextView inputGender;
    AutoCompleteTextView inputOrganization;
    AutoCompleteTextView inputDesignation;
    AutoCompleteTextView inputDesignationOther;
    AutoCompleteTextView inputAge;
    AutoCompleteTextView inputDivision;
    AutoCompleteTextView inputZilla;
    AutoCompleteTextView inputUpazilla;
    AutoCompleteTextView inputPassword;
    AutoCompleteTextView inputConfirmPassword;
    CardView registrationButton;

    ViewModelUserProfile viewModelUserProfile;
    ViewModelMisc viewModelMisc;

    /**
     * Names in server order; a picked name is looked up here, so a filtered dropdown still gives
     * the right entry.
     */
    ArrayList<String> affiliatedArray = new ArrayList<>();
    ArrayList<String> divisionArray = new ArrayList<>();
    ArrayList<String> zillaArray = new ArrayList<>();
    ArrayList<String> upazillaArray = new ArrayList<>();

    AutoTextAdapter designationAdapter = null;
    DivisionList divisionList = null;

    int selectedDivisionIndex = 0;
    int selectedZillaIndex = 0;

    /**
     * A value of -1 means nothing is chosen, and the registration is blocked.
     */
    int selectedUpazilla = -1;
    int affiliateId = -1;
    int designationId = -1;

    /**
     * Blocks a second tap while a request is out; the registration observer or a failed check
     * clears it.
     */
    boolean registrationClicked = false;
    /**
     * Set only when a retry from the no-internet dialog re-clicks the button, so the click sound
     * plays once.
     */
    boolean skipSound = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreference.init(this.getApplicationContext());
        AudioPlayer.init(this.getApplicationContext());
        StaticFunctions.init(this.getApplicationContext());

        setContentView(R.layout.activity_registration);

        loadViews();
        setActions();

        viewModelUserProfile = new ViewModelProvider(this).get(ViewModelUserProfile.class);
        // A null profile means the server refused the form (its first field message is shown) or
        // the request failed.
        viewModelUserProfile.registrationObserver().observe(this, profile -> {
            registrationClicked = false;
            if (profile == null) {
                if (viewModelUserProfile.registrationErrors().size() > 0) {
                    StaticFunctions.showSimpleDialog(this, R.string.msg_ok, viewModelUserProfile.registrationErrors().get(0), null);
                } else {
                    StaticFunctions.showSimpleDialog(this, R.string.msg_ok, R.string.msg_try_again, null);
                }
                return;
            }
            // The new account logs in from the login screen; CLEAR_TOP plus finish() keeps this
            // form out of the back stack.
            if (profile.getCode() == 200) {
                Toast.makeText(this, "আপনার অ্যাকাউন্ট তৈরি হয়েছে। লগইন করুন।", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                StaticFunctions.showSimpleDialog(this, R.string.msg_try_again, "নিবন্ধন সম্পন্ন হয়নি।", null);
            }
        });

        viewModelMisc = new ViewModelProvider(this).get(ViewModelMisc.class);
        // The affiliation id is the position plus one, as in the profile form.
        viewModelMisc.affiliatedListObserver().observe(this, list -> {
            if (list == null || list.getData() == null) return;
            affiliatedArray = new ArrayList<>();
            for (int i = 0; i < list.getData().size(); i++) {
                affiliatedArray.add(list.getData().get(i).getName());
            }
            inputAffiliated.setAdapter(new AutoTextSimpleAdapter(this, R.layout.item_text_data, affiliatedArray));
        });

        viewModelMisc.designationListObserver().observe(this, list -> {
            if (list == null || list.getData() == null) return;
            designationAdapter = new AutoTextAdapter(this, R.layout.item_text_data, new ArrayList<>(list.getData()));
            inputDesignation.setAdapter(designationAdapter);
        });

        viewModelMisc.divisionListObserver().observe(this, list -> {
            if (list == null || list.getData() == null) return;
            divisionList = list;
            divisionArray = new ArrayList<>();
            for (int i = 0; i < list.getData().size(); i++) {
                divisionArray.add(list.getData().get(i).getName());
            }
            inputDivision.setAdapter(new AutoTextSimpleAdapter(this, R.layout.item_text_data, divisionArray));
        });

        viewModelMisc.getAffiliatedList();
        viewModelMisc.getDesignationList();
        viewModelMisc.getDivisionList();
    }

    void loadViews() {
        inputName = findViewById(R.id.inputName);
        inputEmail = findViewById(R.id.inputEmail);
        inputPhone = findViewById(R.id.inputPhone);
        inputAffiliated = findViewById(R.id.inputAffiliated);
        inputGender = findViewById(R.id.inputGender);
        inputOrganization = findViewById(R.id.inputOrganization);
        inputDesignation = findViewById(R.id.inputDesignation);
        inputDesignationOther = findViewById(R.id.inputDesignationOther);
        inputAge = findViewById(R.id.inputAge);
        inputDivision = findViewById(R.id.inputDivision);
        inputZilla = findViewById(R.id.inputZilla);
        inputUpazilla = findViewById(R.id.inputUpazilla);
        inputPassword = findViewById(R.id.inputPassword);
        inputConfirmPassword = findViewById(R.id.inputConfirmPassword);
        registrationButton = findViewById(R.id.registrationButton);

        inputGender.setAdapter(new AutoTextSimpleAdapter(this, R.layout.item_text_data, new ArrayList<>(Arrays.asList("পুরুষ", "মহিলা", "অন্যান্য"))));
        // Ages 10 to 70 in Bengali digits, as in the profile form.
        ArrayList<String> ages = new ArrayList<>();
        for (int i = 10; i <= 70; i++) {
            ages.add(StaticFunctions.convertNumber(String.valueOf(i), "bn"));
        }
        inputAge.setAdapter(new AutoTextSimpleAdapter(this, R.layout.item_text_data, ages));

        // Each touch on a list field hides the keyboard and opens its dropdown.
        for (AutoCompleteTextView view : Arrays.asList(inputAffiliated, inputGender, inputDesignation, inputAge, inputDivision, inputZilla, inputUpazilla)) {
            view.setOnTouchListener((v, event) -> {
                StaticFunctions.hideKeyboard(this);
                view.showDropDown();
                return false;
            });
        }
    }

    void setActions() {
        inputAffiliated.setOnItemClickListener((parent, view, pos, id) -> {
            affiliateId = affiliatedArray.indexOf(parent.getItemAtPosition(pos)) + 1;
        });

        // Designation id 13 shows the free-text designation field.
        inputDesignation.setOnItemClickListener((parent, view, pos, id) -> {
            designationId = designationAdapter.getPositionId(pos);
            inputDesignation.setText(designationAdapter.getPositionText(pos), false);
            inputDesignationOther.setVisibility(designationId == 13 ? View.VISIBLE : View.GONE);
        });

        // Picking a division rebuilds the zilla list and clears the upazilla; picking a zilla
        // rebuilds the upazilla list. Either way a new upazilla must be chosen.
        inputDivision.setOnItemClickListener((parent, view, pos, id) -> {
            selectedDivisionIndex = divisionArray.indexOf(parent.getItemAtPosition(pos));
            zillaArray = new ArrayList<>();
            for (int i = 0; i < divisionList.getData().get(selectedDivisionIndex).getDistricts().size(); i++) {
                zillaArray.add(divisionList.getData().get(selectedDivisionIndex).getDistricts().get(i).getName());
            }
            inputZilla.setText("");
            inputZilla.setAdapter(new AutoTextSimpleAdapter(this, R.layout.item_text_data, zillaArray));
            inputUpazilla.setText("");
            inputUpazilla.setAdapter(null);
            selectedUpazilla = -1;
        });

        inputZilla.setOnItemClickListener((parent, view, pos, id) -> {
            selectedZillaIndex = zillaArray.indexOf(parent.getItemAtPosition(pos));
            upazillaArray = new ArrayList<>();
            for (int i = 0; i < divisionList.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().size(); i++) {
                upazillaArray.add(divisionList.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().get(i).getName());
            }
            inputUpazilla.setText("");
            inputUpazilla.setAdapter(new AutoTextSimpleAdapter(this, R.layout.item_text_data, upazillaArray));
            selectedUpazilla = -1;
        });

        inputUpazilla.setOnItemClickListener((parent, view, pos, id) -> {
            int index = upazillaArray.indexOf(parent.getItemAtPosition(pos));
            selectedUpazilla = divisionList.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().get(index).getId();
        });

        registrationButton.setOnClickListener(v -> {
            if (registrationClicked) return;
            registrationClicked = true;
            if (!skipSound) {
                AudioPlayer.playSound(v, R.raw.button_click_yes);
            }
            skipSound = false;
            StaticFunctions.hideKeyboard(this);

            String name = inputName.getText().toString();
            String email = inputEmail.getText().toString();
            String mobile = inputPhone.getText().toString();
            String organization = inputOrganization.getText().toString();
            String password = inputPassword.getText().toString();
            String confirmPassword = inputConfirmPassword.getText().toString();
            // The extra designation text is sent only for id 13.
            String designationOther = "";
            if (designationId == 13) {
                designationOther = inputDesignationOther.getText().toString();
            }
            // The three labels of the gender list are sent as the server's values.
            String gender = "";
            if (inputGender.getText().toString().equals("পুরুষ")) {
                gender = "Male";
            }
            if (inputGender.getText().toString().equals("মহিলা")) {
                gender = "Female";
            }
            if (inputGender.getText().toString().equals("অন্যান্য")) {
                gender = "Other";
            }
            if (name.equals("")) {
                refuse("আপনার নাম লিখুন।");
                return;
            }
            if (email.equals("")) {
                refuse("আপনার ই-মেইলটি লিখুন।");
                return;
            }
            if (!email.contains("@") || !email.contains(".") || email.length() <= 5) {
                refuse("আপনার ই-মেইলটি সঠিকভাবে লিখুন।");
                return;
            }
            if (mobile.equals("")) {
                refuse("আপনার ফোন নম্বরটি লিখুন।");
                return;
            }
            if (gender.equals("")) {
                refuse("আপনার লিঙ্গ নির্বাচন করুন।");
                return;
            }
            if (affiliateId < 0) {
                refuse("আপনার প্রতিষ্ঠানের ধরণ নির্বাচন করুন।");
                return;
            }
            if (organization.equals("")) {
                refuse("আপনার প্রতিষ্ঠানের নামটি লিখুন।");
                return;
            }
            if (designationId < 0) {
                refuse("আপনার পদবী নির্বাচন করুন।");
                return;
            }
            if (designationId == 13 && designationOther.equals("")) {
                refuse("আপনার পদবীটি লিখুন।");
                return;
            }
            int age;
            try {
                // Bengali digits are converted to ASCII before parsing.
                age = Integer.parseInt(StaticFunctions.convertNumber(inputAge.getText().toString(), "en"));
            } catch (Exception e) {
                refuse("আপনার সঠিক বয়স লিখুন।");
                return;
            }
            if (age < 1) {
                refuse("আপনার সঠিক বয়স লিখুন।");
                return;
            }
            if (selectedUpazilla < 0) {
                refuse("আপনার বিভাগ, জেলা, উপজেলা সঠিক ভাবে সিলেক্ট করুন।");
                return;
            }
            if (password.equals("") || confirmPassword.equals("")) {
                StaticFunctions.showSimpleDialog(this, R.string.msg_try_again, R.string.msg_enter_password_correctly, null);
                registrationClicked = false;
                return;
            }
            if (!password.equals(confirmPassword)) {
                StaticFunctions.showSimpleDialog(this, R.string.msg_try_again, R.string.msg_password_do_not_match, null);
                registrationClicked = false;
                return;
            }

            if (!StaticFunctions.isConnectedToInternet(this)) {
                StaticFunctions.showNoInternetDialog(this, new CustomDialogInterface() {
                    @Override
                    public void yes() {
                        skipSound = true;
                        registrationButton.performClick();
                    }

                    @Override
                    public void no() { }
                });
                // The button is released right away because no request was sent.
                registrationClicked = false;
                return;
            }

            // The list is the repository's own; emptied so a failed request shows no earlier
            // message.
            viewModelUserProfile.registrationErrors().clear();
            viewModelUserProfile.registerProfile(name, email, mobile, affiliateId, gender, organization, designationId, designationOther, age, password, confirmPassword, selectedUpazilla);
            Toast.makeText(this, R.string.msg_loading, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Shows a failed check and releases the button.
     */
    void refuse(String message) {
        StaticFunctions.showSimpleDialog(this, R.string.msg_ok, message, null);
        registrationClicked = false;
    }

    @Override
    public void onResume() {
        SharedPreference.init(this.getApplicationContext());
        AudioPlayer.init(this.getApplicationContext());
        StaticFunctions.init(this.getApplicationContext());
        super.onResume();
    }
}
