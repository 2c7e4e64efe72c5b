/*
 * Runs an adaptive pitch-discrimination drill. A fixed 440 Hz reference tone is followed by a
 * second tone set randomly above or below it, and the user answers plus (second is higher) or
 * minus (second is lower). A correct answer narrows the gap and a wrong one widens it, so the gap
 * tracks the smallest difference the user can hear. Tone pairs are queued in order onto one
 * background thread, while counters and views change only in UI callbacks. Three wrong answers
 * show the mean of the recorded correct gaps, and initSounds (run on resume or by the new button)
 * starts a fresh round.
 */
package com.ixvonix.perfectpitch;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AdaptivePitchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AdaptivePitchFragment extends Fragment {
    private double basePitch = 440; //A4
    /**
     * soundDiff is the largest gap in Hz for a new round, stepMax is how far one answer can move
     * the gap, and minSoundDiff is the smallest gap allowed, so the two tones never match exactly.
     */
    private double soundDiff = 96;
    private double stepMax = 20;
    private double minSoundDiff = 0.01;

    double currentFreq1;
    double currentFreq2;

    int errorCount = 0;
    final int MAX_ERRORS = 3;

    double sumOfCorrectFreqDiffs;
    int numOfCorrectFreqDiffs;

    TextView freqStatusTextView;
    TextView statusTextView;
    TextView hintTextView;

    /**
     * Time in ms of the latest hint; a delayed clear acts only if no newer hint has replaced it.
     */
    long hintTimestamp;

    MusicNotePlayer player = new MusicNotePlayer(300);

    /**
     * Plays one pair at a time, in the order asked, off the UI thread.
     */
    final ExecutorService playback = Executors.newSingleThreadExecutor();

    public AdaptivePitchFragment() {

    }

    public static AdaptivePitchFragment newInstance() {
        AdaptivePitchFragment fragment = new AdaptivePitchFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_adaptive_pitch, container, false);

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
                clickNewSounds(v);
            }
        });
        fragmentView.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlaySounds(v);
            }
        });

        freqStatusTextView = (TextView) fragmentView.findViewById(R.id.textview_freq_status);
        statusTextView = (TextView) fragmentView.findViewById(R.id.textview_status);
        hintTextView = (TextView) fragmentView.findViewById(R.id.textview_hint);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initSounds();
        playSoundsInBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the executor from taking new pairs; shutdown does not interrupt, so a pair already
        // queued or playing still finishes.
        playback.shutdown();
    }

    /**
     * Blocks until all three parts are written: first tone, a gap (frequency 0 keeps the phase at
     * 0, so it is silent), second tone. Only the playback thread calls this.
     */
    public void playSounds(double freq1, double freq2)
    {
        player.playSound(freq1);
        player.playSound(0, 100);
        player.playSound(freq2);
    }

    public void playSoundsInBackground()
    {
        // Takes the pair now, so answers given while it waits or plays don't change its tones.
        final double freq1 = currentFreq1;
        final double freq2 = currentFreq2;
        playback.execute(
            new Runnable() {
                @Override
                public void run() {
                    playSounds(freq1, freq2);
                }
            }
        );
    }

    /**
     * Returns basePitch moved up or down by a gap drawn uniformly from [diffMin, diffMax), raised
     * to at least minSoundDiff. For example, initSounds asks for 76 to 96 Hz, so a draw of 85
     * gives 525 or 355 Hz.
     */
    double randSound(double basePitch, double diffMin, double diffMax)
    {
        Random rand = new Random();

        double diff = rand.nextFloat() * (diffMax - diffMin) + diffMin;
        diff = Math.max(diff, minSoundDiff);

        // nextInt() is zero or negative on about half the draws, so about half the tones go lower.
        if (rand.nextInt() <= 0) { //lower?
            diff = -diff;
        }

        return basePitch + diff;
    }

    void initSounds()
    {
        // The first tone is always the base pitch and stays the reference for every later pair;
        // only the second tone moves.
        currentFreq1 = basePitch;
        currentFreq2 = randSound(basePitch, soundDiff - stepMax, soundDiff);
        errorCount = 0;
        sumOfCorrectFreqDiffs = 0;
        numOfCorrectFreqDiffs = 0;

        // Null clears the hint but still shows the new gap.
        updateStatus(null);

        statusTextView.setText("");
    }

    public void clickPlaySounds(View v)
    {
        playSoundsInBackground();
    }

    public void clickNewSounds(View v)
    {
        initSounds();
        playSoundsInBackground();
    }

    public void clickPlus(View v)
    {
        // Plus is correct when the second tone is higher. Once the error count reaches MAX_ERRORS,
        // no new pair is made, and each later answer only shows the report again until initSounds
        // resets the count.
        boolean correct = (currentFreq1 < currentFreq2)? true : false;

        if (!correct) {
            errorCount += 1;
        }

        if (errorCount >= MAX_ERRORS) {
            reportStatus();
        } else {
            newSounds(correct);
        }
    }

    public void clickMinus(View v)
    {
        // Minus is correct when the second tone is lower; the rest works as in clickPlus.
        boolean correct = (currentFreq1 > currentFreq2)? true : false;

        if (!correct) {
            errorCount += 1;
        }

        if (errorCount >= MAX_ERRORS) {
            reportStatus();
        } else {
            newSounds(correct);
        }
    }

    void newSounds(boolean correct)
    {
        double diffMax;
        double diffMin;

        // The gap of the pair just answered sets the range for the next gap.
        double diff = Math.abs(currentFreq2 - currentFreq1);

        // After a correct answer, the next gap falls in [gap-20, gap] with a floor of 0, so it
        // gets harder; 85 gives 65 to 85. After a wrong answer it falls in [gap, gap+20]; 85 gives
        // 85 to 105.
        if (correct) {
            diffMax = diff;
            diffMin = Math.max(0, diff - stepMax);

            // Until the first error, only the latest correct gap is kept. After an error, every
            // correct gap is added to the sum.
            if (errorCount == 0) {
                sumOfCorrectFreqDiffs = diff;
                numOfCorrectFreqDiffs = 1;
            } else {
                sumOfCorrectFreqDiffs += diff;
                numOfCorrectFreqDiffs += 1;
            }
        } else {
            diffMax = diff + stepMax;
            diffMin = diff;
        }

        // The direction is drawn again each time, so the right answer does not follow from the
        // last one.
        currentFreq2 = randSound(currentFreq1, diffMin, diffMax);

        updateStatus(correct);

        playSoundsInBackground();
    }

    void reportStatus()
    {
        // Mean of the recorded correct gaps; a round with none has no mean to show.
        double diff = sumOfCorrectFreqDiffs / numOfCorrectFreqDiffs;
        // With no correct gaps, 0/0 in double arithmetic gives NaN rather than an exception, and
        // the shorter message is shown instead.
        String status_detail = (numOfCorrectFreqDiffs == 0)? "Max 3 errors are hit!" : String.format(
                "Max 3 errors are hit!\n" +
                "Average frequency difference you can distiguish is: %.2f Hz",
                diff);

        statusTextView.setText(status_detail);
    }

    void updateStatus(Boolean correct)
    {
        if (correct == null) {
            hintTextView.setText("");
        } else {
            if (correct) {
                hintTextView.setTextColor(Color.parseColor("#1eb20e"));
            } else {
                hintTextView.setTextColor(Color.RED);
            }
            hintTextView.setText((correct)? "Correct" : "Sorry");
            hintTimestamp = new Date().getTime();

            // A newer hint within 2 s makes this clear do nothing. With hints at 0 ms and 1500 ms,
            // the first runnable fires at 2000 ms, sees only 500 ms elapsed and leaves the text;
            // the second clears it at 3500 ms.
            hintTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (new Date().getTime() - hintTimestamp >= 2000) {
                        hintTextView.setText("");
                    }
                }
            }, 2000);
        }

        double diff = Math.abs(currentFreq2 - currentFreq1);
        freqStatusTextView.setText(String.format("Current frequency difference: %.2f Hz", diff));
    }
}
