package com.ixvonix.perfectpitch;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;

/**
 * Plays sine tones synchronously on the calling thread, using a new streaming AudioTrack for each
 * call.
 */
public class MusicNotePlayer {

    final int sampleRate = 44100;
    int defaultDuration = 600; //ms

    MusicNotePlayer()
    {
    }

    MusicNotePlayer(int durationMilliSecond)
    {
        defaultDuration = durationMilliSecond;
    }

    void playSound(double freq)
    {
        playSound(freq, defaultDuration);
    }

    void playSound(double freq, int duration)
    {
        // Size in bytes for 16-bit mono; halved below to count shorts.
        int buffsizeInByte = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        //use stream

        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                buffsizeInByte, AudioTrack.MODE_STREAM);

        // At 300 ms: 44100 * 300 / 1000 + 1 = 13231 samples and ramps of (int)(13231 * 0.15) =
        // 1984.
        final int numSamples = sampleRate * duration / 1000 + 1;
        final int rampSamples = (int)(numSamples * 0.15);
        int zeroSamples = rampSamples;

        int buffsizeInShort = buffsizeInByte / 2;
        // At least zeroSamples long, so the leading silence fits in one write.
        short samples[] = new short[Math.max(buffsizeInShort, zeroSamples)]; // has to be short [] for use with
        // audioTrack.write function
        int amp = 32767;
        // 8 * atan(1) = 2 pi.
        double twoPI = 8.*Math.atan(1.);
        double ph = 0.0;

        audioTrack.play();

        int count = 0;
        // k is only set inside the ramps; between them it keeps 1.0 from the end of the ramp-up.
        float k = 1;

        // leading silence before the sound
        Arrays.fill(samples, (short)0);
        audioTrack.write(samples, 0, zeroSamples);

        // start filling the buffer
        int totalSamples = numSamples + zeroSamples;
        // Runs zeroSamples past the tone; those samples stay 0, giving trailing silence.
        while(count < totalSamples) {

            int buffLen = Math.min(totalSamples - count, buffsizeInShort);

            // zero buffer before each set of samples
            Arrays.fill(samples, (short)0);

            for (int i = 0; i < buffLen; i++) {
                // fill the buffer
                if (count <= numSamples) {
                    // still filling with music
                    if (count <= rampSamples) {
                        // ramp up the amplitude at the start to
                        // remove a LOUD "pop" at the start
                        k = (float) count / rampSamples;
                    } else if (count >= numSamples - rampSamples) {
                        // ramp down the amplitude at the end to
                        // remove a LOUD "pop" at the end
                        k = (float)(numSamples - count) / rampSamples;
                    }
                    samples[i] = (short) (amp * k * Math.sin(ph));
                }
                // The phase advances 2 pi * freq per second, about 0.0627 rad per sample at 440
                // Hz.
                ph += twoPI * freq / sampleRate;
                count++;
            }

            // Writes the whole buffer, so the last chunk is padded with zeros.
            audioTrack.write(samples, 0, buffsizeInShort);
        }

        // Stops and releases the track, so each call frees its own track.
        audioTrack.stop();
        audioTrack.release();
    }

    void playNote(String note)
    {
        playNote(note, defaultDuration);
    }

    void playNote(String note, int duration)
    {
        Double freq = MusicNote.NOTE_FREQ_MAP.get(note);
        // Unknown note names play nothing.
        if (freq != null) {
            playSound(freq, duration);
        }
    }
}
