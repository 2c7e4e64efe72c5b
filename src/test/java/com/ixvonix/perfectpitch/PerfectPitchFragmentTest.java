/*
 * Checks the perfect pitch screen's note buttons. After a target note is played and repeated,
 * pressing all twelve colours exactly one blue and the rest red. Choosing a new target then puts
 * every button back on its shape drawable. Colours are read from each background ColorDrawable,
 * and the reset is checked through the resource id that Robolectric records for the drawable.
 */
package com.ixvonix.perfectpitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerfectPitchFragmentTest {

    /**
     * The expected counts of 1 blue and 11 red assume exactly these twelve buttons.
     */
    static final int[] NOTE_BUTTONS = {R.id.btn_note_A, R.id.btn_note_A2, R.id.btn_note_B,
            R.id.btn_note_C, R.id.btn_note_C2, R.id.btn_note_D, R.id.btn_note_D2, R.id.btn_note_E,
            R.id.btn_note_F, R.id.btn_note_F2, R.id.btn_note_G, R.id.btn_note_G2};

    @Test
    public void oneNoteButtonIsRightAndPlayResetsThem() {
        View screen = MainActivityTest.open(R.id.btn_perfect_pitch).getView();

        screen.findViewById(R.id.btn_target_note).performClick();
        screen.findViewById(R.id.btn_repeat).performClick();
        int blue = 0;
        int red = 0;
        for (int id : NOTE_BUTTONS) {
            View note = screen.findViewById(id);
            note.performClick();
            // The cast fails if a clicked button's background is anything other than a plain
            // ColorDrawable.
            int colour = ((ColorDrawable) note.getBackground()).getColor();
            if (colour == Color.BLUE) {
                blue++;
            } else if (colour == Color.RED) {
                red++;
            }
        }
        assertEquals(1, blue);
        assertEquals(11, red);

        screen.findViewById(R.id.btn_target_note).performClick();
        for (int id : NOTE_BUTTONS) {
            Drawable background = screen.findViewById(id).getBackground();
            assertEquals(R.drawable.buttonshape, shadowOf(background).getCreatedFromResId());
        }
    }
}
