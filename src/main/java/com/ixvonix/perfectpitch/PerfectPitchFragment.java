/*
 * Runs a note-naming game. The target button picks a random note from twelve names and plays it,
 * and repeat plays it again. Each of the twelve note buttons plays its own note and turns blue if
 * it matches the target, red if not. Every tapped button is stored in viewList so that a new
 * target can restore its normal background. Notes play through MusicNotePlayer at its default
 * duration, straight from the click handlers, so each click returns only after its tone has been
 * written.
 */
package com.ixvonix.perfectpitch;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PerfectPitchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PerfectPitchFragment extends Fragment {
    private boolean displayStatus = false;
    /**
     * Both start as C, so tapping C before any target is picked counts as a match, and repeat
     * plays C.
     */
    private String targetNote = "C";
    private String currentNote = "C";
    /**
     * Filled by setNotes; newNote picks from this pool.
     */
    private ArrayList<String> notes = new ArrayList<String>();
    MusicNotePlayer player = new MusicNotePlayer();
    /**
     * Buttons tapped so far. A button is added again on every tap, which does no harm because
     * clear only resets backgrounds.
     */
    private ArrayList<View> viewList = new ArrayList<View>();

    public PerfectPitchFragment() {

    }

    public static PerfectPitchFragment newInstance() {
        PerfectPitchFragment fragment = new PerfectPitchFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_perfect_pitch, container, false);

        fragmentView.findViewById(R.id.btn_target_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayNote(v);
            }
        });
        fragmentView.findViewById(R.id.btn_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRepeat(v);
            }
        });
        fragmentView.findViewById(R.id.btn_note_A).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before checking, so the colour this tap sets is undone by the next clear.
                viewList.add(v);
                clickNote(v, "A");
            }
        });
        fragmentView.findViewById(R.id.btn_note_A2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "A#");
            }
        });
        fragmentView.findViewById(R.id.btn_note_B).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "B");
            }
        });
        fragmentView.findViewById(R.id.btn_note_C).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "C");
            }
        });
        fragmentView.findViewById(R.id.btn_note_C2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "C#");
            }
        });
        fragmentView.findViewById(R.id.btn_note_D).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "D");
            }
        });
        fragmentView.findViewById(R.id.btn_note_D2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "D#");
            }
        });
        fragmentView.findViewById(R.id.btn_note_E).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "E");
            }
        });
        fragmentView.findViewById(R.id.btn_note_F).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "F");
            }
        });
        fragmentView.findViewById(R.id.btn_note_F2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "F#");
            }
        });
        fragmentView.findViewById(R.id.btn_note_G).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "G");
            }
        });
        fragmentView.findViewById(R.id.btn_note_G2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewList.add(v);
                clickNote(v, "G#");
            }
        });
        return fragmentView;
    }

    /**
     * Appends all twelve names on each call, so the list grows by twelve every time newNote runs.
     * Each name still appears equally often (three times each after three calls), so the pick
     * stays uniform.
     */
    public void setNotes()
    {
        notes.add("A");
        notes.add("A#");
        notes.add("B");
        notes.add("C");
        notes.add("C#");
        notes.add("D");
        notes.add("D#");
        notes.add("E");
        notes.add("F");
        notes.add("F#");
        notes.add("G");
        notes.add("G#");
    }

    public void playNote(String note)
    {
        player.playNote(note);
    }

    public void newNote()
    {
        setNotes();

        Random rand = new Random();
        // nextInt(size) gives an index from 0 to size-1, which is always in range.
        int value = rand.nextInt(notes.size());
        targetNote = notes.get(value);
    }

    public void clickPlayNote(View v)
    {
        // Picks the target first, then resets colours, then plays, so the old marks are gone for
        // the new question.
        newNote();
        clear();
        playNote(targetNote);
    }

    public void clickRepeat(View v)
    {
        playNote(targetNote);
    }

    /**
     * Colours the tapped button before playing, and plays the tapped note rather than the target.
     */
    public void clickNote(View v, String s)
    {
        currentNote = s;
        checkNote(v);
        playNote(currentNote);
    }

    public void checkNote(View v)
    {
        // Compares names as strings, so each button's string must match the spelling in setNotes,
        // such as A#.
        if (currentNote.equals(targetNote)) {
            v.setBackgroundColor(Color.parseColor("#0000FF"));
        } else {
            v.setBackgroundColor(Color.parseColor("#FF0000"));
        }
    }

    public void clear()
    {
        // Resets every stored button, duplicates included, to its normal drawable; the list itself
        // is kept.
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setBackgroundResource(R.drawable.buttonshape);
        }
    }
}
