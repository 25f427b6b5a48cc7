/*
 * Shows a three-page onboarding slider with three dot indicators, then sends the user to the login
 * screen. initIntroSlider builds the pages as IntroSliderData entries, shows them through
 * IntroSliderAdapter in a DiscreteScrollView, and registers this activity as the adapter's click
 * listener. The dots are repainted from three places: dot taps, the scroll view's item-changed
 * callback, and onItemClick. Each one paints exactly one dot green and the other two grey. Tapping
 * the last page records that the intro was shown and finishes the activity.
 */
package com.lannotro.nutrition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotro.nutrition.R;
import com.lannotro.nutrition.adapter.IntroSliderAdapter;
import com.lannotro.nutrition.commons.AudioPlayer;
import com.lannotro.nutrition.commons.SharedPreference;
import com.lannotro.nutrition.commons.StaticFunctions;
import com.lannotro.nutrition.serializeable.IntroSliderData;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity implements IntroSliderAdapter.ClickListener{
    DiscreteScrollView introSlider;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreference.init(this.getApplicationContext());
        AudioPlayer.init(this.getApplicationContext());
        StaticFunctions.init(this.getApplicationContext());
        // These combined flags hide the status and navigation bars and lay the content out under
        // them. IMMERSIVE keeps the bars hidden while the user interacts, until they swipe in from
        // an edge.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        setContentView(R.layout.activity_intro);

        initIntroSlider();
    }

    void initIntroSlider(){
        List<IntroSliderData> introData = new ArrayList<>();
        // The first two entries pass true, false as the last two arguments, and the third passes
        // false, true. Their meaning is defined by IntroSliderData.
        introData.add(new IntroSliderData("\u09aa\u09c1\u09b7\u09cd\u099f\u09bf \u09ac\u09bf\u09b7\u09df\u0995 \u0985\u09a8\u09b2\u09be\u0987\u09a8 \u09aa\u09cd\u09b0\u09b6\u09bf\u0995\u09cd\u09b7\u09a3:", "\u09a8\u09bf\u09b0\u09cd\u09a6\u09bf\u09b7\u09cd\u099f \u09aa\u09c1\u09b7\u09cd\u099f\u09bf \u0989\u09a8\u09cd\u09a8\u09df\u09a8 \u0995\u09be\u09b0\u09cd\u09af\u0995\u09cd\u09b0\u09ae \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4\u0995\u09b0\u09a3", R.drawable.image_1, true, false));
        introData.add(new IntroSliderData("", "\u0995\u09c8\u09b6\u09cb\u09b0\u0995\u09be\u09b2\u09c0\u09a8 \u09aa\u09c1\u09b7\u09cd\u099f\u09bf \u09b6\u09bf\u0995\u09cd\u09b7\u09be\n\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8 \u0993 \u09ad\u09ac\u09bf\u09b7\u09cd\u09af\u09a4\u09c7\u09b0 \u09b8\u09a0\u09bf\u0995\n\u0996\u09be\u09a6\u09cd\u09af\u09be\u09ad\u09be\u09b8 \u0997\u09dc\u09c7 \u09a4\u09c1\u09b2\u09a4\u09c7 \u09b8\u09b9\u09be\u09df\u09a4\u09be \u0995\u09b0\u09ac\u09c7", R.drawable.image_2, true, false));
        introData.add(new IntroSliderData("", "\u09b8\u09a0\u09bf\u0995 \u09aa\u09c1\u09b7\u09cd\u099f\u09bf\u0995\u09b0 \u0996\u09be\u09ac\u09be\u09b0 \u09af\u09c7\u09ae\u09a8:\n\u0986\u09ae\u09bf\u09b7, \u09b6\u09b0\u09cd\u0995\u09b0\u09be \u0993 \u09b8\u09cd\u09a8\u09c7\u09b9 \u099c\u09be\u09a4\u09c0\u09df \u0996\u09be\u09ac\u09be\u09b0 \n\u099b\u09be\u09a4\u09cd\u09b0-\u099b\u09be\u09a4\u09cd\u09b0\u09c0\u09a6\u09c7\u09b0 \u099c\u09cd\u099e\u09be\u09a8, \u09ae\u09a8\u09cb\u09af\u09cb\u0997, \u09b6\u0995\u09cd\u09a4\u09bf \u09ac\u09c3\u09a6\u09cd\u09a7\u09bf \u0995\u09b0\u09c7", R.drawable.image_3, false, true));


        // List order sets the adapter positions 0, 1 and 2, which map to dot_1, dot_2 and dot_3.
        // The dot handlers and onItemClick assume exactly these three pages.
        IntroSliderAdapter adapter = new IntroSliderAdapter(introData);
        adapter.setOnItemClickListener(this);
        introSlider = findViewById(R.id.introSlider);
        introSlider.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A dot tap jumps straight to its page and repaints the dots at once, without waiting for
        // the item-changed callback.
        findViewById(R.id.dot_1).setOnClickListener(v -> {
            introSlider.scrollToPosition(0);
            findViewById(R.id.dot_1).setBackgroundResource(R.drawable.bottom_dot_green);
            findViewById(R.id.dot_2).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_3).setBackgroundResource(R.drawable.bottom_dot_grey);
        });

        findViewById(R.id.dot_2).setOnClickListener(v -> {
            introSlider.scrollToPosition(1);
            findViewById(R.id.dot_1).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_2).setBackgroundResource(R.drawable.bottom_dot_green);
            findViewById(R.id.dot_3).setBackgroundResource(R.drawable.bottom_dot_grey);
        });

        findViewById(R.id.dot_3).setOnClickListener(v -> {
            introSlider.scrollToPosition(2);
            findViewById(R.id.dot_1).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_2).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_3).setBackgroundResource(R.drawable.bottom_dot_green);
        });

        // Runs whenever the current page changes, including swipes. All dots are greyed first and
        // then the one for the current position is set green, so a position outside 0..2 leaves
        // every dot grey.
        introSlider.addOnItemChangedListener((holder, position)->{
            findViewById(R.id.dot_1).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_2).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_3).setBackgroundResource(R.drawable.bottom_dot_grey);

            if(position==0) findViewById(R.id.dot_1).setBackgroundResource(R.drawable.bottom_dot_green);
            if(position==1) findViewById(R.id.dot_2).setBackgroundResource(R.drawable.bottom_dot_green);
            if(position==2) findViewById(R.id.dot_3).setBackgroundResource(R.drawable.bottom_dot_green);
        });
    }

    /**
     * A page tap advances the slider. Tapping page 0 scrolls to page 1 and turns dot_2 green;
     * tapping page 1 goes to page 2; tapping page 2 leaves for login. The three checks do not
     * overlap, so running the position 2 branch first does not affect the others.
     */
    @Override
    public void onItemClick(int position, View v) {
        AudioPlayer.playSound(v, R.raw.button_click_yes);

        if(position==2) {
            // Stores 1 under "_intro_shown" before leaving, so the flag is saved even if the new
            // screen fails to open.
            SharedPreference.savePreference("_intro_shown", 1);

            // CLEAR_TOP drops any activities above an existing login screen in the task. finish()
            // removes the intro, so Back from login does not return here.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        if(position==0) {
            introSlider.scrollToPosition(1);
            findViewById(R.id.dot_1).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_2).setBackgroundResource(R.drawable.bottom_dot_green);
            findViewById(R.id.dot_3).setBackgroundResource(R.drawable.bottom_dot_grey);
        }

        if(position==1) {
            introSlider.scrollToPosition(2);
            findViewById(R.id.dot_1).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_2).setBackgroundResource(R.drawable.bottom_dot_grey);
            findViewById(R.id.dot_3).setBackgroundResource(R.drawable.bottom_dot_green);
        }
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
