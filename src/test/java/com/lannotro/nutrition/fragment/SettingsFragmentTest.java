/*
 * Robolectric tests of the settings tab with the main looper paused. They check that the sound and
 * vibration buttons write "_settings_sound" and "_settings_vibration", and that AudioPlayer
 * creates no MediaPlayer while sound is off. They also check that logout finishes MainActivity,
 * starts LoginActivity, clears the token but keeps "_intro_shown", and that the server refuses the
 * old token afterwards, and that the logo opens an https link.
 */
package com.lannotro.nutrition.fragment;

import android.content.Intent;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.TestSupport;
import com.lannotro.nutrition.activity.LoginActivity;
import com.lannotro.nutrition.activity.MainActivity;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.retrofit.RetrofitService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsFragmentTest {
    String token;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // The token is kept so the logout test can try it against the server afterwards.
        token = TestSupport.signIn("a@x.org");
        activity = TestSupport.openTab(4);
    }

    /** The sound and vibration buttons store their settings and AudioPlayer plays nothing with sound off. */
    @Test
    public void soundAndVibrationSettings() {
        AtomicInteger players = new AtomicInteger();
        // Counts each MediaPlayer Robolectric creates. With sound off, none should be made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        activity.findViewById(R.id.btn_sound_off).performClick();
        assertFalse(SharedPreference.loadPreference("_settings_sound", true));
        activity.findViewById(R.id.btn_vibration_off).performClick();
        assertFalse(SharedPreference.loadPreference("_settings_vibration", true));
        AudioPlayer.playSound(R.raw.button_click_yes);
        assertEquals(0, players.get());

        activity.findViewById(R.id.btn_sound_on).performClick();
        assertTrue(SharedPreference.loadPreference("_settings_sound", false));
        // The sound-on click raises the count to exactly one, while the off clicks and the
        // playSound call before it created none.
        assertEquals(1, players.get());
    }

    /** Logout ends the server session, clears local data but the intro flag, and opens Login. */
    @Test
    public void logout() throws Exception {
        // Stored before logout to show that this one key survives the clearing.
        SharedPreference.savePreference("_intro_shown", 1);
        activity.findViewById(R.id.logoutButton).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SharedPreference.loadPreference("user_auth_token", ""));
        assertEquals(1, SharedPreference.loadPreference("_intro_shown", 0));
        // Puts the old token back into RetrofitService. The 401 then shows that the server ended
        // the session and the test did not merely lose the token locally.
        RetrofitService.auth_token = token;
        assertEquals(401, RetrofitService.getInterface().getCurrentUser().execute().code());
    }

    /** The logo opens its web link. */
    @Test
    public void logoLink() {
        activity.findViewById(R.id.riseupLogo).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the scheme is checked, not the address.
        assertTrue(link.getDataString().startsWith("https://"));
    }
}
