/*
 * Shows the signed-in user's profile in dropdown-backed text fields and sends profile and password
 * changes through activity-scoped view models. On activity creation it finds the views, wires
 * touch and click listeners, requests the current user and registers observers tied to the view
 * lifecycle. The current-user observer fills the fields and stores the user's division, district
 * and upazilla names and ids, then requests the division, affiliated and designation lists. The
 * division-list observer rebuilds three cascading name lists and id maps, and the item-click
 * listeners in areaFields keep the selected ids and indexes in step as the user picks. The update
 * buttons check input, share one in-flight flag to block overlapping submits, and set message
 * flags so result observers show dialogs only for requests started here.
 */
package com.lannotro.nutrition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotro.nutrition.R;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.adapter.AutoTextAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.Errors;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.entity.affiliatedlist.AffiliatedList;
import com.lannotro.nutrition.entity.designationlist.Datum;
import com.lannotro.nutrition.entity.designationlist.DesignationList;
import com.lannotro.nutrition.entity.divisionlist.District;
import com.lannotro.nutrition.entity.divisionlist.DivisionList;
import com.lannotro.nutrition.entity.divisionlist.Upazilla;
import com.lannotro.nutrition.entity.userprofile.Data;
import com.lannotro.nutrition.entity.userprofile.UserProfile;
import com.lannotro.nutrition.viewmodel.ViewModelMisc;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ProfileDetailsFragment extends Fragment {

    /**
     * Both view models come from ViewModelProvider on the activity, so they are shared with
     * anything else in the same activity that asks for the same classes.
     */
    ViewModelUserProfile viewModelUserProfile;
    ViewModelMisc viewModelMisc;
    /**
     * Holds the hosting activity; it is cast to MainActivity to show and hide the loading
     * indicator.
     */
    Context context;
    /**
     * Root view of this fragment, set in onActivityCreated before findViews, which reads every
     * field from it.
     */
    View mainView;

    AutoCompleteTextView textName;
    AutoCompleteTextView textEmail;
    AutoCompleteTextView textMobile;
    AutoCompleteTextView textConnected;
    AutoCompleteTextView textOrgName;
    AutoCompleteTextView textClubMember;
    AutoCompleteTextView textClubName;
    AutoCompleteTextView textDesignation;
    AutoCompleteTextView textDesignationOther;
    AutoCompleteTextView textGender;
    AutoCompleteTextView textAge;
    AutoCompleteTextView textDivision;
    AutoCompleteTextView textZilla;
    AutoCompleteTextView textUpazilla;
    AutoCompleteTextView textOldPassword;
    AutoCompleteTextView textNewPassword;
    AutoCompleteTextView textConfirmNewPassword;

    /**
     * Display names for each level of the area chain, in server order, so index i in divisionArray
     * is the same entry as divisionList.getData().get(i); the zilla and upazilla lists follow the
     * same rule inside the chosen division and district.
     */
    ArrayList<String> divisionArray = new ArrayList<>();
    ArrayList<String> zillaArray = new ArrayList<>();
    ArrayList<String> upazillaArray = new ArrayList<>();

    /**
     * Id-to-name maps for the same levels, used to turn a picked name back into a server id. The
     * division map is never cleared, so a repeat delivery writes the same ids again.
     */
    HashMap<Integer, String> divisionHashMap = new HashMap<Integer, String>();
    HashMap<Integer, String> zillaHashMap = new HashMap<Integer, String>();
    HashMap<Integer, String> upazillaHashMap = new HashMap<Integer, String>();

    /**
     * Null until the designation list arrives; the designation click listener reads ids and text
     * through it.
     */
    AutoTextAdapter designationAdapter = null;

    DesignationList designationList = null;
    AffiliatedList affiliatedList = null;
    /**
     * Null until the division list arrives; the area click listeners ask for it again while it is
     * still null.
     */
    DivisionList divisionList = null;
    UserProfile userProfile = null;


    /**
     * The user's stored area from the profile. The names become field hints and are matched to
     * find list indexes; the ids stay 0 until a profile has loaded.
     */
    String uDivisionName = "";
    int uDivisionId = 0;
    String uZillaName = "";
    int uZillaId = 0;
    String uUpazillaName = "";
    int uUpazillaId = 0;


    /**
     * Selected ids start at -1, meaning nothing chosen, and the profile submit rejects an upazilla
     * id below 0. The indexes are positions in the name lists and are used to walk into
     * divisionList, so they must point at the same entries as the chosen ids.
     */
    int selectedDivision = -1;
    int selectedZilla = -1;
    int selectedUpazilla = -1;
    int selectedDivisionIndex = 0;
    int selectedZillaIndex = 0;
    int selectedUpazillaIndex = 0;

    /**
     * -1 means no choice yet; the profile submit rejects values below 0. The current-user observer
     * presets both from the profile.
     */
    int affiliateId = -1;
    int designationId = -1;
    String designationOther = "";

    /**
     * Set when a request is sent from this screen, so the matching result observer shows a dialog
     * only for that request and then clears the flag.
     */
    boolean showUpdateMessage = false;
    boolean showPasswordMessage = false;
    /**
     * Shared by both buttons: true from a click until the result observer runs, so a second click
     * of either button is ignored meanwhile.
     */
    boolean updateButtonClick = false;

    CardView profileUpdateButton;
    CardView passwordUpdateButton;

    public static ProfileDetailsFragment newInstance() {
        ProfileDetailsFragment fragment = new ProfileDetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile_details, container, false);
    }


    /**
     * Observers are bound to the view lifecycle, so each view of this screen has its own. Every
     * callback still rechecks getActivity() first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        mainView = getView();
        ((MainActivity) context).showLoading();
        findViews();
        setClickListener();
        viewModelUserProfile = new ViewModelProvider(getActivity()).get(ViewModelUserProfile.class);
        viewModelMisc = new ViewModelProvider(getActivity()).get(ViewModelMisc.class);

        //Call For All Live Data
        viewModelUserProfile.getCurrentUser();
        // Skips null values, so the loading indicator and the fields stay as they are until a real
        // profile arrives. Each non-null delivery, including the refresh after a successful
        // update, refills every field and resets the passwords.
        viewModelUserProfile.currentUserObserver().observe(getViewLifecycleOwner(), userProfile -> {
            if (getActivity() == null) {
                Errors.nullActivity();
                return;
            }
            if (userProfile == null) {
                return;
            }


            this.userProfile = userProfile;
            ((MainActivity) context).hideLoading();

            // Saved in fields because the division-list observer, which may run later, needs these
            // names and ids to find the user's place in the lists.
            uDivisionName = this.userProfile.getData().getUpazila().getDistrict().getDivision().getName();
            uZillaName = this.userProfile.getData().getUpazila().getDistrict().getName();
            uUpazillaName = this.userProfile.getData().getUpazila().getName();

            uDivisionId = this.userProfile.getData().getUpazila().getDistrict().getDivision().getId();
            uZillaId = this.userProfile.getData().getUpazila().getDistrict().getId();
            uUpazillaId = this.userProfile.getData().getUpazila().getId();

            textName.setText(userProfile.getData().getName());
            textEmail.setText(userProfile.getData().getEmail());
            textMobile.setText(userProfile.getData().getPhoneNumber());
            textOrgName.setText(userProfile.getData().getOrganization());
            // Club answers are cleared each time. Affiliation and designation are shown as hints
            // with empty text, so opening their dropdowns is not narrowed by the text already in
            // the field.
            textClubMember.setText("");
            textClubName.setText("");
            textConnected.setHint(userProfile.getData().getAffiliated().getName());
            textConnected.setText("");
            textDesignation.setHint(userProfile.getData().getDesignation().getName());
            textDesignation.setText("");
            // Designation id 13 reveals the free-text designation label and card; any other id
            // hides them.
            if(userProfile.getData().getDesignation().getId() == 13){
                mainView.findViewById(R.id.textViewDesignationOther).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.cardDesignationOther).setVisibility(View.VISIBLE);
            } else {
                mainView.findViewById(R.id.textViewDesignationOther).setVisibility(View.GONE);
                mainView.findViewById(R.id.cardDesignationOther).setVisibility(View.GONE);
            }
            textDesignationOther.setText("");
            // A non-empty stored designation_other shows the free-text field and its value,
            // whatever the designation id is.
            if(userProfile.getData().getDesignation_other() != null){
                if(!userProfile.getData().getDesignation_other().equals("")){
                    textDesignationOther.setText(userProfile.getData().getDesignation_other());
                    mainView.findViewById(R.id.textViewDesignationOther).setVisibility(View.VISIBLE);
                    mainView.findViewById(R.id.cardDesignationOther).setVisibility(View.VISIBLE);
                }
            }

            textGender.setText(userProfile.getData().getGender());
            // The stored age is shown through convertNumber with "bn"; the submit turns the text
            // back with "en" before parsing it.
            textAge.setText(StaticFunctions.convertNumber(userProfile.getData().getAge(), "bn"));
            textDivision.setHint(uDivisionName);
            textZilla.setHint(uZillaName);
            textUpazilla.setHint(uUpazillaName);

            // Presetting the selected upazilla lets the user submit without touching the area
            // fields, even before the division list has arrived.
            selectedUpazilla = uUpazillaId;
            textOldPassword.setText("");
            textNewPassword.setText("");
            textConfirmNewPassword.setText("");

            // Presetting the ids from the profile means a submit without new picks sends the
            // current affiliation and designation.
            designationId = userProfile.getData().getDesignation().getId();
            if(userProfile.getData().getDesignation_other() != null){
                designationOther = userProfile.getData().getDesignation_other();
            }
            affiliateId = userProfile.getData().getAffiliated().getId();
            // The lists are requested only after the profile is stored, because the division-list
            // observer returns early while userProfile is null.
            viewModelMisc.getDivisionList();
            viewModelMisc.getAffiliatedList();
            viewModelMisc.getDesignationList();
            // Runs on each profile delivery; setAdapter and setOnItemClickListener replace the
            // previous adapter and listeners, so nothing piles up.
            selectorFields();
        });

        // The in-flight flag is cleared first, before any other check, so the buttons work again
        // whatever the result.
        viewModelUserProfile.updateProfileObserver().observe(getViewLifecycleOwner(), profile -> {
            updateButtonClick = false;
            if (getActivity() == null) {
                Errors.nullActivity();
                return;
            }
            if (profile==null) {
                // A null result counts as a failure: the first entry of profileUpdateErrors is
                // shown, if there is one, and only when this screen sent the request.
                if(showUpdateMessage) {
                    if(viewModelUserProfile.profileUpdateErrors().size()>0){
                        StaticFunctions.showSimpleDialog(context, R.string.msg_ok, viewModelUserProfile.profileUpdateErrors().get(0), null);
                    }
                    showUpdateMessage = false;
                }
                return;
            }
            // On code 200 the current user is fetched again, which re-runs the current-user
            // observer and refills all fields from the server.
            if(profile.getCode()==200){
                if(showUpdateMessage) {
                    viewModelUserProfile.getCurrentUser();

                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "প্রোফাইলটি আপডেট হয়েছে।", null);
                    showUpdateMessage = false;
                }
                // The cached login profile JSON is read, its name is replaced with the name just
                // sent, and it is written back through Gson with the same TypeToken. An empty
                // string means nothing is cached, and the step is skipped.
                String jsonString = SharedPreference.loadPreference("_data_loginProfile", "");
                if (!jsonString.equals("")) {
                    Type profileResponseType = new TypeToken<UserProfile>() {}.getType();
                    Gson gson = new Gson();
                    userProfile = gson.fromJson(jsonString, profileResponseType);
                    Data profileData = userProfile.getData();
                    if (profileData != null) {
                        profileData.setName(textName.getText().toString());
                        userProfile.setData(profileData);
                    }
                    SharedPreference.savePreference("_data_loginProfile", gson.toJson(userProfile, profileResponseType));
                }
                // On every code-200 result the current time in milliseconds is saved under this
                // key, whether or not a message was pending.
                SharedPreference.savePreference("_certSignature", String.valueOf(System.currentTimeMillis()));
            }else{
                if(showUpdateMessage) {
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "প্রোফাইলটি আপডেট হয়নি।", null);
                    showUpdateMessage = false;
                }
            }
        });

        // Same flow as the profile observer, with fixed string resources for the dialogs.
        viewModelUserProfile.updatePasswordObserver().observe(getViewLifecycleOwner(), profile -> {
            if (getActivity() == null) {
                Errors.nullActivity();
                return;
            }
            updateButtonClick = false;
            if (profile==null) {
                if(showPasswordMessage) {
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, R.string.msg_password_not_updated, null);
                    showPasswordMessage = false;
                }
                return;
            }
            if(profile.getCode()==200){
                if(showPasswordMessage) {
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, R.string.msg_password_updated, null);
                    showPasswordMessage = false;
                }
                // On success the three password fields are cleared even when no message was
                // pending.
                textOldPassword.setText("");
                textNewPassword.setText("");
                textConfirmNewPassword.setText("");
            } else {
                if(showPasswordMessage) {
                    StaticFunctions.showSimpleDialog(context, R.string.msg_try_again, R.string.msg_password_update_failed, null);
                    showPasswordMessage = false;
                }
            }
        });

        // The list is kept for the affiliation click listener, which looks names up in it; only
        // the names go into a plain one-line adapter.
        viewModelMisc.affiliatedListObserver().observe(getViewLifecycleOwner(), list -> {
            if (getActivity() == null) {
                Errors.nullActivity();
                return;
            }
            if (list==null) {
                return;
            }
            if (list.getData()==null) {
                return;
            }
            affiliatedList = list;
            ArrayList<String> strings = new ArrayList<>();
            for(int i =0; i < list.getData().size(); i++){
                strings.add(list.getData().get(i).getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, strings);
            textConnected.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        });

        // The server list is copied into a new ArrayList for AutoTextAdapter, which maps dropdown
        // positions to designation ids and text.
        viewModelMisc.designationListObserver().observe(getViewLifecycleOwner(), list -> {
            if (getActivity() == null) {
                Errors.nullActivity();
                return;
            }
            if (list==null) {
                return;
            }
            if (list.getData()==null) {
                return;
            }
            ArrayList<Datum> dataArray = new ArrayList<>(list.getData());
            designationAdapter = new AutoTextAdapter(context, R.layout.item_text_data, dataArray);
            textDesignation.setAdapter(designationAdapter);
            designationAdapter.notifyDataSetChanged();
        });

        // Builds the cascading lists and finds the user's division, zilla and upazilla indexes. It
        // needs userProfile, because the lookups use the names and ids taken from it.
        viewModelMisc.divisionListObserver().observe(getViewLifecycleOwner(), divisionListResponse -> {
            if (getActivity()==null) {
                Errors.nullActivity();
                return;
            }
            if (divisionListResponse == null) {
                return;
            }
            if (divisionListResponse.getData() == null) {
                return;
            }
            if (userProfile == null) {
                return;
            }
            divisionList = divisionListResponse;

            // Only divisionArray is cleared; rebuilding it from the response keeps its indexes in
            // line with divisionList.getData().
            divisionArray.clear();
            for (int i = 0; i < divisionListResponse.getData().size(); i++) {
                divisionHashMap.put(divisionListResponse.getData().get(i).getId(), divisionListResponse.getData().get(i).getName());
                divisionArray.add(divisionListResponse.getData().get(i).getName());
            }
            ArrayAdapter<String> divisionAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, divisionArray);
            textDivision.setAdapter(divisionAdapter);
            divisionAdapter.notifyDataSetChanged();

            textDivision.setHint(uDivisionName);
            textZilla.setHint(uZillaName);
            textUpazilla.setHint(uUpazillaName);

            // Division Selected
            for (int i = 0; i < divisionArray.size(); i++) {
                // The index is found by name. With divisions [A, B, C] and the user in B,
                // selectedDivisionIndex becomes 1; with no match it keeps its earlier value, 0 at
                // first.
                if (divisionArray.get(i).equals(uDivisionName)) {
                    selectedDivisionIndex = i;
                    break;
                }
            }
            // Only sets selectedDivision when the user's division id is a key in the map;
            // otherwise it keeps its earlier value.
            for (int key : divisionHashMap.keySet()) {
                if (key == uDivisionId) {
                    selectedDivision = key;
                    break;
                }
            }

            // Zilla Selected
            zillaHashMap.clear();
            zillaArray.clear();
            // The zilla lists are filled from the districts of the division at
            // selectedDivisionIndex, so a wrong division index gives the wrong district list.
            for (int i = 0; i < divisionListResponse.getData().get(selectedDivisionIndex).getDistricts().size(); i++) {
                zillaHashMap.put(divisionListResponse.getData().get(selectedDivisionIndex).getDistricts().get(i).getId(), divisionListResponse.getData().get(selectedDivisionIndex).getDistricts().get(i).getName());
                zillaArray.add(divisionListResponse.getData().get(selectedDivisionIndex).getDistricts().get(i).getName());
            }
            ArrayAdapter<String> zillaAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, zillaArray);
            textZilla.setAdapter(zillaAdapter);
            // Same name lookup as for the division: the user's district name gives
            // selectedZillaIndex, or the old value stays when nothing matches.
            for (int i = 0; i < zillaArray.size(); i++) {
                if (zillaArray.get(i).equals(uZillaName)) {
                    selectedZillaIndex = i;
                    break;
                }
            }
            for (int key : zillaHashMap.keySet()) {
                if (key == uZillaId) {
                    selectedZilla = key;
                    break;
                }
            }

            // Upazilla Selected
            upazillaHashMap.clear();
            upazillaArray.clear();
            // Upazillas come from
            // divisionList[selectedDivisionIndex].districts[selectedZillaIndex], so both indexes
            // must already be set, as the steps above do.
            for (int i = 0; i < divisionListResponse.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().size(); i++) {
                upazillaHashMap.put(divisionListResponse.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().get(i).getId(), divisionListResponse.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().get(i).getName());
                upazillaArray.add(divisionListResponse.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().get(i).getName());
            }
            ArrayAdapter<String> upazillaAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, upazillaArray);
            textUpazilla.setAdapter(upazillaAdapter);
            for (int i = 0; i < upazillaArray.size(); i++) {
                if (upazillaArray.get(i).equals(uUpazillaName)) {
                    selectedUpazillaIndex = i;
                    break;
                }
            }
            // selectedUpazilla was preset to the user's upazilla id; this only sets it again when
            // that id is in the rebuilt map.
            for (int key : upazillaHashMap.keySet()) {
                if (key == uUpazillaId) {
                    selectedUpazilla = key;
                    break;
                }
            }
        });
    }

    /**
     * Installs the fixed choice lists and then the area and dropdown listeners. It returns early
     * if the fragment is detached.
     */
    void selectorFields() {
        if (getActivity() == null) {
            Errors.nullActivity();
            return;
        }
        //Club Member
        ArrayList<String> clubStrings = new ArrayList<>(Arrays.asList("হ্যা", "না"));
        ArrayAdapter<String> clubMemberAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, clubStrings);
        textClubMember.setAdapter(clubMemberAdapter);
        // The first club answer shows the club name field; any other answer hides it.
        textClubMember.setOnItemClickListener((parent, view, pos, id) -> {
            if (pos == 0) {
                textClubName.setVisibility(View.VISIBLE);
            } else {
                textClubName.setVisibility(View.GONE);
            }
        });

        //Gender
        ArrayList<String> gender = new ArrayList<>(Arrays.asList("পুরুষ", "মহিলা", "অন্যান্য"));
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, gender);
        textGender.setAdapter(genderAdapter);

        //Age
        ArrayList<String> age = new ArrayList<>(Arrays.asList("১০", "১১", "১২", "১৩", "১৪", "১৫", "১৬", "১৭", "১৮", "১৯", "২০", "২১", "২২", "২৩", "২৪", "২৫", "২৬", "২৭", "২৮", "২৯", "৩০", "৩১", "৩২", "৩৩", "৩৪", "৩৫", "৩৬", "৩৭", "৩৮", "৩৯", "৪০", "৪১", "৪২", "৪৩", "৪৪", "৪৫", "৪৬", "৪৭", "৪৮", "৪৯", "৫০", "৫১", "৫২", "৫৩", "৫৪", "৫৫", "৫৬", "৫৭", "৫৮", "৫৯", "৬০", "৬১", "৬২", "৬৩", "৬৪", "৬৫", "৬৬", "৬৭", "৬৮", "৬৯", "৭০"));
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, age);
        textAge.setAdapter(ageAdapter);


        //Address
        areaFields();
    }

    /**
     * Cascading area pickers: picking a division rebuilds the zilla list and clears the upazilla;
     * picking a zilla rebuilds the upazilla list. Each pick updates both the selected id and its
     * index.
     */
    void areaFields() {
        textDivision.setOnItemClickListener((parent, view, pos, id) -> {
            // pos counts in the dropdown, which is filtered by the text in the field; the picked
            // name's place in the full list is what the lists below are indexed by.
            pos = divisionArray.indexOf(textDivision.getAdapter().getItem(pos));
            // The map is scanned for the picked name, with no break, so if two ids share a name
            // the last one met in the HashMap's order wins.
            for (int key : divisionHashMap.keySet()) {
                if (divisionHashMap.get(key).equals(divisionArray.get(pos))) {
                    selectedDivision = key;
                    selectedDivisionIndex = pos;
                    Log.d("SelectedDivision", String.valueOf(key));
                }
            }

            // With no division list yet, the id and index are still updated, but the lists are not
            // rebuilt; the list is requested again and a loading toast is shown.
            if (divisionList != null) {
                zillaHashMap.clear();
                zillaArray.clear();
                for (int i = 0; i < divisionList.getData().get(selectedDivisionIndex).getDistricts().size(); i++) {
                    zillaHashMap.put(divisionList.getData().get(selectedDivisionIndex).getDistricts().get(i).getId(), divisionList.getData().get(selectedDivisionIndex).getDistricts().get(i).getName());
                    zillaArray.add(divisionList.getData().get(selectedDivisionIndex).getDistricts().get(i).getName());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, zillaArray);
                // The zilla and upazilla text and hints are emptied, the upazilla adapter is
                // removed and selectedUpazilla goes back to -1, so the submit is refused until a
                // new zilla and upazilla are picked.
                textZilla.setText("");
                textZilla.setHint("");
                textZilla.setAdapter(adapter);

                textUpazilla.setText("");
                textUpazilla.setHint("");
                textUpazilla.setAdapter(null);
                selectedUpazilla = -1;
            } else {
                viewModelMisc.getDivisionList();
                Toast.makeText(getContext(), R.string.msg_loading, Toast.LENGTH_SHORT).show();
            }
        });
        // Uses the division index left by the last division pick or by the division-list observer
        // to find the districts.
        textZilla.setOnItemClickListener((parent, view, pos, id) -> {
            // pos counts in the filtered dropdown, as for the division
            pos = zillaArray.indexOf(textZilla.getAdapter().getItem(pos));
            for (int key : zillaHashMap.keySet()) {
                if (zillaHashMap.get(key).equals(zillaArray.get(pos))) {
                    selectedZilla = key;
                    selectedZillaIndex = pos;
                    Log.d("SelectedZilla", String.valueOf(key));
                }
            }

            if (divisionList != null) {
                upazillaHashMap.clear();
                upazillaArray.clear();
                // Walks
                // divisionList[selectedDivisionIndex].districts[selectedZillaIndex].upazillas to
                // fill the upazilla name list and id map.
                for (int i = 0; i < divisionList.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().size(); i++) {
                    upazillaHashMap.put(divisionList.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().get(i).getId(), divisionList.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().get(i).getName());
                    upazillaArray.add(divisionList.getData().get(selectedDivisionIndex).getDistricts().get(selectedZillaIndex).getUpazillas().get(i).getName());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, upazillaArray);
                textUpazilla.setText("");
                textUpazilla.setHint("");
                textUpazilla.setAdapter(adapter);
                // The upazilla is reset to -1 so the submit fails until an upazilla in the new
                // zilla is picked.
                selectedUpazilla = -1;
            } else {
                viewModelMisc.getDivisionList();
                Toast.makeText(getContext(), R.string.msg_loading, Toast.LENGTH_SHORT).show();
            }

        });
        // Sets the upazilla id the profile submit sends; the same last-match-wins rule applies for
        // repeated names.
        textUpazilla.setOnItemClickListener((parent, view, pos, id) -> {
            // pos counts in the filtered dropdown, as for the division
            pos = upazillaArray.indexOf(textUpazilla.getAdapter().getItem(pos));
            for (int key : upazillaHashMap.keySet()) {
                if (upazillaHashMap.get(key).equals(upazillaArray.get(pos))) {
                    selectedUpazilla = key;
                    selectedUpazillaIndex = pos;
                    Log.d("SelectedUpazilla", String.valueOf(key));
                }
            }

        });
        //Affiliation
        textConnected.setOnItemClickListener((parent, view, pos, id) -> {
            // The picked name's place in the full list (the dropdown is filtered by the text) is
            // turned into an id by adding one, assuming the affiliated list ids are 1 through n in
            // list order.
            for (int i = 0; i < affiliatedList.getData().size(); i++) {
                // There is no break, so if two entries share the picked name the later one sets
                // the id.
                if (affiliatedList.getData().get(i).getName().equals(textConnected.getAdapter().getItem(pos))) {
                    affiliateId = i+1;
                }
            }
        });
        // The adapter turns the dropdown position into a designation id and its text; the text is
        // then moved into the hint and the field is emptied, the same convention the profile load
        // uses.
        textDesignation.setOnItemClickListener((parent, view, pos, id) ->{
            designationId = designationAdapter.getPositionId(pos);
            textDesignation.setText(designationAdapter.getPositionText(pos));

            if(!textDesignation.getText().toString().isEmpty()){
                textDesignation.setHint(textDesignation.getText());
                textDesignation.setText("");
            }

            // Same visibility rule as on profile load: designation id 13 shows the free-text
            // designation field.
            if(designationId == 13){
                mainView.findViewById(R.id.textViewDesignationOther).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.cardDesignationOther).setVisibility(View.VISIBLE);
            } else {
                mainView.findViewById(R.id.textViewDesignationOther).setVisibility(View.GONE);
                mainView.findViewById(R.id.cardDesignationOther).setVisibility(View.GONE);
            }
        });


    }

    /************************** Find Views *************************/
    void findViews() {
        // mainView must already be set; every field lookup reads from it.
        textName = mainView.findViewById(R.id.textName);
        textEmail = mainView.findViewById(R.id.textEmail);
        textMobile = mainView.findViewById(R.id.textMobile);
        textConnected = mainView.findViewById(R.id.textConnected);
        textOrgName = mainView.findViewById(R.id.textOrgName);
        textClubMember = mainView.findViewById(R.id.textClubMember);
        textClubName = mainView.findViewById(R.id.textClubName);
        textDesignation = mainView.findViewById(R.id.textDesignation);
        textDesignationOther = mainView.findViewById(R.id.textDesignationOther);
        textGender = mainView.findViewById(R.id.textGender);
        textAge = mainView.findViewById(R.id.textAge);

        textDivision = mainView.findViewById(R.id.textDivision);
        textZilla = mainView.findViewById(R.id.textZilla);
        textUpazilla = mainView.findViewById(R.id.textUpazilla);
        textOldPassword = mainView.findViewById(R.id.textOldPassword);
        textNewPassword = mainView.findViewById(R.id.textNewPassword);
        textConfirmNewPassword = mainView.findViewById(R.id.textConfirmNewPassword);
        profileUpdateButton = mainView.findViewById(R.id.profileUpdateButton);
        passwordUpdateButton = mainView.findViewById(R.id.passwordUpdateButton);

    }


    /************************** On Click Listener *************************/
    void setClickListener() {
        // On each touch event the keyboard is hidden and the full dropdown opened; returning false
        // leaves the event to the view's own handling, so focus and typing still work.
        textConnected.setOnTouchListener((v, event) -> {
            StaticFunctions.hideKeyboard(getActivity());
            textConnected.showDropDown();
            return false;
        });
        textClubMember.setOnTouchListener((v, event) -> {
            StaticFunctions.hideKeyboard(getActivity());
            textClubMember.showDropDown();
            return false;
        });
        textDesignation.setOnTouchListener((v, event) -> {
            StaticFunctions.hideKeyboard(getActivity());
            textDesignation.showDropDown();
            return false;
        });
        textAge.setOnTouchListener((v, event) -> {
            StaticFunctions.hideKeyboard(getActivity());
            textAge.showDropDown();
            return false;
        });
        textGender.setOnTouchListener((v, event) -> {
            StaticFunctions.hideKeyboard(getActivity());
            textGender.showDropDown();
            return false;
        });
        textDivision.setOnTouchListener((v, event) -> {
            StaticFunctions.hideKeyboard(getActivity());
            textDivision.showDropDown();
            return false;
        });
        textZilla.setOnTouchListener((v, event) -> {
            StaticFunctions.hideKeyboard(getActivity());
            textZilla.showDropDown();
            return false;
        });
        textUpazilla.setOnTouchListener((v, event) -> {
            // The keyboard is hidden only once a profile has set a non-zero division id; the
            // dropdown opens either way.
            if (uDivisionId != 0) {
                StaticFunctions.hideKeyboard(getActivity());
            }
            textUpazilla.showDropDown();
            return false;
        });
        // Guarded by the shared in-flight flag. Every failed check clears it so the user can try
        // again; after a send it stays set until the password observer clears it.
        passwordUpdateButton.setOnClickListener(v -> {
            if (!updateButtonClick) {
                updateButtonClick = true;

                StaticFunctions.hideKeyboard(getActivity());

                String oldPassword = textOldPassword.getText().toString();
                String newPassword = textNewPassword.getText().toString();
                String confirmNewPassword = textConfirmNewPassword.getText().toString();
                // All three fields must be non-empty, and the new password must equal its
                // confirmation, before anything is sent.
                if(oldPassword.equals("") || newPassword.equals("") || confirmNewPassword.equals("")){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_try_again, R.string.msg_enter_password_correctly, null);
                    updateButtonClick = false;
                    return;
                }
                if(!newPassword.equals(confirmNewPassword)){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_try_again, R.string.msg_password_do_not_match, null);
                    updateButtonClick = false;
                    return;
                }
                AudioPlayer.playSound(v, R.raw.button_click_yes);
                // The confirmation is sent too, though it has already been checked here to equal
                // the new password.
                viewModelUserProfile.updatePassword(oldPassword, newPassword, confirmNewPassword);
                showPasswordMessage = true;
            }
        });
        // Same guard as the password button. Checks run in a fixed order and only the first
        // failure is shown, each one clearing the in-flight flag.
        profileUpdateButton.setOnClickListener(v -> {
            if (!updateButtonClick) {
                updateButtonClick = true;

                StaticFunctions.hideKeyboard(getActivity());

                String name = textName.getText().toString();
                String email = textEmail.getText().toString();
                String mobile = textMobile.getText().toString();
                // Ids are taken from fields kept by the dropdown listeners or preset from the
                // profile, not from the text boxes, which may hold hints only.
                int affiliate_id = affiliateId;
                String organization = textOrgName.getText().toString();
                int designation_id = designationId;
                int upazilla_id = selectedUpazilla;
                // The free-text designation is sent only for designation id 13; for any other id
                // an empty string is sent.
                String designation_other = "";
                if(designationId == 13){
                    designation_other = textDesignationOther.getText().toString();
                }
                // Only the three exact displayed choices map to API values; anything typed by hand
                // leaves gender empty, and the submit is refused.
                String gender = "";
                if(textGender.getText().toString().equals("পুরুষ")){
                    gender = "Male";
                }
                if(textGender.getText().toString().equals("মহিলা")){
                    gender = "Female";
                }
                if(textGender.getText().toString().equals("অন্যান্য")){
                    gender = "Other";
                }
                if(name.equals("")){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার নাম লিখুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(email.equals("")){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার ই-মেইলটি লিখুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(!email.contains("@") || !email.contains(".") || email.length() <=5){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার ই-মেইলটি সঠিকভাবে লিখুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(mobile.equals("")){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার ফোন নম্বরটি লিখুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(gender.equals("")){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার লিঙ্গ নির্বাচন করুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(affiliate_id < 0){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার প্রতিষ্ঠানের ধরণ নির্বাচন করুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(organization.equals("")){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার প্রতিষ্ঠানের নামটি লিখুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(designation_id < 0){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার পদবী নির্বাচন করুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(designation_id == 13 && designation_other.equals("")){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার পদবীটি লিখুন।", null);
                    updateButtonClick = false;
                    return;
                }
                // The text is converted with "en" and then parsed; an empty or non-numeric field
                // throws, which shows the age message. A parsed 0 or a negative value is also
                // refused.
                int age;
                try{
                    age = Integer.parseInt(StaticFunctions.convertNumber(textAge.getText().toString(), "en"));
                }catch (Exception e){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার সঠিক বয়স লিখুন।", null);
                    updateButtonClick = false;
                    return;
                }
                if(age < 1){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার সঠিক বয়স লিখুন।", null);
                    updateButtonClick = false;
                    return;
                }
                // An upazilla id of -1 remains after a division or zilla pick with no new upazilla
                // pick, so this catches a half-finished area choice.
                if(upazilla_id < 0){
                    StaticFunctions.showSimpleDialog(context, R.string.msg_ok, "আপনার বিভাগ, জেলা, উপজেলা সঠিক ভাবে সিলেক্ট করুন।", null);
                    updateButtonClick = false;
                    return;
                }
                AudioPlayer.playSound(v, R.raw.button_click_yes);
                // Picked values are moved into the hints and the text is emptied, so the fields
                // still show the choices while their dropdowns stay unfiltered.
                if(!textConnected.getText().toString().isEmpty()){
                    textConnected.setHint(textConnected.getText());
                    textConnected.setText("");
                }
                if(!textDesignation.getText().toString().isEmpty()){
                    textDesignation.setHint(textDesignation.getText());
                    textDesignation.setText("");
                }
                if(!textDivision.getText().toString().isEmpty()){
                    textDivision.setHint(textDivision.getText());
                    textDivision.setText("");
                }
                if(!textZilla.getText().toString().isEmpty()){
                    textZilla.setHint(textZilla.getText());
                    textZilla.setText("");
                }
                if(!textUpazilla.getText().toString().isEmpty()){
                    textUpazilla.setHint(textUpazilla.getText());
                    textUpazilla.setText("");
                }
                // The message flag is set after the call so the profile observer shows a dialog
                // for this request's result.
                viewModelUserProfile.updateProfile(name, email, mobile, affiliate_id, gender, organization, designation_id, designation_other, age, upazilla_id);
                showUpdateMessage = true;

            }
        });

    }
}
