/*
 * An ear-training screen: the user picks a target note from a spinner, hears a test tone placed
 * randomly between 80% and 120% of that note's frequency, and nudges it up or down in 1% steps
 * until it matches. The fields targetNote, targetFreq and currentFreq are shared by the spinner
 * listener and every button handler. displayStatus stays false until the user presses check. After
 * that, each playback refreshes the status text, until a new tone or a note change clears it
 * again.
 */
package com.ixvonix.perfectpitch;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TuningPracticeFragment extends Fragment {

	boolean displayStatus = false;
	String targetNote = "G";
	double targetFreq = MusicNote.NOTE_FREQ_MAP.get(targetNote);
	/**
	 * This relies on declaration order: targetNote is assigned before this initializer runs, and
	 * genRandSound reads it.
	 */
	double currentFreq = genRandSound();
	MusicNotePlayer player = new MusicNotePlayer();

	public static TuningPracticeFragment newInstance() {
		TuningPracticeFragment fragment = new TuningPracticeFragment();
		return fragment;
	}

	public TuningPracticeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_tuning_practice, container, false);

        // set up note spinner
        Spinner spinner = (Spinner) fragmentView.findViewById(R.id.spinner_note);
        setupNoteSpinner(spinner);

        // set up actions for buttons
        fragmentView.findViewById(R.id.btn_target_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayNote(v);
            }
        });
        fragmentView.findViewById(R.id.btn_current_tone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlaySound(v);
            }
        });
        fragmentView.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMinus(v);
            }
        });
        fragmentView.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlus(v);
            }
        });
        fragmentView.findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNewSound(v);
            }
        });
        fragmentView.findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCheckSound(v);
            }
        });

        return fragmentView;
    }

	public void setupNoteSpinner(Spinner spinner) {
		// Spinner Drop down elements
		@SuppressWarnings("unchecked")
		List<String> categories = new ArrayList(
				MusicNote.NOTE_FREQ_MAP.keySet());

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);

		// This preselects the spinner entry for the current targetNote, so the list and the fields
		// agree.
		int pos = categories.indexOf(targetNote);
		spinner.setSelection(pos);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Changing the note also replaces targetFreq and currentFreq, so the tone being
				// adjusted is always relative to the selected note.
				targetNote = (String) parent.getItemAtPosition(pos);
				targetFreq = MusicNote.NOTE_FREQ_MAP.get(targetNote);
				currentFreq = genRandSound();
				resetStatus();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	double genRandSound() {
		double freq = MusicNote.NOTE_FREQ_MAP.get(targetNote);
		// nextInt(41) yields 0 to 40, giving 80 to 120. For a 400 Hz note the tone falls between
		// 320 and 480 Hz, the same band the plus and minus buttons clamp to.
		double offPercentage = 80 + new Random().nextInt(41); // range
																		// 80
																		// to
																		// 120
		double offRate = offPercentage / 100.0;
		double soundFreq = freq * offRate;
		return soundFreq;
	}

	void playNote(String note) {
		player.playNote(note);
		updateStatus();
	}

	void playSound(double freq) {
		player.playSound(freq);
		updateStatus();
	}

	public void clickPlayNote(View view) {
		playNote(targetNote);
	}

	public void clickPlaySound(View view) {
		playSound(currentFreq);
	}

	public void clickMinus(View view) {
		double step = targetFreq * 0.01;
		// If the tone is above the target by less than one step (1% of target), it snaps exactly
		// onto the target so an exact match can be reached. With target 400 and step 4, 402
		// becomes 400. Otherwise it drops one step but not below 80%, so 322 becomes 320, not 318.
		if (currentFreq > targetFreq && (currentFreq - targetFreq) < step) {
			currentFreq = targetFreq;
		} else {
			currentFreq = Math.max(targetFreq * 0.8, currentFreq - step);
		}
		System.out.println(currentFreq);
		playSound(currentFreq);
	}

	public void clickPlus(View view) {
		double step = targetFreq * 0.01;
		// This mirrors clickMinus. A tone within one step below the target snaps onto it, and
		// otherwise it rises one step, capped at 120% of the target.
		if (targetFreq > currentFreq && (targetFreq - currentFreq) < step) {
			currentFreq = targetFreq;
		} else {
			currentFreq = Math.min(targetFreq * 1.2, currentFreq + step);
		}
		System.out.println(currentFreq);
		playSound(currentFreq);
	}

	public void clickNewSound(View view) {
		// Hiding the status first means a fresh tone is not judged until check is pressed again.
		resetStatus();
		currentFreq = genRandSound();
		playSound(currentFreq);
	}

	public void clickCheckSound(View view) {
		displayStatus = true;
		updateStatus();
	}

	void updateStatus() {
		if (!displayStatus) {
			resetStatus();
		} else {
			Resources res = getResources();
			double diff = currentFreq - targetFreq;
			String status = "";
			// A tolerance is used because repeated 1% additions leave rounding residue. In the
			// matched case diff is zeroed, so the detail shows 0 rather than a tiny remainder.
			if (Math.abs(diff) < 0.0001) {
				status = res.getString(R.string.status_matched);
				diff = 0.0;
			} else if (diff < 0) {
				status = res.getString(R.string.status_too_low);
			} else if (diff > 0) {
				status = res.getString(R.string.status_too_high);
			}
	
			// The arguments must stay in the order the status_detail format string expects:
			// status, diff, note, target and current frequency.
			String status_detail = res.getString(R.string.status_detail, status, diff,
					targetNote, targetFreq, currentFreq);
	
			TextView textView = (TextView) getView().findViewById(R.id.textview_status);
			textView.setText(status_detail);
		}
	}

	/**
	 * This needs the fragment's view to exist, since it calls getView(), so it is only valid after
	 * onCreateView.
	 */
	void resetStatus() {
		displayStatus = false;
		((TextView) getView().findViewById(R.id.textview_status)).setText("");
	}
}
