/*
 * Plays the tuning screen through to a match. It selects D, draws tones until one is off target,
 * checks the direction word, then steps with plus or minus until the status reads Matched. It
 * reads the fragment's targetFreq and currentFreq directly to choose each button, and ends by
 * checking that New clears the status.
 */
package com.ixvonix.perfectpitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TuningPracticeFragmentTest {

    @Test
    public void checkTellsTheDirectionAndStepsReachTheTarget() {
        TuningPracticeFragment fragment =
                (TuningPracticeFragment) MainActivityTest.open(R.id.btn_tuning_practice);
        View screen = fragment.getView();
        TextView status = (TextView) screen.findViewById(R.id.textview_status);

        Spinner spinner = (Spinner) screen.findViewById(R.id.spinner_note);
        // The position is the index of "D" in NOTE_FREQ_MAP's key order, so the spinner must list
        // notes in that order. Idling lets the selection listener update targetFreq.
        spinner.setSelection(new ArrayList<>(MusicNote.NOTE_FREQ_MAP.keySet()).indexOf("D"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(293.66, fragment.targetFreq, 0);
        // New tones until one is off the target, so the first check says which way.
        while (Math.abs(fragment.currentFreq - fragment.targetFreq) < 0.0001) {
            screen.findViewById(R.id.btn_new).performClick();
        }

        screen.findViewById(R.id.btn_check).performClick();
        String word = fragment.currentFreq < fragment.targetFreq ? "Too low: " : "Too high: ";
        assertTrue(status.getText().toString().startsWith(word));

        // The 50-press cap makes a step size that never lands on the target fail the assert below
        // instead of looping forever.
        for (int i = 0; i < 50 && !status.getText().toString().startsWith("Matched"); i++) {
            boolean tooLow = fragment.currentFreq < fragment.targetFreq;
            screen.findViewById(tooLow ? R.id.btn_plus : R.id.btn_minus).performClick();
        }
        assertEquals("Matched: the tone is 0.00 Hz off.\nTarget D: 293.66 Hz\nYour tone: 293.66 Hz",
                status.getText().toString());

        screen.findViewById(R.id.btn_new).performClick();
        assertEquals("", status.getText().toString());
    }
}
