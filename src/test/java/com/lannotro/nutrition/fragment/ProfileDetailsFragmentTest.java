package com.lannotro.nutrition.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.lifecycle.ViewModelProvider;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.entity.userprofile.Data;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelUserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static com.lannotro.nutrition.TestSupport.dialogText;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileDetailsFragmentTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.signUp("b@x.org", "secret123");
        TestSupport.signIn("a@x.org");
        activity = TestSupport.openTab(2);
        activity.openProfileDetails();
        // The division adapter arrives after the user data loads, and every test starts by using
        // the dropdowns.
        TestSupport.waitFor(() -> field(R.id.textDivision) != null && field(R.id.textDivision).getAdapter() != null);
    }

    AutoCompleteTextView field(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return field(id).getText().toString();
    }

    void pick(int id, int position) {
        // The parent and view passed are null, and position and id are both `position`. The
        // fragment therefore has to look the item up through the field's adapter.
        field(id).getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** Puts the text in the field, as a pick does, and waits for the dropdown filtered to it. */
    void filter(int id, String text) throws InterruptedException {
        field(id).setText(text);
        // Setting the text filters the AutoCompleteTextView's adapter. Waiting for exactly one
        // match makes position 0 the typed name rather than the first item of the full list.
        TestSupport.waitFor(() -> field(id).getAdapter().getCount() == 1);
    }

    static Data serverUser() throws Exception {
        return RetrofitService.getInterface().getCurrentUser().execute().body().getData();
    }

    /** Form filled from the user; division/zilla/upazilla cascade; the update reaches the server. */
    @Test
    public void fillsFormCascadesAndUpdates() throws Exception {
        assertEquals("রহিম", text(R.id.textName));
        assertEquals("a@x.org", text(R.id.textEmail));
        assertEquals("পুরুষ", text(R.id.textGender));
        assertEquals("৩০", text(R.id.textAge));
        // The upazilla field shows the user's current upazilla as its hint rather than as text.
        assertEquals("সাভার", field(R.id.textUpazilla).getHint().toString());

        // Picking a division loads its zillas and clears the upazilla adapter to null until a
        // zilla is picked.
        pick(R.id.textDivision, 1);
        assertEquals("কুমিল্লা", field(R.id.textZilla).getAdapter().getItem(1));
        assertNull(field(R.id.textUpazilla).getAdapter());
        pick(R.id.textZilla, 1);
        assertEquals("চান্দিনা", field(R.id.textUpazilla).getAdapter().getItem(1));
        pick(R.id.textUpazilla, 1);
        field(R.id.textName).setText("করিম");
        activity.findViewById(R.id.profileUpdateButton).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().equals("প্রোফাইলটি আপডেট হয়েছে।"));
        assertEquals("করিম", serverUser().getName());
        // Division 1, then zilla 1, then upazilla 1 ends at upazila id 8. The filtered test
        // reaches id 8 by name.
        assertEquals(8, (int) serverUser().getUpazila().getId());
    }

    /** Picks from dropdowns filtered by the field's text are taken by name, and reach the server. */
    @Test
    public void filteredPicksKeepTheirNames() throws Exception {
        filter(R.id.textDivision, "চট্টগ্রাম");
        pick(R.id.textDivision, 0);
        assertEquals("কুমিল্লা", field(R.id.textZilla).getAdapter().getItem(1));
        filter(R.id.textZilla, "কুমিল্লা");
        pick(R.id.textZilla, 0);
        assertEquals("চান্দিনা", field(R.id.textUpazilla).getAdapter().getItem(1));
        filter(R.id.textUpazilla, "চান্দিনা");
        pick(R.id.textUpazilla, 0);
        // The connected-to dropdown fills only after an upazilla is picked.
        TestSupport.waitFor(() -> field(R.id.textConnected).getAdapter() != null);
        filter(R.id.textConnected, "শিক্ষা প্রতিষ্ঠান");
        pick(R.id.textConnected, 0);
        activity.findViewById(R.id.profileUpdateButton).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().equals("প্রোফাইলটি আপডেট হয়েছে।"));
        assertEquals(8, (int) serverUser().getUpazila().getId());
        // Taken by name from the filtered list, so the id belongs to that name and not to position
        // 0 of the full list.
        assertEquals(4, (int) serverUser().getAffiliated().getId());

        // leaving the screen takes its observers with its view
        activity.openCourseList();
        TestSupport.idle();
        // After the view is gone, the view model's current-user LiveData has no observers left.
        assertFalse(new ViewModelProvider(activity).get(ViewModelUserProfile.class).currentUserObserver().hasObservers());
    }

    /** Designation 13 shows its field; bad email refused locally, a taken one by the server. */
    @Test
    public void designationAndEmailChecks() throws Exception {
        TestSupport.waitFor(() -> field(R.id.textDesignation).getAdapter() != null);
        // Position 12 is the 13th designation, the one that shows the extra field. Position 0
        // hides it again.
        pick(R.id.textDesignation, 12);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardDesignationOther).getVisibility());
        pick(R.id.textDesignation, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.cardDesignationOther).getVisibility());

        ViewModelUserProfile viewModel = new ViewModelProvider(activity).get(ViewModelUserProfile.class);
        // With no dot after the '@', the address is refused before any request.
        field(R.id.textEmail).setText("a@xorg");
        activity.findViewById(R.id.profileUpdateButton).performClick();
        TestSupport.idle();
        assertEquals("আপনার ই-মেইলটি সঠিকভাবে লিখুন।", dialogText());
        // No server errors were recorded, which confirms the form was never posted.
        assertTrue(viewModel.profileUpdateErrors().isEmpty());

        field(R.id.textEmail).setText("b@x.org");
        activity.findViewById(R.id.profileUpdateButton).performClick();
        TestSupport.waitFor(() -> viewModel.profileUpdateErrors().contains("The email has already been taken."));
        assertEquals("a@x.org", serverUser().getEmail());
    }

    /** A mismatched new password is refused; a correct change lets the new password log in. */
    @Test
    public void passwordChange() throws Exception {
        field(R.id.textOldPassword).setText("secret123");
        field(R.id.textNewPassword).setText("newpass1");
        field(R.id.textConfirmNewPassword).setText("newpass2");
        activity.findViewById(R.id.passwordUpdateButton).performClick();
        // The mismatch is caught without a request, so the dialog is there at once.
        assertEquals(activity.getString(R.string.msg_password_do_not_match), dialogText());

        field(R.id.textConfirmNewPassword).setText("newpass1");
        activity.findViewById(R.id.passwordUpdateButton).performClick();
        TestSupport.waitFor(() -> dialogText().equals(activity.getString(R.string.msg_password_updated)));
        // Logging in with the new password returns the same user.
        assertEquals("রহিম", RetrofitService.getInterface().login("a@x.org", "newpass1").execute().body().getData().getName());
    }

    /** An email the server refuses shows its message, and the update button works again. */
    @Test
    public void refusedUpdateShowsServerMessage() throws Exception {
        field(R.id.textEmail).setText("b@x.org");
        activity.findViewById(R.id.profileUpdateButton).performClick();
        // The server's own message is shown as the dialog text.
        TestSupport.waitFor(() -> dialogText().equals("The email has already been taken."));

        field(R.id.textEmail).setText("a@x.org");
        // A second press is accepted, so the button was released after the refusal.
        activity.findViewById(R.id.profileUpdateButton).performClick();
        TestSupport.waitFor(() -> dialogText().equals("প্রোফাইলটি আপডেট হয়েছে।"));
    }
}
