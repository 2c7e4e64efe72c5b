/*
 * Launches MainActivity through Robolectric and checks navigation from home to each practice
 * screen and back. open and shown are shared helpers the other screen tests use to reach a
 * practice fragment. Fragment commits are asynchronous, so every click or Back press is followed
 * by idling the main looper before the container is inspected.
 */
package com.ixvonix.perfectpitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does; `mvn -q test -Dtest=MainActivityTest` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity and presses the given home button; returns the screen it shows. */
    static Fragment open(int homeButton) {
        // setup() takes the activity through create, start and resume, so onCreate has already
        // added the home screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(homeButton).performClick();
        // Runs the pending replace transaction; without this, shown would still return the home
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackReturns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);

        // buttons, labels and screens are read by the same index and must stay the same length and
        // in the same order.
        int[] buttons = {R.id.btn_tuning_practice, R.id.btn_adaptive_pitch, R.id.btn_perfect_pitch};
        String[] labels = {"Tuning practice", "Adaptive pitch", "Perfect pitch"};
        Class<?>[] screens = {TuningPracticeFragment.class, AdaptivePitchFragment.class,
                PerfectPitchFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            Button button = (Button) activity.findViewById(buttons[i]);
            assertEquals(labels[i], button.getText().toString());
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(activity).getClass());

            // Pops the back-stack entry that onActivitySelect added, which should restore the home
            // fragment.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(activity) instanceof HomeFragment);
        }
    }
}
