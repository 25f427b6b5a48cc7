/*
 * Robolectric tests of the course review screen, which MainActivity opens when the review flag is
 * raised before it starts. openReview waits until every question row exists. answerAllAndSend
 * ticks one option per row, steps Nonce until the send button may be pressed, and presses it. The
 * tests follow the send online, after a failed post, and offline, and check the server's
 * check-review code, the "_pendingReviewSubmission" flag and the locally saved answer JSON. The
 * tall-screen qualifier lets every row be laid out at once, so iterating child views reaches every
 * question.
 */
package com.lannotro.nutrition.fragment;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.Nonce;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.retrofit.RetrofitService;
import com.lannotro.nutrition.viewmodel.ViewModelCourse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A common phone screen (360x800 dp), tall enough for every question row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CourseReviewFragmentTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.setUp();
        TestSupport.signIn("review@example.com");
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Opens Main with the review flag raised (as the last slide does) and waits for the question rows. */
    private RecyclerView openReview() throws InterruptedException {
        // Must be raised before the activity is built, because MainActivity checks it while
        // starting up.
        StaticFunctions.setReviewFlag();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> shown() instanceof CourseReviewFragment && shown().getView() != null);
        RecyclerView questions = shown().getView().findViewById(R.id.reviewQuestionRecycler);
        // Waits until the RecyclerView has a child for every adapter item. answerAllAndSend walks
        // child views, so a row that is not laid out would be left unanswered.
        TestSupport.waitFor(() -> questions.getAdapter() != null && questions.getChildCount() == questions.getAdapter().getItemCount());
        return questions;
    }

    private void answerAllAndSend(RecyclerView questions) {
        // Clicks option index 1 in every row. The offline test shows this is stored as answer id 2
        // for each of the three questions.
        for (int i = 0; i < questions.getChildCount(); i++) {
            ((RadioGroup) questions.getChildAt(i).findViewById(R.id.questionGroup)).getChildAt(1).performClick();
        }
        while (!Nonce.isClickable()) Nonce.timerLoop();
        // Pressed only once Nonce reports it clickable; the loop above steps its timer until then.
        shown().getView().findViewById(R.id.sendButton).performClick();
    }

    /** Review opened by the sync when check-review is not 200; unanswered refused; answers sent; certificate opens. */
    @Test
    public void reviewIsSentAndCertificateOpens() throws Exception {
        RecyclerView questions = openReview();

        // Pressed with nothing answered, the send is refused with msg_answer_all_question in a
        // dialog.
        shown().getView().findViewById(R.id.sendButton).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.msg_answer_all_question), message.getText().toString());

        answerAllAndSend(questions);
        TestSupport.waitFor(() -> shown() instanceof CertificateFragment);
        // A 200 from check-review shows the server recorded the review.
        assertEquals(200, (int) RetrofitService.getInterface().getCheckReview().execute().body().getCode());
        // The default of true means a missing key would fail this check too, so the flag must be
        // stored as false.
        assertTrue(!SharedPreference.loadPreference("_pendingReviewSubmission", true));
    }

    /** A post that fails keeps the answers pending and the screen open to send again. */
    @Test
    public void failedPostKeepsReviewPending() throws Exception {
        RecyclerView questions = openReview();
        CourseReviewFragment review = (CourseReviewFragment) shown();
        // Stopped after the questions loaded, so only the post fails.
        TestSupport.backend.stop();

        answerAllAndSend(questions);
        // The fragment clears buttonPressed when the failed post finishes, which lets the user
        // send again.
        TestSupport.waitFor(() -> !review.buttonPressed);
        TestSupport.idle();
        assertSame(review, shown());
        // The default of false means only a stored true passes.
        assertTrue(SharedPreference.loadPreference("_pendingReviewSubmission", false));
    }

    /** Offline, the review opens without the server, the answers are kept pending and the course list opens. */
    @Test
    public void offlineReviewIsKeptPending() throws Exception {
        // With no active network, the screen opens from local data and the answers are kept rather
        // than posted.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView questions = openReview();
        // Held before sending, so that after the screen is left it can show the fragment's
        // observer was removed.
        LiveData<?> questionList = new ViewModelProvider(shown()).get(ViewModelCourse.class).getReviewQuestions();

        answerAllAndSend(questions);
        TestSupport.waitFor(() -> shown() instanceof CourseListFragment);
        assertTrue(SharedPreference.loadPreference("_pendingReviewSubmission", false));
        // Three answers, each option index 1 saved as id 2.
        assertEquals("{\"review_question_answer_id\":[2,2,2]}", SharedPreference.loadPreference("_courseReviewDataLocal", ""));
        // Still 404, because nothing was posted while offline.
        assertEquals(404, (int) RetrofitService.getInterface().getCheckReview().execute().body().getCode());
        // the review screen's observer went with its view
        assertFalse(questionList.hasObservers());
    }

    /** A question bound again (scrolled off and back) keeps and shows its picked answer. */
    @Test
    public void reboundQuestionKeepsItsAnswer() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView questions = openReview();
        for (int i = 0; i < questions.getChildCount(); i++) {
            ((RadioGroup) questions.getChildAt(i).findViewById(R.id.questionGroup)).getChildAt(i).performClick();
        }
        // Rebinds every row, as scrolling off and back would. The picked answer has to come from
        // kept state and not from the old view.
        questions.getAdapter().notifyDataSetChanged();
        TestSupport.idle();
        // Row 1 was given option index 1, so that button must be checked again after the rebind.
        RadioGroup second = questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.questionGroup);
        assertTrue(((RadioButton) second.getChildAt(1)).isChecked());

        while (!Nonce.isClickable()) Nonce.timerLoop();
        shown().getView().findViewById(R.id.sendButton).performClick();
        TestSupport.waitFor(() -> shown() instanceof CourseListFragment);
        assertEquals("{\"review_question_answer_id\":[1,2,3]}", SharedPreference.loadPreference("_courseReviewDataLocal", ""));
    }
}
