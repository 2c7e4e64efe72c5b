/*
 * Drives the adaptive pitch screen only through its buttons and judges it by the text its views
 * show. answer reads which of the fragment's two frequencies is higher, so it can answer rightly
 * or wrongly on purpose. shownGap reads the resulting gap back from the status text. awaitPlayback
 * queues an empty task on the fragment's playback executor and blocks on its Future, so playback
 * work runs off the test thread before the recorded samples are inspected.
 */
package com.ixvonix.perfectpitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdaptivePitchFragmentTest {

    static double shownGap(View screen) {
        // Every character except digits and dots is stripped before parsing. A status such as "Gap
        // 86.00 Hz" becomes 86.00, so the text must hold no other digits or dots.
        return Double.parseDouble(text(screen, R.id.textview_freq_status).replaceAll("[^0-9.]", ""));
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses + or -, rightly or wrongly, and returns the gap shown after the answer. */
    static double answer(AdaptivePitchFragment fragment, boolean right) {
        View screen = fragment.getView();
        boolean higher = fragment.currentFreq2 > fragment.currentFreq1;
        // Pressing plus is the right answer when the second tone is higher. For example, if higher
        // is true and right is false, minus is pressed.
        screen.findViewById(higher == right ? R.id.btn_plus : R.id.btn_minus).performClick();
        return shownGap(screen);
    }

    /** Waits until the pairs asked for so far have played. */
    static void awaitPlayback(AdaptivePitchFragment fragment) throws Exception {
        fragment.playback.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    @Test
    public void answersNarrowOrWidenTheGapAndThreeErrorsReport() {
        AdaptivePitchFragment fragment =
                (AdaptivePitchFragment) MainActivityTest.open(R.id.btn_adaptive_pitch);
        View screen = fragment.getView();
        double gap = shownGap(screen);
        // The first gap shown must fall between 76 and 96.
        assertTrue(gap >= 76 && gap <= 96);

        double correctGap = gap;
        gap = answer(fragment, true);
        assertEquals("Correct", text(screen, R.id.textview_hint));
        assertTrue(gap <= correctGap);

        for (int error = 1; error < 3; error++) {
            double before = gap;
            gap = answer(fragment, false);
            assertEquals("Sorry", text(screen, R.id.textview_hint));
            assertTrue(gap >= before);
        }
        assertEquals("", text(screen, R.id.textview_status));

        answer(fragment, false);
        // Only one answer was right, made at correctGap, so the reported average equals that
        // single gap.
        assertEquals(String.format("Max 3 errors are hit!\n"
                + "Average frequency difference you can distiguish is: %.2f Hz", correctGap),
                text(screen, R.id.textview_status));

        // A new round with only errors has no correct gap to average.
        screen.findViewById(R.id.btn_new).performClick();
        // With three errors and no correct answer, the status holds only the first line and no
        // average.
        for (int error = 0; error < 3; error++) {
            answer(fragment, false);
        }
        assertEquals("Max 3 errors are hit!", text(screen, R.id.textview_status));
    }

    @Test
    @Config(shadows = MusicNotePlayerTest.RecordingAudioTrack.class)
    public void tapsPlayOffTheUiThread() throws Exception {
        AdaptivePitchFragment fragment =
                (AdaptivePitchFragment) MainActivityTest.open(R.id.btn_adaptive_pitch);
        awaitPlayback(fragment);
        // Playback from opening the screen has finished by now. Clearing at this point leaves only
        // the writes from the tap and the answer. The flag is reset because the shadow only ever
        // sets it.
        MusicNotePlayerTest.RecordingAudioTrack.written.clear();
        MusicNotePlayerTest.RecordingAudioTrack.wroteOnUiThread = false;

        fragment.getView().findViewById(R.id.btn_play).performClick();
        answer(fragment, true);
        awaitPlayback(fragment);
        assertFalse(MusicNotePlayerTest.RecordingAudioTrack.written.isEmpty());
        assertFalse(MusicNotePlayerTest.RecordingAudioTrack.wroteOnUiThread);
    }
}
