/*
 * Robolectric test of the intro slider in paused looper mode, so posted scrolls run only when the
 * test calls TestSupport.idle after an action. The shown page is read from the layout manager and
 * each dot's state from the drawable its background was created from. Buttons are found among the
 * slider's laid-out rows by their position.
 */
package com.lannotro.nutrition.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.commons.SharedPreference;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IntroActivityTest {
    private Activity intro;
    private DiscreteScrollView slider;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        slider = intro.findViewById(R.id.introSlider);
        TestSupport.idle();
    }

    /** The page shown and the one green dot (1..3), checked together. */
    private void assertPage(int page) {
        // The shown page is the first item that is completely visible, so a page only partly
        // scrolled in does not count.
        assertEquals(page, ((LinearLayoutManager) slider.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        int[] dots = {R.id.dot_1, R.id.dot_2, R.id.dot_3};
        for (int i = 0; i < 3; i++) {
            // This reads the resource id of each dot's background. Exactly the dot at the current
            // page must be green and the other two grey; for example, page 1 wants grey, green,
            // grey.
            int drawable = shadowOf(intro.findViewById(dots[i]).getBackground()).getCreatedFromResId();
            assertEquals(i == page ? R.drawable.bottom_dot_green : R.drawable.bottom_dot_grey, drawable);
        }
    }

    /** The button of the shown page, taken from the slider's laid-out rows. */
    private View button(int id) {
        for (int i = 0; i < slider.getChildCount(); i++) {
            View child = slider.getChildAt(i);
            // Only the row whose left edge is zero counts as the shown page. If that row's button
            // is hidden, no other row qualifies and the search ends in an AssertionError.
            if (child.getLeft() == 0 && child.findViewById(id).getVisibility() == View.VISIBLE) return child.findViewById(id);
        }
        throw new AssertionError("no visible button on the shown page");
    }

    /** Three slides, dots follow the page, next moves on, the last button saves the flag and opens Login. */
    @Test
    public void slidesDotsAndStart() throws Exception {
        assertEquals(3, slider.getAdapter().getItemCount());
        assertPage(0);
        // Each click on the skip button advances one page, first from 0 to 1 and then from 1 to 2.
        button(R.id.skipButton).performClick();
        TestSupport.idle();
        assertPage(1);
        button(R.id.skipButton).performClick();
        TestSupport.idle();
        assertPage(2);

        // The test scrolls straight back to page 0, then clicks the third dot to check that a dot
        // click jumps to its own page.
        slider.scrollToPosition(0);
        TestSupport.idle();
        assertPage(0);
        intro.findViewById(R.id.dot_3).performClick();
        TestSupport.idle();
        assertPage(2);

        // _intro_shown reads 0 until start is clicked and 1 afterwards; at the same moment
        // LoginActivity is started and the intro finishes.
        assertEquals(0, SharedPreference.loadPreference("_intro_shown", 0));
        button(R.id.startButton).performClick();
        assertEquals(1, SharedPreference.loadPreference("_intro_shown", 0));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
