/*
 * Hosts the app's screens in one container. On a fresh start onCreate puts the home fragment
 * there. onActivitySelect, the HomeFragment listener callback it implements, swaps in the practice
 * fragment that matches a navigation id.
 */
package com.ixvonix.perfectpitch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The launcher activity: shows the home screen, and the practice screen that its buttons select.
 */
public class MainActivity extends FragmentActivity implements HomeFragment.OnActivitySelectListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction, because R.id.container only exists once
        // this view is inflated.
        setContentView(R.layout.activity_main);

        // After a restart the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, HomeFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onActivitySelect(int id) {
        Fragment fragment;
        if (id == R.id.nav_tuning) {
            fragment = TuningPracticeFragment.newInstance();
        } else if (id == R.id.nav_adaptive_pitch) {
            fragment = AdaptivePitchFragment.newInstance();
        } else if (id == R.id.nav_perfect_pitch) {
            fragment = PerfectPitchFragment.newInstance();
        } else {
            // Any other id leaves the current screen in place, and nothing is pushed onto the back
            // stack.
            return;
        }

        // On the back stack, so Back returns to the home screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
