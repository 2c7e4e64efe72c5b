/*
 * Holds a shared, insertion-ordered table of the twelve note names from C up to B with their
 * frequencies in Hz, where A is 440; MusicNotePlayer.playNote looks notes up here by name.
 */
package com.ixvonix.perfectpitch;

import java.util.LinkedHashMap;

public class MusicNote{

    public static LinkedHashMap<String, Double> NOTE_FREQ_MAP = new LinkedHashMap<>();
    static {
        NOTE_FREQ_MAP.put("C", 261.63);
        NOTE_FREQ_MAP.put("C#", 277.18);
        NOTE_FREQ_MAP.put("D", 293.66);
        NOTE_FREQ_MAP.put("D#", 311.13);
        NOTE_FREQ_MAP.put("E", 329.63);
        NOTE_FREQ_MAP.put("F", 349.23);
        NOTE_FREQ_MAP.put("F#", 369.99);
        NOTE_FREQ_MAP.put("G", 392.00);
        NOTE_FREQ_MAP.put("G#", 415.30);
        NOTE_FREQ_MAP.put("A", 440.00);
        NOTE_FREQ_MAP.put("A#", 466.16);
        NOTE_FREQ_MAP.put("B", 493.88);
    }

    public MusicNote()
    {
    }
}
