/*
 * Checks MusicNotePlayer's audio by shadowing AudioTrack's native short write with a recorder that
 * keeps every sample and notes whether any write ran on the main looper. The list is static and is
 * also used by AdaptivePitchFragmentTest, so tests clear it before use. The tone test finds the
 * first and last nonzero samples and counts upward zero crossings between them to estimate the
 * pitch.
 */
package com.ixvonix.perfectpitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicNotePlayerTest.RecordingAudioTrack.class)
public class MusicNotePlayerTest {

    /** Keeps the samples that AudioTrack.write(short[], int, int) passes on after its checks. */
    @Implements(AudioTrack.class)
    public static class RecordingAudioTrack extends ShadowAudioTrack {
        static final List<Short> written = new ArrayList<>();
        /**
         * Volatile because writes may come from a playback thread while the test reads the flag on
         * its own thread.
         */
        static volatile boolean wroteOnUiThread;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format,
                                         boolean isBlocking) {
            // The OR makes the flag sticky: one write on the main looper keeps it true until a
            // test resets it.
            wroteOnUiThread |= Looper.myLooper() == Looper.getMainLooper();
            for (int i = offset; i < offset + size; i++) {
                written.add(data[i]);
            }
            // Reports every requested sample as written, so the caller sees no short write.
            return size;
        }
    }

    @Before
    public void clearRecording() {
        RecordingAudioTrack.written.clear();
    }

    @Test
    public void playNoteWritesItsToneFramedBySilence() {
        new MusicNotePlayer().playNote("A", 300);
        List<Short> s = RecordingAudioTrack.written;

        int first = -1;
        int last = -1;
        int crossings = 0;
        for (int i = 0; i < s.size(); i++) {
            if (s.get(i) != 0) {
                last = i;
                first = first < 0 ? i : first;
            }
            // A step from negative to non-negative marks one full cycle, so the crossing count
            // approximates the number of periods.
            if (i > 0 && s.get(i - 1) < 0 && s.get(i) >= 0) {
                crossings++;
            }
        }
        // 300 ms at 44100 Hz with ramps of 15%: 1984 silent samples before and after the tone.
        int ramp = (int) ((44100 * 300 / 1000 + 1) * 0.15);
        assertTrue("leading silence " + first, first >= ramp);
        assertTrue("trailing silence " + (s.size() - 1 - last), s.size() - 1 - last >= ramp);
        double seconds = (last - first) / 44100.0;
        // Crossings divided by the span between the first and last nonzero samples must come to
        // 440 per second, within 4, for note "A".
        assertEquals(440, crossings / seconds, 4);
    }

    @Test
    public void unknownNoteWritesNothing() {
        // "H" is used as a name the player does not accept, and it must produce no samples at all.
        new MusicNotePlayer().playNote("H", 300);
        assertEquals(0, RecordingAudioTrack.written.size());
    }
}
